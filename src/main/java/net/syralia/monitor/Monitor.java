/*
 * Monitor keeps a registry of named datapoints and publishes each device's values as attributes of
 * one model MBean per device, in the first MBeanServer it finds at construction. Values arrive in
 * three ways, and each goes through setAttribute, which builds a device's bean on first use:
 * accessors read during collect, connection requests sent when a datapoint's timer fires, and
 * device-property callbacks. Filters and actions hang off core datapoints as attribute-change
 * listeners on those beans, or off other filters as positive or negative listeners, forming chains
 * that trace back through the base datapoint name. Adding or removing a core datapoint unregisters
 * the existing device beans, so the next value rebuilds them with the new attribute set and
 * listeners. Device discovery starts in execute, which asks the monitor connector for a signature;
 * device objects for an unseen signature turn into new datapoints.
 */
package net.syralia.monitor;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.management.Attribute;
import javax.management.AttributeChangeNotificationFilter;
import javax.management.Descriptor;
import javax.management.InstanceNotFoundException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.modelmbean.DescriptorSupport;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanInfo;
import javax.management.modelmbean.ModelMBeanInfoSupport;
import javax.management.modelmbean.ModelMBeanOperationInfo;
import javax.management.timer.Timer;
import javax.management.timer.TimerNotification;

import net.syralia.dp.api.Context;
import net.syralia.dp.api.Server;
import net.syralia.dp.api.Strategy;
import net.syralia.dp.apicomp.DeviceMember;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.connection.AICConnectionAttributes;
import net.syralia.dp.connection.GeneralSchedulingPolicy;
import net.syralia.edp.server.MTConnectionMechanism;
import net.syralia.monitor.action.Action;
import net.syralia.monitor.collection.DataPointValueAccessor;
import net.syralia.monitor.collection.TimerSchedule;
import net.syralia.monitor.datapoint.DataPoint;
import net.syralia.monitor.datapoint.DataPointConstants;
import net.syralia.monitor.datapoint.DevicePropertyDataPoint;
import net.syralia.monitor.facility.DeviceObject;
import net.syralia.monitor.facility.DeviceObjects;
import net.syralia.monitor.facility.DeviceProperty;
import net.syralia.monitor.facility.DevicePropertyListener;
import net.syralia.monitor.facility.MC;
import net.syralia.monitor.facility.MCListener;
import net.syralia.monitor.facility.MonitorFacilityConstants;
import net.syralia.monitor.filter.Filter;
import net.syralia.monitor.filter.FilterOutput;
import net.syralia.monitor.filter.PassThroughFilter;
import net.syralia.monitor.main.MonitorConstants;
import net.syralia.protocol.common.ConnectionException;
import net.syralia.protocol.common.DeviceIdentifier;
import net.syralia.util.log.Log;

/**
 * Acts as its own listener in several roles: it receives timer notifications, device-property
 * reads and writes, and connector callbacks, and it is the MonitorContext handed to every filter
 * it registers.
 */
public class Monitor implements NotificationListener, MonitorContext,
	Strategy, MonitorConstants, DataPointConstants,
	MonitorFacilityConstants, DevicePropertyListener, MCListener
{
    //table of all filtered datapoints
    private Hashtable _filteredDataPointFilterTable;
    //table of filters on base datapoints
    private Hashtable _coreDataPointFilterTable;
    //table of all actions on base datapoints
    private Hashtable _coreDataPointActionTable;
    //table holding notification ids of all datapoints
    private Hashtable _dataPointNotifIDTable;
    //table holding all datapoints
    private Hashtable _dataPointTable;
    //table holding all device objects, keyed by signature
    private Hashtable _deviceObjectsTable;
    //MBeanServer
    private MBeanServer _server;
    /**
     * Fixed name under which the shared Timer is registered. A second Monitor in the same
     * MBeanServer would fail to register its own timer under this name; addDataPoint wraps that
     * failure in a MonitorException.
     */
    private ObjectName _timerMBeanName;
    /**
     * Created, registered and started by the first datapoint whose accessor is SYNCHRONOUS, and
     * then shared by every timer-driven datapoint of this monitor.
     */
    private Timer _timer;
    /**
     * Target of every connect request, and handed to each resource bean's managed object; comes
     * from a constructor or, failing that, from the session in execute.
     */
    private Server _embrServer;
    /**
     * Part of every resource MBean name and of the destination path of connection requests, so
     * changing it after beans exist makes later lookups use different names.
     */
    private String _userApplicationPath;
    //DeviceType of resources
    private String _deviceType;
    /**
     * Optional; told about datapoints created from device objects, and able to veto values
     * received from devices.
     */
    private MonitorListener _listener;


    //constructors
    public Monitor(String userApplicationPath)
	throws MonitorException
    {
	// The tables are created before the argument check, so the object is fully initialised up to
	// the point where the constructor throws.
	_filteredDataPointFilterTable = new Hashtable();
	_coreDataPointFilterTable = new Hashtable();
	_coreDataPointActionTable = new Hashtable();
	_dataPointNotifIDTable = new Hashtable();
	_dataPointTable = new Hashtable();
	_deviceObjectsTable = new Hashtable();
	_server = null;
	_timerMBeanName = null;
	_timer = null;
	_embrServer = null;
	_userApplicationPath = null;
	// Default device type; the two-argument String constructor replaces it after this constructor
	// has run.
	_deviceType = "http://syralia.net/p/edna-em-c";

	//App Path cannot be null
	if(userApplicationPath == null)
	{
	    // Unchecked, unlike the MonitorException that the constructor declares.
	    throw new IllegalArgumentException(
		"User Applcation Path cannot be null");
	}
	_userApplicationPath = userApplicationPath;

	//find an existing MBeanServer
	try
	{
	    List allMBeanServers = null;
	    // findMBeanServer(null) returns every server in the JVM, and the first is used. When none
	    // exists, _server stays null, so a server must be created beforehand, as main does, before
	    // any bean or timer is registered.
	    allMBeanServers = MBeanServerFactory.findMBeanServer(null);
	    if (allMBeanServers.size() != 0)
	    {
		_server = (MBeanServer)allMBeanServers.get(0);
	    }
	    
	    _timerMBeanName = new ObjectName("Monitor:service=timer");
	}
	catch(Exception e)
	{
	    // Any failure, including a malformed timer name, becomes a MonitorException that carries
	    // only the original exception's text.
	    throw new MonitorException(e.toString());
	}
    }

    //constructor with user-specified deviceType
    public Monitor(String userApplicationPath, String deviceType)
        throws MonitorException
    {
	// Runs the full base constructor first, so the default device type is overwritten here.
	this(userApplicationPath);
	_deviceType = deviceType;
    }

    //constructor with user-specified server
    public Monitor(String userApplicationPath, Server server)
	throws MonitorException
    {
	// A server given here stops execute from taking the server from the session.
	this(userApplicationPath);
	_embrServer = server;
    }

    //Methods
    public void setUserApplicationPath(String userApplicationPath)
    { _userApplicationPath = userApplicationPath; }

    public String getUserApplicationPath()
    { return _userApplicationPath; }

    public void setDeviceType(String deviceType)
    { _deviceType = deviceType; }

    public String getDeviceType()
    { return _deviceType; }

    public void setListener(MonitorListener listener)
    {
	_listener = listener;
    }

    //starts the collection of signature
    public void execute(Context context)
    {
        //Server might not be set in constructor
        if (_embrServer == null)
        {
            // Takes the server from the session only when no constructor supplied one.
            _embrServer = context.getSession().getServer();
        }

	// Fixed connector name; receivedSignature and receivedDeviceObjects look up the same
	// connector.
	MC mc = (MC)context.getSession().getConnector("connector_monitor");
	// Passes this monitor as the listener for the answer; for a signature not seen before, that
	// answer leads to device objects and new datapoints.
	mc.getSignature(this);
	// Reads only accessors that are not facility-driven; facility accessors are read by the
	// collect call at the end of receivedDeviceObjects.
	collect(context, false);
    }

    //collects values of all the datapoints;
    //from facility : whether collection was initiated by receiving
    //device objects or not
    private synchronized void collect(Context context, boolean fromFacility)
    {
        // With no datapoints there is nothing to collect, and no bean is created for the device.
        if(_dataPointTable.keySet().size() == 0) return;

	// The device ID string is both the key of the resource bean name and the value checked against
	// datapoint device lists.
	String deviceID = context.getIdentifier().toString();
	DataPoint dp = null;
	DataPointValueAccessor dpva = null;
	// Iterates a live view of the Hashtable; the other synchronized methods that add datapoints
	// cannot change it meanwhile.
	for(Iterator it = _dataPointTable.values().iterator(); it.hasNext(); )
	{
	    Object value = null;

	    try
	    {
		dp = (DataPoint) it.next();

                //if dp has no devices specified, its clearly generic
                //otherwise its device list must contain this device
                if (((dp.getDeviceList() == null)
                     || (dp.getDeviceList().size() == 0))
                    || ((dp.getDeviceList() != null)
                        && (dp.getDeviceList().contains(
                            new DeviceMember(context.getIdentifier().toString())))
                       ))
                {
                    value = null;
                    // Each accessor is read on only one path: execute passes false and
                    // receivedDeviceObjects passes true, so an accessor is read only when its
                    // from-facility flag matches the caller.
                    if (((dpva = dp.getDataPointValueAccessor()) != null)
                        && (fromFacility == dpva.isFromFacility()))
                    {
                        // Compared directly with currentTimeMillis, so the stamp and period are
                        // treated as milliseconds. Example: period 60000, last stamp 100000, now
                        // 130000; 130000 - 100000 = 30000 < 60000, so this datapoint is skipped on
                        // this pass.
                        long currentTime = System.currentTimeMillis();

                        //skip timer based values whose period has not elapsed yet
                        if ((dpva.getType() == ASYNCHRONOUS)
                            && (dp.isTimerBased())
                            && ((currentTime - dpva.getCollectionTimeStamp()) <
                                dpva.getTimerSchedule().getPeriod()))
                        {
                            continue;
                        }

                        // The stamp is set before the read, so a read that throws still counts as
                        // a collection for the period check.
                        dpva.setCollectionTimeStamp();
                        value = dpva.getValue(context);

                        // A null value means no value, and the device's bean is neither created
                        // nor changed.
                        if (value != null)
                        {
                            setAttribute(deviceID, dp, value);
                        }
                    }
                }
	    }//end try block
	    catch(Exception e)
	    {
		// A failure on one datapoint is logged and the loop continues with the rest.
		Log.log(this, e.toString(), 4, 2);
	    }
	}//end for loop all datapoints
    }

    //sets the attribute value to the MBean
    private synchronized void setAttribute(
	String deviceID, DataPoint dp, Object value)
	throws MonitorException
    {
	ObjectName beanName = null;
	try
	{
            // Looks the bean up by application path and device ID; the first value for a device
            // builds its bean with every current datapoint as an attribute.
            beanName = getResourceMBeanName(deviceID);
            if (!_server.isRegistered(beanName))
            {
                //create new Modelbean
                MonitorResource resource = new MonitorResource();
                resource.setID(deviceID);
                resource.setServer(_embrServer);
                createResourceMBean(beanName, resource);
            }
            // Filters and actions are registered with AttributeChangeNotificationFilters for this
            // attribute's name, so this is the call whose changes they listen for.
            _server.setAttribute(beanName, new Attribute(dp.getName(), value));
        }//end try block
	catch(Exception e)
        {
            // Every failure, including bean creation, is reported under the datapoint's name.
            throw new MonitorException("Unable to set the value of DataPoint " +
                    dp.getName() + ": " + e.toString());
        }
    }

    private ObjectName getResourceMBeanName(String deviceID)
        throws MalformedObjectNameException
    {
        // Example: path "monitor" and device "dev1" give
        // "Monitor:name=datapoints,source=monitor,id=dev1". A path or ID holding a character that
        // is special in ObjectName syntax, such as a comma or equals sign, makes this throw
        // MalformedObjectNameException.
        String appPath = getUserApplicationPath();
        return new ObjectName("Monitor:name=datapoints,source=" + appPath +
                              ",id=" + deviceID);
    }

    //creates a new MBean containing all datapoints as attributes
    private void createResourceMBean(ObjectName beanName, MonitorResource impl)
    throws Exception
    {
        // The bean is built from scratch each time, so its attribute set is fixed to the
        // datapoints that exist at this moment.
        MonitorXMBean mbean = new MonitorXMBean();
        //only works if we have at least one DataPoint
        if (_dataPointTable.keySet().size() == 0) return;

        // Two fixed attributes plus one per datapoint; with three datapoints the array has five
        // slots, 0 and 1 for ID and Server and 2 to 4 for the datapoints.
        ModelMBeanAttributeInfo attributes[] =
            new ModelMBeanAttributeInfo[2 + _dataPointTable.keySet().size()];
        DataPoint dp = null;
        DescriptorSupport attrDescr = null;
        ModelMBeanAttributeInfo attrInfo = null;

        //add the ID attribute
        attrDescr = new DescriptorSupport();
        // ID is readable and writable and is mapped through getMethod and setMethod to getID and
        // setID on the managed MonitorResource.
        attrDescr.setField("name", "ID");
        attrDescr.setField("descriptorType", "attribute");
        attrDescr.setField("displayName", "Resource Identifier");
        attrDescr.setField("value", "");
        attrDescr.setField("default", "ID");
        attrDescr.setField("currencyTimeLimit", "-1");
        attrDescr.setField("getMethod", "getID");
        attrDescr.setField("setMethod", "setID");
        attrInfo =
            new ModelMBeanAttributeInfo("ID",
                                        String.class.getName(),
                                        "Resource ID",
                                        true,
                                        true,
                                        false,
                                        attrDescr);
        attributes[0] = attrInfo;

        //add the Server attribute
        attrDescr = new DescriptorSupport();
        // Server is write-only (not readable) and has only a setMethod, so it can be injected but
        // not read back through the bean.
        attrDescr.setField("name", "Server");
        attrDescr.setField("descriptorType", "attribute");
        attrDescr.setField("displayName", "Kestrel DBP Server");
        attrDescr.setField("value", "");
        attrDescr.setField("default", "ID");
        attrDescr.setField("currencyTimeLimit", "-1");
        attrDescr.setField("setMethod", "setServer");
        attrInfo =
            new ModelMBeanAttributeInfo("Server",
                                        Server.class.getName(),
                                        "Kestrel DBP Server",
                                        false,
                                        true,
                                        false,
                                        attrDescr);
        attributes[1] = attrInfo;

        //add DataPoints as attributes
        int index = 2;
        String dpName = null;

        // Attribute order follows the Hashtable's iteration order; index starts at 2 after the
        // fixed attributes.
        for(Iterator it = _dataPointTable.values().iterator(); it.hasNext(); )
        {
            dp = (DataPoint) it.next();
            dpName = dp.getName();
            dp.getValueType();

            attrDescr = new DescriptorSupport();
            attrDescr.setField("name", dpName);
            attrDescr.setField("descriptorType", "attribute");
            attrDescr.setField("displayName", dpName);
            attrDescr.setField("value", "");
            attrDescr.setField("default","DP1");
            attrDescr.setField("currencyTimeLimit", "-1");
            // Typed as Object so any value type can be stored; the datapoint's own value type is
            // not used here.
            attrInfo =
                new ModelMBeanAttributeInfo(dpName,
                                            Object.class.getName(),
                                            "DataPoint name",
                                            true,
                                            true,
                                            false,
                                            attrDescr);
            attributes[index++] = attrInfo;
        }//end for

        //create operations
        DescriptorSupport opDescr = null;
        MBeanParameterInfo param = null;

        //getValue(dpName)
        opDescr = new DescriptorSupport();
        opDescr.setField("name", "getValue");
        opDescr.setField("descriptorType", "operation");
        opDescr.setField("role", "getter");
        opDescr.setField("lastReturnedValue", "");
        opDescr.setField("currencyTimeLimit", "0");
        param = new MBeanParameterInfo(
            "dpName", String.class.getName(),
            "DataPoint name as parameter");
        ModelMBeanOperationInfo operation1 =
            new ModelMBeanOperationInfo(
                "getValue", "Fetches DataPoints value",
                new MBeanParameterInfo[]{ param },
                Object.class.getName(),
                MBeanOperationInfo.ACTION_INFO, opDescr);

        //setValue(dpName, dpObject)
        opDescr = new DescriptorSupport();
        opDescr.setField("name", "setValue");
        opDescr.setField("descriptorType", "operation");
        opDescr.setField("role", "setter");
        opDescr.setField("lastReturnedValue", "");
        opDescr.setField("currencyTimeLimit", "0");
        MBeanParameterInfo param1 = new MBeanParameterInfo(
            "dpName", String.class.getName(),
            "DataPoint name as parameter");
        MBeanParameterInfo param2 = new MBeanParameterInfo(
            "value", Object.class.getName(),
            "DataPoint value to be set");
        ModelMBeanOperationInfo operation2 = new ModelMBeanOperationInfo(
            "setValue", "Sets DataPoints value",
            new MBeanParameterInfo[]{ param1, param2 },
            Void.TYPE.getName(),
	    MBeanOperationInfo.ACTION, opDescr);

        //getValue()
        opDescr = new DescriptorSupport();
        opDescr.setField("name", "getValue");
        opDescr.setField("descriptorType", "operation");
        opDescr.setField("role", "getter");
        opDescr.setField("lastReturnedValue", "");
        opDescr.setField("currencyTimeLimit", "0");
        ModelMBeanOperationInfo operation3 =
            new ModelMBeanOperationInfo(
                "getValue", "Fetches DataPoints value", null,
                Object.class.getName(),
                MBeanOperationInfo.ACTION_INFO, opDescr);

        //setValue(dpObject)
        opDescr = new DescriptorSupport();
        opDescr.setField("name", "setValue");
        opDescr.setField("descriptorType", "operation");
        opDescr.setField("role", "setter");
        opDescr.setField("lastReturnedValue", "");
        // Unlike the other operations, this setValue overload uses -1, the never-stale setting.
        opDescr.setField("currencyTimeLimit", "-1");
        param = new MBeanParameterInfo(
            "value", Object.class.getName(),
            "DataPoint value as parameter");
        ModelMBeanOperationInfo operation4 = new ModelMBeanOperationInfo(
            "setValue", "Sets DataPoints value",
            new MBeanParameterInfo[]{ param },
            Void.TYPE.getName(),
	    MBeanOperationInfo.ACTION, opDescr);

        //setID(String id)
        opDescr = new DescriptorSupport();
        opDescr.setField("name", "setID");
        opDescr.setField("descriptorType", "operation");
        opDescr.setField("role", "setter");
        opDescr.setField("lastReturnedValue", "");
        opDescr.setField("currencyTimeLimit", "0");
        param = new MBeanParameterInfo(
            "ID", String.class.getName(),
            "ID as a parameter");
        ModelMBeanOperationInfo operation6 = new ModelMBeanOperationInfo(
            "setID", "Sets Resource ID value",
            new MBeanParameterInfo[]{ param },
            Void.TYPE.getName(),
	    MBeanOperationInfo.ACTION, opDescr);

        //getID()
        opDescr = new DescriptorSupport();
        opDescr.setField("name", "getID");
        opDescr.setField("descriptorType", "operation");
        opDescr.setField("role", "getter");
        opDescr.setField("lastReturnedValue", "");
        opDescr.setField("currencyTimeLimit", "0");
        ModelMBeanOperationInfo operation5 =
            new ModelMBeanOperationInfo(
                "getID", "Fetches Resource ID value", null,
                String.class.getName(),
                MBeanOperationInfo.ACTION_INFO, opDescr);

        //setServer(Server server)
        opDescr = new DescriptorSupport();
        opDescr.setField("name", "setServer");
        opDescr.setField("descriptorType", "operation");
        opDescr.setField("role", "setter");
        opDescr.setField("lastReturnedValue", "");
        opDescr.setField("currencyTimeLimit", "0");
        param = new MBeanParameterInfo("Server",
                                       Server.class.getName(),
                                       "Server as a parameter");
        ModelMBeanOperationInfo operation7 = new ModelMBeanOperationInfo(
            "setServer", "Sets Server value",
            new MBeanParameterInfo[]{ param },
            Void.TYPE.getName(),
	    MBeanOperationInfo.ACTION, opDescr);

        //create descriptor
        DescriptorSupport descriptor = new DescriptorSupport();
        descriptor.setField("name", "MonitorResource");
        descriptor.setField("descriptorType", "mbean");

        //create model attributes
        ModelMBeanInfo mmbi = (ModelMBeanInfo)mbean.getMBeanInfo();

        if(mmbi == null)
        {
            //create model mbean
            mmbi = new ModelMBeanInfoSupport(
		    MonitorXMBean.class.getName(),
		    "Resource to be monitored",
                    attributes, null,
                    new ModelMBeanOperationInfo[]{
                        operation1,
                        operation2,
                        operation3,
                        operation4,
                        operation5,
                        operation6,
                        operation7},
                    null, descriptor);
        }

        //set managed resource of the XMBean
        mbean.setModelMBeanInfo(mmbi);
        // "ObjectReference" is the standard managed-resource type, so operations and getMethod or
        // setMethod mappings are invoked on impl itself.
        mbean.setManagedResource(impl, "ObjectReference");

        //register the bean
        _server.registerMBean(mbean, beanName);

        // Listeners are per-bean registrations, and a freshly registered bean has none, so the
        // filters and actions of every datapoint are attached again here; this is what keeps them
        // working after addDataPoint or removeDataPoint unregisters beans.
        for(Iterator it = _dataPointTable.values().iterator(); it.hasNext(); )
        {
            addNotificationListeners(beanName, impl.getID(), (DataPoint) it.next());
        }
    }//end createMBean()

    private void addNotificationListeners(ObjectName beanName, String deviceID, DataPoint dp)
	throws Exception
    {
        // Attaches the same listeners addFilter and addAction would, but for one bean only.
        String name = dp.getName();
        Vector coreFilters = (Vector)_coreDataPointFilterTable.get(name);
        if(coreFilters != null)
        {
            Filter filter = null;
            for(int i = 0; i < coreFilters.size(); i++)
            {
                filter = (Filter)coreFilters.get(i);
                // Each registration gets its own AttributeChangeNotificationFilter enabled for
                // this datapoint's attribute only, so a filter sees changes to just that
                // attribute.
                AttributeChangeNotificationFilter acf =
		    new AttributeChangeNotificationFilter();
                acf.enableAttribute(name);
                // The handback carries the datapoint name and device ID, so a listener shared by
                // many device beans can tell which device changed.
                FilterOutput output = new FilterOutput(name, deviceID);
                output.setOriginalValueType(dp.getValueType());
                _server.addNotificationListener(beanName, filter, acf, output);
            }
        }

        // Actions are wired the same way as core filters.
        Vector actions = (Vector)_coreDataPointActionTable.get(name);
        if(actions != null)
        {
            Action action = null;
            for(int i = 0; i < actions.size(); i++)
            {
                action = (Action)actions.get(i);
                AttributeChangeNotificationFilter acf =
		    new AttributeChangeNotificationFilter();
                acf.enableAttribute(name);
                FilterOutput output = new FilterOutput(name, deviceID);
                output.setOriginalValueType(dp.getValueType());
                _server.addNotificationListener(beanName, action, acf, output);
            }
        }
    }//end addNotificationListeners()

    //all the addDataPoint methods
    //this base one is required
    public void addDataPoint(String name, String valueType, int synchronicity)
	throws MonitorException
    {
	//validate
	if((name == null) || (valueType == null))
	{
	    // Unchecked, while a duplicate name gives a checked MonitorException.
	    throw new IllegalArgumentException(
		"Insufficient information for creating DataPoint");
	}

	//make sure dp doesnt already exist
	if((_dataPointTable.get(name) != null) ||
	   (_filteredDataPointFilterTable.get(name) != null))
	{
	    throw new MonitorException("Error: DataPoint already exists");
	}

	//Add the dp
	addDataPoint(new DataPoint(name, valueType, synchronicity));
    }

    //this method adds a DP from a DP object
    public synchronized void addDataPoint(DataPoint dp)
	throws MonitorException
    {
        // A null datapoint throws NullPointerException here.
        String name = dp.getName();
        dp.getValueType();

	//make sure dp doesnt already exist
	if((_dataPointTable.get(name) != null) ||
	   (_filteredDataPointFilterTable.get(name) != null))
	{
	    throw new MonitorException("Error: DataPoint already exists");
	}
        
        try
        {
	    //add dp to table
            _dataPointTable.put(name, dp);

            //add existing device names to DataPoint
            List deviceList = dp.getDeviceList();
            // An empty list is filled with every device of the current device type known to the
            // device manager. Example: two such devices give a two-entry list, so a third device
            // that appears later is covered only if receivedDeviceObjects adds it. With no devices
            // the list stays empty, and the datapoint stays generic in collect.
            if ((deviceList == null) || (deviceList.size() == 0))
            {
                deviceList = new ArrayList();
                Iterator it = ServerInfo.getInstance().getDeviceManager()
                    .getDevicesForDeviceType(_deviceType);
                while (it.hasNext())
                {
                    DeviceIdentifier id = (DeviceIdentifier)it.next();
                    deviceList.add(new DeviceMember(id.toString()));
                }
		dp.setDeviceList(deviceList);
            }

	    //for each existing device, unregister an existing ModelMBean
	    // so that a new one can be registered with the new DataPoint
	    ObjectName beanName = null;
	    // A bean's attribute set is fixed when it is built, so existing beans are dropped and
	    // rebuilt by the next setAttribute with this datapoint included; values held by the
	    // dropped beans are lost.
	    for (int i = 0; i < deviceList.size(); i++)
	    {
		beanName =
		    getResourceMBeanName(((DeviceIdentifier)
					  (deviceList.get(i))).toString());
		if (_server.isRegistered(beanName))
		{
		    _server.unregisterMBean(beanName);
		}
	    }
            
            //check if the DataPoint has a filter
            Filter filter = null;
            // The datapoint's own filter joins the tables as addFilter joins a filter on a core
            // datapoint, and is bound whenever a resource bean is built.
            if((filter = dp.getFilter()) != null)
            {
                // No listener is attached now, because the beans were just unregistered;
                // addNotificationListeners attaches this filter when each bean is rebuilt.
                _filteredDataPointFilterTable.put(filter.getFilteredDPName(), filter);
                // A null lower filter marks a filter that sits directly on a core datapoint, which
                // removeDataPoint uses to choose how to detach it.
                filter.setLowerFilter(null);
                filter.setMonitorContext(this);
                filter.setBaseDataPointName(name);
                Vector coreDPFilters = null;
                // Get or create the datapoint's filter vector; putting it back is harmless when it
                // already exists.
                if((coreDPFilters = (Vector)_coreDataPointFilterTable.get(name)) == null)
                {
                    coreDPFilters = new Vector();
                    coreDPFilters.add(filter);
                }                    
                else
                {
                    coreDPFilters.add(filter);
                }
                _coreDataPointFilterTable.put(name, coreDPFilters);
            }
            
            //check if the DataPoint has timer based value collection method
            if((dp.getDataPointValueAccessor() != null) &&
                (dp.getDataPointValueAccessor().getType() == SYNCHRONOUS))
            {
		//create and register a timer based notification
                if(_timer == null)
                {
                    _timer = new Timer();
                    _server.registerMBean(_timer, _timerMBeanName);
                    _timer.start();
                }

                // A missing schedule gets a default TimerSchedule, whose values come from its own
                // constructor.
                if(dp.getDataPointValueAccessor().getTimerSchedule() == null)
                {
                    //create a default timer schedule
                    TimerSchedule schedule = new TimerSchedule();
                    dp.getDataPointValueAccessor().setTimerSchedule(schedule);
                }

                // Each timer datapoint adds its own registration on the one shared timer, whose
                // filter takes only the firings of that datapoint's notification, so each firing
                // reaches handleNotification once, with its datapoint as handback. It comes before
                // the notification, since a start time now or past fires at once.
                _timer.addNotificationListener(
                    this,
                    new NotificationFilter(){
                        public boolean isNotificationEnabled(Notification notif)
                        {
                            // Compares identity with the notification's user data, which is this
                            // same dp passed to addNotification below. Because the anonymous class
                            // captures dp, this method must not reassign the parameter.
                            return notif.getUserData() == dp;
                        }
                    },
                    dp);

                // Example: datapoint "Temp" gives the type
                // "embr.timer.Tempdatapoint.notification".
                String timerName = "embr.timer." + dp.getName() +
                    "datapoint.notification";
                // The returned id is what removeDataPoint needs to stop this datapoint's
                // notifications.
                Integer id = _timer.addNotification(
                    timerName,
                    "Notification for DataPoint",
                    dp,
                    dp.getDataPointValueAccessor().getTimerSchedule().
                    getStartTime(),
                    dp.getDataPointValueAccessor().getTimerSchedule().
                    getPeriod(),
                    dp.getDataPointValueAccessor().getTimerSchedule().
                    getOccurrences());
                // An entry here marks the datapoint as timer-driven for removeDataPoint.
                _dataPointNotifIDTable.put(name, id);
            }//end if timer based
        }//end try block
        catch(Exception e)
        {
            // Every failure is printed and then wrapped, with its text only, in a
            // MonitorException.
            e.printStackTrace();
            throw new MonitorException(e.toString());
        }
    }//end addDataPoint()

    //sets the value of the DataPoint;
    public void setDataPointValue(Context context, String name, Object value)
	throws MonitorException
    {
	// Writes one device's value through the accessor and then onto that device's bean.
	String deviceID = context.getIdentifier().toString();

	// Only core datapoints can be set; a filtered datapoint's name is not found here.
	DataPoint dp = (DataPoint) _dataPointTable.get(name);

	//if dp doesnt exist throw exception
	if(dp == null)
	{
	    throw new MonitorException(
		"Unable to set the value, since DataPoint doesnt exist");
	}

	// Same membership rule as collect: a null or empty device list accepts any device.
	if((dp.getDeviceList() != null) &&
	   (dp.getDeviceList().size() != 0) &&
	   (!dp.getDeviceList().contains(new DeviceMember(deviceID))))
	{
	    throw new MonitorException(
		"Unable to set the value, since DataPoint doesnt support " +
		"that Device id" + deviceID);
	}

	try
        {
	    DataPointValueAccessor dpva = null;

	    //Set value on the dataPoint through the DataPointValueAccessor
	    if((dpva = dp.getDataPointValueAccessor()) != null)
	    {
		// The accessor is written first, so if it throws, the bean keeps its old value; with no
		// accessor, only the bean changes.
		dpva.setValue(context, value);
	    }

	    //set the attribute on the MBean
	    setAttribute(deviceID, dp, value);
	}//end try block
        catch(Exception e)
        {
            throw new MonitorException(
		"Unable to set the value since, "+e.toString());
        }
    }

    //requests a connection to the devices of the DataPoint
    public void fetchDataPointValue(String dpName)
	throws MonitorException
    {
	// Unchecked, while an unknown name gives a MonitorException.
	if(dpName == null)
	{
	    throw new IllegalArgumentException("DataPoint name cannot be null");
	}

	//check if the DataPoint exists
	DataPoint dp = (DataPoint)(_dataPointTable.get(dpName));
	if(dp == null)
	{
	    throw new MonitorException("DataPoint doesnt exist " + dpName);
	}

	// The list is passed to the connection as it is, including when it is null.
	List deviceList = dp.getDeviceList();
	AICConnectionAttributes attrib = new AICConnectionAttributes(_deviceType);

	try
	{
	    //create and set the destination URI
	    StringBuffer destURIBuffer = new StringBuffer("en://");

	    // The destination starts with the fixed scheme prefix and this host's address, followed by
	    // the application path.
	    String address = InetAddress.getLocalHost().getHostAddress();
	    destURIBuffer.append(address);

	    //append user application path
	    if(getUserApplicationPath().endsWith("/"))
	    {
		if(getUserApplicationPath().startsWith("/"))
		{
		    destURIBuffer.append(getUserApplicationPath());
		}
		else
		{
		    destURIBuffer.append("/" + getUserApplicationPath());
		}
	    }
	    else
	    {
		if(getUserApplicationPath().startsWith("/"))
		{
		    destURIBuffer.append(getUserApplicationPath() + "/");
		}
		else
		{
		    destURIBuffer.append("/"+getUserApplicationPath() + "/");
		}
	    }

	    //set default attributes on the connection
	    attrib.setDestinationPath(destURIBuffer.toString());
	    attrib.setAlreadyInProgressAction(0);

	    // One policy object acts as the scheduling policy and as both the success and failure
	    // callbacks; handleNotification builds the same attributes for timer firings, so the two
	    // must be kept in step.
	    GeneralSchedulingPolicy policy =
		new GeneralSchedulingPolicy(deviceList, 100, 15);
            attrib.setSchedulingPolicy(policy);
	    attrib.setConnectionMechanism(new MTConnectionMechanism());
	    attrib.setSuccessCallback(policy);
	    attrib.setFailureCallback(policy);
	    // Only requests connections to the devices; no value is returned by this method.
	    _embrServer.connect(deviceList, attrib);
	}//end try createEMBRConnAttrib
	catch(ConnectionException ce)
	{
	    // Connection failures and all other failures are wrapped the same way.
	    throw new MonitorException(ce.toString());
	}
	catch(Exception e)
	{
	    throw new MonitorException(e.toString());
	}
    }

    public Object getDataPointValue(Context context, String name)
	throws MonitorException
    {
	DataPoint dp = null;
	Object value = null;

	//if dp doesnt exist throw exception
	if((dp = (DataPoint)_dataPointTable.get(name)) == null)
	{
	    throw new MonitorException("DataPoint not registered with the Framework");
	}

	//asynchronous datapoint
	if(dp.getSynchronicity() == ASYNCHRONOUS)
	{
	    throw new MonitorException("Cannot get value of Asynchronous DataPoint");
	}

	DataPointValueAccessor dpva = dp.getDataPointValueAccessor();

	// With no accessor the result is null, the same as an accessor returning null.
	if(dpva != null)
	{
	    value = dpva.getValue(context);
	}

	return value;
    }

    //removing a datapoint removes attached filters
    //and its resource MBeans
    public void removeDataPoint(String dpName)
	throws MonitorException
    {
	if(dpName == null)
	{
	    throw new IllegalArgumentException("Cannot remove a null DataPoint");
	}

	try
	{
	    // A core name is handled by the first branch and a filtered name by the second; an unknown
	    // name does nothing.
	    DataPoint dp = (DataPoint)(_dataPointTable.get(dpName));

	    //if its a core DataPoint, remove from MBeanServer
	    if(dp != null)
	    {
		//unregister timer notification
		if (_dataPointNotifIDTable.get(dpName) != null)
		{
		    // Only timer-driven datapoints have an id here, so _timer is non-null whenever this
		    // runs. The id goes with the datapoint.
		    _timer.removeNotification((Integer) 
					      _dataPointNotifIDTable.remove(dpName));
		}

		//unregister corresponding filter
		Vector filterVec =
		    (Vector)(_coreDataPointFilterTable.get(dpName));
		if (filterVec != null)
		{
		    for(int i = 0; i < filterVec.size(); i++)
		    {
			((Filter)filterVec.elementAt(i)).remove();
		    }
		}

		//unregister the resource MBeans of the dp's devices
		List deviceList = dp.getDeviceList();
		ObjectName beanName = null;
		if (deviceList != null)
		{
		    for (int i = 0; i < deviceList.size(); i++)
		    {
			beanName = getResourceMBeanName(((DeviceIdentifier)
							 (deviceList.get(i))).toString());
			if (_server.isRegistered(beanName))
			{
			    _server.unregisterMBean(beanName);
			}
		    }
		}

		//at the end, remove the datapoint from datapoint table
		_coreDataPointFilterTable.remove(dpName);
		_dataPointTable.remove(dpName);
	    }//end if !null
	    else if(_filteredDataPointFilterTable.get(dpName) != null)
	    {
		//retrieve correpsponding filter
		Filter filter = (Filter)(_filteredDataPointFilterTable.get(dpName));
		_filteredDataPointFilterTable.remove(dpName);

		//remove filtered dp from filter
		Filter lowerFilter = filter.getLowerFilter();
		if(lowerFilter != null)
		{
		    //for a filteredDP on a filteredDP
		    lowerFilter.removePositiveNotificationListener(filter);
		    lowerFilter.removeNegativeNotificationListener(filter);
		}
		else
		{
		    //for a filteredDP on a coreDP
		    Vector coreFilters =
			(Vector)_coreDataPointFilterTable.get(filter.getBaseDataPointName());
		    if(coreFilters != null)
		    {
			coreFilters.remove(filter);
		    }

		    List deviceList =
			((DataPoint)(_dataPointTable.get(filter.getBaseDataPointName()))).getDeviceList();
		    if (deviceList != null)
		    {
			for (int i = 0; i < deviceList.size(); i++)
			{
			    ObjectName beanName =
				getResourceMBeanName(((DeviceIdentifier)
						      (deviceList.get(i))).toString());
			    if (_server.isRegistered(beanName))
			    {
				// Removes every registration of this filter on the bean, whatever filter or
				// handback it was added with.
				_server.removeNotificationListener(beanName, filter);
			    }
			}
		    }
		}
		// Called on both branches once the filter is detached.
		filter.remove();
	    }//end else if filteredDP
	}//end try for entire method
	catch(InstanceNotFoundException infe)
	{
	    //ignore for now
	}
	catch(Exception e)
	{
	    throw new MonitorException(e.toString());
	}
    }//end removeDataPoint()

    //Gets list of DataPoints.
    public synchronized List getDataPointNames()
    {
        // Core names come first, then filtered names, each in Hashtable order.
        List dpList = new ArrayList();

        try
        {
            for(Iterator it = _dataPointTable.keySet().iterator(); it.hasNext(); )
            {
                dpList.add(it.next());
            }

            for(Iterator it = _filteredDataPointFilterTable.keySet().iterator(); it.hasNext(); )
            {
                dpList.add(it.next());
            }
        }
        catch(Exception e)
        {
            // Returns null, not a partial list, when anything fails.
            return null;
        }

        return dpList;
    }

    public Map getDataPointCollectionInfo()
    {
        // Maps each core datapoint's name to its accessor; a null accessor is kept as a null
        // value, which HashMap allows. The map holds the same accessor objects, not copies.
        int size = _dataPointTable.size();
        HashMap map = new HashMap(size);
        DataPoint dp = null;

        Enumeration e = _dataPointTable.elements();
        while(e.hasMoreElements())
        {
            dp = (DataPoint)e.nextElement();
            map.put(dp.getName(), dp.getDataPointValueAccessor());
        }

        return map;
    }

    public void setDataPointCollectionInfo(Map dpCollectionInfo)
    {
        // A null or empty map changes nothing.
        if ((dpCollectionInfo == null) || (dpCollectionInfo.size() == 0))
            return;
        
        String key = null;
        DataPoint dp = null;

        // Unknown names and asynchronous datapoints are skipped silently; a key that is not a
        // String throws ClassCastException, which is not caught.
        for(Iterator it = dpCollectionInfo.keySet().iterator(); it.hasNext(); )
        {
            try
            {
                key = (String)it.next();
                //only synchronous datapoints
                if (((dp = (DataPoint)(_dataPointTable.get(key))) != null) &&
                    (dp.getSynchronicity() == SYNCHRONOUS))
                {
                    // Replacing an accessor here does not register a timer; timer notifications
                    // are set up only in addDataPoint.
                    dp.setDataPointValueAccessor((DataPointValueAccessor)dpCollectionInfo.get(key));
                }
            }
            catch(MonitorException me)
            {
                // A rejected accessor skips only this entry.
                continue;
            }
        }
    }

    public void removeFilteredDataPoint(String dpName)
    {
	// Removes only the name-to-filter entry; no listener is detached.
	_filteredDataPointFilterTable.remove(dpName);
    }

    public synchronized void addFilter(String dpName, Filter filter, int type)
        throws MonitorException
    {
        if(dpName == null || filter == null)
        {
            throw new IllegalArgumentException("Insufficient information to add filter");
        }

        //validate
        if((_coreDataPointFilterTable.containsKey(filter.getFilteredDPName())) ||
           (_filteredDataPointFilterTable.containsKey(filter.getFilteredDPName())) ||
	   (_dataPointTable.get(filter.getFilteredDPName()) != null))
        {
             throw new MonitorException("Error adding a filter");
        }

	// A core name attaches directly to beans; a filtered name builds a chain; anything else is
	// rejected.
	DataPoint dp = (DataPoint)(_dataPointTable.get(dpName));
        if(dp != null)
        {
	    try
	    {
		Vector dpFilters = null;
		// The vector entry lets beans built later receive this filter through
		// addNotificationListeners.
		if((dpFilters =
		    (Vector)_coreDataPointFilterTable.get(dpName)) == null)
		{
		    dpFilters = new Vector();
		    dpFilters.add(filter);
		}
		else
		{
		    dpFilters.add(filter);
		}
		_coreDataPointFilterTable.put(dpName, dpFilters);

		//add a listener to Filter
		List deviceList = dp.getDeviceList();
		// Only beans already registered get the listener now; beans built later get it from
		// createResourceMBean.
		if (deviceList != null)
		{
		    String deviceID = null;
		    for (int i = 0; i < deviceList.size(); i++)
		    {
			deviceID = ((DeviceIdentifier)
				    (deviceList.get(i))).toString();
			ObjectName beanName = getResourceMBeanName(deviceID);
			//make sure the attribute exists on the MBean first
			if (_server.isRegistered(beanName))
			{
			    MBeanInfo info = _server.getMBeanInfo(beanName);
			    ModelMBeanAttributeInfo attr =
				((ModelMBeanInfo)info).getAttribute(dpName);
			    // The attribute must exist on the bean, which it does only if the bean was built
			    // after the datapoint was added; the name is compared ignoring case.
			    if((attr != null) &&
			       (attr.getName().equalsIgnoreCase(dpName)))
			    {
				AttributeChangeNotificationFilter acf =
				    new AttributeChangeNotificationFilter();
				acf.enableAttribute(dpName);
				FilterOutput output =
				    new FilterOutput(dpName, deviceID);
				output.setOriginalValueType(dp.getValueType());
				_server.addNotificationListener(beanName,
								filter, acf, output);
			    }
			}
		    }
		}

		// The filtered name is published only after every listener has been attached.
		_filteredDataPointFilterTable.put(filter.getFilteredDPName(), filter);
		filter.setLowerFilter(null);
		filter.setMonitorContext(this);
		filter.setBaseDataPointName(dpName);
	    }//end try block
            catch(Exception e)
            {
		// Only the vector entry is undone; listeners already attached to beans stay.
		try
		{
		    Vector dpFilters = null;
		    if((dpFilters =
			(Vector)_coreDataPointFilterTable.get(dpName)) != null)
		    {
			dpFilters.remove(filter);
		    }
		}
		catch(Exception e1)
		{
		    //ignore
		}
                throw new MonitorException(e.toString());
            }
        }//end if dp != null
	else if(_filteredDataPointFilterTable.get(dpName) != null)
	{
	    // The type matters only on this chained path; a filter on a core datapoint receives every
	    // change of the attribute.
	    addFilter((Filter)(_filteredDataPointFilterTable.get(dpName)), filter, type);
	}//end else if
        else
        {
            throw new MonitorException("DataPoint on which the Filter is to be added, doesnt exist");
        }
    }//end addFilter

    //this is a filter on filter
    public synchronized void addFilter(Filter lowerFilter, Filter filter, int type)
        throws MonitorException
    {
        if(lowerFilter == null || filter == null)
        {
            throw new IllegalArgumentException("Insufficient information to add filter");
        }

        //validate
        if((_coreDataPointFilterTable.containsKey(filter.getFilteredDPName())) ||
           (_filteredDataPointFilterTable.containsKey(filter.getFilteredDPName())) ||
	   (_dataPointTable.get(filter.getFilteredDPName()) != null))
        {
            //error
	    throw new MonitorException("Error adding a filter");
        }

        //get lower filter
        if(_filteredDataPointFilterTable.containsKey(lowerFilter.getFilteredDPName()))
        {
	    // The base datapoint name is inherited, so any chain of filters traces back to its core
	    // datapoint. It is set first, since the lower filter keys its listeners on their hash.
	    filter.setBaseDataPointName(lowerFilter.getBaseDataPointName());
            //0: positive listener, 1: negative listener
            if(type == 0)
            {
                lowerFilter.addPositiveNotificationListener(
		    filter, new FilterOutput(filter.getFilteredDPName(), null));
            }
            else if(type == 1)
            {
                lowerFilter.addNegativeNotificationListener(
		    filter, new FilterOutput(filter.getFilteredDPName(), null));
            }
            // Registered under its filtered name so other filters and actions can be chained onto
            // it.
            _filteredDataPointFilterTable.put(filter.getFilteredDPName(), filter);
            filter.setLowerFilter(lowerFilter);
            filter.setMonitorContext(this);
        }
        else
        {
            //exception
            throw new MonitorException("Lower Filter doesnt exist");
        }
    }

    //must call removeFilter with the object and not with just name,
    //bcoz the name can be anything for a filter, however this is
    //not true in case of a DataPoint Object
    public void removeFilter(Filter filter)
	throws MonitorException
    {
	if(filter == null)
	{
	    throw new IllegalArgumentException("Cannot remove null filter");
	}

	//When a filter is removed, remove the filteredDP
	removeDataPoint(filter.getFilteredDPName());
    }

    public synchronized void addAction(String dpName, Action action, int type)
        throws MonitorException
    {
        // Unchecked, while an unknown datapoint gives a MonitorException.
        if(dpName == null || action == null)
        {
            throw new IllegalArgumentException("Insufficient information to add action");
        }

        DataPoint dp = null;

        //check if its a core DataPoint
        if((dp = (DataPoint)(_dataPointTable.get(dpName))) != null)
        {
	    try
	    {
		Vector dpActions = null;
		// The vector entry lets beans built later receive this action through
		// addNotificationListeners.
		if((dpActions =
		    (Vector)_coreDataPointActionTable.get(dpName)) == null)
		{
		    dpActions = new Vector();
		    dpActions.add(action);
		}
		else
		{
		    dpActions.add(action);
		}
		_coreDataPointActionTable.put(dpName, dpActions);

		//add a listener to MBeanServer
		List deviceList = dp.getDeviceList();
		String deviceID = null;
		for (int i = 0; i < deviceList.size(); i++)
		{
		    deviceID = ((DeviceIdentifier)
				(deviceList.get(i))).toString();
		    ObjectName beanName = getResourceMBeanName(deviceID);

		    // Only beans already built with this datapoint's attribute get the listener now.
		    if (_server.isRegistered(beanName))
		    {
			MBeanInfo info = _server.getMBeanInfo(beanName);
			ModelMBeanAttributeInfo attr =
                            ((ModelMBeanInfo)info).getAttribute(dpName);

			if((attr != null) &&
			   (attr.getName().equalsIgnoreCase(dpName)))
			{
			    AttributeChangeNotificationFilter acf =
				new AttributeChangeNotificationFilter();
			    acf.enableAttribute(dpName);
			    FilterOutput output =
				new FilterOutput(dpName, deviceID);
			    output.setOriginalValueType(dp.getValueType());
			    _server.addNotificationListener(beanName, action, acf, output);
			}
		    }
		}
                // The stored name is how removeAction finds the datapoint later.
                action.setDataPointName(dpName);
	    }//end try block
            catch(Exception e)
            {
                throw new MonitorException(e.toString());
            }
        }//end if dp != null
        else if(_filteredDataPointFilterTable.get(dpName) != null)
        {
            //check if its a filtered DataPoint
            addAction((Filter)(_filteredDataPointFilterTable.get(dpName)), action, type);
        }
        else
        {
            //else throw exception
            throw new MonitorException("DataPoint on which Action is being added, doesnt exist");
        }
    }//end addAction

    //this is an action on a filter (filteredDP)
    public void addAction(Filter filter, Action action, int type)
    {
        String filteredDP = filter.getFilteredDPName();
        if(filter == null || action == null)
            throw new IllegalArgumentException("Error adding action on the Filter");

        //0: positive listener, 1: negative listener
        if(type == 0)
        {
            //add the action as listener to the filter
            filter.addPositiveNotificationListener(action, new FilterOutput(filteredDP, null));
        }
        else if(type == 1)
        {
            filter.addNegativeNotificationListener(action, new FilterOutput(filteredDP, null));
        }
        // Records the filtered name so removeAction takes its filtered branch.
        action.setDataPointName(filteredDP);
    }

    public void removeAction(Action action)
	throws MonitorException
    {
	if(action == null)
	{
	    throw new IllegalArgumentException("Cannot remove null action");
	}

	// Relies on the name stored by addAction.
	String dpName = action.getDataPointName();

	try
	{
	    DataPoint dp = (DataPoint)(_dataPointTable.get(dpName));
	    //if its a core DataPoint, remove from MBeanServer
	    if(dp != null)
	    {
		List deviceList = dp.getDeviceList();
		ObjectName beanName = null;
		for (int i = 0; i < deviceList.size(); i++)
		{
		    beanName = getResourceMBeanName(((DeviceIdentifier)
						     (deviceList.get(i))).toString());
		    if (_server.isRegistered(beanName))
		    {
			// Removes every registration of this action on the bean.
			_server.removeNotificationListener(beanName, action);
		    }
		}

		//remove reference to action in datapoint table
		Vector actionVec =
		    (Vector)(_coreDataPointActionTable.get(action.getDataPointName()));
		if(actionVec != null)
		{
		    actionVec.remove(action);
		}
	    }
	    else if(_filteredDataPointFilterTable.get(dpName) != null)
	    {
		//retrieve correpsponding filter
		Filter filter = (Filter)(_filteredDataPointFilterTable.get(dpName));
		//remove
		filter.removeNegativeNotificationListener(action);
		filter.removePositiveNotificationListener(action);
	    }
	}//end try for complete method
	catch(ListenerNotFoundException lnfe)
	{
	    //ignore for now
	}
	catch(Exception e)
	{
	    throw new MonitorException(e.toString());
	}
    }

    public void receivedSignature(Context context, int signature)
    {
        // Device objects are cached by signature, so a known signature reuses them without asking
        // the connector.
        Integer sigInt = new Integer(signature);
        DeviceObjects devObjects = 
            (DeviceObjects)_deviceObjectsTable.get(sigInt);
        if (devObjects == null)
        {
            MC mc = (MC)context.getSession().getConnector("connector_monitor");
            // For an unknown signature, the device objects are requested with this monitor passed
            // to receive them.
            mc.getDeviceObjects(this);
        }
        else
        {
	    receivedDeviceObjects(context, devObjects);
        }
    }

    public synchronized void receivedDeviceObjects(Context context, DeviceObjects devObjects)
    {
	// keep track of which datapoints we create so they can be sent to listener
	List createdDataPoints = new ArrayList();

	DeviceMember deviceMember =
	    new DeviceMember(context.getIdentifier().toString());

        DeviceObjects newDevObjects = null;
        boolean newObject = false;
        // The first time a signature is seen it is stored and flagged as new, so datapoints are
        // created once per signature; later devices with the same signature are only added to
        // device lists.
        Integer sigInt = new Integer(devObjects.getSignature());
        newDevObjects = (DeviceObjects)_deviceObjectsTable.get(sigInt);
        if (newDevObjects == null)
        {
            _deviceObjectsTable.put(sigInt, devObjects);
	    newDevObjects = devObjects;
            newObject = true;
        }
        else
        {
	    // set the known device objects on MC connector
            MC mc = (MC)context.getSession().getConnector("connector_monitor");
            // For a known signature the cached objects are used, and pushed to the connector, in
            // place of the ones passed in.
            mc.setDeviceObjects(newDevObjects);
	}

	DeviceObject obj = null;
        for (int i = 0; i < newDevObjects.getCount(); i++)
        {
            obj = newDevObjects.getObject(i);
            //type 0: device property; an object of unknown type leaves its slot empty
            if ((obj != null) && (obj.getType() == 0))
            {
		DataPoint dp = null;
		String dpName = obj.getName();
		// The cast relies on type 0 meaning a device property.
		DeviceProperty devProp = (DeviceProperty)obj;
		dp = (DataPoint)_dataPointTable.get(dpName);

		if (newObject)
		{
		    // we have received DevProp we may not have seen before
		    if (dp == null)
		    {
			try
			{
			    dp = new DevicePropertyDataPoint(devProp);
			    // addDataPoint also unregisters the existing beans of this device type's devices,
			    // so they are rebuilt with the new attribute.
			    addDataPoint(dp);
			    // The listener is set only after the datapoint was added, so a failed creation
			    // routes no callbacks here.
			    devProp.setListener(this);

			    // add to list of data points we created
			    createdDataPoints.add(dp);
			}
			catch (MonitorException me)
			{
			    // With dp null, the code below also logs "not found" for this name.
			    dp = null;
			    Log.log(this, "Can't create DataPoint \"" + dpName +
				    "\"", 4, 2);
			}
		    }
		    else
		    {
			Log.log(this, "DataPoint \"" + dpName +
				"\" received from device, but already exists",
				4, 2);
		    }
		}

		if (dp != null)
		{
		    // add the source device to the data point
		    List deviceList = dp.getDeviceList();
		    // A null list is replaced, so this device is recorded even for a datapoint with no
		    // list.
		    if (deviceList == null)
		    {
			deviceList = new ArrayList();
		    }

		    // The contains check stops the same device being added twice, for example when
		    // addDataPoint already listed it from the device manager.
		    if (!deviceList.contains(deviceMember))
		    {
			deviceList.add(deviceMember);
			dp.setDeviceList(deviceList);
		    }
		}
		else
		{
		    // there is no data point by that name found
		    Log.log(this, "DataPoint \"" + dpName +
			    "\" received from device, but not found",
			    4, 2);
		}
            }//end if type == Property
        }//end for objects

	// send created data points to listener
	if ((_listener != null) && (!createdDataPoints.isEmpty()))
	{
	    // Only datapoints created in this call are reported, and only when there are any.
	    _listener.deviceDataPoints(context, createdDataPoints);
	}

	// Runs after the device lists include this device, so facility-driven accessors are read for
	// it.
	collect(context, true);
    }//end receivedDeviceObjects

    //DevicePropertyListener callback
    public Object getValue(DeviceProperty devProp, Context context)
    {
	// Reads the property's current value from the device's bean by property name.
	String deviceID = context.getIdentifier().toString();
	ObjectName beanName = null;
	try
	{
            beanName = getResourceMBeanName(deviceID);
            // No bean yet means no value has been stored for this device.
            if (!_server.isRegistered(beanName)) return null;
            return _server.getAttribute(beanName, devProp.getName());
        }
        catch(Exception e)
        {
            Log.log(this, e.toString(), 4, 2);
        }
	return null;
    }//end getValue(DeviceProperty, Context)

    //DevicePropertyListener callback
    public void setValue(DeviceProperty devProp, Context context, Object value)
    {
	String deviceID = context.getIdentifier().toString();
	DataPoint dp = null;

	try
	{
	    // Same as receivedValue, but without the listener's veto.
	    dp = (DataPoint)_dataPointTable.get(devProp.getName());
	    //if dp doesnt exist log it
	    if(dp == null)
	    {
		Log.log(this, "DataPoint " + devProp.getName() +
			" received from device doesnt exist");
		return;
	    }

	    //set the attribute on the MBean
	    setAttribute(deviceID, dp, value);
	}//end try block
        catch(Exception e)
        {
            Log.log(this, e.toString(), 4, 2);
        }
    }//end setValue(DeviceProperty, Context, Object)

    //DevicePropertyListener callback
    public void receivedValue(DeviceProperty devProp, Context context, Object value)
    {
	String deviceID = context.getIdentifier().toString();
	DataPoint dp = null;

	try
	{
	    dp = (DataPoint)_dataPointTable.get(devProp.getName());
	    //if dp doesnt exist log it
	    if(dp == null)
	    {
		Log.log(this, "DataPoint " + devProp.getName() +
			" received from device doesnt exist");
		return;
	    }

	    boolean okToSet = true;
	    // if there is a listener, see if it's ok to set the value
	    if (_listener != null)
	    {
		// A false answer from the listener drops the value, and the bean is left unchanged.
		okToSet = _listener.receivedValue(context, dp, value);
	    }

	    if (okToSet)
	    {
		//set the attribute on the MBean
		setAttribute(deviceID, dp, value);
	    }
	}//end try block
        catch(Exception e)
        {
            Log.log(this, e.toString(), 4, 2);
        }
    }//end receivedValue(DeviceProperty, Context, Object)

    public void handleNotification(Notification notif, Object userData)
    {
        try
        {
            // Only timer notifications whose handback is a DataPoint act, and that handback is the
            // datapoint registered in addDataPoint.
            if(notif instanceof TimerNotification)
            {
                if(userData instanceof DataPoint)
                {
                    // Each firing requests connections to the datapoint's devices, built exactly
                    // as in fetchDataPointValue.
                    List deviceList = ((DataPoint)userData).getDeviceList();
		    AICConnectionAttributes attrib =
			new AICConnectionAttributes(_deviceType);

		    StringBuffer destURIBuffer = new StringBuffer("en://");

		    String address = InetAddress.getLocalHost().getHostAddress();
		    destURIBuffer.append(address);

		    //append user application path
		    if(getUserApplicationPath().endsWith("/"))
		    {
			if(getUserApplicationPath().startsWith("/"))
			{
			    destURIBuffer.append(getUserApplicationPath());
			}
			else
			{
			    destURIBuffer.append("/" + getUserApplicationPath());
			}
		    }
		    else
		    {
			if(getUserApplicationPath().startsWith("/"))
			{
			    destURIBuffer.append(getUserApplicationPath() + "/");
			}
			else
			{
			    destURIBuffer.append("/"+getUserApplicationPath() + "/");
			}
		    }

		    //set default attributes on the connection
		    attrib.setDestinationPath(destURIBuffer.toString());
		    attrib.setAlreadyInProgressAction(0);

		    GeneralSchedulingPolicy policy =
			new GeneralSchedulingPolicy(deviceList, 100, 15);
		    attrib.setSchedulingPolicy(policy);
		    attrib.setConnectionMechanism(new MTConnectionMechanism());
		    attrib.setSuccessCallback(policy);
		    attrib.setFailureCallback(policy);
		    _embrServer.connect(deviceList, attrib);
                }
            }
        }
        catch(Exception e)
        {
            // Errors are printed and not rethrown, so the timer goes on firing.
            e.printStackTrace();
        }
    }

    private Set getAllMBeanObjectNames()
        throws MonitorException
    {
	try
	{
	    return _server.queryNames(new ObjectName("Monitor:name=datapoints"), null);
	}
	catch(Exception e)
	{
	    throw new MonitorException(e.toString());
	}
    }

    private void printDataPoints(ObjectName beanName)
    {
        try
        {
            Log.log(this, "**********printing current DataPoints: ***********");
            // Logs the name and value fields of each attribute descriptor; any failure is ignored.
            MBeanInfo info = _server.getMBeanInfo(beanName);

            Descriptor descr[] =
                ((ModelMBeanInfo)info).getDescriptors("attribute");
            Log.log(this, "Total number of Attributes: " + descr.length);
            for(int i = 0; i < descr.length; i++)
            {
                Log.log(this,
			"Attribute: "+descr[i].getFieldValue("name") +
			" value: " + descr[i].getFieldValue("value"));
            }

            Log.log(this,"*******end DataPoint list********");
        }//end try block
        catch(Exception e)
        {
            //ignore
        }
    }//end printDataPoints()

    private void printDataPoint(ObjectName beanName, String dpName)
        throws MonitorException
    {
        Log.log(this, "**********printing DataPoint: " + dpName + ":***********");
        try
        {
            MBeanInfo info = _server.getMBeanInfo(beanName);

            MBeanAttributeInfo attr[] = ((ModelMBeanInfo)info).getAttributes();
            Log.log(this, "Currently number of Attributes are " + attr.length);

            // A missing attribute throws NullPointerException here, which is wrapped as a
            // MonitorException.
            Log.log(this, "AttributeInfo string " + ((ModelMBeanInfo)info).getAttribute(dpName).toString());

        }
        catch(Exception e)
        {
            throw new MonitorException(e.toString());
        }
    }//end printDataPoint()

    //Main. Only used for testing
    public static void main(String[] args)
    {
        try
        {
	    // The server must exist before the constructor runs, because the constructor only looks
	    // for existing servers.
	    MBeanServerFactory.createMBeanServer();
            Monitor mObj = new Monitor("monitor");
            /*** test adding core DataPoint ***/
            mObj.addDataPoint("DataPointName", String.class.getName(), SYNCHRONOUS);
            // A second core datapoint, added from a DataPoint object rather than from its parts.
            mObj.addDataPoint(new DataPoint("TestDP2", String.class.getName(), SYNCHRONOUS));
	    /*** end testing core DataPoint ***/

	    /** start test adding Filters ***/
	    mObj.addFilter("TestDP2", new PassThroughFilter("Sample Passthrough Filter", "PTFilteredDP"), 0);
	}
	catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}//end monitor
