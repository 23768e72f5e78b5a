/* Stand-in for the server platform (not rebuilt here): a connection the server made, over its transport connection. */
package net.syralia.dp.connection;

public class AICConnection
{
    private Object _connection;

    public AICConnection(Object connection)
    {
	_connection = connection;
    }

    //the transport's connection: an EDPDeviceConnection
    public Object getConnection()
    {
	return _connection;
    }
}
