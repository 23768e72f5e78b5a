/* Stand-in for the server platform (not rebuilt here): the running server's registry of servers, extensions and its device manager. */
package net.syralia.dp.apicomp;

import java.util.Hashtable;

import net.syralia.dp.api.Server;
import net.syralia.dp.api.srvint.DeviceManager;

public class ServerInfo
{
    private static ServerInfo _instance = new ServerInfo();

    private DeviceManager _deviceManager = new DeviceManager();
    private Hashtable _servers = new Hashtable();
    private Hashtable _extensions = new Hashtable();

    public static ServerInfo getInstance()
    {
	return _instance;
    }

    public DeviceManager getDeviceManager()
    {
	return _deviceManager;
    }

    //one server per name, made on first use
    public synchronized Server getServer(String name)
    {
	Server server = (Server)_servers.get(name);
	if (server == null)
	{
	    server = new Server(name);
	    _servers.put(name, server);
	}
	return server;
    }

    //null when none is registered under the name
    public Object getExtension(String name)
    {
	return _extensions.get(name);
    }

    public void registerExtension(String name, Object extension)
    {
	_extensions.put(name, extension);
    }
}
