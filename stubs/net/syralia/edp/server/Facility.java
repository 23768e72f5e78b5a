/* Stand-in for the server platform (not rebuilt here): a facility on a device's EDP connection: it writes to the device, and is handed each
 * message that arrives from the device. */
package net.syralia.edp.server;

import net.syralia.protocol.common.DeviceIdentifier;

public abstract class Facility
{
    private EDPDeviceConnection _connection;
    private String _name;

    public Facility(EDPDeviceConnection connection, String name)
    {
	_connection = connection;
	_name = name;
    }

    public DeviceIdentifier getDeviceID()
    {
	return _connection.getDeviceID();
    }

    public void write(byte[] message)
    {
	_connection.write(_name, message);
    }

    //a message from the device
    protected abstract void receive(byte[] message);
}
