package net.syralia.monitor;

import java.util.List;

import net.syralia.dp.api.Context;
import net.syralia.monitor.datapoint.DataPoint;

/**
 * Handed to a Monitor by the application that runs it. It hears the datapoints made from a
 * device's properties, and may refuse a value a device sends.
 */
public interface MonitorListener
{
    //the DataPoints just created for the device's properties
    public void deviceDataPoints(Context context, List dataPoints);

    //false keeps the value off the device's bean
    public boolean receivedValue(Context context, DataPoint dp, Object value);
}
