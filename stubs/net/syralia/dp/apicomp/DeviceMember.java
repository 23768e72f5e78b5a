/* Stand-in for the server platform (not rebuilt here): a device identifier, equal by its id. */
package net.syralia.dp.apicomp;

import net.syralia.protocol.common.DeviceIdentifier;

public class DeviceMember implements DeviceIdentifier
{
    private String _id;

    public DeviceMember(String id)
    {
	_id = id;
    }

    public boolean equals(Object obj)
    {
	return (obj instanceof DeviceMember) && _id.equals(((DeviceMember)obj)._id);
    }

    public int hashCode()
    {
	return _id.hashCode();
    }

    public String toString()
    {
	return _id;
    }
}
