/* Stand-in for the server platform (not rebuilt here): the info log level, naming the source of an entry. */
package net.syralia.dp.apicomp.log;

public class InfoLog
{
    private Object _source;

    public InfoLog(Object source)
    {
	_source = source;
    }

    public String toString()
    {
	return "INFO " + _source.getClass().getName();
    }
}
