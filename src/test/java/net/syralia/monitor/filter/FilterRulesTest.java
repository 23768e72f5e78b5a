/*
 * Drives each datapoint filter directly with MonitorNotifications carrying a FilterOutput for a
 * resource. The checks cover both the boolean that evaluate returns and the new value the filter
 * leaves in that output. The cases show state kept per resource, flags that turn a filter's rule
 * around, and input types refused with a MonitorException. They also cover the time-based filters,
 * which read the notification's time stamp.
 */
package net.syralia.monitor.filter;

import static org.junit.Assert.*;

import javax.management.Notification;

import net.syralia.monitor.MonitorException;
import net.syralia.monitor.MonitorNotification;

import org.junit.Test;

public class FilterRulesTest
{
    /**
     * The notification of the last eval, kept so that out() can read what the filter wrote into
     * its output.
     */
    private Notification _last;

    //evaluates a value of a resource at a time, keeping the notification for out()
    private boolean eval(BaseDataPointFilter filter, String resource, Object value, long time)
	throws MonitorException
    {
	FilterOutput fo = new FilterOutput("dp", resource);
	fo.setNewValue(value);
	// The value's own class name is given as its type, so an Integer and a Long with the same text
	// count as different values.
	fo.setNewValueType(value.getClass().getName());
	_last = new MonitorNotification("t", filter, 1, time, "m", fo);
	return filter.evaluate(_last);
    }

    private boolean eval(BaseDataPointFilter filter, String resource, Object value)
	throws MonitorException
    {
	return eval(filter, resource, value, 0);
    }

    private Object out()
    {
	return ((FilterOutput)_last.getUserData()).getNewValue();
    }

    private static Integer i(int value) { return Integer.valueOf(value); }

    @Test
    public void averageIsRunningPerResourceAndTakesIntegersOnly() throws Exception
    {
	AverageFilter average = new AverageFilter("avg", "Avg");
	assertTrue(eval(average, "r1", i(10)));
	assertEquals(Float.valueOf(10f), out());
	eval(average, "r2", i(4));
	assertEquals(Float.valueOf(4f), out());
	eval(average, "r1", i(20));
	// Averages are kept per resource: r1 has 10 and 20, giving 15, and r2's 4 is not counted with
	// them.
	assertEquals(Float.valueOf(15f), out());

	AverageFilter started = new AverageFilter("avg", "Avg", 2);
	eval(started, "r1", i(9));
	// With the third argument 2, an input of 9 gives 3, as if two earlier values of 0 had been
	// averaged in.
	assertEquals(Float.valueOf(3f), out());
	try
	{
	    eval(average, "r1", Long.valueOf(1));
	    fail("Long input");
	}
	catch (MonitorException expected) {}
    }

    @Test
    public void changeIsPositiveOnFirstValueAndEachChange() throws Exception
    {
	ChangeFilter change = new ChangeFilter("chg", "Chg");
	assertTrue(eval(change, "r1", i(1)));
	// r2 has its own baseline, so its first 1 is positive even though r1 already holds 1.
	assertTrue(eval(change, "r2", i(1)));
	assertFalse(eval(change, "r1", i(1)));
	assertTrue(eval(change, "r1", i(2)));
	//the same text in another type is a change too
	assertTrue(eval(change, "r1", Long.valueOf(2)));
	//a first value of null is a baseline like any other
	FilterOutput empty = new FilterOutput("dp", "r3");
	empty.setNewValueType(Integer.class.getName());
	// An output with no value is taken as a first value; repeating it is no change, and the later
	// 1 differs from it.
	assertTrue(change.evaluate(new MonitorNotification("t", change, 1, 0, "m", empty)));
	assertFalse(change.evaluate(new MonitorNotification("t", change, 2, 0, "m", empty)));
	assertTrue(eval(change, "r3", i(1)));
    }

    @Test
    public void counterCountsByItsStepFromItsStart() throws Exception
    {
	CounterFilter counter = new CounterFilter("cnt", "Cnt", 10);
	counter.setStepValue(2);
	// Starting at 10 with step 2, the first event of each resource gives 12 whatever its value;
	// counting down then takes r1 back to 10.
	eval(counter, "r1", "x");
	assertEquals(i(12), out());
	eval(counter, "r2", "x");
	assertEquals(i(12), out());
	counter.setCountUpFlag(false);
	assertTrue(eval(counter, "r1", "x"));
	assertEquals(i(10), out());
    }

    @Test
    public void summationTakesTheInputAsItsStep() throws Exception
    {
	SummationFilter sum = new SummationFilter("sum", "Sum", 0);
	eval(sum, "r1", i(2));
	eval(sum, "r1", i(5));
	// Each input is added as the step, so 2 plus 5 gives 7; counting down on a new resource gives
	// 0 minus 3.
	assertEquals(i(7), out());
	sum.setCountUpFlag(false);
	eval(sum, "r2", i(3));
	assertEquals(i(-3), out());
	try
	{
	    eval(sum, "r1", "5");
	    fail("String input");
	}
	catch (MonitorException expected) {}
    }

    @Test
    public void equalityInRangeAndThreshold() throws Exception
    {
	EqualityFilter equality = new EqualityFilter("eq", "Eq", "on");
	assertTrue(eval(equality, "r1", "on"));
	assertFalse(eval(equality, "r1", "off"));

	InRangeFilter range = new InRangeFilter("rng", "Rng", i(13), i(24));
	assertTrue(eval(range, "r1", i(13)));
	assertTrue(eval(range, "r1", i(24)));
	assertFalse(eval(range, "r1", i(25)));
	// A value that cannot be compared with the bounds is out of range rather than an error.
	assertFalse(eval(range, "r1", new Object()));
	range.setValuesInclusiveFlag(false);
	// With exclusive bounds the lower bound 13 is out and 14 is in.
	assertFalse(eval(range, "r1", i(13)));
	assertTrue(eval(range, "r1", i(14)));

	ThresholdFilter threshold = new ThresholdFilter("thr", "Thr", i(10));
	// Values at or below 10 are positive; turning the equality flag off leaves 10 out.
	assertTrue(eval(threshold, "r1", i(9)));
	assertTrue(eval(threshold, "r1", i(10)));
	assertFalse(eval(threshold, "r1", i(11)));
	threshold.setEqualityAboveThreshold(false);
	assertFalse(eval(threshold, "r1", i(10)));
    }

    @Test
    public void minMaxKeepsTheExtremePerResource() throws Exception
    {
	MinMaxFilter max = new MinMaxFilter("max", "Max");
	eval(max, "r1", i(5));
	eval(max, "r2", i(1));
	eval(max, "r1", i(3));
	// The maximum is kept per resource: r1 after 5 and 3 is 5, and r2's 1 is never compared with
	// it.
	assertEquals(i(5), out());
	eval(max, "r1", i(8));
	assertEquals(i(8), out());

	MinMaxFilter min = new MinMaxFilter("min", "Min");
	min.setOutputMaxFlag(false);
	eval(min, "r1", i(5));
	eval(min, "r1", i(3));
	eval(min, "r1", i(8));
	assertEquals(i(3), out());
    }

    @Test
    public void eventCountOverPeriod() throws Exception
    {
	long now = System.currentTimeMillis();
	EventCountOverPeriodFilter equalOver = new EventCountOverPeriodFilter("ecp", "Ecp", 2, 60000);
	// With a count of 2 and a period of one minute, the first event is still below the count.
	assertFalse(eval(equalOver, "r1", "e", now));
	//the second event reaches the count
	assertTrue(eval(equalOver, "r1", "e", now));
	//firing opens a new window
	assertFalse(eval(equalOver, "r1", "e", now));

	EventCountOverPeriodFilter over = new EventCountOverPeriodFilter("ecp", "Ecp", 2, 60000);
	over.setEqualOverFlag(false);
	// With the equal flag off the count must be exceeded, so only the third event fires.
	assertFalse(eval(over, "r1", "e", now));
	assertFalse(eval(over, "r1", "e", now));
	assertTrue(eval(over, "r1", "e", now));

	//an event after the period closes the window
	EventCountOverPeriodFilter late = new EventCountOverPeriodFilter("ecp", "Ecp", 1, 1000);
	eval(late, "r1", "e", now);
	// The event 60000 ms later is past the 1000 ms period, so it closes the window instead of
	// counting toward it.
	assertFalse(eval(late, "r1", "e", now + 60000));
    }

    @Test
    public void expiredFiresOnAGapOverItsPeriod() throws Exception
    {
	ExpiredFilter expired = new ExpiredFilter("exp", "Exp", 5000);
	// The gap from 1000 to 6000 is exactly the period and does not fire; 11001 comes 5001 after
	// 6000, which is over the period.
	assertFalse(eval(expired, "r1", "e", 1000));
	assertFalse(eval(expired, "r1", "e", 6000));
	assertTrue(eval(expired, "r1", "e", 11001));
	expired.setFirstTimePositiveEventFlag(true);
	// With this flag set, the first event of a resource is positive.
	assertTrue(eval(expired, "r2", "e", 1000));
    }
}
