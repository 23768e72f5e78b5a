package net.syralia.monitor.filter;

import javax.management.Notification;

/**
 * This <code>ThresholdFilter</code> accepts the notification if the new value
 * of the user data is:
 * <ul>
 * <li> less than the stored threshold value, or
 * <li> equal to the stored threshold value if
 * <code>isEqualityAboveThreshold</code> is <b>true</b>. This is the default
 * value.
 * </ul>
 * 
 * This <code>ThresholdFilter</code> assumes that the input object in
 * <code>FilterOutput</code> object of the <code>Notification</code> object
 * is a comparable.
 */
public class ThresholdFilter extends BaseDataPointFilter {
	private Object _thresholdValue = null;

	private boolean _isEqualityAbove = true;

	public ThresholdFilter(String filterName, String dataPointToBeFiltered,
			Object thresholdValue) {
		super(filterName, dataPointToBeFiltered);
		// Checked here so the cast to Comparable in evaluate succeeds.
		if (!(thresholdValue instanceof Comparable)) {
			throw new IllegalArgumentException(
					"Threshold defined is not comparable");
		}
		_thresholdValue = thresholdValue;
	}

	public boolean isEqualityAboveThreshold() {
		return _isEqualityAbove;
	}

	public void setEqualityAboveThreshold(boolean equalityAbove) {
		_isEqualityAbove = equalityAbove;
	}

	/**
	 * @param thresholdValue
	 *            object should be comparable
	 */
	public void setThresholdValue(Object thresholdValue) {
		_thresholdValue = thresholdValue;
	}

	/**
	 * CAUTION:The object returned by this method needs to be cast as a
	 * comparable.
	 * 
	 * @return the object
	 */
	public Object getThresholdValue() {
		return _thresholdValue;
	}

	/**
	 * Compares the threshold value with the new value of the user data.
	 * 
	 * @param notification
	 * @return false if the new value is not comparable or does not pass the
	 *         threshold
	 */
	public boolean evaluate(Notification notification) {
		FilterOutput fo = (FilterOutput) notification.getUserData();
		if (!(fo.getNewValue() instanceof Comparable)) {
			return false; // not comparable, reject
		}
		// Positive when the threshold is greater than the new value. Both values must be of
		// mutually comparable types.
		int result = ((Comparable) _thresholdValue).compareTo(fo.getNewValue());

		// && binds tighter than ||, so values below the threshold always pass, and equal ones pass
		// only while the equality flag is set. Example: with threshold 10, 9 passes, 11 fails, and
		// 10 passes only with the flag.
		if (_isEqualityAbove && result == 0 || result > 0) {
			return true;
		} else {
			return false;
		}

	}

}
