package net.syralia.monitor.filter;

import java.util.Hashtable;

import javax.management.Notification;

import net.syralia.monitor.MonitorException;

/**
 * MinMaxFilter is derived from BaseDataPointFilter class and is used for specifying dynamic data
 * point filtering based on the maximum or minimum value that this DataPoint has received so
 * far and return that value for each resource event. The input to this filter is always a DataPoint 
 * with comparable data values and the output is the same type with the maximum (or minimum) value
 * received by previous events for each resource.
 * 
 * 
 */
public class MinMaxFilter extends BaseDataPointFilter {

    /*
     * This is used for specifying the min or the max. By default it is set to max.
     */
    private boolean _outputMax = true;
    
    /*
     * Hashtable to hold the min-max values for each resource under consideration for numeric tracking.
     */
    private Hashtable _minmaxTable = new Hashtable();
    
    /**
     * Create a MinMaxFilter for the filtered DataPoint "filteredDPName".
     * 
     * @param filterName The name of the filter. This is what is used for registering the 
     * filter with the MonitorContext. It is mandatory.
     * 
     * @param filteredDPName The name of the DataPoint name which will output the values.
     * 
     */
    public MinMaxFilter(String filterName, String filteredDPName) {
       
        super(filterName, filteredDPName);
    }
   
    
   /**
    * This flag is used for deciding if the filter should output a maximum value or a minimum 
    * value. The default is a maximum value. If this is set to true, maximum value would be 
    * output, otherwise minimum. 
    * @param flag If true max value would be output, otherwise minimum.
    */
   public void setOutputMaxFlag(boolean flag) {

       _outputMax = flag;
  
   }
 
   /**
    * This function returns the flag value whether max or min should be output.
    * @return the flag value 
    */
   public boolean getOutputMaxFlag() {
	       
       return _outputMax;
   } 

  
 /**
  * This method is used for determining the min/max value of input for this resource.
  * The value is then used in the output FilterOutput object that is set in the notification.
  * The FilterOutput object which is in notification is used
  * to get the Resource ID and then the value is stored for that resource. 
  * 
  * @param notification the <code>Notification </code> object holding the 
  * <code>FilterOutput </code> which in turn shall be holding the required input for this
  * filter.
  * 
  * @return boolean
  * @throws MonitorException When the input is not Comparable.
  */
 
 public boolean evaluate(Notification notification) 
 	throws MonitorException {
     
    Comparable minmax = null;
    
    // incoming filter output
    FilterOutput fo = (FilterOutput)notification.getUserData();
    
    if(!(fo.getNewValue() instanceof Comparable)) {
    	throw new MonitorException("Input data type cannot be compared for min/max value");
    }
    
    String resourceID = fo.getResourceID();
    
    // now based on the flag set the min/max
    minmax = (Comparable)_minmaxTable.get(resourceID);
    // The first value for a resource becomes its stored extreme.
    if(minmax == null) {
    	minmax = (Comparable)fo.getNewValue();
    	_minmaxTable.put(resourceID,minmax);
    }
    else {
    	// compareTo runs on the stored value, so later inputs must be of a type it accepts.
    	// Otherwise a ClassCastException is thrown and swallowed by the base class.
    	int comparison = minmax.compareTo(fo.getNewValue());
    	// The flag is read on every event, so switching it continues from each resource's stored
    	// value.
    	if(_outputMax) {
    		// Ties keep the stored value. For max, inputs 5, 3, 8 output 5, 5, 8; for min, the
    		// same inputs output 5, 3, 3.
    		if(comparison < 0) {
    			minmax = (Comparable)fo.getNewValue();
    		}
    	}
    	else {
    		if (comparison > 0) {
    			minmax = (Comparable)fo.getNewValue();
    		}
    	}
    	_minmaxTable.put(resourceID,minmax);
    }
    
    // Building the output
    FilterOutput output_fo = new FilterOutput(fo.getDataPointName(),resourceID);
    
    output_fo.setOriginalValue(fo.getNewValue());
    output_fo.setOriginalValueType(fo.getNewValueType());
 
    output_fo.setNewValue(minmax);
    // The output takes the input's type name, so it keeps the input's declared type.
    output_fo.setNewValueType(fo.getNewValueType());
    notification.setUserData(output_fo);
         
    // Every accepted input is positive, so negative listeners never receive anything from this
    // filter.
    return (true); 
    
}
	
}
