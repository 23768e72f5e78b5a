package net.syralia.monitor.collection;

import net.syralia.dp.api.Context;
import net.syralia.monitor.MonitorException;

/**
 * The base of the value accessors. Each accessor reads its value its own way.
 */
public abstract class DataPointValueAccessorImpl implements DataPointValueAccessor {

    private int _type;
    private TimerSchedule _schedule = null;
    private long _collectionTimeStamp = 0;
    private String _dataPointName = null;

    public DataPointValueAccessorImpl(int synchronicity) throws MonitorException {
        if (synchronicity != SYNCHRONOUS && synchronicity != ASYNCHRONOUS) {
            throw new MonitorException("Unsupported Synchronicity for the DataPointValueAccessor");
        }
        _type = synchronicity;
    } /* ...end DataPointValueAccessorImpl() */

    public int getType() {
        return (_type);
    }

    public abstract Object getValue(Context context) throws MonitorException;

    /**
     * The base takes no write; the accessors that write through to a device override this.
     */
    public void setValue(Context context, Object value) throws MonitorException {
    }

    public boolean isFromFacility() {
        return (false);
    }

    public TimerSchedule getTimerSchedule() {
        return (_schedule);
    }

    public void setTimerSchedule(TimerSchedule schedule) {
        _schedule = schedule;
    }

    public long getCollectionTimeStamp() {
        return (_collectionTimeStamp);
    }

    public void setCollectionTimeStamp() {
        _collectionTimeStamp = System.currentTimeMillis();
    }

    public String getDataPointName() {
        return (_dataPointName);
    }

} /* ...end class DataPointValueAccessorImpl */
