package net.syralia.monitor.facility;

import net.syralia.dp.api.Context;

/**
 * Receives the answers that an MC gets from a device.
 */
public interface MCListener {

    public void receivedSignature(Context context, int signature);

    public void receivedDeviceObjects(Context context, DeviceObjects devObjects);
}
