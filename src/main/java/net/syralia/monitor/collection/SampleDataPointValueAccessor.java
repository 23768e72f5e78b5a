package net.syralia.monitor.collection;

import net.syralia.dp.api.Context;
import net.syralia.monitor.MonitorException;
import net.syralia.monitor.datapoint.DataPointConstants;

public class SampleDataPointValueAccessor 
       extends DataPointValueAccessorImpl 
       implements DataPointConstants
{

/**
 * The counter is shared by all instances, so successive calls on any instance give "Test Value 1",
 * then "Test Value 2", and so on.
 */
private static int counter = 1;

public SampleDataPointValueAccessor()
       throws MonitorException
{
   super(ASYNCHRONOUS);

} /* ...end SampleDataPointValueAccessor() */


/**
 * Gets the current value of the DataPoint
 * 
 * @param  context 
 * @return value of the datapoint
 */
public Object getValue(Context context) {

    return(new String("Test Value "+counter++));
}


} /* ...end class SampleDataPointValueAccessor() */
