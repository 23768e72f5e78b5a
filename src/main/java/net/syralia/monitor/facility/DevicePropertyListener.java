package net.syralia.monitor.facility;

import net.syralia.dp.api.Context;

/**
 * Listens to a device property: it answers the device's get and set requests, and receives the
 * values the device replies with.
 */
public interface DevicePropertyListener {

    /**
     * The value the device asked for, or null when there is none.
     */
    public Object getValue(DeviceProperty devProp, Context context);

    /**
     * A value the device set.
     */
    public void setValue(DeviceProperty devProp, Context context, Object value);

    /**
     * A value the device replied with.
     */
    public void receivedValue(DeviceProperty devProp, Context context, Object value);
}
