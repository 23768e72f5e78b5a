/* Stand-in for the server platform (not rebuilt here): a named text attribute of a device. */
package net.syralia.dp.attributes;

public class DeviceAttribute
{
    private String _resourceID;
    private String _name;
    private String _attribute = null;

    public DeviceAttribute(String resourceID, String name)
    {
	_resourceID = resourceID;
	_name = name;
    }

    public String getResourceID()
    {
	return _resourceID;
    }

    public String getName()
    {
	return _name;
    }

    public void setAttribute(String attribute)
    {
	_attribute = attribute;
    }

    public String getAttribute()
    {
	return _attribute;
    }
}
