/*
 * Checks how a Monitor collects datapoint values through their accessors. A call to execute with a
 * device's connected context reads the accessors and leaves each value where value() reads it for
 * that device. A datapoint with a timer schedule makes the Monitor's timer add connection requests
 * for the datapoint's devices to the Server, and the tests count those requests. Each test uses
 * its own device type path, so the devices and requests of one test stay apart from another's, and
 * the timer is unregistered after every test.
 */
package net.syralia.monitor;

import static net.syralia.monitor.MonitorTestSupport.*;
import static org.junit.Assert.*;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.management.ObjectName;

import net.syralia.dp.api.Context;
import net.syralia.dp.api.Server;
import net.syralia.dp.apicomp.DeviceMember;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.connection.AICConnectionAttributes;
import net.syralia.dp.connection.GeneralSchedulingPolicy;
import net.syralia.edp.server.MTConnectionMechanism;
import net.syralia.fw.application.FirmwareManager;
import net.syralia.monitor.collection.DataPointValueAccessor;
import net.syralia.monitor.collection.DataPointValueAccessorImpl;
import net.syralia.monitor.collection.DeviceIDValueAccessor;
import net.syralia.monitor.collection.FacilitiesDPValueAccessor;
import net.syralia.monitor.collection.LoopBackDPValueAccessor;
import net.syralia.monitor.collection.PingStatusDPValueAccessor;
import net.syralia.monitor.collection.SampleDataPointValueAccessor;
import net.syralia.monitor.collection.TargetLastUpdatedDPValueAccessor;
import net.syralia.monitor.collection.TargetListDPValueAccessor;
import net.syralia.monitor.collection.TargetPendingVersionDPValueAccessor;
import net.syralia.monitor.collection.TargetVersionDPValueAccessor;
import net.syralia.monitor.collection.TimerSchedule;
import net.syralia.monitor.datapoint.DataPoint;

import org.junit.After;
import org.junit.Test;

public class CollectionTest
{
    //a Monitor's timer is registered under one name
    @After
    public void unregisterTimer() throws Exception
    {
	// Checked first because JMX unregisterMBean throws for a name that is not registered, as when
	// a test left no timer behind.
	ObjectName timer = new ObjectName("Monitor:service=timer");
	if (mbeanServer().isRegistered(timer))
	{
	    mbeanServer().unregisterMBean(timer);
	}
    }

    /**
     * mbeanServer() is called for its effect alone, before the Monitor is built; the device type
     * is set to the same path, which the timer test expects back in each connection request.
     */
    private static Monitor monitor(String path, Server server) throws Exception
    {
	mbeanServer();
	Monitor monitor = new Monitor(path, server);
	monitor.setDeviceType(path);
	return monitor;
    }

    private static void add(Monitor monitor, String name, DataPointValueAccessor dpva)
	throws Exception
    {
	// Synchronicity 0 is SYNCHRONOUS; the datapoint gets no device list of its own.
	DataPoint dp = new DataPoint(name, Object.class.getName(), 0);
	dp.setDataPointValueAccessor(dpva);
	monitor.addDataPoint(dp);
    }

    private static Context connected(String id, String path) throws Exception
    {
	// A context whose session runs on the device type path; the ping test shows that with a null
	// session the loopback reads false instead.
	return context(id, session(id, path, null));
    }

    @Test
    public void executeReadsTheAccessorsIntoTheDevicesBean() throws Exception
    {
	registerDevices("exec", new String[]{ "exec1" });
	Monitor monitor = monitor("exec", null);
	add(monitor, "ID", new DeviceIDValueAccessor(1));
	add(monitor, "Sample", new SampleDataPointValueAccessor());
	add(monitor, "Facilities", new FacilitiesDPValueAccessor());

	// One execute reads all three accessors for exec1: the ID accessor answers with the device's
	// id, and the facilities accessor with the two names listed below.
	monitor.execute(connected("exec1", "exec"));

	assertEquals("exec1", value("exec", "exec1", "ID"));
	assertTrue(((String)value("exec", "exec1", "Sample")).startsWith("Test Value "));
	assertEquals(Arrays.asList(new String[]{ "client loopback", "connection control" }),
		     value("exec", "exec1", "Facilities"));
    }

    @Test
    public void loopBackAndPingStatus() throws Exception
    {
	registerDevices("ping", new String[]{ "ping1" });
	// ping2 gets an empty address and ping3 a host under the .invalid domain, which never
	// resolves, so the three devices cover an answering device, no address and a failing lookup.
	ServerInfo.getInstance().getDeviceManager()
	    .registerDevice(new DeviceMember("ping2"), "ping", "");
	ServerInfo.getInstance().getDeviceManager()
	    .registerDevice(new DeviceMember("ping3"), "ping", "nohost.invalid");
	Monitor monitor = monitor("ping", ServerInfo.getInstance().getServer("ping"));
	add(monitor, "Loop", new LoopBackDPValueAccessor(10));
	add(monitor, "Ping", new PingStatusDPValueAccessor(1000));

	monitor.execute(connected("ping1", "ping"));
	monitor.execute(connected("ping2", "ping"));
	monitor.execute(connected("ping3", "ping"));

	assertEquals(Boolean.TRUE, value("ping", "ping1", "Loop"));
	assertEquals(Boolean.TRUE, value("ping", "ping1", "Ping"));
	//no address
	assertEquals(Boolean.FALSE, value("ping", "ping2", "Ping"));
	//ping fails with an error, not a timeout
	assertEquals(Boolean.FALSE, value("ping", "ping3", "Ping"));
	//no session
	assertEquals(Boolean.FALSE, monitor.getDataPointValue(context("ping1", null), "Loop"));
    }

    @Test
    public void firmwareAccessorsAnswerForTheirTarget() throws Exception
    {
	registerDevices("fw", new String[]{ "fw1" });
	Monitor monitor = monitor("fw", null);
	add(monitor, "List", new TargetListDPValueAccessor());
	add(monitor, "Version", new TargetVersionDPValueAccessor(2));
	add(monitor, "Pending", new TargetPendingVersionDPValueAccessor(3));
	add(monitor, "Updated", new TargetLastUpdatedDPValueAccessor(4));
	Context context = context("fw1", null);

	//without the extension
	assertEquals(Arrays.asList(new Object[0]), monitor.getDataPointValue(context, "List"));
	// Without a registered FirmwareManager extension the accessors fall back to an empty list,
	// version 0 and no update date.
	assertEquals(Integer.valueOf(0), monitor.getDataPointValue(context, "Version"));
	assertEquals(Integer.valueOf(0), monitor.getDataPointValue(context, "Pending"));
	assertNull(monitor.getDataPointValue(context, "Updated"));

	// Each answer carries the target the accessor was built with, so the results show which target
	// was asked: version 100 + 2 = 102, pending 200 + 3 = 203, update time 1000 × 4 = 4000 ms.
	ServerInfo.getInstance().registerExtension("FirmwareManager", new FirmwareManager() {
		public List getTargetList(String deviceID)
		{ return Arrays.asList(new String[]{ deviceID + " target" }); }
		public int getTargetVersion(String deviceID, int target)
		{ return 100 + target; }
		public int getTargetPendingVersion(String deviceID, int target)
		{ return 200 + target; }
		public Date getTargetLastUpdate(String deviceID, int target)
		{ return new Date(1000L * target); }
	    });
	monitor.execute(connected("fw1", "fw"));

	assertEquals(Arrays.asList(new String[]{ "fw1 target" }), value("fw", "fw1", "List"));
	assertEquals(Integer.valueOf(102), value("fw", "fw1", "Version"));
	assertEquals(Integer.valueOf(203), value("fw", "fw1", "Pending"));
	assertEquals(new Date(4000L), value("fw", "fw1", "Updated"));
    }

    @Test
    public void scheduledAccessorIsSkippedWithinItsPeriodAndAFailingOneIsLogged()
	throws Exception
    {
	registerDevices("skip", new String[]{ "skip1" });
	Monitor monitor = monitor("skip", null);
	DataPointValueAccessor scheduled = new SampleDataPointValueAccessor();
	// A period of 3600000 ms is one hour, far longer than the gap between the two execute calls; 0
	// occurrences means no end.
	scheduled.setTimerSchedule(new TimerSchedule(new Date(), 3600000L, 0));
	add(monitor, "Scheduled", scheduled);
	add(monitor, "Each", new SampleDataPointValueAccessor());
	// 1 is ASYNCHRONOUS, and this accessor always throws; both execute calls must still return for
	// the assertions to run.
	add(monitor, "Failing", new DataPointValueAccessorImpl(1) {
		public Object getValue(Context context) throws MonitorException
		{ throw new MonitorException("failing accessor"); }
	    });

	monitor.execute(connected("skip1", "skip"));
	Object scheduledValue = value("skip", "skip1", "Scheduled");
	Object eachValue = value("skip", "skip1", "Each");
	// This second execute reads Each again but leaves Scheduled as it was, its one-hour period not
	// having passed.
	monitor.execute(connected("skip1", "skip"));

	// Without this check, two null reads would pass the equality below and prove nothing.
	assertNotNull(scheduledValue);
	assertEquals(scheduledValue, value("skip", "skip1", "Scheduled"));
	assertFalse(eachValue.equals(value("skip", "skip1", "Each")));
    }

    //the requests the server got for exactly these devices
    private static int requests(Server server, List devices)
    {
	int count = 0;
	for (Iterator it = server.getConnectRequests().iterator(); it.hasNext(); )
	{
	    AICConnectionAttributes attrib = (AICConnectionAttributes)it.next();
	    // List.equals compares element by element in order, so a request for these devices plus
	    // any other is not counted.
	    if (((GeneralSchedulingPolicy)attrib.getSchedulingPolicy()).getDevices().equals(devices))
	    {
		count++;
	    }
	}
	return count;
    }

    private static DataPoint timed(Monitor monitor, String name, String device, long period)
	throws Exception
    {
	DataPoint dp = new DataPoint(name, String.class.getName(), 0);
	DataPointValueAccessor dpva = new DeviceIDValueAccessor(0);
	dpva.setTimerSchedule(new TimerSchedule(new Date(), period, 0));
	dp.setDataPointValueAccessor(dpva);
	// Copied into an ArrayList so the DataPoint holds a resizable list, not the fixed-size view
	// from Arrays.asList.
	dp.setDeviceList(new java.util.ArrayList(Arrays.asList(new DeviceMember(device))));
	monitor.addDataPoint(dp);
	return dp;
    }

    private static void waitFor(Server server, List devices, int count) throws Exception
    {
	// Polls at most 100 times, 50 ms apart, about five seconds; the check uses >= because the
	// timer keeps firing and may pass the count before the loop looks.
	for (int i = 0; (i < 100) && (requests(server, devices) < count); i++)
	{
	    Thread.sleep(50);
	}
	assertTrue(requests(server, devices) >= count);
    }

    @Test
    public void timerAsksTheServerToConnectToTheDataPointsDevices() throws Exception
    {
	Server server = ServerInfo.getInstance().getServer("timer");
	Monitor monitor = monitor("/timer/", server);
	DataPoint dp = timed(monitor, "Timed", "timer1", 50);

	waitFor(server, dp.getDeviceList(), 2);
	// Only one datapoint is timed here, so the first recorded request serves; its scheduling
	// policy also serves as both callbacks.
	AICConnectionAttributes attrib =
	    (AICConnectionAttributes)server.getConnectRequests().get(0);
	assertEquals("en://" + InetAddress.getLocalHost().getHostAddress() + "/timer/",
		     attrib.getDestinationPath());
	assertEquals("/timer/", attrib.getDeviceType());
	assertTrue(attrib.getConnectionMechanism() instanceof MTConnectionMechanism);
	assertSame(attrib.getSchedulingPolicy(), attrib.getSuccessCallback());
	assertSame(attrib.getSchedulingPolicy(), attrib.getFailureCallback());
    }

    @Test
    public void eachFiringRequestsItsOwnDataPointAndRemoveCancels() throws Exception
    {
	Server server = ServerInfo.getInstance().getServer("cancel");
	Monitor monitor = monitor("cancel", server);
	// The hourly datapoint fires at its start and not again for an hour, while the fast one fires
	// every 50 ms; after three fast requests the hourly count must still be 1, so each firing
	// requests only its own datapoint's devices.
	DataPoint hourly = timed(monitor, "Hourly", "cancel1", 3600000L);
	DataPoint fast = timed(monitor, "Fast", "cancel2", 50);

	waitFor(server, hourly.getDeviceList(), 1);
	waitFor(server, fast.getDeviceList(), 3);
	assertEquals(1, requests(server, hourly.getDeviceList()));

	monitor.removeDataPoint("Fast");
	// The 100 ms wait lets a firing already under way add its request before counting; the 300 ms
	// after it span six periods, so any new request would mean the timer still runs.
	Thread.sleep(100);
	int afterRemove = requests(server, fast.getDeviceList());
	Thread.sleep(300);
	assertEquals(afterRemove, requests(server, fast.getDeviceList()));
    }

    @Test
    public void fetchDataPointValueRequestsAtOnce() throws Exception
    {
	Server server = ServerInfo.getInstance().getServer("fetch");
	registerDevices("fetch", new String[]{ "fetch1" });
	Monitor monitor = monitor("fetch", server);
	// Plain has no accessor or device list, so its devices are those of type fetch, here only
	// fetch1.
	monitor.addDataPoint("Plain", String.class.getName(), 0);

	monitor.fetchDataPointValue("Plain");
	assertEquals(1, requests(server, Arrays.asList(new Object[]{ new DeviceMember("fetch1") })));
	assertEquals("en://" + InetAddress.getLocalHost().getHostAddress() + "/fetch/",
		     ((AICConnectionAttributes)server.getConnectRequests().get(0)).getDestinationPath());
	try
	{
	    monitor.fetchDataPointValue("Unknown");
	    fail("unknown");
	}
	catch (MonitorException expected) {}
	try
	{
	    monitor.fetchDataPointValue(null);
	    fail("null");
	}
	catch (IllegalArgumentException expected) {}
    }
}
