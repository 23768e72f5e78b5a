package net.syralia.monitor.facility;

import net.syralia.dp.apiint.ConnectionSession;
import net.syralia.dp.apiint.DeviceContext;
import net.syralia.dp.edpapi.AbstractConnector;
import net.syralia.edp.server.EDPDeviceConnection;
import net.syralia.edp.server.Facility;
import net.syralia.util.log.Log;

/**
 * This class functions as a client for the monitoring protocol
 * facility.  In addition to implementing the monitor connector methods
 * defined in the MC interface, this also links the monitor facility to
 * the connector.  Any incoming message will be received by the monitor
 * connector message listener.  Then within the scope of the session,
 * it will decide if the message is a message to a signature response
 * or to a registered DeviceObjects object.
 */
public class MonitorConnector
	extends AbstractConnector implements MC,
										 MonitorFacilityConstants {


    /**
     * The facility name.
     */
    public static final String FAC_MON = "facility_monitor";

    /**
     * The monitoring facility.
     */
    private MonitorFacility facility;

    /**
     * The listener for the next event, or null.
     */
    private MCListener listener = null;

    /**
     * The context for the server/device connection.
     */
    private DeviceContext context;

    /**
     * The current DeviceObjects building process.
     */
    private DeviceObjects dobjs = null;

    /**
     * The count from the signature response.
     */
    private int count;

    /**
     * The signature.
     */
    private int sig;

    /**
     * Constructs a monitor connector for a given session.  Before this
     * obtains any data through the getSignature or getDeviceObjects
     * method, it needs to set the client listener.
     *
     * @param session
     *            The session.
     */
    public MonitorConnector(ConnectionSession session)
    {
        super(session);
        // The session's connection must be an EDPDeviceConnection and the facility a
        // MonitorFacility, or the casts throw. A missing facility makes the next line throw
        // NullPointerException.
        facility = getFacility(
        			(EDPDeviceConnection)session.getConnection().getConnection());
        // From this point, incoming messages reach messageReceived.
        facility.setMessageListener(this);
        context = new DeviceContext(facility.getDeviceID(),getSession());
    }

    /**
     * Gets the signature asynchronously for the remote device.  After a
     * signature is received, it will be returned through the passed
     * listeners receivedSignature method.  This listener will remain
     * the default listener until another call is made to getSignature
     * or getDeviceObjects.
     *
     * @param listener
     *            The listener which will receive signature responses.
     */
    public void getSignature(MCListener listener) {
        this.listener = listener;
        // Request byte 0 asks for the signature. The listener is replaced first so the response
        // goes to the new one.
        write(new byte[]{0});
    }

    /**
     * Gets the device objects from the remote device.  After the device
     * objects is fully populated, it will be returned through the
     * passed listeners receivedDeviceObjects method.
     *
     * @param listener
     *            The listener which will receive the
     *            DeviceObjects.
     */
    public void getDeviceObjects(MCListener listener) {
        this.listener = listener;
	// This uses the count and signature from the last signature response. With none yet, both are
	// 0, so the table completes empty at once, before dobjs is assigned.
	dobjs = new DeviceObjects(this,count,sig);
    }

    /**
     * Resets the current DeviceObjects for the status and control to
     * receive.
     *
     * @param dobjs
     *            The DeviceObjects to receive the remaining updates.
     */
    public void setDeviceObjects(DeviceObjects dobjs) {
        this.dobjs = dobjs;
    }

    /**
     * Receives a signature message.  The result is passed to the
     * listener.
     *
     * @param msg
     *            The received signature message.
     */
    private void receivedSignature(RPCInputMessage msg) {
	// field1 is the entry count and field2 the signature. Both are stored even with no listener,
	// since getDeviceObjects depends on them.
	count = msg.getField1();
	sig = msg.getField2();
        if (listener != null)
            listener.receivedSignature(context,sig);
        else
	    Log.log(this, "MonitorConnector: ignored signature", 4, 516);
    }

    /**
     * Passes the device objects to the listener.  This is only intended
     * to be called by the DeviceObjects class when the reconstruction
     * process is complete.
     *
     * @param dobjs
     *            The reconstructed device objects.
     */
    protected void receivedDeviceObjects(DeviceObjects dobjs) {
        // With no listener, the completed table is dropped without a log.
        if (listener != null)
            listener.receivedDeviceObjects(context,dobjs);
    }

    /**
     * Writes a byte array to the remote device's facility.
     */
    public void write(byte[] s) {
        facility.write(s);
    }

    /**
     * This is the monitor facility's way of notifying that a message
     * has been received.  This passes the messages on to the signature
     * handler or the current DeviceObjects.
     * 
     * @param m
     *            The Facility that received the message.
     */
    public void messageReceived(Facility m) {
        // Any exception ends the loop, so messages still available are not read in this call.
        try {
            while (facility.messageAvailable()) {
                RPCInputMessage msg =
		    new RPCInputMessage(facility.read());
		// opcode 1 is the signature response
		if (msg.getOpcode()==1)
                    receivedSignature(msg);
                else if (dobjs != null)
		    dobjs.receive(context,msg);
                else Log.log(this, "MonitorConnector: ignored opcode "+msg.getOpcode(), 4, 516);
            }
        } catch (Exception e) {
            Log.log(this, "MonitorConnector: "+e, 4, 516);
        }
    }

    /**
     * Disassociates from the session and frees resources.
     */
    public void cleanup() {
        facility.setMessageListener(null);
        session = null;
    }

    /**
     * helper method to get a facility from an EDPDeviceConnection.
     * @param dc the parent connection
     */
    private MonitorFacility getFacility(EDPDeviceConnection dc) {
        return (MonitorFacility)dc.getFacility(FAC_MON);
    }
    
}
