package net.syralia.monitor.datapoint;

import net.syralia.monitor.MonitorException;
import net.syralia.monitor.collection.DevicePropertyValueAccessor;
import net.syralia.monitor.facility.DeviceProperty;

/**
 * <p>A DataPoint made for a property that a device reports over the monitoring facility. It is
 * named after the property, and its value type is the class of the values the property's data
 * type carries. Its accessor reads the property each time the device's objects arrive.</p>
 */
public class DevicePropertyDataPoint extends DataPoint {

public DevicePropertyDataPoint(DeviceProperty prop)
        throws MonitorException {

    super(prop.getName(), valueTypeOf(prop.getDataType()), SYNCHRONOUS);
    // The accessor is asynchronous, so the DataPoint gets no poll timer.
    setDataPointValueAccessor(new DevicePropertyValueAccessor(prop, ASYNCHRONOUS));
} /* ...end DevicePropertyDataPoint() */

/**
 * The class name of the values RPCInputMessage.getData gives for a data type.
 */
private static String valueTypeOf(int dtype) throws MonitorException {
    switch (dtype) {
    case 1:
        return Boolean.class.getName();
    case 2:
        return Integer.class.getName();
    case 3:
        return java.util.Date.class.getName();
    case 4:
        return Double.class.getName();
    case 5:
    case 6:
        return String.class.getName();
    case 7:
        return byte[].class.getName();
    default:
        throw new MonitorException("Bad data type: " + dtype);
    }
}

} /* ...end class DevicePropertyDataPoint() */
