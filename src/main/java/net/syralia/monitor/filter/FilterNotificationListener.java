package net.syralia.monitor.filter;

import javax.management.Notification;

/**
 * A listener on a filter's positive or negative output.
 */
public interface FilterNotificationListener {

    /**
     * Called with the filter's notification and the data the listener was added with.
     */
    public void handleFilterNotification(Notification notification, Object filterData);
}
