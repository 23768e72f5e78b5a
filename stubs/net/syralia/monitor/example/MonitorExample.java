/* Example: plays the host's part, with the stand-ins, for one device that talks the monitoring
 * protocol, and prints the device bean's datapoint attributes. */
package net.syralia.monitor.example;

import java.util.Iterator;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import net.syralia.dp.apicomp.DeviceMember;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apiint.ConnectionSession;
import net.syralia.dp.apiint.DeviceContext;
import net.syralia.edp.server.EDPDeviceConnection;
import net.syralia.monitor.Monitor;
import net.syralia.monitor.action.LogAction;
import net.syralia.monitor.collection.DeviceIDValueAccessor;
import net.syralia.monitor.datapoint.DataPoint;
import net.syralia.monitor.facility.Installer;
import net.syralia.monitor.facility.StandInDevice;

public class MonitorExample
{
    public static void main(String[] args) throws Exception
    {
	MBeanServer server = MBeanServerFactory.createMBeanServer();
	DeviceMember id = new DeviceMember("device-1");
	ServerInfo.getInstance().getDeviceManager()
	    .registerDevice(id, "http://syralia.net/p/edna-em-c", "127.0.0.1");
	new Installer().install();

	Monitor monitor = new Monitor("monitor");
	DataPoint deviceID = new DataPoint("DeviceID", String.class.getName(), DataPoint.SYNCHRONOUS);
	deviceID.setDataPointValueAccessor(new DeviceIDValueAccessor(DataPoint.ASYNCHRONOUS));
	monitor.addDataPoint(deviceID);
	monitor.addAction("DeviceID", new LogAction(), 0);

	//flags: 1 server readable, 2 server writable; dtypes: 2 int, 4 double, 5 string
	StandInDevice device = new StandInDevice();
	device.addProperty("Temperature", 3, 2, "C", "Board temperature", Integer.valueOf(42));
	device.addProperty("Uptime", 1, 4, "h", "Hours since start", Double.valueOf(12.5));
	device.addProperty("Firmware", 1, 5, "", "Firmware version", "2.1.0");

	EDPDeviceConnection connection = new EDPDeviceConnection(id, device);
	ConnectionSession session =
	    new ConnectionSession(ServerInfo.getInstance().getServer("Monitor"), connection);
	monitor.execute(new DeviceContext(id, session));
	connection.deliver();

	//the bean was rebuilt with the property datapoints after DeviceID was read, so DeviceID
	//is filled again on the device's next connection
	ObjectName beanName = new ObjectName("Monitor:name=datapoints,source=monitor,id=device-1");
	for (Iterator it = monitor.getDataPointNames().iterator(); it.hasNext(); )
	{
	    String name = (String)it.next();
	    System.out.println(name + " = " + server.getAttribute(beanName, name));
	}
    }
}
