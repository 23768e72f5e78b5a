package net.syralia.monitor.filter;

import java.io.Serializable;
import java.util.Hashtable;

import javax.management.Notification;

/**
 * EventCountOverPeriodFilter is an event based data filter that outputs a positive event when 
 * the count of events over a given period within a resource reaches a limit.  Resources have distinct 
 * counters.  The current count and the time the count started the last time is maintained for each resource.
 * When the count equals or exceeds the configured limit within the specified period of time, a positive 
 * event is sent.
 */


public class EventCountOverPeriodFilter extends BaseDataPointFilter {

    /**
     * Holds the event count and the start time for a resource.
     *
     */
	public static class CountAndTime implements Serializable{
		
    	private int _count = 0;
    	private long _time = 0; 
  		
  		/**
  		 * Sets the count.
  		 * 
  		 * @param count count.
  		 */
   		public void setCount(int count){
   			_count = count;
   		}
   	
   		/**
   		 * Returns count.
   		 * 
   		 * @return the count.
   		 */
   		public int getCount(){
   			return (_count);
   		} 
   	
   		/**
   		 * Sets time.
   		 * 
   		 * @param time Time.
   		 */
   		public void setTime(long time){
   			_time = time;
   		}
   	
   		/**
   		 * Returns time.
   		 * 
   		 * @return the time.
   		 */
   		public long getTime(){
   			return (_time);
   		}
   
    }
    
    /*
     * Hashtable holding the counts and times per resource.
     */
    private Hashtable _countTimeTable = new Hashtable();
    
    /*
     * Holds the count time period
     */
    private long      _countTimePeriod = 0;
    
    /*
     * If true, a count equal to the event count triggers a positive event;
     * otherwise the count must exceed it.
     */
    private  boolean _isEqualOver = true;  
    
    /*
     * Holds the event count.
     */
    private  int _eventCount = 0;
    
    /**
     * Constructs an EventCountOverPeriodFilter
     * @param filterName The name of the filter. This is what is used for registering the 
     * filter with the MonitorContext.
     * 
     * @param dataPointToBeFiltered The name of the DataPoint on which the data dynamic data filtering is to be carried out.
     *
     * @param eventCount The number of events over a period needed to enter a positive
     * state and send a notification event out.
     * 
     * @param eventCountTimePeriod The period over which count is checked to consider if 
     * positive event needs to be notified.
     */
    public EventCountOverPeriodFilter(String filterName, String dataPointToBeFiltered, int eventCount, 
    													long eventCountTimePeriod) {
    
    	super(filterName, dataPointToBeFiltered);
        _eventCount = eventCount;
        // The period is in milliseconds and is compared against notification time stamps.
        _countTimePeriod = eventCountTimePeriod;
        
    }
    
    /**
     * Sets the period over which a count will trigger a positive event notification.
     *
     * @param period the time in milliseconds.
     */
    public void setCountTimePeriod(long period) {
        
        _countTimePeriod = period;
    }
    
    /**
     * Returns the period over which a count will trigger a positive event notification.
     *
     * @return period the time in milliseconds.
     */
    public long getCountTimePeriod() {
        
        return _countTimePeriod;
    }
    
    /**
     * Set the event count over the count time period.  
     * The count is reset when a positive event is seen.
     * 
     * 
     * @param count  number of events needed to send a positive event. 
     */
    public void setEventCount(int count) {
        
        _eventCount = count;
    	
    }
    
    /**
     * Returns the event count over the count time period.
     *
     * @return the event count.
     */
    public int getEventCount() {
        
        return (_eventCount);
    }
    
    /**
     * Set if count equals or exceeds the trigger count for positive event out.
     * @param equalOver True means equals count triggers positive event.
     */
    public void setEqualOverFlag(boolean equalOver) {
        
        _isEqualOver = equalOver;
    }
    
    /**
     * returns true if count equals or exceeds count trigger for positive notification.
     *
     * @return True means equals count triggers positive event.
     */
    public boolean isEqualOver() {
        
        return (_isEqualOver);
    }
    
   /**
    * This method will send a positive event notification if a count of events 
    * in a resource has reached within a given period.
    * 
    * @param notification The notification.
    * 
    * @return true For a positive event.
    */
    public boolean evaluate(Notification notification) {
        
        boolean output = false; 
     
        FilterOutput fo = (FilterOutput)notification.getUserData();
        String resourceID = fo.getResourceID();
        CountAndTime countAndTime = (CountAndTime)_countTimeTable.get(resourceID);
        // The first event for a resource opens a window with count 1 and never fires. The window
        // start is the wall clock at receipt, while later events are measured by the
        // notification's time stamp.
        if (countAndTime == null) {
        	countAndTime = new CountAndTime();
        	countAndTime.setCount(1);
        	countAndTime.setTime(System.currentTimeMillis());
        	_countTimeTable.put(resourceID, countAndTime);
        }
        else  {
        	// The count is tested with this event included. With an event count of 3, equal-over
        	// fires on the 3rd event inside the window and strict-over fires on the 4th.
        	if (_isEqualOver == true) {
        		// if within time
        		if ((notification.getTimeStamp() - countAndTime.getTime()) <= _countTimePeriod) {
        			if (countAndTime.getCount() + 1 >= _eventCount) {
        				// Firing removes the entry, so the next event opens a fresh window with
        				// count 1.
        				_countTimeTable.remove(resourceID);
        				output = true;
        			}
        			else {
        				countAndTime.setCount(countAndTime.getCount() + 1);
        			}
        		}
        		else {
        			// An event after the period closes the window and is not counted; the event
        			// after it opens a new window.
        			_countTimeTable.remove(resourceID);
        		}
        	}
        	else {
        		// if within time
        		if ((notification.getTimeStamp() - countAndTime.getTime()) <= _countTimePeriod) {
        			if (countAndTime.getCount() + 1 > _eventCount) {
        				_countTimeTable.remove(resourceID);
        				output = true;
        			}
        			else {
        				countAndTime.setCount(countAndTime.getCount() + 1);
        			}
        		}
        		else {
        			_countTimeTable.remove(resourceID);
        		}
        	}
        }
                    
        // False, whether the window is still counting or has expired, routes the unchanged input
        // to negative listeners.
        return output;  
    }
}
