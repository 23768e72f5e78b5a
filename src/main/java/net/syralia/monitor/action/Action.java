package net.syralia.monitor.action;

import javax.management.NotificationListener;

import net.syralia.monitor.filter.FilterNotificationListener;

/**
 * An action hears value changes of a datapoint: as a JMX listener on the devices' beans for a core
 * datapoint, and as a filter's listener for a filtered one.
 */
public interface Action extends NotificationListener, FilterNotificationListener
{
    public void setDataPointName(String dpName);

    public String getDataPointName();
}
