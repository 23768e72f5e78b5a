package net.syralia.monitor.filter;

import javax.management.Notification;

/**
 * The <code>PassThroughFilter</code> will always return <b>true</b> in its
 * <code>evaluate()</code> method.
 */
public class PassThroughFilter extends BaseDataPointFilter {
	public PassThroughFilter(String filterName, String dataPointToBeFiltered) {
		super(filterName, dataPointToBeFiltered);
	}

	/**
	 * Always returns true
	 * 
	 * @param notification
	 * @return true always
	 */
	public boolean evaluate(Notification notification) {
		// Accepts every notification without reading or changing its user data.
		return true;
	}

}
