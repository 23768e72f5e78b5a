package net.syralia.monitor.facility;

import java.io.IOException;

import net.syralia.dp.api.Context;
import net.syralia.util.log.Log;

/**
 * This class contains all of the device objects returned from the call
 * to MonitorConnector.getDeviceObjects.  This contains the list of all
 * objects under the monitoring facility for this device.  This class
 * also contains the signature and provides helper methods for
 * organizing the received information.  Objects may be accessed
 * through the methods getObject.
 */
public class DeviceObjects implements MonitorFacilityConstants {

    /**
     * This is an arbitrary threshold to prevent buffer overflow.  This
     * should be much larger than the expected number of objects a
     * device will ever have.
     */
    private static final int CDT_MAX = 1000;

    /**
     * The owning connector.
     */
    private MonitorConnector con;

    /**
     * The table of objects.
     */
    private DeviceObject[] objects;

    /**
     * The signature associated with these objects.
     */
    private int sig;

    /**
     * The total number of device objects in this table.
     */
    private int total;

    /**
     * The total number of device objects that have been received thus
     * far.
     */
    private int received;

    /**
     * Creates a DeviceObjects table with the number of elements and
     * the signature.  The elements of this table will be filled in as
     * they are returned from the monitor facility protocol.  This
     * constructor is protected since it is only meaningful to be
     * returned through the MonitorConnector.getDeviceObjects method.
     */
    protected DeviceObjects(MonitorConnector con, int count, int sig) {
        // total keeps the count as reported, even when it is out of range and the table is given
        // no slots.
        this.con = con;
        this.sig = sig;
        total = count;
        // An out-of-range count gives an empty table. Its later entries all fail the index check
        // in entry, so complete runs only from here.
        if (count < 0 || count > CDT_MAX) {
            log("DeviceObjects: Too many CDT entries="+count);
            count = 0;
        }
        objects = new DeviceObject[count];
        received = 0;
        // A positive count sends request byte 2 so the device starts sending entries. Otherwise
        // complete runs inside this constructor, so the listener gets the table before the caller
        // holds it.
        if (count > 0)
            con.write(new byte[]{2});
        else complete();
    }

    /**
     * Gets the number of received device objects.
     *
     * @return int The number of objects.
     */
    public int getCount() { return received;}

    /**
     * Gets the signature for this CDT.
     *
     * @return int The signature.
     */
    public int getSignature() { return sig; }

    /**
     * Gets an object from the table given a zero relative index.
     *
     * @param index
     *            The index.
     * @return The object or null if it was not received.
     */
    public DeviceObject getObject(int index) { return objects[index]; }

    /**
     * This looks up a device object based on its name.
     *
     * @param name
     *            The name of the object to return.
     * @return The object with this name or null.
     */
    public DeviceObject getObject(String name) { 
	// Every filled slot is searched; a slot left empty by an entry of unknown type is skipped. A
	// null name throws NullPointerException.
	for (int i=0;i < objects.length;i++)
	    if (objects[i] != null && name.equals(objects[i].getName()))
		return objects[i];
	return null;
    }

    /**
     * Returns a representation of the object.  This is generally only
     * useful for debugging.
     *
     * @return java.lang.String
     */
    public String toString() {
	// Example: a signature of 255 with objects a and b gives "[0xff,a,b]".
	StringBuffer sb = new StringBuffer("[0x"+Integer.toHexString(sig));
	for (int i=0;i < received;i++)
	    sb.append(","+objects[i]);
	return sb.toString()+"]";
    }

    /**
     * Receives an RPCMessage.  Entries are added to the table, and
     * requests and replies for an object are passed on to that object.
     *
     * @param c
     *            The received context.
     * @param msg
     *            The received message.
     */
    protected void receive(Context c, RPCInputMessage msg) throws IOException {
        switch (msg.getOpcode()) {
        // Signature responses are normally consumed by MonitorConnector before reaching this
        // table.
        case 1:
            log("DeviceObjects: Extra sig response ignored");
            break;
        case 3:
            entry(msg);
            break;
        case 4:
        case 5:
            // For device requests, field1 is the xid echoed in the reply and field2 is the object
            // index. The index is bounded by received, not by the table length, and an empty slot
            // is refused as a bad index.
            int index = msg.getField2();
            if (index < 0 || index >= received || objects[index] == null) {
                log("DeviceObjects: Bad index="+index+" received="+received);
		// The error codes are the same ones DeviceProperty sends when it has no listener, so get
		// (4) and set (5) requests fail in the same way either way.
		new RPCOutputMessage((byte) 6,msg.getField1(),
				     (msg.getOpcode()==4?
				      -17:-16))
		    .send(c);
            } else objects[index].receive(c,msg);
            break;
        case 6:
            // A reply's xid is the property index for getValue. setValue sends ~index, for example
            // 3 becomes -4, which fails the range check, so set acknowledgements only reach the
            // log, and only when nonzero.
            index = msg.getField1();
            int error = msg.getField2();
            if (index >= 0 && index < received && objects[index] != null)
                objects[index].receive(c,msg);
            else if (error != 0)
                log("DeviceObjects: RPC error="+error+" xid="+index);
            break;
        default:
            log("DeviceObjects: Unknown opcode="+msg.getOpcode());
        }
    }

    /**
     * Each entry counts toward received even when its type is unknown and its slot stays null. A
     * repeated index overwrites its slot and still counts, so completion can arrive with slots
     * still empty.
     */
    private void entry(RPCInputMessage msg) throws IOException {
        if (received >= total) {
            log("DeviceObjects: Too many received="+received);
            return;
        }
        int index = msg.getField1();
        int type = msg.getField2();
        if (index < 0 || index >= objects.length) {
            log("DeviceObjects: Bad entry index="+index+" count="+objects.length);
            return;
        }
	// type 0 is a device property
	if (type == 0)
	    objects[index] = new DeviceProperty(msg);
        else log("DeviceObjects: Unknown object type="+type+" index="+index);
        received++;
        if (received == total)
            complete();
    }
    
    /**
     * Because received then equals total, or entries are rejected, this runs at most once per
     * table. Clearing con stops the table holding the connector after delivery.
     */
    private void complete() {
	con.receivedDeviceObjects(this);
	con = null;
    }

    /**
     * This provides a log message that the subclass can use to log
     * messages.
     *
     * @param msg
     *            The message to log.
     */
    protected void log(String msg) {
        Log.log(this, msg, 4, 516);
    }
}
