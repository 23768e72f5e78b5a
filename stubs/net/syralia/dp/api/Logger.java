/* Stand-in for the server platform (not rebuilt here): a server's logger; it prints each entry and keeps it with its level. */
package net.syralia.dp.api;

import java.util.ArrayList;
import java.util.List;

public class Logger
{
    public static class Entry
    {
	private Object _message;
	private Object _level;

	Entry(Object message, Object level)
	{
	    _message = message;
	    _level = level;
	}

	public Object getMessage()
	{
	    return _message;
	}

	public Object getLevel()
	{
	    return _level;
	}
    }

    private List _entries = new ArrayList();

    public synchronized void log(Object message, Object level)
    {
	System.out.println(level + ": " + message);
	_entries.add(new Entry(message, level));
    }

    public synchronized List getEntries()
    {
	return new ArrayList(_entries);
    }
}
