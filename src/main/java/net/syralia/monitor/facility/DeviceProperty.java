package net.syralia.monitor.facility;

import java.io.IOException;

import net.syralia.dp.api.Context;

/**
 * This class represents a property that has been returned from the
 * monitoring facility.  This object may have a DevicePropertyListener
 * associated that will receive the update values.  The
 * listener can also be used as the callback for the reply of the
 * getValue and setValue method.  If the property in not readable (or
 * writable) these methods will automatically throw an exception
 * without sending the message.
 */
public class DeviceProperty extends DeviceObject
    implements MonitorFacilityConstants {

    /**
     * Null or the listener that will get updates.
     */
    private DevicePropertyListener listener = null;

    /**
     * Constructs a device property from the property table.
     *
     * @param msg
     *            The property table message.
     */
    protected DeviceProperty(RPCInputMessage msg) throws IOException {
        // All parsing happens in DeviceObject. Flag bits 1, 2, 4 and 8 mean server readable,
        // server writable, client writable and client notify, so flags 5 is server readable and
        // client writable only.
        super(msg);
    }

    /**
     * Returns true if the property is readable from the context of
     * the server.
     *
     * @return true if readable, false otherwise.
     */
    public boolean isServerReadable() { return (flags&1) != 0; }

    /**
     * Returns true if the property is writable from the context of the
     * server.
     *
     * @return true if writable, false otherwise.
     */
    public boolean isServerWritable() { return (flags&2) != 0; }

    /**
     * Returns true if the property is writable by the viewer.  This is
     * writable from the viewer context.
     *
     * @return true if writable, false otherwise.
     */
    public boolean isClientWritable() { return (flags&4) != 0; }

    /**
     * Returns true if the property is notifiable.  This means that the
     * server is willing to update the listener with value changes to
     * the property.
     *
     * @return true if notifiable, false otherwise.
     */
    public boolean isClientNotify() { return (flags&8) != 0; }

    /**
     * Gets the current property value.  The results of the message can
     * be received by listening to a device property listener.
     *
     * @param c The context to send this request in.
     */
    public void getValue(Context c) throws IOException {
	if (!isServerReadable())
	    throw new IOException("Property "+name+" not server readable");
	// Both xid and arg carry the index, so the device's reply (field1) routes back to this
	// property through DeviceObjects.
	new RPCOutputMessage((byte) 4, index,index).send(c);
    }

    /**
     * Sets a value of an integer property.  This method is just a
     * wrapper around sending an Integer.
     *
     * @param c The context to set a send message on.
     * @param v The value of the property to set.
     * @see #setValue(Context,Object)
     */
    public void setValue(Context c, int v) throws IOException {
	// This only works when dtype is 2. addData casts by dtype, so any other type throws
	// ClassCastException rather than IOException.
	setValue(c,new Integer(v));
    }

    /**
     * Sets a value of a property.  The server should acknowledge this
     * change.
     *
     * @param c The context to set a send message on.
     * @param obj The value of the property to set.
     */
    public void setValue(Context c, Object obj) throws IOException {
	if (!isServerWritable())
	    throw new IOException("Property "+name+" not server writable");
	// The xid is the complement of the index, for example index 2 gives -3. The reply therefore
	// never routes back to this property.
	RPCOutputMessage msg = new RPCOutputMessage((byte) 5,~index,index);
	// The value's class must match dtype, or the cast fails. A payload over the size limit throws
	// before anything is sent.
	msg.addData(dtype,obj);
	msg.send(c);
    }

    /**
     * Sets the listener for this property.  The existing listener
     * will be replaced.
     *
     * @param listener The nullable listener.
     */
    public void setListener(DevicePropertyListener listener) {
	this.listener = listener;
    }

    /**
     * This is the upcall for receiving a monitoring protocol message
     * for this object.
     *
     * @param c
     *            The calling context.
     * @param msg
     *            The received message.
     */
    protected void receive(Context c, RPCInputMessage msg) throws IOException {
        switch (msg.getOpcode()) {
        case 4:
	    // A missing listener, or a listener that returns null, is answered with error -17 instead
	    // of a value.
	    Object obj = null;
	    if (listener != null)
		obj = listener.getValue(this,c);
	    RPCOutputMessage out;
	    if (obj != null) {
		out = new RPCOutputMessage((byte) 6,
					   msg.getField1(), 0);
		// A status of 0 tells the device that a value of type dtype follows the header.
		out.addData(dtype,obj);
	    } else out = 
		new RPCOutputMessage((byte) 6,msg.getField1(),
				     -17);
	    out.send(c);
            break;
        case 5:
	    if (listener != null) {
		// The value is read and handed over before the 0 status is sent. If reading fails or the
		// listener throws, no reply goes out at all.
		listener.setValue(this,c,msg.getData(dtype));
		new RPCOutputMessage((byte) 6,msg.getField1(), 0)
		    .send(c);
	    } else
		new RPCOutputMessage((byte) 6,msg.getField1(),
				     -16).send(c);
            break;
        case 6:
            // field2 is the status of the reply. Data follows only when it is 0, so getData runs
            // only in that case.
            int error = msg.getField2();
	    if (error != 0)
                log("DeviceProperty: RPC error="+error+" xid="+index);
            else if (listener != null)
		listener.receivedValue(this,c,msg.getData(dtype));
            break;
        default:
            log("DeviceProperty: Unknown opcode="+msg.getOpcode());
        }
    }
}
