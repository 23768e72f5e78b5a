/* Stand-in for the server platform (not rebuilt here): a server. It records and prints each connection request instead of connecting. */
package net.syralia.dp.api;

import java.util.ArrayList;
import java.util.List;

import net.syralia.dp.connection.AICConnectionAttributes;
import net.syralia.protocol.common.ConnectionException;
import net.syralia.util.log.StatMessage;

public class Server
{
    private String _name;
    private Logger _logger = new Logger();
    private List _requests = new ArrayList();

    public Server(String name)
    {
	_name = name;
    }

    public synchronized void connect(List devices, AICConnectionAttributes attributes)
	throws ConnectionException
    {
	System.out.println("Server " + _name + ": connect " + devices + " to " +
			   attributes.getDestinationPath());
	_requests.add(attributes);
    }

    //the attributes of each connect request, oldest first
    public synchronized List getConnectRequests()
    {
	return new ArrayList(_requests);
    }

    public Logger getLogger()
    {
	return _logger;
    }

    //makes a Loggable that gives back the stat record's canonical form
    public LoggableFactory getLoggableFactory()
    {
	return new LoggableFactory() {
	    public Loggable create(final StatMessage statMessage)
	    {
		return new Loggable() {
		    public void toCanonical(List list)
		    {
			list.addAll(statMessage.getCanonical());
		    }

		    public int getCode()
		    {
			return ((Integer)statMessage.getCanonical().get(0)).intValue();
		    }

		    public Loggable getNested()
		    {
			return null;
		    }

		    public Loggable getNested(int index)
		    {
			return null;
		    }

		    public String getText()
		    {
			List canonical = statMessage.getCanonical();
			return String.valueOf(canonical.get(canonical.size() - 1));
		    }
		};
	    }
	};
    }
}
