/* Stand-in for the server platform (not rebuilt here): the session of one device connection: its server, its connection, and its connectors by
 * name, the loopback one and one for each installed protocol extension. */
package net.syralia.dp.apiint;

import java.util.Hashtable;
import java.util.Iterator;

import net.syralia.dp.api.InstallableProtocolExtension;
import net.syralia.dp.api.Server;
import net.syralia.dp.api.Session;
import net.syralia.dp.connection.AICConnection;
import net.syralia.dp.edpapi.LoopBackConnector;
import net.syralia.dp.edpapi.ProtocolComponentRegistry;
import net.syralia.edp.server.EDPDeviceConnection;

public class ConnectionSession implements Session
{
    private Server _server;
    private AICConnection _connection;
    private Hashtable _connectors = new Hashtable();

    public ConnectionSession(Server server, EDPDeviceConnection connection)
	throws Exception
    {
	_server = server;
	_connection = new AICConnection(connection);
	_connectors.put("connector_loopback", new LoopBackConnector(this));
	for (Iterator it = ProtocolComponentRegistry.getInstance().getExtensions().iterator();
	     it.hasNext(); )
	{
	    InstallableProtocolExtension ext = (InstallableProtocolExtension)it.next();
	    _connectors.put(ext.getConnectorName(),
			    Class.forName(ext.getConnectorClassName())
			    .getConstructor(new Class[]{ ConnectionSession.class })
			    .newInstance(new Object[]{ this }));
	}
    }

    public Server getServer()
    {
	return _server;
    }

    public AICConnection getConnection()
    {
	return _connection;
    }

    //null when there is no connector of that name
    public Object getConnector(String name)
    {
	return _connectors.get(name);
    }
}
