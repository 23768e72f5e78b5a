/*
 * Runs a Monitor against StandInDevice connections over the monitor's RPC facility, the way the
 * server would. Each Link installs the protocol extension, opens a session, has the monitor
 * execute on its context and then delivers the queued messages. The tests check that the device's
 * properties become datapoints whose values the MBean server shows, and that a listener can refuse
 * values. They also check that a property table seen before is reused, that the device's own get
 * and set requests are answered, and that writes go back to the device. The last test checks that
 * RPC messages encode each data type and refuse bad input.
 */
package net.syralia.monitor.facility;

import static net.syralia.monitor.MonitorTestSupport.*;
import static org.junit.Assert.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import net.syralia.dp.api.Context;
import net.syralia.dp.apicomp.DeviceMember;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apiint.ConnectionSession;
import net.syralia.edp.server.EDPDeviceConnection;
import net.syralia.monitor.Monitor;
import net.syralia.monitor.MonitorException;
import net.syralia.monitor.MonitorListener;
import net.syralia.monitor.datapoint.DataPoint;

import org.junit.Test;

public class ProtocolTest
{
    //flags 3: server readable and writable; 1: readable only
    private static StandInDevice device(int temp)
    {
	return device(new StandInDevice(), temp);
    }

    /**
     * Every device built here gets the same three properties, Temp writable and Load and Version
     * read-only, so any two of them send the same property table.
     */
    private static StandInDevice device(StandInDevice device, int temp)
    {
	device.addProperty("Temp", 3, 2, "C", "temperature", Integer.valueOf(temp));
	device.addProperty("Load", 1, 4, "%", "load", Double.valueOf(0.5));
	device.addProperty("Version", 1, 5, "", "firmware", "2.1");
	return device;
    }

    //a device's connection, run by the monitor as the server runs it
    private static class Link
    {
	StandInDevice device;
	ConnectionSession session;
	EDPDeviceConnection connection;
	Context context;

	/**
	 * The monitor's execute queues its requests on the connection, and deliver then carries out
	 * the exchange before the constructor returns.
	 */
	Link(Monitor monitor, String id, StandInDevice device) throws Exception
	{
	    this.device = device;
	    session = session(id, "protocol", device);
	    connection = (EDPDeviceConnection)session.getConnection().getConnection();
	    context = context(id, session);
	    monitor.execute(context);
	    connection.deliver();
	}

	//the device's reply to its last own request
	RPCInputMessage reply()
	{
	    // A request from the device is answered only when the connection delivers, so reply
	    // delivers before it reads the newest entry.
	    connection.deliver();
	    List replies = device.getReplies();
	    return (RPCInputMessage)replies.get(replies.size() - 1);
	}
    }

    //a listener that keeps the datapoints made and refuses values of "Load"
    private static class Listener implements MonitorListener
    {
	List created = new ArrayList();

	public void deviceDataPoints(Context context, List dataPoints)
	{ created.addAll(dataPoints); }

	/**
	 * Returning false refuses the value, so Load never takes the device's value.
	 */
	public boolean receivedValue(Context context, DataPoint dp, Object value)
	{ return !dp.getName().equals("Load"); }
    }

    private static Monitor monitor(String path) throws Exception
    {
	mbeanServer();
	return new Monitor(path, path);
    }

    @Test
    public void propertiesBecomeDataPointsWithTheDevicesValues() throws Exception
    {
	Monitor monitor = monitor("props");
	Listener listener = new Listener();
	monitor.setListener(listener);
	Link link = new Link(monitor, "props1", device(42));

	// The checks show that the Installer is registered as the MONPE extension, and that the
	// connection and session hold the monitor's facility and connector.
	assertSame(ServerInfo.getInstance().getExtension("MONPE").getClass(), Installer.class);
	assertTrue(link.connection.getFacility("facility_monitor") instanceof MonitorFacility);
	assertTrue(link.session.getConnector("connector_monitor") instanceof MonitorConnector);
	assertEquals(3, listener.created.size());
	assertEquals(new HashSet(Arrays.asList(new String[]{ "Temp", "Load", "Version" })),
		     new HashSet(monitor.getDataPointNames()));
	assertEquals(Integer.valueOf(42), value("props", "props1", "Temp"));
	assertEquals("2.1", value("props", "props1", "Version"));
	//refused by the listener
	assertFalse(Double.valueOf(0.5).equals(value("props", "props1", "Load")));
    }

    @Test
    public void aSignatureSeenBeforeUsesTheCachedTable() throws Exception
    {
	Monitor monitor = monitor("cache");
	Listener listener = new Listener();
	monitor.setListener(listener);
	StandInDevice first = device(1);
	new Link(monitor, "cache1", first);
	StandInDevice second = device(2);
	new Link(monitor, "cache2", second);

	// The first device receives request 2 and the second never does, so the second device's table
	// comes from the cache, yet its Temp value still arrives.
	assertTrue(first.getRequests().contains(Integer.valueOf(2)));
	assertFalse(second.getRequests().contains(Integer.valueOf(2)));
	assertEquals(Integer.valueOf(2), value("cache", "cache2", "Temp"));
	// The cached datapoints are shared: the first datapoint made for cache1 also lists cache2
	// among its devices.
	assertTrue(((DataPoint)listener.created.get(0)).getDeviceList()
		   .contains(new DeviceMember("cache2")));
    }

    @Test
    public void theDevicesOwnGetAndSetRequests() throws Exception
    {
	Monitor monitor = monitor("request");
	Link link = new Link(monitor, "request1", device(42));

	// Index 0 is Temp, the first property. A 0 in the reply's second field marks an answered get,
	// as against -17 below for a get that finds no value, and data field 2 carries the value.
	link.device.requestGet(link.connection, 0);
	RPCInputMessage reply = link.reply();
	assertEquals(0, reply.getField2());
	assertEquals(Integer.valueOf(42), reply.getData(2));

	link.device.requestSet(link.connection, "Temp", Integer.valueOf(7));
	assertEquals(0, link.reply().getField2());
	assertEquals(Integer.valueOf(7), value("request", "request1", "Temp"));

	//a bad index, an unknown opcode and a short message are logged, and the link goes on
	link.device.requestGet(link.connection, 99);
	// Index 99 is past the three properties, so the reply carries -17.
	assertEquals(-17, link.reply().getField2());
	// Neither the opcode-9 message nor the three-byte message gets a reply. The next get still
	// returns the 7 set earlier, so the link keeps working.
	link.connection.send("facility_monitor", new RPCOutputMessage((byte) 9, 0, 0).msg.toByteArray());
	link.connection.send("facility_monitor", new byte[]{ 4, 0, 0 });
	link.device.requestGet(link.connection, 0);
	assertEquals(Integer.valueOf(7), link.reply().getData(2));
    }

    @Test
    public void anObjectOfAnotherTypeLeavesItsSlotEmpty() throws Exception
    {
	mbeanServer();
	final DeviceObjects[] table = new DeviceObjects[1];
	Monitor monitor = new Monitor("other", "other")
	    {
		// The override records the table the device sent before handing it on to the monitor.
		public synchronized void receivedDeviceObjects(Context context, DeviceObjects devObjects)
		{
		    table[0] = devObjects;
		    super.receivedDeviceObjects(context, devObjects);
		}
	    };
	//an object of type 7 at index 1 comes first; Load then fills index 1 again, which
	//completes the table with Version's index 2 empty
	StandInDevice device = new StandInDevice()
	    {
		public void received(EDPDeviceConnection c, String facility, byte[] message)
		{
		    // On a one-byte message of 2, the device first sends an object of type 7 at index 1,
		    // then gives its usual answer.
		    if ((message.length == 1) && (message[0] == 2))
		    {
			try { c.send(facility, new RPCOutputMessage((byte) 3, 1, 7).msg.toByteArray()); }
			catch (IOException e) { throw new IllegalStateException(e.toString()); }
		    }
		    super.received(c, facility, message);
		}
	    };
	Link link = new Link(monitor, "other1", device(device, 42));

	assertEquals(Integer.valueOf(42), value("other", "other1", "Temp"));
	assertNotNull(table[0].getObject("Load"));
	assertNull(table[0].getObject("Version"));
	link.device.requestGet(link.connection, 2);
	// Version's slot stayed empty, so a get for index 2 finds no value.
	assertEquals(-17, link.reply().getField2());
    }

    @Test
    public void writesGoToTheDeviceAndUnreadablePropertiesRefuse() throws Exception
    {
	Monitor monitor = monitor("write");
	Link link = new Link(monitor, "write1", device(42));

	// The new value reaches both the device and the MBean.
	monitor.setDataPointValue(link.context, "Temp", Integer.valueOf(5));
	assertEquals(Integer.valueOf(5), link.device.getValue("Temp"));
	assertEquals(Integer.valueOf(5), value("write", "write1", "Temp"));
	try
	{
	    // Load has flags 1, read-only, so the write is refused and the device keeps 0.5.
	    monitor.setDataPointValue(link.context, "Load", Double.valueOf(1.0));
	    fail("not writable");
	}
	catch (MonitorException expected) {}
	assertEquals(Double.valueOf(0.5), link.device.getValue("Load"));

	//write only: never read, so the device's get finds no value
	StandInDevice writeOnly = new StandInDevice();
	// Flags 2 mark the property writable but not readable, so the monitor never reads it. The
	// device's own get then finds nothing, and a read through the monitor is refused.
	writeOnly.addProperty("Secret", 2, 5, "", "", "s");
	Link other = new Link(monitor("writeonly"), "writeonly1", writeOnly);
	other.device.requestGet(other.connection, 0);
	assertEquals(-17, other.reply().getField2());
	try
	{
	    monitor.getDataPointValue(other.context, "Secret");
	    fail("not readable");
	}
	catch (MonitorException expected) {}
    }

    @Test
    public void rpcMessagesCarryEachDataType() throws Exception
    {
	// One value for each data type is written to data fields 1 to 7: a boolean, an integer, a
	// date, a double, ASCII text, non-ASCII text and bytes.
	Object[] values = { Boolean.TRUE, Integer.valueOf(-3), new Date(1700000000000L),
			    Double.valueOf(2.5), "text", "\u00e9t\u00e9", new byte[]{ 1, 2 } };
	RPCOutputMessage out = new RPCOutputMessage((byte) 6, 11, 0);
	for (int i = 0; i < values.length; i++)
	    out.addData(i + 1, values[i]);
	RPCInputMessage in = new RPCInputMessage(out.msg.toByteArray());
	assertEquals(6, in.getOpcode());
	assertEquals(11, in.getField1());
	for (int i = 0; i < values.length - 1; i++)
	    assertEquals(values[i], in.getData(i + 1));
	// The byte array is compared apart from the others because equals on arrays compares
	// references, not contents.
	assertArrayEquals((byte[])values[6], (byte[])in.getData(7));

	String[] refused = { "bad type out", "bad type in", "too large", "bad length", "short" };
	for (int i = 0; i < refused.length; i++)
	{
	    try
	    {
		// Each case, in the order of its label, must throw IOException. Field 8 refuses a String
		// when written, and a read of field 8 is refused too. 1600 bytes are too many for one
		// field. A read of field 5 from a message that holds only field 2 is refused, and a
		// three-byte message cannot be read at all.
		switch (i)
		{
		case 0: out.addData(8, "x"); break;
		case 1: new RPCInputMessage(out.msg.toByteArray()).getData(8); break;
		case 2: out.addData(7, new byte[1600]); break;
		case 3:
		    RPCOutputMessage length = new RPCOutputMessage((byte) 6, 0, 0);
		    length.addData(2, Integer.valueOf(5));
		    new RPCInputMessage(length.msg.toByteArray()).getData(5);
		    break;
		default: new RPCInputMessage(new byte[]{ 6, 0, 0 });
		}
		fail(refused[i]);
	    }
	    catch (IOException expected) {}
	}
    }
}
