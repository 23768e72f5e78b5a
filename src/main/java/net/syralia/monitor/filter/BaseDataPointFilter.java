package net.syralia.monitor.filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.management.AttributeChangeNotification;
import javax.management.Notification;

import net.syralia.monitor.MonitorContext;
import net.syralia.monitor.MonitorException;
import net.syralia.monitor.MonitorNotification;

/**
 * BaseDataPointFilter is a base class for data filters. This class enables dynamic data point
 * filtering by enabling the registration of all necessary listeners to the DataPoint on which data 
 * dynamic data point filtering is to take place. Upon receiving a change notification from the DataPoint 
 * for the resource to be filtered, BaseDataPointFilter calls the subclass filter with the attribute change 
 * notification. Classes derived from BaseDataPointFilter are then responsible for dynamic data point filtering as 
 * defined by the semantics of each derived class.
 * <p>
 * The name of the DataPoint to be filtered is specified at initialization time, and can be interrogated </br>
 * through the getFilteredDPName() operation.
 * <p>
 * Resources for which the subclass filter function returns a TRUE value cause attribute </br>
 * change notification to be forwarded to all registered positive listeners. Resources for which the subclass </br>
 * filter function returns a FALSE value cause attribute change notifications to be forwarded to his </br>
 * negative listeners.
 * <p> 
 *
 */

public abstract class BaseDataPointFilter implements  Filter {

//--------------------------------------------------------------
//
//                      INSTANCE DATA
//
//--------------------------------------------------------------

    /**
     * Map holding the notification listeners added for positive event. The Listener is the key
     * in this map.
     */
    protected HashMap                   _positiveListenerMap = new HashMap();
    
    /**
     * Map holding the notification listeners added for negative event. The Listener is the key
     * in this map.
     */
    protected HashMap                   _negativeListenerMap = new HashMap();

    
    /**
     * Name of the filtered Datapoint.
     */
    private String                      _filteredDPName = null;
    
    /**
     * Name of the base (unfiltered) Datapoint.
     */
    private String                      _coreDataPointName = null;
    
    /**
     * Name of this filter.
     */
    private String                      _filterName = null;
    
    /**
     * Flag for firing +ve event. This flag is TRUE if
     * notifications are to be sent out in case the subclass filter 
     * function returns TRUE.
     * <P>
     * The flag is set to TRUE by default.
     */
    private boolean                     _positiveEventFlag = true;
    
    
    /**
     * Flag for firing negative event. This flag is TRUE if
     * notifications are to be sent out in case the subclass filter 
     * function returns FALSE.
     * <P>
     * The flag is set to TRUE by default.
     */
    private boolean                     _negativeEventFlag = true;
    
    /**
     * The MonitorContext with which this filter has been registered.
     */
    private MonitorContext              _monitorCtx = null;
    
	
    /**
	 * Sequence number for filter notifications
	 */
	protected long 					_filterNotifSequenceNum = 1;
	
	
	/**
	 * The lower filter of this filter in the filtering chain. 
	 * For the toplevel filter, this is null
	 */
	private Filter 						_lowerFilter = null;
    
    
    /**
     * Constructor to be used by the derived classes. 
     * @param filterName the name of this filter.
     * @param filteredDpName the name of the filtered DataPoint.
     */
    public BaseDataPointFilter(String filterName, String filteredDpName) {
    	
    	// The base data point name stays null until setBaseDataPointName is called.
    	_filteredDPName = filteredDpName;
    	_filterName = filterName;
    }
    
    
    /**
     * Returns the name of the filter
     * @return filter name
     */
    public final String getFilterName() {
    	
    	return _filterName;
    }
   
   

    
    /**
     * Sets the DataPoint name which will hold the filtered values
     * @param filteredDPName The name of the DataPoint which will hold the values that are subjected 
     * to the filter.
     */
    public void setFilteredDPName(String filteredDPName) {
        
        _filteredDPName = filteredDPName;
    }
    
    /**
     * Returns the DataPoint name which will hold the filtered values
     * @return filteredDPName The name of the DataPoint which will hold the values that are subjected 
     * to  the filter.
     */
    public String getFilteredDPName() {
        
        return _filteredDPName;
    }
    
    /**
     * Sets the DataPoint name which will hold the unfiltered values
     * @param baseDataPointName The name of the DataPoint which will hold the values that will be filtered.
     */
    public final void setBaseDataPointName(String baseDataPointName) {
        
        _coreDataPointName = baseDataPointName;
    }
    

    /**
     * Returns the DataPoint name which will hold the unfiltered values
     * @return The name of the DataPoint which will hold the values that will be filtered.
     */
     public final String getBaseDataPointName() {
        
        return _coreDataPointName;
    }
    
     /**
      * Sets the lower filter of this filter in the filtering chain.
      */
     public void setLowerFilter(Filter lowerFilter) {
     		_lowerFilter = lowerFilter;
     }
     
      /**
      * Gets the lower filter of this filter in the filtering chain.
      */
     public Filter getLowerFilter() {
     	return _lowerFilter;
     }
     
    
    /**
     * Sets the MonitorContext with which the filter is registered
     * @param monitorCtx the context to be added to this filter so that it is used by this
     * filter for adding data point(s) in the MonitorContext.
     */
    public void setMonitorContext(MonitorContext monitorCtx) {
        
        // remove() calls this context without a null check, so it must be set before remove() is
        // called.
        _monitorCtx = monitorCtx;
    }
    
    /**
     * This method is used when the user wants to enable/disable firing of the positive event.
     * user sets the flag as and when necessary to enable or disable the positive event.
     * @param enable If TRUE, positive notifications are to be sent out. Otherwise, 
     * notifications shall not be sent out in case the subclass filter function returns TRUE.
     */
    public final void setPositiveEventFlag(boolean enable) {
        _positiveEventFlag = enable;
    }
	
	/**
	 * Interrogate if positive events are enabled.
	 * 
	 * @return boolean TRUE if positive events are enabled.
	 */
	public final boolean isPositiveEventEnabled() {
		return _positiveEventFlag;
	}
    
    /**
     * This method is used when the user wants to enable the firing of the negative event.
     * user sets the flag as and when necessary to enable or disable the negative event
     * @param enable If TRUE, negative notifications are to be sent out. Otherwise, 
     * notifications shall not be sent out in case the subclass filter function returns FALSE.
     */
    public final void setNegativeEventFlag(boolean enable) {
        _negativeEventFlag = enable;
    }
    
	/**
	 * Interrogate if negative events are enabled.
	 * 
	 * @return boolean TRUE if negative events are enabled.
	 */
    public final boolean isNegativeEventEnabled() {
		return _negativeEventFlag;
	}

    
    /**
     * Called to unregister this filter from the MonitorContext.
     * @throws MonitorException if problems occur removing filter.
     */
    public void remove() throws MonitorException {
        
        // remove from the context 
        _monitorCtx.removeFilteredDataPoint(_filteredDPName);
        
        // The context entry is removed before the listeners. Listeners that are themselves Filters
        // are removed recursively, so removing one filter tears down every filter chained below
        // it. Other listeners are only dropped from the map. Each child's remove() runs while this
        // map's lock is held.
        synchronized(_positiveListenerMap) {
         
         // now remove the listeners
         Iterator iter = _positiveListenerMap.keySet().iterator();
         Object listener = null;
         while (iter.hasNext()) {
         	if ((listener = iter.next())instanceof Filter)
         		((Filter)listener).remove();
         }
         _positiveListenerMap.clear();
         }
         
         synchronized(_negativeListenerMap) {
         	// now remove the listeners
        Iterator iter = _negativeListenerMap.keySet().iterator();
        Object listener = null;
        while (iter.hasNext()) {
        	 
             if ((listener = iter.next())instanceof Filter)
             		((Filter)listener).remove();
        }
        _negativeListenerMap.clear();
         }
         
       
    }
    
    
    //--------------------------------------------------------------
    //
    //                      FILTER OPERATION PARAMETERS
    //
    //--------------------------------------------------------------
    
    /**
     * Method for evaluating the input Notification object. This method needs to be 
     * implemented by the subclasses.
     * @param notification The notification object containing the required value for evaluation
     * @return boolean true if the evaluation satisfies the condition presented
     * @throws MonitorException if the pre-requisite conditions like, input must be of a certain
     * specific type are not matched.
     */
    public abstract boolean evaluate(Notification notification) throws MonitorException;
    
    
    //--------------------------------------------------------------
    //
    //                      EVENT PROCESSING
    //
    //--------------------------------------------------------------
    
    /**
     * Called to get the values of positive listeners
     * @return java.util.List which holds the positive listeners.
     */
    public final List getPositiveNotificationListeners() {
    	ArrayList listeners = null;
 	   	synchronized(_positiveListenerMap) {
 	   		// A copy is returned so callers can iterate while listeners are added or removed.
 	   		listeners = new ArrayList(_positiveListenerMap.keySet());
 	   	}
      return(listeners);
    }
    
    /**
     * Called to get the values of negative listeners
     * @return java.util.List which holds the negative listeners.
     */
    public final List getNegativeNotificationListeners() {
    	ArrayList listeners = null;
 	   	synchronized(_negativeListenerMap) {
 	   		listeners = new ArrayList(_negativeListenerMap.keySet());
 	   	}
      return(listeners);
    }

    
    /**
     * Called to add a new positive notification listener for this DataPoint.
     * 
     * @param filter Filter.
     * @param filterData Filter data.
     */
    public final void addPositiveNotificationListener(FilterNotificationListener filter,Object filterData) {
        
        synchronized(_positiveListenerMap) {
         
		    // The listener is the key, so adding the same listener again replaces its filter data.
		    // It is still notified only once per event.
		    _positiveListenerMap.put(filter, filterData);
    	}
    }
    
    
    /**
     * Called to add a new negative notification listener for this DataPoint.
     * 
     * @param filter Filter.
     * @param filterData object.
     */
    public final void addNegativeNotificationListener(FilterNotificationListener filter,
                                                Object filterData) {
        synchronized(_negativeListenerMap) {
            _negativeListenerMap.put(filter, filterData);
        }
    }
    
    
    /**
     * Called to remove positive notification listener.
     * 
     * @param filter Filter.
     */
    public final void removePositiveNotificationListener(FilterNotificationListener filter) {
        
        synchronized(_positiveListenerMap) {
         
    		_positiveListenerMap.remove(filter);
    	}
    }
    
    
     /**
     * Called to remove negative notification listener.
     * 
     * @param filter Filter.
     */
    public final void removeNegativeNotificationListener(FilterNotificationListener filter) {
        synchronized(_negativeListenerMap) {
            _negativeListenerMap.remove(filter);
        }
    }
    
    /**
     * This method is used for handling the AttributeChangeNotification. The method in turn
     * calls evaluate, which is implemented by the subclass filter.
     * @param notification The AttributeChangeNotification object
     * @param filterData The FilterOutput registered with this listener.
     */
    public final void handleNotification(Notification notification, Object filterData) {
        
        
        // Only attribute change notifications are evaluated; any other type is ignored.
        if(AttributeChangeNotification.ATTRIBUTE_CHANGE.equals(notification.getType())) {
        	
        	FilterOutput oldnewoutput  = null;
        	// If the registered data is not a FilterOutput, the new notification carries null user
        	// data. The subclass evaluate methods dereference it, so the exception is swallowed
        	// below and no event goes out.
        	if (filterData instanceof FilterOutput) {
        		oldnewoutput 
        		= new FilterOutput(((FilterOutput)filterData).getDataPointName(),
        										((FilterOutput)filterData).getResourceID());
        		// The data point name comes from the changed attribute, and the resource ID comes
        		// from the registered data.
        		oldnewoutput.setDataPointName(((AttributeChangeNotification)notification).getAttributeName());
                oldnewoutput.setOriginalValueType(((FilterOutput)filterData).getOriginalValueType());
                oldnewoutput.setOriginalValue(((AttributeChangeNotification)notification).getOldValue());
                
                oldnewoutput.setNewValue(((AttributeChangeNotification)notification).getNewValue());
                // Both value types are the registered original type, not the runtime class of the
                // old or new value. AverageFilter checks this name against Integer.
                oldnewoutput.setNewValueType(((FilterOutput)filterData).getOriginalValueType());
        	}
        	// Any exception from evaluate or from a listener ends processing of this notification
        	// and is not rethrown. Listeners after a failing one are not called.
        	try {
	            // One sequence counter, starting at 1, numbers the notifications from both entry
	            // points.
	            MonitorNotification  monnotif = new MonitorNotification("embr.filter." + getFilterName() + ".notif",
	           			this, _filterNotifSequenceNum++, System.currentTimeMillis(),"Filter Output event", 
	           			oldnewoutput);
	            // evaluate
	            if(evaluate(monnotif)) {
	                 
	                // evaluate may replace the user data, so listeners receive the filter's output
	                // rather than its input.
	                sendNotification(monnotif, 0);  // positive event
	            }
	            else {
	                sendNotification(monnotif, 1);  // negative event
	            } 

        	} catch (Exception me) {
                // evaluation failures are ignored
        	}
        }
      
        
    }
    
    
    /**
     * This method is used for handling the MonitorNotification which this filter
     * is listening for. 
     * The method in turn calls evaluate, which is implemented by the subclass filter.
     * @param notification The MonitorNotification object
     * @param filterData The filterdata currently receiving it. This is not really required.
     */
    public final void handleFilterNotification(Notification notification, Object filterData) {
        
        try {
        	// The upstream user data object is passed on as it is, not copied. A filter that
        	// changes it in place, such as EqualityFilter, changes the same object the other
        	// upstream listeners were given.
        	MonitorNotification  monnotif = new MonitorNotification("embr.filter." + getFilterName() + ".notif",
           			this, _filterNotifSequenceNum++, System.currentTimeMillis(),"Filter Output event", 
           			notification.getUserData());
           
            // evaluate
            if(evaluate(monnotif)) {
                 
                sendNotification(monnotif, 0);  // positive event
            }
            else {
                sendNotification(monnotif, 1);  // negative event
            }
        }
        catch(Exception me) {
            // evaluation failures are ignored
        }
        
    }
    
    /**
     * Sends the notification to the listeners.
     * @param notification the notification to send.
     * @param event 0 for positive listeners, 1 for negative listeners, 2 for both.
     */
    public final void sendNotification(Notification notification, int event) {
        
        // Event 0 goes to positive listeners, 1 to negative listeners and 2 to both; any other
        // value sends nothing. A disabled flag drops that side's event without error.
        ArrayList listeners = null;
        
        if(event == 0 || event == 2) {
            if(_positiveEventFlag == true) {
        
	            
	            synchronized(_positiveListenerMap) {
	            	
	            			// Listeners are called on a snapshot outside the lock, so a listener
	            			// may add or remove listeners during its callback.
	            			listeners = new ArrayList(_positiveListenerMap.keySet());
                }	
	            Iterator iter = listeners.iterator();
                while(iter.hasNext()) {
                    FilterNotificationListener listener = (FilterNotificationListener)iter.next();
                    // The filter data is read after the snapshot is taken, so a listener removed
                    // in the meantime is still called, with null data.
                    listener.handleFilterNotification(notification, _positiveListenerMap.get(listener));
                }
            	
            }
        }
        
        if(event == 1 || event == 2) {
            if(_negativeEventFlag == true) {
	           
                
	          
	            synchronized(_negativeListenerMap) {
	            	listeners = new ArrayList(_negativeListenerMap.keySet());

                }
            	Iterator iter = listeners.iterator();
                while(iter.hasNext()) {
                    FilterNotificationListener listener = (FilterNotificationListener)iter.next();
                    listener.handleFilterNotification(notification, _negativeListenerMap.get(listener));
                }
            }
        }
        
    }
    
    
    /*
     * For comparison of datafilters 
     **/
    public boolean equals(Object obj) {

        // Equal means the same runtime class and the same base and filtered data point names,
        // ignoring case. Filters used as listener-map keys follow this rule, so two such filters
        // occupy a single entry.
        boolean result = false;
        if (obj != null) {
        	if (obj.getClass().equals(this.getClass())) {
                
	            Filter tofilter = (Filter)obj;
	            		if(_coreDataPointName == null ? tofilter.getBaseDataPointName() == null : _coreDataPointName.equalsIgnoreCase(tofilter.getBaseDataPointName())) { 
	                        if(_filteredDPName.equalsIgnoreCase(tofilter.getFilteredDPName())) {
		                        result = true;
		                    }
	                    }
            }
        }
        return result;

    }

    /*
     * To return hashcode
     **/
    public int hashCode() {
    	int code = 0;
    	if(_coreDataPointName != null) {
    		// A null name contributes 0; the hash is the sum of both names' hashes, taken in lower
    		// case as equals ignores case.
    		code = _coreDataPointName.toLowerCase().hashCode();
    	}
    	if(_filteredDPName != null) {
    		code += _filteredDPName.toLowerCase().hashCode();
    	}
        return code;
    }
    

    /*
     * For printing the data
     **/
    public String toString() {
      
        // The listener counts are read without taking the map locks.
        StringBuffer sb = new StringBuffer(this.getClass().getName() + "_Filter" + "[ " + _filterName);
        sb.append((" Positive Event Flag " + _positiveEventFlag + "\n"));
        sb.append((" Negative Event Flag " + _negativeEventFlag + "\n"));
        sb.append((" Filtered DataPoint name " + _filteredDPName + "\n"));
        sb.append((" # of positive listeners " + _positiveListenerMap.size()+ "\n"));
        sb.append((" # of negative listeners " + _negativeListenerMap.size()+ " ]"));
         
        return sb.toString();
            
    }
}
