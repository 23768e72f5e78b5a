/* Stand-in for the server platform (not rebuilt here): the cluster manager; this machine is the cluster. */
package net.syralia.dp.apisrvint;

import java.net.InetAddress;

public class ClusterManager
{
    private static ClusterManager _instance = new ClusterManager();

    public static ClusterManager getInstance()
    {
	return _instance;
    }

    public String getHostName()
    {
	try
	{
	    return InetAddress.getLocalHost().getHostName();
	}
	catch (Exception e)
	{
	    return "localhost";
	}
    }
}
