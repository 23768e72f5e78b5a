package net.syralia.monitor.collection;

import java.io.IOException;

import net.syralia.dp.api.Context;
import net.syralia.monitor.MonitorException;
import net.syralia.monitor.datapoint.DataPointConstants;
import net.syralia.monitor.facility.DeviceProperty;

// note - the semantics of this class are:
//        It represents a specific device property , e.g. DeviceTemp
//        It is a device property, not a property on the device,
//            noting that a device property must be "derived" from a property
//            on the device
public class DevicePropertyValueAccessor
        extends DataPointValueAccessorImpl
        implements DataPointConstants {
    /**
     * The device property this accessor reads and writes through. It is set once in the
     * constructor and never replaced.
     */
    private DeviceProperty prop;

    public DevicePropertyValueAccessor(DeviceProperty prop, int synchronicity)
            throws MonitorException {
        super(synchronicity);
        this.prop = prop;
    } /* ...end DevicePropertyValueAccessor() */

    /**
     * Gets the current value of the DataPoint
     *
     * @param context
     * @return value of the datapoint
     */
    public Object getValue(Context context) throws MonitorException {
        // A failed read is rethrown as a MonitorException carrying the IOException text. A
        // successful read yields null.
        try {
            // the property value is read but not returned
            prop.getValue(context);
            return (null);
        } catch (IOException ioe) {
            String msg = "DevicePropertyValueAccessor: " + ioe;
            throw (new MonitorException(msg));
        }
    } /* ...end getValue() */

    /**
     * Sets the value of the DataPoint
     *
     * @param context
     * @param value
     */
    public void setValue(Context context, Object value)
            throws MonitorException {
        // A write failure is rethrown as a MonitorException built from the message text only; the
        // IOException is not attached as the cause.
        try {
            prop.setValue(context, value);
        } catch (IOException ioe) {
            String msg = "DevicePropertyValueAccessor: " + ioe;
            throw (new MonitorException(msg));
        }
    } /* ...end setValue() */


    /**
     * Always true: values of this accessor are reported as coming from a facility.
     */
    public boolean isFromFacility() {
        return (true);
    }
    /* ...end isFromFacility() */

} /* ...end class DevicePropertyValueAccessor */
