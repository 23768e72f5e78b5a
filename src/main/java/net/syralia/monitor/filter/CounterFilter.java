package net.syralia.monitor.filter;

import java.util.Hashtable;

import javax.management.Notification;

/**
 * CounterFilter is derived from BaseDataPointFilter class and is used for specifying dynamic data
 * point filtering based on an increment or decrement to a counter on each resource. 
 * 
 * 
 */
public class CounterFilter extends BaseDataPointFilter {

    /**
     * Holds the counter start value
     */
    private int _counterStartValue = 0;
    
    /**
     * This is used to specify the count up or count down. This is true by default
     */
    private boolean _countUp = true;
    
    /**
     * Hashtable to hold the counter for each resource.
     */
    private Hashtable _counterTable = new Hashtable();
    
    /**
     * The amount by which the counter changes on each event
     */
    private int _stepValue = 1;
   
    /**
     * Create a CounterFilter for the filtered DataPoint "dataPointToBeFiltered".
     * 
     * @param filterName The name of the filter. This is what is used for registering the 
     * filter with the MonitorContext. It is mandatory.
     * 
     * @param dataPointToBeFiltered The name of the DataPoint name which will output the values.
     * 
     * @param counterStartValue The value which the counter should start with.
     * 
     */
    public CounterFilter(String filterName, String dataPointToBeFiltered,int counterStartValue) {
       
        super(filterName, dataPointToBeFiltered);
        // The start value is never output itself, because the first event already applies one
        // step.
        _counterStartValue = counterStartValue;
    }
   
    /**
     * 
     * Sets the flag specifying whether the count should be increment ot not. 
     * By default it is set for Increment. 
     * @param flag If true counter is for increment. 
     */
    public void setCountUpFlag(boolean flag) {
        
        _countUp = flag;
    }
    
    /**
     * Returns the flag specifying whether the count up setting or the count down setting.
     * @return If true counter is for increment. 
     */
    public boolean getCountUpFlag() {
       
        return _countUp;
    }
    
    /**
     * Sets the step value.
     * @param stepValue the amount added to or subtracted from the counter on each event.
     */
    public void setStepValue(int stepValue) {
    
        // Read on every event, so a change applies to the next update of every resource.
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
  * Increments or decrements the counter for the resource by the step value.
  * The counter starts from the counter start value.
  * 
  * @param resourceID the resource whose counter is updated.
  */
 private void updateCounter(String resourceID) {
    
     // get the resource specific count
     Integer counter = (Integer)_counterTable.get(resourceID);
     // A resource with no entry starts at the counter start value. For example, start 10 and step
     // 2 give 12, 14, 16 counting up, or 8, 6, 4 counting down.
     if(counter == null) {
         counter = new Integer(_counterStartValue);
     }
     
     Integer newCounter = null;
     // The direction flag is read on every event, so switching it continues from each resource's
     // current count. The int arithmetic wraps silently on overflow.
     if(_countUp) {
        newCounter= new Integer(counter.intValue() + _stepValue); 
     }
     else {
         newCounter= new Integer(counter.intValue() - _stepValue);  
     }
     
     _counterTable.put(resourceID,newCounter);
 }
 
 /**
  * This method is used for incrementing the counter for the resource by a step value.
  * The counter is then used in the output FilterOutput object that is set in the notification.
  * The FilterOutput object which is in notification is used
  * to get the Resource ID and then the counter is incremented for that resource. 
  * 
  * @param notification the <code>Notification </code> object holding the 
  * <code>FilterOutput </code> which in turn shall be holding the required input for this
  * filter.
  * 
  * @return boolean
  */
 
 public boolean evaluate(Notification notification) {
     
    // incoming filter output
    FilterOutput fo = (FilterOutput)notification.getUserData();
    // Only events are counted; the input value is never read except to copy it into the output.
    String resourceID = fo.getResourceID();
    
    // increment the count for the resource
    updateCounter(resourceID);
 
    // Building the output
    FilterOutput output_fo = new FilterOutput(fo.getDataPointName(),resourceID);
    
    output_fo.setOriginalValue(fo.getNewValue());
    output_fo.setOriginalValueType(fo.getNewValueType());
    
    // now set the new value
    // get the value
    Integer counter = (Integer)_counterTable.get(resourceID);
    
    output_fo.setNewValue(counter);
    output_fo.setNewValueType(Integer.class.getName());
    // The input FilterOutput is replaced. The original value keeps the input, and the new value is
    // the Integer count.
    notification.setUserData(output_fo);
 
    // Every event is positive, so negative listeners never receive anything from this filter.
    return true;
    
}
}
