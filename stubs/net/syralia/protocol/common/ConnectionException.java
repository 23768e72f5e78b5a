/* Stand-in for the server platform (not rebuilt here): a failed connection request. */
package net.syralia.protocol.common;

public class ConnectionException extends Exception
{
    public ConnectionException(String message)
    {
	super(message);
    }
}
