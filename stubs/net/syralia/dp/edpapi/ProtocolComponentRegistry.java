/* Stand-in for the server platform (not rebuilt here): the registry of installed protocol extensions. Device connections and sessions made after an
 * install carry its facility and its connector. */
package net.syralia.dp.edpapi;

import java.util.ArrayList;
import java.util.List;

import net.syralia.dp.api.InstallableProtocolExtension;

public class ProtocolComponentRegistry
{
    private static ProtocolComponentRegistry _instance = new ProtocolComponentRegistry();

    private List _extensions = new ArrayList();

    public static ProtocolComponentRegistry getInstance()
    {
	return _instance;
    }

    public synchronized void installProtocolExtension(InstallableProtocolExtension extension)
    {
	for (int i = 0; i < _extensions.size(); i++)
	{
	    if (((InstallableProtocolExtension)_extensions.get(i)).getName()
		.equals(extension.getName()))
	    {
		_extensions.set(i, extension);
		return;
	    }
	}
	_extensions.add(extension);
    }

    public synchronized List getExtensions()
    {
	return new ArrayList(_extensions);
    }
}
