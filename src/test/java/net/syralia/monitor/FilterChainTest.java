/*
 * Checks chains of filters on a Monitor: a value set on the core datapoint Temp goes to a filter
 * whose output is a new datapoint name, and further filters or actions attach to that name. The
 * last argument 0 attaches to a filter's positive output and 1 to its negative one. Recorder sits
 * at the end of a chain and keeps one "device=value" string per output it hears.
 */
package net.syralia.monitor;

import static net.syralia.monitor.MonitorTestSupport.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.management.Notification;

import net.syralia.monitor.action.BaseDataPointAction;
import net.syralia.monitor.datapoint.DataPoint;
import net.syralia.monitor.filter.ChangeFilter;
import net.syralia.monitor.filter.CounterFilter;
import net.syralia.monitor.filter.FilterOutput;
import net.syralia.monitor.filter.PassThroughFilter;
import net.syralia.monitor.filter.ThresholdFilter;

import org.junit.Test;

public class FilterChainTest
{
    //the end of a chain: records "device=value" for each output it hears
    static class Recorder extends BaseDataPointAction
    {
	List outputs = new ArrayList();

	Recorder() { super("Recorder"); }

	public void execute(Notification n, Object handback)
	{
	    // The notification's user data is the filter's FilterOutput, with the device id and the
	    // value.
	    FilterOutput fo = (FilterOutput)n.getUserData();
	    outputs.add(fo.getResourceID() + "=" + fo.getNewValue());
	}
    }

    @Test
    public void valuesFlowDownTheChainPerDevice() throws Exception
    {
	Monitor monitor = tempMonitor("chain");
	// Set before any filter is added, so this value reaches no filter.
	setTemp(monitor, "chain1", 1);
	monitor.addFilter("Temp", new ChangeFilter("change", "Changed"), 0);
	monitor.addFilter("Changed", new CounterFilter("counter", "Changes", 0), 0);
	Recorder recorder = new Recorder();
	monitor.addAction("Changes", recorder, 0);

	// chain1 to 2 is a change, counted 1; chain2's first value counts 1 for chain2; chain1 at 2
	// again is dropped; chain1 to 3 counts 2; chain2 to 4 counts 2, so counts are kept per device.
	setTemp(monitor, "chain1", 2);
	setTemp(monitor, "chain2", 2);
	setTemp(monitor, "chain1", 2);
	setTemp(monitor, "chain1", 3);
	setTemp(monitor, "chain2", 4);

	assertEquals(Arrays.asList(new String[]{ "chain1=1", "chain2=1", "chain1=2", "chain2=2" }),
		     recorder.outputs);
    }

    @Test
    public void filterRefusals() throws Exception
    {
	Monitor monitor = tempMonitor("filterref");
	monitor.addFilter("Temp", new PassThroughFilter("pt", "Passed"), 0);
	// Refused in turn: a filtered name equal to a core name, a name already taken whether the
	// filter sits on Temp or on Passed, and a base name that names no datapoint.
	Object[][] refused = {
	    { "Temp", new PassThroughFilter("core name", "Temp") },
	    { "Temp", new PassThroughFilter("filtered name", "Passed") },
	    { "Passed", new PassThroughFilter("filtered name on filter", "Passed") },
	    { "Unknown", new PassThroughFilter("on nothing", "Other") } };
	for (int i = 0; i < refused.length; i++)
	{
	    try
	    {
		monitor.addFilter((String)refused[i][0], (PassThroughFilter)refused[i][1], 0);
		fail(((PassThroughFilter)refused[i][1]).getFilterName());
	    }
	    catch (MonitorException expected) {}
	}
    }

    @Test
    public void filterOnANegativeOutputHearsTheRepeats() throws Exception
    {
	Monitor monitor = tempMonitor("negative");
	monitor.addFilter("Temp", new ChangeFilter("change", "Changed"), 0);
	// 1 hangs this filter on the change filter's negative output, so it hears only repeats: the
	// first 1 and the 2 are changes, and only the second 1 reaches the recorder.
	monitor.addFilter("Changed", new PassThroughFilter("pt", "Repeated"), 1);
	Recorder recorder = new Recorder();
	monitor.addAction("Repeated", recorder, 0);

	setTemp(monitor, "negative1", 1);
	setTemp(monitor, "negative1", 1);
	setTemp(monitor, "negative1", 2);

	assertEquals(Arrays.asList(new String[]{ "negative1=1" }), recorder.outputs);
    }

    @Test
    public void removingAFilterTakesTheChainBelowIt() throws Exception
    {
	Monitor monitor = tempMonitor("remove");
	ChangeFilter change = new ChangeFilter("change", "Changed");
	monitor.addFilter("Temp", change, 0);
	PassThroughFilter upper = new PassThroughFilter("upper", "Upper");
	monitor.addFilter("Changed", upper, 0);
	monitor.addFilter("Upper", new PassThroughFilter("top", "Top"), 0);
	Recorder recorder = new Recorder();
	monitor.addAction("Changed", recorder, 0);
	setTemp(monitor, "remove1", 1);

	//a filter on a filter leaves its lower filter
	monitor.removeDataPoint("Upper");
	// Removing Upper also removes Top above it and unhooks upper from change's positive listeners,
	// while Changed stays.
	assertFalse(change.getPositiveNotificationListeners().contains(upper));
	assertEquals(Arrays.asList(new String[]{ "Temp", "Changed" }), monitor.getDataPointNames());

	//a filter on a core datapoint leaves the devices' beans
	monitor.removeFilter(change);
	// With change removed, these sets reach no filter, so the recorder keeps only the output from
	// before.
	setTemp(monitor, "remove1", 2);
	setTemp(monitor, "remove2", 3);
	assertEquals(Arrays.asList(new String[]{ "Temp" }), monitor.getDataPointNames());
	assertEquals(Arrays.asList(new String[]{ "remove1=1" }), recorder.outputs);
    }

    @Test
    public void aDataPointsOwnFilterIsJoinedAndRemovedWithIt() throws Exception
    {
	mbeanServer();
	registerDevices("own", new String[]{ "f1", "f2" });
	Monitor monitor = new Monitor("own", "own");
	DataPoint pres = new DataPoint("Pres", Integer.class.getName(), 0);
	// A filter set on the DataPoint itself is added with it, so P_low exists as soon as Pres does.
	pres.setFilter(new ThresholdFilter("presLow", "P_low", Integer.valueOf(1000)));
	monitor.addDataPoint(pres);
	assertTrue(monitor.getDataPointNames().contains("P_low"));
	Recorder recorder = new Recorder();
	monitor.addAction("P_low", recorder, 0);

	// 990 against the threshold 1000 reaches the recorder as f1=990.
	monitor.setDataPointValue(context("f1", null), "Pres", Integer.valueOf(990));
	assertEquals(Arrays.asList(new String[]{ "f1=990" }), recorder.outputs);

	// Removing Pres takes P_low with it.
	monitor.removeDataPoint("Pres");
	assertTrue(monitor.getDataPointNames().isEmpty());
    }
}
