/* Stand-in for the server platform (not rebuilt here): the attributes of a connection request; it keeps what it is given. */
package net.syralia.dp.connection;

public class AICConnectionAttributes
{
    private String _deviceType;
    private String _destinationPath = null;
    private int _alreadyInProgressAction = 0;
    private Object _schedulingPolicy = null;
    private Object _connectionMechanism = null;
    private Object _successCallback = null;
    private Object _failureCallback = null;

    public AICConnectionAttributes(String deviceType)
    {
	_deviceType = deviceType;
    }

    public String getDeviceType() { return _deviceType; }

    public void setDestinationPath(String path) { _destinationPath = path; }

    public String getDestinationPath() { return _destinationPath; }

    public void setAlreadyInProgressAction(int action) { _alreadyInProgressAction = action; }

    public int getAlreadyInProgressAction() { return _alreadyInProgressAction; }

    public void setSchedulingPolicy(Object policy) { _schedulingPolicy = policy; }

    public Object getSchedulingPolicy() { return _schedulingPolicy; }

    public void setConnectionMechanism(Object mechanism) { _connectionMechanism = mechanism; }

    public Object getConnectionMechanism() { return _connectionMechanism; }

    public void setSuccessCallback(Object callback) { _successCallback = callback; }

    public Object getSuccessCallback() { return _successCallback; }

    public void setFailureCallback(Object callback) { _failureCallback = callback; }

    public Object getFailureCallback() { return _failureCallback; }
}
