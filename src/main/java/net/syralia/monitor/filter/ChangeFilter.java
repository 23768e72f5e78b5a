package net.syralia.monitor.filter;

import java.util.Hashtable;
import java.util.Objects;

import javax.management.Notification;

/**
 * ChangeFilter is derived from BaseDataPointFilter class and is used for specifying dynamic data
 * point filtering based on change in the values of each resource. 
 * The change filter returns TRUE if the value's type or value is changed.
 * 
 * 
 */
public class ChangeFilter extends BaseDataPointFilter {
   
   
    /*
     * Hashtable to hold the previous value for each resource under consideration for change.
     */
    private Hashtable _valuesTable = new Hashtable();
    
    /**
     * Create a ChangeFilter for the filtered DataPoint "dataPointToBeFiltered".
     * 
     * @param filterName The name of the filter. This is what is used for registering the 
     * filter with the MonitorContext. It is mandatory.
     * 
     * @param dataPointToBeFiltered The name of the DataPoint name which will output the values.
     * 
     */
    public ChangeFilter(String filterName, String dataPointToBeFiltered) {
       
        super(filterName, dataPointToBeFiltered);
    }
   
    
 /**
  * This method checks whether the value or the type for the resource has changed since
  * the previous event. The first event for a resource is always treated as a change.
  * 
  * @param notification the <code>Notification </code> object holding the 
  * <code>FilterOutput </code> which in turn shall be holding the required input for this
  * filter.
  * 
  * @return boolean true if the value or type changed
  */
 
 public boolean evaluate(Notification notification) {
     
    boolean output = false; 
    
    // incoming filter output
    FilterOutput fo = (FilterOutput)notification.getUserData();
    String resourceID = fo.getResourceID();

    // Each resource ID keeps its own previous value and type. A null ID throws
    // NullPointerException in the Hashtable lookup.
    PreviousValue pre = (PreviousValue)_valuesTable.get(resourceID);
    
    // The first event for a resource is always treated as a change, and it records the value as
    // the baseline.
    if(pre == null) { 
        pre = new PreviousValue(fo.getNewValue(),fo.getNewValueType());
       
        _valuesTable.put(resourceID,pre);
        
        output = true;
    }
    else {
        
        // Values are compared with equals(), and type names are compared ignoring case; a null
        // stored value or type equals only null. A change in either one updates the baseline.
        if ((!Objects.equals(pre.getValue(), fo.getNewValue())) || ((pre.getType() == null) ? (fo.getNewValueType() != null) : !pre.getType().equalsIgnoreCase(fo.getNewValueType()))) {
          
            pre.setValue(fo.getNewValue());
            pre.setType(fo.getNewValueType());
            
            _valuesTable.put(resourceID,pre);
            
         	output = true; 
        }
    }
    
    // False routes to negative listeners. The user data is never replaced, so both kinds of
    // listener receive the input unchanged.
    return output;
 }
 
 
 /**
  * This class holds the previous value and its type.
  */
 public static class PreviousValue {
     
     /*
      * hold the value and type
      */
     private Object _value  = null;
     private String _type = null;
     
  
     /**
     * Constructor for PreviousValue class
     */
     public  PreviousValue(Object value, String type) {
    	 _value  = value;
    	 _type = type;
    }
     /**
      * Returns the value
      * @return the stored value.
      */
     public Object getValue() {
         return _value;
     }
    
     
     
     /**
      * Sets the value.
      * @param val the value to store.
      */
     public void setValue(Object val) {
         _value = val;
     }
 
     /**
      * Returns the type
      * @return the stored type.
      */
     public String getType() {
         return _type;
     }
    
     
     
     /**
      * Sets the type.
      * @param valType the value type.
      */
     public void setType(String valType) {
         _type = valType;
     }
 }
 
}
