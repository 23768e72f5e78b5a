package net.syralia.monitor.filter;

import java.util.Hashtable;

import javax.management.Notification;

/**
 * ExpiredFilter is an event filter that sends a positive event for a resource if the time
 * since the previous event for the resource exceeds the defined period of time.
 */
public class ExpiredFilter extends BaseDataPointFilter {

    /*
     * Hashtable holding the last event time stamp per resource.
     */
    private Hashtable _expiryTimeTable = new Hashtable();
    
    /*
     * Holds the expiry time period
     */
    private long      _expiryTimePeriod = 0;
    
    /*
     * indicates if there is a special positive event to be
     * sent out the first time evaluate is encountered.
     * 
     */
    private boolean _firstTimePositiveEvent = false;
    
    
    /**
     * Create a ExpiredFilter where the filtered DataPoint will have an 
     * expiration period in milliseconds after which time a filtered
     * event will be generated.
     * 
     * @param filterName The name of the filter. This is what is used for registering the 
     * filter with the MonitorContext. It is mandatory.
     * 
     * @param dataPointToBeFiltered The name of the DataPoint name which will output the values.
     * 
     * @param period The time, in milliseconds which this DataPoint could go 
     * undetected befor ean filter event would be generated.
     * 
     */
    public ExpiredFilter(String filterName, String dataPointToBeFiltered,long period) {
       
        super(filterName, dataPointToBeFiltered);
        // The period is in milliseconds and is compared against notification time stamps.
        _expiryTimePeriod = period;
      
    }
    
    /**
     * Sets the period in ms for which it shall expire to give a positive event.
     *
     * @param period the time in milliseconds for which it shall wait before giving
     * a positive event.
     */
    public void setExpiryTimePeriod(long period) {
        
        _expiryTimePeriod = period;
        
    }

   /**
    * Returns the period in ms for which it shall expire to give a positive event.
    * @return the expiry period
    */
    public long getExpiryTimePeriod() {
        
        return _expiryTimePeriod;
    }
    
    /**
     * Sets the first time positive event setting. Typically the first the notification
     * is received and evaluate is called, it would be a negative event as there would 
     * not be a old value against which it could be compared (especially for a change Filter)
     * @param firsttimeposevent If true first time a positive event is expected.
     */
    public void setFirstTimePositiveEventFlag(boolean firsttimeposevent) {
        
        _firstTimePositiveEvent = firsttimeposevent;
    }
    
    /**
     * gets the first time positive event setting. Typically the first the notification
     * is received and evaluate is called, it would be a negative event as there would 
     * not be a old value against which it could be compared (especially for a change Filter)
     * @return If true first time a positive event is expected.
     */
    public boolean isFirstTimePositiveEvent() {
        
        return _firstTimePositiveEvent;
    }
    
    
   /**
    * This method compares the time stamp of the notification with the previous one
    * for the resource and records the new time stamp.
    * @param notification The notification.
    * @return true for a positive event.
    */
    public boolean evaluate(Notification notification) {
        
        boolean output = false; 
        
        FilterOutput fo = (FilterOutput)notification.getUserData();
        String resourceID = fo.getResourceID();
        Long lastexp = (Long)_expiryTimeTable.get(resourceID);
        if (lastexp == null) {
        	// With no earlier event for the resource, the result is the first-time flag, which is
        	// false by default.
        	output = _firstTimePositiveEvent;
        }
        else {
        	// The gap must be strictly greater than the period. With a period of 5000, events at
        	// 1000 and 7000 fire, but events at 1000 and 6000 do not. Expiry is only noticed when
        	// a late event arrives.
        	if((notification.getTimeStamp() - lastexp.longValue()) > _expiryTimePeriod) {
        		output = true;
        	}
        }
       
        Long tstamp = new Long(notification.getTimeStamp());
        // The time stamp is stored on every event, fired or not, so each event restarts the gap
        // for its resource.
        _expiryTimeTable.put(resourceID, tstamp);
        // The user data is never replaced, so listeners receive the input unchanged.
        return output; 
    }
}
