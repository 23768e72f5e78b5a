package net.syralia.monitor;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import net.syralia.dp.api.Session;
import net.syralia.dp.apicomp.DeviceMember;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apiint.ConnectionSession;
import net.syralia.dp.apiint.DeviceContext;
import net.syralia.edp.server.EDPDeviceConnection;
import net.syralia.monitor.facility.Installer;

/**
 * What the tests share: the MBean server the Monitor finds, devices registered with the device
 * manager, contexts and bean names.
 */
public class MonitorTestSupport
{
    public static MBeanServer mbeanServer()
    {
	if (MBeanServerFactory.findMBeanServer(null).isEmpty())
	{
	    MBeanServerFactory.createMBeanServer();
	}
	return (MBeanServer)MBeanServerFactory.findMBeanServer(null).get(0);
    }

    //registers each device with the type, at the loopback address
    public static void registerDevices(String deviceType, String[] ids)
    {
	for (int i = 0; i < ids.length; i++)
	{
	    ServerInfo.getInstance().getDeviceManager()
		.registerDevice(new DeviceMember(ids[i]), deviceType, "127.0.0.1");
	}
    }

    public static DeviceContext context(String id, Session session)
    {
	return new DeviceContext(new DeviceMember(id), session);
    }

    //the session of a device connection made after the monitor's protocol extension is installed
    public static ConnectionSession session(String id, String serverName,
					    EDPDeviceConnection.Device device) throws Exception
    {
	new Installer().install();
	return new ConnectionSession(ServerInfo.getInstance().getServer(serverName),
				     new EDPDeviceConnection(new DeviceMember(id), device));
    }

    //a Monitor of the path's device type, with the core datapoint Temp, and devices path1, path2
    public static Monitor tempMonitor(String path) throws Exception
    {
	mbeanServer();
	registerDevices(path, new String[]{ path + "1", path + "2" });
	Monitor monitor = new Monitor(path, path);
	monitor.addDataPoint("Temp", Integer.class.getName(), 0);
	return monitor;
    }

    public static void setTemp(Monitor monitor, String device, int value) throws Exception
    {
	monitor.setDataPointValue(context(device, null), "Temp", Integer.valueOf(value));
    }

    public static ObjectName beanName(String appPath, String id) throws Exception
    {
	return new ObjectName("Monitor:name=datapoints,source=" + appPath + ",id=" + id);
    }

    public static Object value(String appPath, String id, String dpName) throws Exception
    {
	return mbeanServer().getAttribute(beanName(appPath, id), dpName);
    }
}
