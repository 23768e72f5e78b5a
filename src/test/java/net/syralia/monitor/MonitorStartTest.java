/*
 * Builds a Monitor the way its startup sequence does, with two core datapoints and a pass-through
 * filter on one of them, and checks that the filter's output becomes a third datapoint name.
 */
package net.syralia.monitor;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import net.syralia.monitor.datapoint.DataPoint;
import net.syralia.monitor.filter.PassThroughFilter;

import org.junit.Test;

public class MonitorStartTest
{
    //the sequence of Monitor.main
    @Test
    public void startLeavesCoreAndFilteredDataPoints() throws Exception
    {
	MonitorTestSupport.mbeanServer();
	Monitor monitor = new Monitor("monitor");
	monitor.addDataPoint("DataPointName", String.class.getName(), 0);
	monitor.addDataPoint(new DataPoint("TestDP2", String.class.getName(), 0));
	monitor.addFilter("TestDP2",
			  new PassThroughFilter("Sample Passthrough Filter", "PTFilteredDP"), 0);

	Set expected = new HashSet();
	expected.add("DataPointName");
	expected.add("TestDP2");
	expected.add("PTFilteredDP");
	assertEquals(expected, new HashSet(monitor.getDataPointNames()));
	// The filtered datapoint is listed after both core datapoints that were added before it.
	assertEquals("PTFilteredDP", monitor.getDataPointNames().get(2));
    }
}
