package net.syralia.monitor.facility;

import java.util.Vector;

import net.syralia.edp.server.EDPDeviceConnection;
import net.syralia.edp.server.Facility;

/**
 * The monitor's end of a device's EDP connection. It keeps the messages that arrived and were not
 * yet read, and tells its message listener of each arrival.
 */
public class MonitorFacility extends Facility {

    /**
     * The messages not yet read.
     */
    private Vector messages = new Vector();

    /**
     * The listener, or null.
     */
    private MonitorConnector listener = null;

    public MonitorFacility(EDPDeviceConnection connection, String name) {
        super(connection, name);
    }

    /**
     * Sets the listener of arrivals; null for none.
     */
    public void setMessageListener(MonitorConnector listener) {
        this.listener = listener;
    }

    /**
     * Returns true if a message is waiting to be read.
     */
    public boolean messageAvailable() { return !messages.isEmpty(); }

    /**
     * Reads the oldest message not yet read.
     */
    public byte[] read() { return (byte[])messages.remove(0); }

    /**
     * Keeps a message from the device and tells the listener.
     */
    protected void receive(byte[] msg) {
        messages.add(msg);
        if (listener != null)
            listener.messageReceived(this);
    }
}
