package net.syralia.monitor.filter;

import javax.management.Notification;

import net.syralia.monitor.MonitorException;

/**
 * EqualityFilter is derived from BaseDataPointFilter class and is used for specifying dynamic data
 * point filtering based on their values. The EqualityFilter returns true when the filtered DataPoint
 * receives a value equal to the object for which this filter is defined.
 * 
 * Equality refers to comparison of two Objects using the equals() operation.
 * 
 * 
 */
public class EqualityFilter extends BaseDataPointFilter {
   
    /*
     * This holds the value to which equality is to be checked
     */
    private Object _equalityValue  = null;
    
    
    /**
     * Create a EqualityFilter for the filtered DataPoint "dataPointToBeFiltered".
     * 
     * @param filterName The name of the filter. This is what is used for registering the 
     * filter with the MonitorContext. It is mandatory.
     * 
     * @param dataPointToBeFiltered The name of the DataPoint name which will output the values.
     * 
     * @param equalityValue The value to which equality needs to be checked.
     * 
     * @throws IllegalArgumentException If equalityValue is <code>null. </code>
     * 
     */
    public EqualityFilter(String filterName, String dataPointToBeFiltered, Object equalityValue) {
       
        super(filterName, dataPointToBeFiltered);
       
        // Null is rejected here so that evaluate can call equals() on the stored value.
        if (equalityValue == null) {
    		throw new IllegalArgumentException ("Equality value cannot be NULL");
    	}
        _equalityValue = equalityValue;
      
    }

   /**
    * Sets the value which will be used for equality
    * @param equalityValue The value to which equality needs to be checked
    */
   public void setEqualityValue(Object equalityValue) {
       
       _equalityValue = equalityValue;
   }
   
   /**
    * Returns the value specified for equality
    * @return the equality value
    */
   public Object getEqualityValue() {
       
       return _equalityValue;
   }
   
 
   /**
    * This method compares the value in the input Notification object with the equality
    * value of this Filter using equals(). It returns true if they are equal.
    * 
    * @param notification the <code>Notification </code> object holding the 
    * <code>FilterOutput </code> which in turn shall be holding the required input for this
    * filter.
    * 
    * @return boolean
    * 
    * @throws MonitorException if the input value type is not a Comparable object.
    */
 
    public boolean evaluate(Notification notification) throws MonitorException {
    
        boolean output = false;
    
        // incoming filter output
        FilterOutput fo = (FilterOutput) notification.getUserData();

        // make sure the type is comparable
        if(!(fo.getNewValueType() instanceof Comparable)) {
            throw new MonitorException("Input Data Type is not comparable");
        }
    
        // now evaluate the input value with stored values
        if((_equalityValue.equals(fo.getNewValue())) == true) {
            // set the outputs
            fo.setOriginalValue(fo.getNewValue());
            // The incoming FilterOutput is changed in place, not copied. On a match, both the
            // original and the new value become the input value, and both types become the input
            // type.
            fo.setOriginalValueType(fo.getNewValueType());

            // now set the new value which is the same as old value
            fo.setNewValue(fo.getOriginalValue());
            fo.setNewValueType(fo.getOriginalValueType());
        
            // set the FilterOutput to notification
            notification.setUserData(fo);
            output = true;
        }
    
        // No match returns false, which sends the unchanged input to negative listeners.
        return output;
    
    }
 
}
