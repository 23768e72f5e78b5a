package net.syralia.monitor;

/**
 * Thrown when the monitor cannot add, set, read or remove a datapoint, a filter or an action.
 */
public class MonitorException extends Exception
{
    public MonitorException(String message)
    {
	super(message);
    }
}
