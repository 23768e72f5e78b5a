package net.syralia.monitor.filter;

import javax.management.Notification;

import net.syralia.monitor.MonitorException;

/**
 * InRangeFilter is derived from BaseDataPointFilter class and is used for specifying dynamic data
 * point filtering based on the filtered DataPoint lying in between the given range. The range is specified
 * for the numbers, hence the filter supports Comparable for this Filter. The example would be 
 * every time a DataPoint has value between 13 and 24 outputs positive event.
 * 
 * Range checks compare two Objects using the compareTo() operation.
 * 
 * 
 */
public class InRangeFilter extends BaseDataPointFilter {
   
    /*
     * This holds the upper boundary for the values to be accepted in this filter
     */
    private Object _highValue = null;
    
    /*
     * This holds the lower boundary for the values to be accepted in this filter
     */
    private Object _lowValue = null;
    
    /**
     * Specifies if the values are inclusive or exclusive of the specified low and high values.
     * The default for this property is TRUE, i.e. the values are inclusive of the specified range.
     */
    private boolean _areValuesInclusive = true;
   
   /**
     * Create an InRangeFilter for the filtered DataPoint "dataPointToBeFiltered".
     * 
     * @param filterName The name of the filter. This is what is used for registering the 
     * filter with the MonitorContext. It is mandatory.
     * 
     * @param dataPointToBeFiltered The name of the DataPoint name which will output the values.
     * 
     * @param lowValue The lower limit of the range for this filter
     * 
     * @param highValue The higher limit of the range for this filter
     * 
     * 
     * @throws IllegalArgumentException If lowValue or highValue is not Comparable.
     * 
     */
    public InRangeFilter(String filterName, String dataPointToBeFiltered, Object lowValue, Object highValue) {
       
        super(filterName, dataPointToBeFiltered);
        
        // Only Comparable bounds are accepted, but their order is not checked. With a low bound
        // above the high bound, no value is in range.
        if(!(lowValue instanceof Comparable) || !(highValue instanceof Comparable)) {
            throw new IllegalArgumentException("Range Values defined are not comparable");
        }
        
        _lowValue = lowValue;
        _highValue = highValue;
        
    }
    
    /**
     * Returns the values. By default the values are inclusive of the 
     * low and the high values specified.
     * @return True If the values are inclusive.
     */
    public boolean areValuesInclusive() {
        
        return _areValuesInclusive;
    }
    
    /**
     * Sets the values inclusive or exclusive.
     * @param areValuesInclusive If TRUE, the values are inclusive, otherwise exclusive
     */
    public void setValuesInclusiveFlag(boolean areValuesInclusive) {
    
        _areValuesInclusive = areValuesInclusive;
    }
   
   /**
    * This method is used for comparing the number in the input Notification object with
    * the low and the high values specified in this Filter. The method in turn sends true
    * if the value lies between the low and high values provided for comparison.
    * 
    * @param notification the <code>Notification </code> object holding the 
    * <code>FilterOutput </code> which in turn shall be holding the required input for this
    * filter.
    * 
    * @return boolean
    * 
    * @throws MonitorException if the input value type is not a Comparable object 
    */
 
    public boolean evaluate(Notification notification) throws MonitorException {
    
        boolean output = false;
    
        // incoming filter output
        FilterOutput fo = (FilterOutput) notification.getUserData();

        // make sure the type is comparable
        if (!(fo.getNewValueType() instanceof Comparable)) {
            throw new MonitorException("Input Data Type is not comparable");
        }
        
        // value to be compared
        if (!(fo.getNewValue() instanceof Comparable)) {
            
            // if it is not Comparable, then it cannot be in the range
            return (output);
        }
    
        // The bounds call compareTo on the input, so the input must be of a type the bounds
        // accept. An Integer bound against a Long value throws ClassCastException, which the base
        // class swallows, and no event is sent.
        if (_areValuesInclusive == true) {
            // With bounds 13 and 24, inclusive mode passes 13 and 24; exclusive mode passes only
            // the integer values 14 to 23.
            if (    ((Comparable)_lowValue).compareTo(fo.getNewValue()) <= 0 
                    && ((Comparable)_highValue).compareTo(fo.getNewValue()) >= 0) {
                output = true;    
            }
        }
        else {
            if (    ((Comparable)_lowValue).compareTo(fo.getNewValue()) < 0 
                    && ((Comparable)_highValue).compareTo(fo.getNewValue()) > 0) {
                output = true;    
            }
        }
    
        // The user data is never replaced, so listeners receive the input unchanged.
        return output;
    
    }
    
    
}
