/* Stand-in for the server platform (not rebuilt here): the attribute registry, in memory: attributes by owner and name. */
package net.syralia.dp.attributes;

import java.util.Hashtable;

public class AttributeRegistry
{
    private static AttributeRegistry _instance = new AttributeRegistry();

    private Hashtable _owners = new Hashtable();

    public static AttributeRegistry getInstance()
    {
	return _instance;
    }

    //null when the owner has no attribute of that name
    public synchronized DeviceAttribute get(String owner, String name)
    {
	Hashtable attributes = (Hashtable)_owners.get(owner);
	return (attributes == null) ? null : (DeviceAttribute)attributes.get(name);
    }

    public synchronized void add(String owner, DeviceAttribute attribute)
    {
	Hashtable attributes = (Hashtable)_owners.get(owner);
	if (attributes == null)
	{
	    attributes = new Hashtable();
	    _owners.put(owner, attributes);
	}
	attributes.put(attribute.getName(), attribute);
    }
}
