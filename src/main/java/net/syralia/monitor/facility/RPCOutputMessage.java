package net.syralia.monitor.facility;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

import net.syralia.dp.api.Context;

/**
 * This class serves as the base class for outgoing monitor messages
 * that look like RPC calls.  These RPC messages are sent by setting
 * the subfields with the add methods in the order that they send in
 * the message.
 */
public class RPCOutputMessage implements MonitorFacilityConstants {

    /**
     * This is an arbitrary threshold to prevent buffer overflow.
     */
    private static final int MAX_MSG_SIZE = 1600;

    /**
     * The message stream.
     */
    ByteArrayOutputStream msg;

    /**
     * The message.
     */
    DataOutputStream out;

    /**
     * Create a message with the opcode, xid and arg.
     *
     * @param opcode
     *            The message opcode.
     * @param xid
     *            The XID or Index identifying this message.
     * @param arg
     *            Any arg that the message may have.
     */
    public RPCOutputMessage(byte opcode, int xid, int arg) throws IOException {
	msg = new ByteArrayOutputStream();
	out = new DataOutputStream(msg);
        // This writes the same 9-byte header layout that RPCInputMessage reads.
        out.writeByte(opcode);
        out.writeInt(xid);
        out.writeInt(arg);
    }

    /**
     * Adds a typed data object to this message.
     *
     * @param type
     *            The type of data to add.
     * @param obj
     *            The value of data to add.
     */
    public void addData(int type, Object obj) throws IOException {
	String s;
	switch (type) {
	case 1:
	    out.writeInt( ((Boolean )obj).booleanValue() ? 1 : 0 );
	    break;
	case 2:
	    out.writeInt(((Integer)obj).intValue());
	    break;
	case 3:
	    // seconds since the epoch
	    out.writeInt((int)(((Date)obj).getTime()/1000));
	    break;
	case 4:
	    out.writeDouble(((Double)obj).doubleValue());
	    break;
	case 5:
	    s = (String)obj;
	    // writeBytes keeps the low byte of each character, so the length equals the character
	    // count. This matches the ISO-8859-1 reader only for characters up to 0xFF.
	    out.writeInt(s.length());
	    out.writeBytes(s);
	    break;
	case 6:
	    s = (String)obj;
	    // writeChars writes two big-endian bytes per character, so "ab" is prefixed with 4,
	    // matching the UTF-16BE reader.
	    out.writeInt(s.length()*2);
	    out.writeChars(s);
	    break;
	case 7:
	    byte[] b = (byte[])obj;
	    out.writeInt(b.length);
	    out.write(b,0,b.length);
	    break;
	default:
	    throw new IOException("Bad data type: "+type);
	}
	// The size is checked after writing and includes the header and all earlier data. An oversize
	// message is rejected before it can be sent.
	if (out.size() > MAX_MSG_SIZE)
	    throw new IOException("RPC message too large");
    }

    /**
     * Sends this message to the remote device.
     *
     * @param c
     *            The session/context to send this message in.
     */
    public void send(Context c) {
	((MC)c.getSession().getConnector("connector_monitor"))
	    .write(msg.toByteArray());
    }
}
