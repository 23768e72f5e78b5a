/*
 * Reports the device identifier from the given context as a data point value, passing the caller's
 * synchronicity to the base class.
 */
package net.syralia.monitor.collection;

import net.syralia.dp.api.Context;
import net.syralia.monitor.MonitorException;
import net.syralia.monitor.datapoint.DataPointConstants;

public class DeviceIDValueAccessor extends DataPointValueAccessorImpl implements DataPointConstants
{

public DeviceIDValueAccessor(int synchronicity) throws MonitorException
{
    super(synchronicity);

} /* ...end DeviceIDValueAccessor() */


public Object getValue(Context context) {

    // Gives the identifier's toString text, not the identifier object itself.
    return (context.getIdentifier().toString());

} /* ...end getValue() */


} /* ...end class DeviceIDValueAccessor */
