package net.syralia.monitor.facility;

/**
 * The monitor connector: the client of a device's monitoring facility.
 */
public interface MC {

    /**
     * Asks the device for its signature; the listener receives it.
     */
    public void getSignature(MCListener listener);

    /**
     * Asks the device for its objects; the listener receives them when complete.
     */
    public void getDeviceObjects(MCListener listener);

    /**
     * Sets the DeviceObjects that receive the device's requests and replies.
     */
    public void setDeviceObjects(DeviceObjects dobjs);

    /**
     * Writes a message to the device's facility.
     */
    public void write(byte[] s);
}
