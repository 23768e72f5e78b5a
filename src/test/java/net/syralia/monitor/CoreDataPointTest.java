/*
 * Checks the core datapoints of a Monitor: adding them, keeping values per device, and refusing
 * names, types, synchronicity and devices that do not fit. It also covers reading through an
 * accessor, listing and removing names, and swapping accessors through the collection info. Each
 * test registers two devices named after its own path, so tests share no devices.
 */
package net.syralia.monitor;

import static net.syralia.monitor.MonitorTestSupport.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.modelmbean.ModelMBeanInfo;

import net.syralia.dp.apicomp.DeviceMember;
import net.syralia.monitor.collection.DataPointValueAccessor;
import net.syralia.monitor.collection.DeviceIDValueAccessor;
import net.syralia.monitor.datapoint.DataPoint;
import net.syralia.monitor.filter.PassThroughFilter;

import org.junit.Test;

public class CoreDataPointTest
{
    private static Monitor monitor(String path) throws Exception
    {
	mbeanServer();
	// Registers path1 and path2 under the type path before the Monitor is built.
	registerDevices(path, new String[]{ path + "1", path + "2" });
	return new Monitor(path, path);
    }

    @Test
    public void valuesPerDeviceAreKeptInTheirBeans() throws Exception
    {
	Monitor monitor = monitor("core");
	monitor.addDataPoint("Temp", Integer.class.getName(), 0);
	monitor.addDataPoint("Name", String.class.getName(), 0);

	// Each device gets its own value for each name, and each value is read back unchanged for its
	// own device only.
	monitor.setDataPointValue(context("core1", null), "Temp", Integer.valueOf(5));
	monitor.setDataPointValue(context("core2", null), "Temp", Integer.valueOf(7));
	monitor.setDataPointValue(context("core1", null), "Name", "one");
	monitor.setDataPointValue(context("core2", null), "Name", "two");

	assertEquals(Integer.valueOf(5), value("core", "core1", "Temp"));
	assertEquals(Integer.valueOf(7), value("core", "core2", "Temp"));
	assertEquals("one", value("core", "core1", "Name"));
	assertEquals("two", value("core", "core2", "Name"));
    }

    @Test
    public void addDataPointRefusals() throws Exception
    {
	Monitor monitor = monitor("addref");
	monitor.addDataPoint("Core", String.class.getName(), 0);
	// Makes Filtered the name of a filtered datapoint on Core, so both names are taken.
	monitor.addFilter("Core", new PassThroughFilter("pt", "Filtered"), 0);
	// Both forms of addDataPoint refuse a name already used by a core datapoint or by a filter's
	// output.
	String[] taken = { "Core", "Filtered" };
	for (int i = 0; i < taken.length; i++)
	{
	    try
	    {
		monitor.addDataPoint(taken[i], String.class.getName(), 0);
		fail(taken[i] + " taken");
	    }
	    catch (MonitorException expected) {}
	    try
	    {
		monitor.addDataPoint(new DataPoint(taken[i], String.class.getName(), 0));
		fail(taken[i] + " taken");
	    }
	    catch (MonitorException expected) {}
	}
	try
	{
	    monitor.addDataPoint(null, String.class.getName(), 0);
	    fail("null name");
	}
	catch (IllegalArgumentException expected) {}
	try
	{
	    monitor.addDataPoint("NoType", null, 0);
	    fail("null type");
	}
	catch (IllegalArgumentException expected) {}
	try
	{
	    // Only 0 and 1 are defined synchronicities, so 2 is refused with a MonitorException, while
	    // the null arguments above throw IllegalArgumentException.
	    monitor.addDataPoint("BadSync", String.class.getName(), 2);
	    fail("synchronicity 2");
	}
	catch (MonitorException expected) {}
    }

    @Test
    public void dataPointWithoutDevicesGetsTheDeviceManagersDevicesOfTheType() throws Exception
    {
	Monitor monitor = monitor("devlist");
	registerDevices("othertype", new String[]{ "devlistOther" });
	// Temp has no device list, so it takes the device manager's devices of type devlist; Own lists
	// devlist2 alone.
	monitor.addDataPoint("Temp", Integer.class.getName(), 0);
	DataPoint own = new DataPoint("Own", Integer.class.getName(), 0);
	own.setDeviceList(new java.util.ArrayList(Arrays.asList(new DeviceMember("devlist2"))));
	monitor.addDataPoint(own);

	monitor.setDataPointValue(context("devlist2", null), "Own", Integer.valueOf(1));
	// devlistOther is of another type, devlist1 is not in Own's list, and Unknown names no
	// datapoint; each set throws MonitorException.
	String[][] refused = { { "devlistOther", "Temp" }, { "devlist1", "Own" }, { "devlist1", "Unknown" } };
	for (int i = 0; i < refused.length; i++)
	{
	    try
	    {
		monitor.setDataPointValue(context(refused[i][0], null), refused[i][1], "v");
		fail(refused[i][0] + " " + refused[i][1]);
	    }
	    catch (MonitorException expected) {}
	}
    }

    @Test
    public void dataPointAddedLaterRebuildsTheDevicesBean() throws Exception
    {
	Monitor monitor = monitor("later");
	monitor.addDataPoint("First", String.class.getName(), 0);
	monitor.setDataPointValue(context("later1", null), "First", "a");
	monitor.addDataPoint("Second", String.class.getName(), 0);

	// Adding Second takes down the bean that setting First registered for later1; the next set
	// registers a bean whose info declares both attributes.
	assertFalse(mbeanServer().isRegistered(beanName("later", "later1")));
	monitor.setDataPointValue(context("later1", null), "Second", "b");
	ModelMBeanInfo info = (ModelMBeanInfo)mbeanServer().getMBeanInfo(beanName("later", "later1"));
	assertNotNull(info.getAttribute("First"));
	assertEquals("b", value("later", "later1", "Second"));
    }

    @Test
    public void getDataPointValueReadsTheAccessor() throws Exception
    {
	Monitor monitor = monitor("get");
	DataPoint dp = new DataPoint("ID", String.class.getName(), 0);
	dp.setDataPointValueAccessor(new DeviceIDValueAccessor(1));
	monitor.addDataPoint(dp);
	// 1 is ASYNCHRONOUS, which getDataPointValue refuses just as it refuses an unknown name, while
	// ID's accessor answers with the context's device id.
	monitor.addDataPoint("Async", String.class.getName(), 1);

	assertEquals("get2", monitor.getDataPointValue(context("get2", null), "ID"));
	String[] refused = { "Async", "Unknown" };
	for (int i = 0; i < refused.length; i++)
	{
	    try
	    {
		monitor.getDataPointValue(context("get1", null), refused[i]);
		fail(refused[i]);
	    }
	    catch (MonitorException expected) {}
	}
    }

    @Test
    public void namesListCoreThenFilteredAndRemoveTakesTheBeans() throws Exception
    {
	Monitor monitor = monitor("names");
	monitor.addDataPoint("A", String.class.getName(), 0);
	monitor.addFilter("A", new PassThroughFilter("pt", "F"), 0);
	monitor.addDataPoint("B", String.class.getName(), 0);
	List names = monitor.getDataPointNames();
	// F comes third, after A and B, although B was added after F, since core names are listed
	// before filtered ones.
	assertEquals("F", names.get(2));
	assertTrue(names.containsAll(Arrays.asList(new String[]{ "A", "B" })));

	monitor.setDataPointValue(context("names1", null), "A", "a");
	// Removing A also removes F, its filter's output, and unregisters names1's bean.
	monitor.removeDataPoint("A");
	assertEquals(Arrays.asList(new String[]{ "B" }), monitor.getDataPointNames());
	assertFalse(mbeanServer().isRegistered(beanName("names", "names1")));
    }

    @Test
    public void collectionInfoSwapsAccessorsOfSynchronousDataPointsOnly() throws Exception
    {
	Monitor monitor = monitor("info");
	monitor.addDataPoint("Sync", String.class.getName(), 0);
	monitor.addDataPoint("Async", String.class.getName(), 1);
	DataPointValueAccessor accessor = new DeviceIDValueAccessor(1);
	Map info = new HashMap();
	info.put("Sync", accessor);
	info.put("Async", accessor);
	info.put("Unknown", accessor);
	// Unknown is dropped, Sync takes the accessor, and Async stays listed with a null accessor, so
	// the map read back has two keys.
	monitor.setDataPointCollectionInfo(info);

	Map read = monitor.getDataPointCollectionInfo();
	assertEquals(2, read.size());
	assertSame(accessor, read.get("Sync"));
	assertNull(read.get("Async"));
	// containsKey tells a key mapped to null from a missing one, which get alone cannot.
	assertTrue(read.containsKey("Async"));
    }
}
