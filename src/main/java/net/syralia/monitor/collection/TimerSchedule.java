package net.syralia.monitor.collection;

import java.util.Date;

/**
 * When the monitor's timer fires for a DataPoint: from a start time, every period, for a number
 * of occurrences (0 for no end).
 */
public class TimerSchedule {

    //the period of the default schedule: five minutes
    private static final long DEFAULT_PERIOD = 5 * 60 * 1000L;

    private Date _startTime;
    private long _period;
    private long _occurrences;

    //starts now, every default period, with no end
    public TimerSchedule() {
        this(new Date(), DEFAULT_PERIOD, 0);
    }

    public TimerSchedule(Date startTime, long period, long occurrences) {
        _startTime = startTime;
        _period = period;
        _occurrences = occurrences;
    }

    public Date getStartTime() {
        return (_startTime);
    }

    public long getPeriod() {
        return (_period);
    }

    public long getOccurrences() {
        return (_occurrences);
    }

} /* ...end class TimerSchedule */
