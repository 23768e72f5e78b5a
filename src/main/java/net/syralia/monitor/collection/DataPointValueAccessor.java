package net.syralia.monitor.collection;

import net.syralia.dp.api.Context;
import net.syralia.monitor.MonitorException;
import net.syralia.monitor.datapoint.DataPointConstants;

/**
 * Reads, and where it can writes, the value of a DataPoint for a device.
 */
public interface DataPointValueAccessor extends DataPointConstants {

    /**
     * SYNCHRONOUS accessors put their DataPoint on the monitor's timer; ASYNCHRONOUS ones are read
     * whenever the device connects.
     */
    public int getType();

    public Object getValue(Context context) throws MonitorException;

    public void setValue(Context context, Object value) throws MonitorException;

    //whether the value is read after the device's objects arrive
    public boolean isFromFacility();

    public TimerSchedule getTimerSchedule();

    public void setTimerSchedule(TimerSchedule schedule);

    //the time of the last collection, in milliseconds
    public long getCollectionTimeStamp();

    //stamps the collection time with now
    public void setCollectionTimeStamp();

    public String getDataPointName();

} /* ...end interface DataPointValueAccessor */
