package net.syralia.monitor;

import java.util.HashMap;
import java.util.Map;

import net.syralia.dp.api.Server;

/**
 * The managed resource of a device's model MBean. It holds one value per datapoint name, and the
 * operations that the bean's model info declares.
 */
public class MonitorResource
{
    //the device id
    private String _id;
    private Server _server;
    //values by datapoint name; a HashMap, since a value may be null
    private HashMap _values;

    public MonitorResource()
    {
	_id = null;
	_server = null;
	_values = new HashMap();
    }

    public synchronized Object getValue(String dpName)
    { return _values.get(dpName); }

    public synchronized void setValue(String dpName, Object value)
    { _values.put(dpName, value); }

    //the whole table of values, as a copy
    public synchronized Object getValue()
    { return new HashMap(_values); }

    //fills the table from a Map of values by datapoint name
    public synchronized void setValue(Object values)
    { _values.putAll((Map)values); }

    public String getID()
    { return _id; }

    public void setID(String id)
    { _id = id; }

    public void setServer(Server server)
    { _server = server; }
}
