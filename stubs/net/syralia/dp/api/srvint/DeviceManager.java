/* Stand-in for the server platform (not rebuilt here): the device manager, in memory. The host's part registers devices with a type and an address. */
package net.syralia.dp.api.srvint;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import net.syralia.protocol.common.DeviceIdentifier;

public class DeviceManager
{
    private List _devices = new ArrayList();
    private Hashtable _types = new Hashtable();
    private Hashtable _addresses = new Hashtable();

    public synchronized void registerDevice(DeviceIdentifier id, String deviceType, String address)
    {
	if (!_devices.contains(id))
	{
	    _devices.add(id);
	}
	_types.put(id, deviceType);
	_addresses.put(id, address);
    }

    public synchronized Iterator getDevicesForDeviceType(String deviceType)
    {
	List devices = new ArrayList();
	for (Iterator it = _devices.iterator(); it.hasNext(); )
	{
	    Object id = it.next();
	    if (deviceType.equals(_types.get(id)))
	    {
		devices.add(id);
	    }
	}
	return devices.iterator();
    }

    //null for a device that is not registered
    public synchronized String getLastKnownAddress(DeviceIdentifier id)
    {
	return (String)_addresses.get(id);
    }
}
