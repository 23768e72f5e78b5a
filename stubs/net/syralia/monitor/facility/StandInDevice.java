/* Stand-in for a device (not rebuilt here): the device end of the monitoring facility. It holds a
 * table of properties and answers the facility as the RPC classes define the messages. It sits in
 * this package to build its messages with RPCOutputMessage. */
package net.syralia.monitor.facility;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import net.syralia.edp.server.EDPDeviceConnection;

public class StandInDevice implements EDPDeviceConnection.Device {

    private static class Property {
        String name, units, descript;
        int flags, dtype;
        Object value;
    }

    private Vector properties = new Vector();

    //the first byte of each message the device received
    private Vector requests = new Vector();

    //the replies to the device's own requests
    private Vector replies = new Vector();

    private int xid = 0;

    public void addProperty(String name, int flags, int dtype, String units, String descript,
                            Object value) {
        Property p = new Property();
        p.name = name;
        p.flags = flags;
        p.dtype = dtype;
        p.units = units;
        p.descript = descript;
        p.value = value;
        properties.add(p);
    }

    public Object getValue(String name) {
        return property(indexOf(name)).value;
    }

    //the signature of the table: equal tables have equal signatures
    public int getSignature() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < properties.size(); i++) {
            Property p = property(i);
            sb.append(p.name+"/"+p.flags+"/"+p.dtype+"/"+p.units+"/"+p.descript+";");
        }
        return sb.toString().hashCode();
    }

    public List getRequests() { return new Vector(requests); }

    public List getReplies() { return new Vector(replies); }

    private Property property(int index) { return (Property)properties.get(index); }

    private int indexOf(String name) {
        for (int i = 0; i < properties.size(); i++)
            if (property(i).name.equals(name))
                return i;
        return -1;
    }

    private static void send(EDPDeviceConnection c, String facility, RPCOutputMessage msg) {
        c.send(facility, msg.msg.toByteArray());
    }

    public void received(EDPDeviceConnection c, String facility, byte[] message) {
        requests.add(new Integer(message[0]));
        try {
            if (message.length == 1) {
                if (message[0] == 0)
                    send(c, facility, new RPCOutputMessage((byte) 1, properties.size(),
                                                           getSignature()));
                else if (message[0] == 2)
                    for (int i = 0; i < properties.size(); i++) {
                        Property p = property(i);
                        RPCOutputMessage entry = new RPCOutputMessage((byte) 3, i, 0);
                        entry.addData(2, new Integer(p.flags));
                        entry.addData(2, new Integer(p.dtype));
                        entry.addData(5, p.name);
                        entry.addData(5, p.units);
                        entry.addData(5, p.descript);
                        send(c, facility, entry);
                    }
                return;
            }
            RPCInputMessage msg = new RPCInputMessage(message);
            Property p = (msg.getOpcode() == 6) ? null : property(msg.getField2());
            RPCOutputMessage reply = new RPCOutputMessage((byte) 6, msg.getField1(), 0);
            switch (msg.getOpcode()) {
            case 4:
                reply.addData(p.dtype, p.value);
                break;
            case 5:
                p.value = msg.getData(p.dtype);
                break;
            case 6:
                replies.add(msg);
                return;
            }
            send(c, facility, reply);
        } catch (IOException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    //the device's own get request for a property index
    public void requestGet(EDPDeviceConnection c, int index) throws IOException {
        send(c, MonitorConnector.FAC_MON, new RPCOutputMessage((byte) 4, ++xid, index));
    }

    //the device's own set request
    public void requestSet(EDPDeviceConnection c, String name, Object value) throws IOException {
        int index = indexOf(name);
        RPCOutputMessage msg = new RPCOutputMessage((byte) 5, ++xid, index);
        msg.addData(property(index).dtype, value);
        send(c, MonitorConnector.FAC_MON, msg);
    }
}
