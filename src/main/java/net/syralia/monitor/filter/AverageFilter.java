package net.syralia.monitor.filter;

import java.util.Hashtable;

import javax.management.Notification;

import net.syralia.monitor.MonitorException;

/**
 * AverageFilter computes and outputs the running average value of the events
 * received for each resource. Each resource keeps its own sum and count; the
 * average is output on every event.
 *
 */
public class AverageFilter extends BaseDataPointFilter {

    /*
     * Holds the counter start value
     */
    private int _counterStartValue = 0;
    
    /*
     * Hashtable to hold the counters for each resource for which averaging used.
     */
    private Hashtable _sumAndCounterTable = new Hashtable();
    
    /*
     * Added to the counter start value to give the count for the first event of a resource
     */
    private int _stepValue = 1;
    
    /**
     * Create a AverageFilter for the filtered DataPoint "dataPointToBeFiltered".
     * 
     * @param filterName The name of the filter. This is what is used for registering the 
     * filter with the MonitorContext. It is mandatory.
     * 
     * @param dataPointToBeFiltered The name of the DataPoint name which will output the values.
     * 
     */
    public AverageFilter(String filterName, String dataPointToBeFiltered) {
       
        // Uses the default counter start value 0, so with the default step of 1 the first event of
        // a resource counts as one.
        super(filterName, dataPointToBeFiltered);
       
    }
 
    
    /**
     * Create a AverageFilter for the filtered DataPoint "dataPointToBeFiltered" with the
     * counter start value specified with it.
     * 
     * 
     * @param filterName The name of the filter. This is what is used for registering the 
     * filter with the MonitorContext. It is mandatory.
     * 
     * @param dataPointToBeFiltered The name of the DataPoint name which will output the values.  
     * 
     * @param counterStartValue The value which the counter should start with.
     * 
     */
    public AverageFilter(String filterName, String dataPointToBeFiltered,int counterStartValue) {

        super(filterName, dataPointToBeFiltered);
        _counterStartValue = counterStartValue;
    }
    

   /**
    * Sets the step value.
    * @param stepValue the step value for computing the average.
    */
   public void setStepValue(int stepValue) {

       // The step value only enters the count of a resource's first event. Later events always add
       // 1, so changing it leaves resources already seen unaffected.
       _stepValue = stepValue;
   }
 
   /**
    * Returns the step value
    * @return the step value
    */
   public int getStepValue() {
       
    return _stepValue;
} 


/**
 * This method computes the average value for the resource associated with the 
 * the notification.
 * 
 * @param notification the <code>Notification </code> object holding the 
 * <code>FilterOutput </code> which in turn shall be holding the required input for this
 * filter.
 * 
 * @return boolean
 */
 
public boolean evaluate(Notification notification) throws MonitorException {
    
    // The user data must be a FilterOutput. Any other type throws ClassCastException, which the
    // base class swallows, so nothing is sent.
    FilterOutput fo = (FilterOutput)notification.getUserData();
   
    /*
     * The input must be an instance of Integer
     */ 
    String type = fo.getNewValueType();
    // The check reads the declared type name, not the value itself. The cast below still fails if
    // the value is not an Integer despite the name.
    if(!Integer.class.getName().equals(type)) {
        throw new MonitorException("Input Data type doesnot match the required data type: java.lang.Integer");
    }
    
    String resourceID = fo.getResourceID();
    
    int inputvalue = ((Integer)fo.getNewValue()).intValue();
    
    // get the values for the resource from the hashtable
    SumAndCounter sumandcount = (SumAndCounter)_sumAndCounterTable.get(resourceID);
    
    // On the first event for a resource, the count starts at the counter start value plus the step
    // value, and the sum at the input value. With start 2 and step 1, an input of 9 gives count 3
    // and average 3.0.
    if(sumandcount == null) {
        sumandcount = new SumAndCounter();
        sumandcount.setCount(_counterStartValue +_stepValue);
        sumandcount.setSum(inputvalue);
        _sumAndCounterTable.put(resourceID, sumandcount);
    }
    else {
        int count =  sumandcount.getCount();
        // Later events add exactly 1 to the count, whatever the step value.
        sumandcount.setCount(count+1);
        
        float sum = sumandcount.getSum();
        sumandcount.setSum((sum + inputvalue));
    }
    
    
    // Output the average
    FilterOutput output_fo = new FilterOutput(fo.getDataPointName(),resourceID);
    
    output_fo.setOriginalValue(fo.getNewValue());
    output_fo.setOriginalValueType(fo.getNewValueType());
    
    // get all the value
    int count = sumandcount.getCount();
    float sum = sumandcount.getSum();

    // With start 0 and step 1, inputs 10 then 20 give count 1, sum 10, average 10.0, then count 2,
    // sum 30, average 15.0. A count of 0 does not throw; float division yields Infinity or NaN.
    output_fo.setNewValue(new Float(sum/count));
    output_fo.setNewValueType(Float.class.getName());
    // The input FilterOutput is replaced, so listeners see the average as the new value and the
    // input as the original value.
    notification.setUserData(output_fo);
    
    // Every Integer input produces a positive event, so negative listeners never hear from this
    // filter.
    return true;
}

//--------------------------------------------------------------
//
//                      DATA STRUCTURES
//
//--------------------------------------------------------------

/**
 * This class holds the sum and the counter value.
 */
public static class SumAndCounter {
    
    /*
     * hold the sum and count
     */
    private float _sum = 0;
    private int _count = 0;
    
    /**
     * Sets the sum
     * @param sum the sum of the values.
     */
    public void setSum(float sum) {
        _sum = sum;
    }
    
    /**
     * Returns the sum.
     * @return the stored sum.
     */
    public float getSum() {
        return _sum;
    }
    
    /**
     * Sets the count.
     * @param count the count which will be the divisor for the average.
     */
    public void setCount(int count) {
        _count = count;
    }
    
    /**
     * Returns the count.
     * @return the count value
     */
    public int getCount() {
        return _count;
    } 
}
}
