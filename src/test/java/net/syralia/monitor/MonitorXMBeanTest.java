/*
 * Registers a MonitorXMBean built from hand-made model MBean info, whose attributes map to the
 * getValue and setValue operations of a MonitorResource, then drives it through the platform MBean
 * server. Attribute sets must reach the resource and send change notifications, and gets read the
 * resource directly. The nameless operations read the whole value table and add entries to it.
 * Whether an attribute's descriptor caches its value depends on its currencyTimeLimit.
 */
package net.syralia.monitor;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeChangeNotification;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.modelmbean.DescriptorSupport;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanInfo;
import javax.management.modelmbean.ModelMBeanInfoSupport;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import org.junit.Test;

public class MonitorXMBeanTest
{
    /**
     * Parameters are named p0, p1 and so on, one per given type, and the descriptor carries the
     * same name as the operation along with the operation descriptor type.
     */
    private static ModelMBeanOperationInfo operation(String name, String[] types, String returnType)
    {
	MBeanParameterInfo[] params = new MBeanParameterInfo[types.length];
	for (int i = 0; i < types.length; i++)
	    params[i] = new MBeanParameterInfo("p" + i, types[i], "");
	DescriptorSupport descr = new DescriptorSupport();
	descr.setField("name", name);
	descr.setField("descriptorType", "operation");
	return new ModelMBeanOperationInfo(name, "", params, returnType, MBeanOperationInfo.ACTION, descr);
    }

    /**
     * getMethod and setMethod both name the value operations, so reads and writes of the attribute
     * are passed to the resource. The currencyTimeLimit given here, -1 or 0, decides below whether
     * the descriptor keeps the value.
     */
    private static ModelMBeanAttributeInfo attribute(String name, String currencyTimeLimit)
    {
	DescriptorSupport descr = new DescriptorSupport();
	descr.setField("name", name);
	descr.setField("descriptorType", "attribute");
	descr.setField("getMethod", "getValue");
	descr.setField("setMethod", "setValue");
	descr.setField("currencyTimeLimit", currencyTimeLimit);
	return new ModelMBeanAttributeInfo(name, Object.class.getName(), "", true, true, false, descr);
    }

    @Test
    public void attributesGoThroughTheResource() throws Exception
    {
	MBeanServer server = MonitorTestSupport.mbeanServer();
	String s = String.class.getName(), o = Object.class.getName();
	// The String-keyed getValue and setValue back the two named attributes, while the overloads
	// without a name back the whole-table calls at the end.
	ModelMBeanInfo info = new ModelMBeanInfoSupport(MonitorXMBean.class.getName(), "",
	    new ModelMBeanAttributeInfo[]{ attribute("Kept", "-1"), attribute("Stale", "0") }, null,
	    new ModelMBeanOperationInfo[]{
		operation("getValue", new String[]{ s }, o),
		operation("setValue", new String[]{ s, o }, "void"),
		operation("getValue", new String[0], o),
		operation("setValue", new String[]{ o }, "void") },
	    null);
	MonitorXMBean mbean = new MonitorXMBean();
	mbean.setModelMBeanInfo(info);
	MonitorResource resource = new MonitorResource();
	// The resource is bound by object reference, so the test can read and change the same instance
	// alongside the server calls.
	mbean.setManagedResource(resource, "ObjectReference");
	ObjectName name = new ObjectName("MonitorTest:name=xmbean");
	server.registerMBean(mbean, name);
	final List notifications = new ArrayList();
	// The listener collects every notification; each of the three sets below adds one.
	server.addNotificationListener(name, new NotificationListener() {
		public void handleNotification(Notification n, Object handback) { notifications.add(n); }
	    }, null, null);

	server.setAttribute(name, new Attribute("Kept", "a"));
	server.setAttribute(name, new Attribute("Kept", "b"));
	server.setAttribute(name, new Attribute("Stale", "c"));

	//sets reach the resource, and notify the old and the new value
	assertEquals("b", resource.getValue("Kept"));
	assertEquals("c", resource.getValue("Stale"));
	assertEquals(3, notifications.size());
	// Index 1 is the second set, which changed Kept from a to b, so its old value is the one
	// written by the first set.
	AttributeChangeNotification change = (AttributeChangeNotification)notifications.get(1);
	assertEquals("Kept", change.getAttributeName());
	assertEquals("a", change.getOldValue());
	assertEquals("b", change.getNewValue());
	//the descriptor keeps the value unless its currencyTimeLimit is 0
	ModelMBeanInfo registered = (ModelMBeanInfo)server.getMBeanInfo(name);
	assertEquals("b", registered.getDescriptor("Kept", "attribute").getFieldValue("value"));
	// Stale has currencyTimeLimit 0, so no value is stored in its descriptor even after a set.
	assertNull(registered.getDescriptor("Stale", "attribute").getFieldValue("value"));

	//gets come from the resource
	resource.setValue("Kept", "direct");
	// The value was changed behind the MBean, yet the get returns it, so the b cached in the
	// descriptor is not what the server serves.
	assertEquals("direct", server.getAttribute(name, "Kept"));

	//the nameless operations read and fill the whole table
	Map values = (Map)server.invoke(name, "getValue", new Object[0], new String[0]);
	assertEquals("c", values.get("Stale"));
	Map more = new HashMap();
	more.put("New", Integer.valueOf(1));
	// The signature type is Object because the whole-table setValue was declared with an Object
	// parameter.
	server.invoke(name, "setValue", new Object[]{ more }, new String[]{ o });
	assertEquals(Integer.valueOf(1), resource.getValue("New"));
	// Kept still holds its direct value after a map holding only New is applied, so the table set
	// adds entries rather than replacing the table.
	assertEquals("direct", resource.getValue("Kept"));
    }
}
