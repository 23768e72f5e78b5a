/* Stand-in for the server platform (not rebuilt here): the minor log level, naming the source of an entry. */
package net.syralia.dp.apicomp.log;

public class MinorLog
{
    private Object _source;

    public MinorLog(Object source)
    {
	_source = source;
    }

    public String toString()
    {
	return "MINOR " + _source.getClass().getName();
    }
}
