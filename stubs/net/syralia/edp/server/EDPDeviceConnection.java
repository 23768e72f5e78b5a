/* Stand-in for the server platform (not rebuilt here): a device's EDP connection, with a facility for each installed protocol extension. What a
 * facility writes goes to the device at once; what the device sends waits until deliver(), as
 * over a real link. */
package net.syralia.edp.server;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import net.syralia.dp.api.InstallableProtocolExtension;
import net.syralia.dp.edpapi.ProtocolComponentRegistry;
import net.syralia.protocol.common.DeviceIdentifier;

public class EDPDeviceConnection
{
    //the device at the other end
    public interface Device
    {
	public void received(EDPDeviceConnection connection, String facilityName, byte[] message);
    }

    private DeviceIdentifier _deviceID;
    private Device _device;
    private Hashtable _facilities = new Hashtable();
    //facility name and message pairs sent by the device, not yet delivered
    private Vector _pending = new Vector();

    public EDPDeviceConnection(DeviceIdentifier deviceID, Device device)
	throws Exception
    {
	_deviceID = deviceID;
	_device = device;
	for (Iterator it = ProtocolComponentRegistry.getInstance().getExtensions().iterator();
	     it.hasNext(); )
	{
	    InstallableProtocolExtension ext = (InstallableProtocolExtension)it.next();
	    _facilities.put(ext.getFacilityName(),
			    Class.forName(ext.getFacilityClassName())
			    .getConstructor(new Class[]{ EDPDeviceConnection.class, String.class })
			    .newInstance(new Object[]{ this, ext.getFacilityName() }));
	}
    }

    public DeviceIdentifier getDeviceID()
    {
	return _deviceID;
    }

    //null when there is no facility of that name
    public Facility getFacility(String name)
    {
	return (Facility)_facilities.get(name);
    }

    //from a facility to the device; dropped when no device is attached
    void write(String facilityName, byte[] message)
    {
	if (_device != null)
	{
	    _device.received(this, facilityName, message);
	}
    }

    //from the device to a facility, delivered later
    public void send(String facilityName, byte[] message)
    {
	_pending.add(new Object[]{ facilityName, message });
    }

    //hands the device's messages to their facilities, until none is left; returns how many
    public int deliver()
    {
	int count = 0;
	while (!_pending.isEmpty())
	{
	    Object[] pending = (Object[])_pending.remove(0);
	    Facility facility = getFacility((String)pending[0]);
	    if (facility != null)
	    {
		facility.receive((byte[])pending[1]);
	    }
	    count++;
	}
	return count;
    }
}
