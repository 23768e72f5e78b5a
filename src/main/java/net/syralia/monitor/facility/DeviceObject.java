package net.syralia.monitor.facility;

import java.io.IOException;

import net.syralia.dp.api.Context;
import net.syralia.util.log.Log;

/**
 * This is an abstract class which represents an object defined in the
 * Configurable Device Table.  This is the superclass for specific
 * classes which implement the monitor facility's properties.  Its
 * constructor is protected so that only objects defined in this
 * package can be constructed.  The object contains an integer index,
 * the type id, an integer dtype, a logical OR of flags with different
 * meanings based on the type id, a name which refers to the object,
 * optional units and an optional description.
 */
public abstract class DeviceObject {

    /**
     * The monitoring facility index.  This value can later be used
     * over the monitoring facility link to reference this object.
     */
    protected int index;

    /**
     * The monitoring facility type.  This has no meaning unless
     * a class has extended this as a monitor facility property.
     */
    protected int type;

    /**
     * Flags associated with this object that are defined by the type
     * id.
     */
    protected int flags;

    /**
     * The monitoring facility data type.
     */
    protected int dtype;

    /**
     * The object name.
     */
    protected String name;

    /**
     * The optional units.
     */
    protected String units;

    /**
     * The optional description.
     */
    protected String descript;

    /**
     * Constructs an object of this class by parsing it directly from
     * the message.  The format of the message is defined by the table
     * below.
     * Input Message:
     *    byte    opcode      (3=entry, ignored)
     *    int     index
     *    int     type        (this is the type of DeviceObject)
     *    int     flags
     *    int     dtype       (this is the datatype of the value)
     *    string  name
     *    string  units       (optional)
     *    string  description (optional)
     *
     * @param msg
     *            The DeviceObject message.
     */
    protected DeviceObject(RPCInputMessage msg) throws IOException {
        // The opcode, index and type were already consumed when RPCInputMessage parsed its header,
        // so index and type come from the header fields and the stream is positioned at flags.
        index = msg.getField1();
        type = msg.getField2();
        flags = msg.getInt();
        // The remaining reads must follow the wire order shown above; swapping any two shifts
        // every later field.
        dtype = msg.getInt();
        name = msg.getString();
        // Units and description are always read, so "optional" means a zero-length string; a
        // message that ends before them throws an IOException and no object is built.
        units = msg.getString();
        descript = msg.getString();
    }

    /**
     * Gets the index.
     * 
     * @return int
     */
    public int getIndex() { return index; }

    /**
     * Gets the type that applies a meaning to this object.
     * 
     * @return int
     */
    public int getType() { return type; }

    /**
     * Gets the name.
     * 
     * @return java.lang.String
     */
    public String getName() { return name; }

    /**
     * Gets the type that defines the type that data values take.
     * 
     * @return int
     */
    public int getDataType() { return dtype; }

    /**
     * Gets the units.
     * 
     * @return java.lang.String
     */
    public String getUnits() { return units; }

    /**
     * Gets the description.
     * 
     * @return java.lang.String
     */
    public String getDescription() { return descript; }

    /**
     * Gets the name.
     * 
     * @return java.lang.String
     */
    public String toString() { return name; }

    /**
     * This is the upcall for receiving a monitoring protocol message
     * for this object.
     *
     * @param c
     *            The calling context.
     * @param msg
     *            The received message.
     */
    protected abstract void receive(Context c, RPCInputMessage msg)
        throws IOException;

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
