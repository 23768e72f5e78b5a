/* Stand-in for the server platform (not rebuilt here): a scheduling policy for a connection request; it keeps what it is given. */
package net.syralia.dp.connection;

import java.util.List;

public class GeneralSchedulingPolicy
{
    private List _devices;
    private int _priority;
    private int _retries;

    public GeneralSchedulingPolicy(List devices, int priority, int retries)
    {
	_devices = devices;
	_priority = priority;
	_retries = retries;
    }

    public List getDevices() { return _devices; }

    public int getPriority() { return _priority; }

    public int getRetries() { return _retries; }
}
