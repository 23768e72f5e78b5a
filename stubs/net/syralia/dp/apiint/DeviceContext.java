/* Stand-in for the server platform (not rebuilt here): the context of a device's connection. */
package net.syralia.dp.apiint;

import net.syralia.dp.api.Context;
import net.syralia.dp.api.Session;
import net.syralia.protocol.common.DeviceIdentifier;

public class DeviceContext implements Context
{
    private DeviceIdentifier _id;
    private Session _session;

    public DeviceContext(DeviceIdentifier id, Session session)
    {
	_id = id;
	_session = session;
    }

    public DeviceIdentifier getIdentifier()
    {
	return _id;
    }

    public Session getSession()
    {
	return _session;
    }
}
