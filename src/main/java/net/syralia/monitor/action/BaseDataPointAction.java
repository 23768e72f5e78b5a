package net.syralia.monitor.action;

import javax.management.AttributeChangeNotification;
import javax.management.Notification;

import net.syralia.monitor.filter.FilterOutput;

/**
 * <p>
 * BaseDataPointAction class.
 * </p>
 * 
 */
public abstract class BaseDataPointAction implements Action{

	// ==========================================================================
	// Class State Data
	// ==========================================================================

	/** String name of the Action **/
	private String _name = null;
	
	/** String name of DataPoint that we are acting upon **/
	private String _dpName = null;

	// ==========================================================================
	// Constructor(s)
	// ==========================================================================	

	/**
	 * <p>Constructor for BaseDataPointAction.</p>
	 *
	 * @param name a {@link java.lang.String} object.
	 */
	public BaseDataPointAction(String name) {
		_name = name;
	}

	/**
	 * <p>Constructor for BaseDataPointAction.</p>
	 *
	 * @param name a {@link java.lang.String} object.
	 * @param dpName a {@link java.lang.String} object.
	 */
	public BaseDataPointAction(String name, String dpName) {
		_name = name;
		_dpName = dpName;
	}
	// ==========================================================================
	// Methods
	// ==========================================================================

	/**
	 * a setter for the DataPoint name
	 *
	 * @param dpName String name of the DataPoint
	 */
	public final void setDataPointName(String dpName){
		_dpName = dpName;
	}

	/**
	 * a getter for the DataPoint name
	 *
	 * @return name of the DataPoint
	 */
	public final String getDataPointName(){

		return _dpName;
	}
	
	/**
	 * a getter for the Action name
	 *
	 * @return name of the Action
	 */
	public String getName(){

		return _name;
	}

	/**
	 * Invoked when an JMX notification is sent.
	 * Override of the method defined by the 
	 * implemented NotificationListener
	 * Skips notifications which aren't MBeanAttribute changes. 
	 * sets some of the userData prior to execution
	 * @param notification The notification object
	 * @param handback Supplied by the filter
	 */
	public final void handleNotification(Notification notification, Object handback) {

		// Only attribute change notifications reach execute here. Others are dropped without
		// notice.
		if(AttributeChangeNotification.ATTRIBUTE_CHANGE.equals(notification.getType())){
			
			FilterOutput userData = null;
			
			// A copy is built so that the handback is not altered, and its datapoint name is
			// replaced by the notification's attribute name. Any other handback leaves userData
			// null, and the execute methods shown then do nothing.
			if (handback instanceof FilterOutput){
				userData = new FilterOutput(((FilterOutput)handback).getDataPointName(), ((FilterOutput)handback).getResourceID() );			
				userData.setDataPointName(((AttributeChangeNotification)notification).getAttributeName());
				// The original and new types both come from getAttributeType, because a change
				// notification carries a single type.
				userData.setOriginalValueType(((AttributeChangeNotification)notification).getAttributeType());
				userData.setOriginalValue(((AttributeChangeNotification)notification).getOldValue());
				userData.setNewValue(((AttributeChangeNotification)notification).getNewValue());
				userData.setNewValueType(((AttributeChangeNotification)notification).getAttributeType());
			}
			
			// This overwrites the notification's user data, so anything else holding this
			// notification object sees the rewritten value.
			notification.setUserData(userData);
			execute(notification, handback);
		}  
	}
	
	/**
	 * No checking of the notification type
	 *
	 * @param notification a {@link javax.management.Notification} object.
	 * @param handback a {@link java.lang.Object} object.
	 */
	public void handleFilterNotification(Notification notification, Object handback) {

		// There is no type check and no user data rewrite here, so execute receives the
		// notification's user data as it arrived.
		execute(notification, handback);
	}
	
	/**
	 * Determines if the given object is an action equal to the current instance of this
	 *
	 * @param compare an object which we will compare to this instance
	 * @return true if equal, false if not
	 */
	public boolean equals(Object compare){

		// Equality needs the same concrete class and ignores case on both names. Two null
		// datapoint names count as equal.
		if((compare != null)
				&& (compare.getClass().equals(this.getClass()))
				&& (((BaseDataPointAction)compare)._name.equalsIgnoreCase(_name))
				&& (_dpName == null
						? ((BaseDataPointAction)compare)._dpName == null
						: _dpName.equalsIgnoreCase(((BaseDataPointAction)compare)._dpName))
		)
			return true;
		else
			return false;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	/**
	 * a {@inheritDoc}.
	 */
	public String toString(){
		// The result looks like "net.syralia.monitor.action.LogAction[ Name LogAction ,DataPoint Name
		// null ]".
		StringBuffer buffer = new StringBuffer(this.getClass().getName() + "[ ");
		buffer.append("Name " + getName() );
		buffer.append(" ,DataPoint Name " + getDataPointName());
		buffer.append(" ]");
		
		return buffer.toString();
	}
	
	// ========================================================================
	// Abstract Method(s)
	// ========================================================================

	/**
	 * Do the work
	 *
	 * @param n a {@link javax.management.Notification} object.
	 * @param handback a {@link java.lang.Object} object.
	 */
	public abstract void execute(Notification n, Object handback);
}
