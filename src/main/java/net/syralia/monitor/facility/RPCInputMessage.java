package net.syralia.monitor.facility;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

/**
 * An incoming monitor RPC message.
 */
public class RPCInputMessage implements MonitorFacilityConstants {

    /**
     * The stream to parse.
     */
    private DataInputStream in;

    /**
     * The opcode of this message.
     */
    private byte opcode;

    /**
     * Field1 of the message.
     */
    private int field1;

    /**
     * Field2 of the message.
     */
    private int field2;

    /**
     * Creates a message from the reply part of the message.
     *
     * @param data
     *            The message.
     */
    public RPCInputMessage(byte[] data) throws IOException {
	in = new DataInputStream(new ByteArrayInputStream(data));
        // The header is 9 bytes, a byte and two big-endian ints. Shorter data throws EOFException
        // here.
        opcode = in.readByte();
        field1 = in.readInt();
        field2 = in.readInt();
    }

    /**
     * Gets the opcode of this message.
     *
     * @return The opcode.
     */
    public byte getOpcode() { return opcode; }

    /**
     * Gets the first field of this message defined by the opcode.
     *
     * @return The first field.
     */
    public int getField1() { return field1; }

    /**
     * Gets the second field of this message defined by the opcode.
     *
     * @return The second field.
     */
    public int getField2() { return field2; }

    /**
     * Gets one piece of data.
     *
     * @param type The data type code.
     * @return The parsed data.
     */
    public Object getData(int type) throws IOException {
	byte[] b;
	switch (type) {
	case 1:
	    // Any nonzero int is true.
	    return new Boolean(in.readInt() != 0);
	case 2:
	    return new Integer(in.readInt());
	case 3:
	    // seconds since the epoch
	    return new Date(1000L*in.readInt());
	case 4:
	    return new Double(in.readDouble());
	case 5:
	    return getString();
	case 6:
	    b = readBytes();
	    // The length prefix counts bytes, two per character.
	    return new String(b,"UTF-16BE");
	case 7:
	    return readBytes();
	default:
	    throw new IOException("Bad data type: "+type);
	}
    }

    /**
     * Gets an int from the message.
     */
    public int getInt() throws IOException {
	return in.readInt();
    }

    /**
     * Gets a string from the message.
     */
    public String getString() throws IOException {
	byte[] b = readBytes();
	// ISO-8859-1 maps each byte to one character of the same value.
	return new String(b,"ISO-8859-1");
    }

    /**
     * Reads a length prefixed byte array from the message.
     */
    private byte[] readBytes() throws IOException {
	int len = in.readInt();
	// The length is checked against the bytes left before allocating. A corrupt prefix fails here
	// instead of allocating a large array, and 0 gives an empty array.
	if (len < 0 || len > in.available())
	    throw new IOException("Bad data length: "+len);
	byte[] b = new byte[len];
	in.readFully(b);
	return b;
    }
}
