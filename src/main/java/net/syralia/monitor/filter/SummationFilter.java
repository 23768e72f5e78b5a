package net.syralia.monitor.filter;

import java.util.Hashtable;

import javax.management.Notification;

import net.syralia.monitor.MonitorException;

/**
 * This <code>SummationFilter</code> can be used to keep counter kind of
 * indicators for the counted resources. This filter requires an Integer
 * object as the new value of the notification's user data to operate on and
 * produces new user data holding the counter value related to the resource.
 * 
 * In other words, this filter supports counting the notifications raised
 * from different resources independently.
 */
public class SummationFilter extends BaseDataPointFilter {
	private int _counterStartValue = 0;

	private boolean _countUp = true;

	/**
	 * Maps each resource id to its own Integer counter, so resources are counted independently.
	 */
	private Hashtable _counterTable = new Hashtable();

	private int _stepValue = 1;

	public SummationFilter(String filterName, String dataPointToBeFiltered, int counterStartValue) {
		super(filterName, dataPointToBeFiltered);
		_counterStartValue = counterStartValue;
	}

	/**
	 * Sets the count up flag. If true the counter is incremented by the step
	 * value, otherwise it is decremented.
	 * 
	 * @param countUp
	 *            - true to count up, false to count down
	 */
	public void setCountUpFlag(boolean countUp) {
		_countUp = countUp;
	}

	/**
	 * True if the counting is incrementing.
	 * 
	 * @return
	 */
	public boolean getCountUpFlag() {
		return _countUp;
	}

	/**
	 * The value with which the counting needs to be incremented.
	 * 
	 * @param stepValue
	 */
	public void setStepValue(int stepValue) {
		_stepValue = stepValue;
	}

	/**
	 * The value with which the counting need to be incremented
	 * 
	 * @return
	 */
	public int getStepValue() {
		return _stepValue;
	}

	/**
	 * Updates the resource related counter in the resourceId,counterValue
	 * pairs stored in the counter table. A new resource starts from the
	 * counter start value.
	 * 
	 * @param resourceId
	 */
	private void updateCounter(String resourceId) {
		// A resource with no entry starts from the counter start value, which is itself never
		// emitted. Example: start 10, step 3 gives 13, then 16 on the next call.
		Integer count = (Integer) _counterTable.get(resourceId);
		Integer newCount;
		if (count == null) {
			count = new Integer(_counterStartValue);
		}

		if (_countUp) {
			// int arithmetic wraps silently on overflow.
			newCount = new Integer(count.intValue() + _stepValue);
		} else {
			newCount = new Integer(count.intValue() - _stepValue);
		}

		_counterTable.put(resourceId, newCount);
	}

	/**
	 * Uses the incoming value as the step value, updates the counter of the
	 * resource and replaces the user data with the counter value.
	 * 
	 * @param notification
	 * @throws MonitorException
	 *             - if the new value type is not java.lang.Integer
	 */
	public boolean evaluate(Notification notification) throws MonitorException {
		FilterOutput fo = (FilterOutput) notification.getUserData();
		// Checks the declared type name, not the runtime class of the new value.
		if (!Integer.class.getName().equals(fo.getNewValueType())) {
			throw new MonitorException(
					"Input Data type doesnot match the required data type: java.lang.Integer");
		}
		String resourceID = fo.getResourceID();
		// The incoming value replaces the step value, so any earlier setStepValue call is
		// overridden. Example: start 0 with inputs 2 then 5 gives 2 then 7, or -2 then -7 counting
		// down.
		this.setStepValue(((Integer) fo.getNewValue()).intValue());
		this.updateCounter(resourceID);

		// A fresh output replaces the user data, and the incoming value is kept as its original
		// value.
		FilterOutput out = new FilterOutput(fo.getDataPointName(), resourceID);
		out.setOriginalValue(fo.getNewValue());
		out.setOriginalValueType(fo.getNewValueType());
		out.setNewValue(_counterTable.get(resourceID));
		out.setNewValueType(Integer.class.getName());

		notification.setUserData(out);
		return true;
	}

}
