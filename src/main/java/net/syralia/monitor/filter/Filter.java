package net.syralia.monitor.filter;

import javax.management.NotificationListener;

import net.syralia.monitor.MonitorContext;
import net.syralia.monitor.MonitorException;

/**
 * A filter hears the attribute changes of a core datapoint, or the output of a lower filter, and
 * sends each event on to its positive or negative listeners.
 */
public interface Filter extends NotificationListener, FilterNotificationListener {

    public String getFilteredDPName();

    public void setBaseDataPointName(String baseDataPointName);

    public String getBaseDataPointName();

    public void setLowerFilter(Filter lowerFilter);

    public Filter getLowerFilter();

    public void setMonitorContext(MonitorContext monitorCtx);

    public void remove() throws MonitorException;

    public void addPositiveNotificationListener(FilterNotificationListener filter, Object filterData);

    public void addNegativeNotificationListener(FilterNotificationListener filter, Object filterData);

    public void removePositiveNotificationListener(FilterNotificationListener filter);

    public void removeNegativeNotificationListener(FilterNotificationListener filter);
}
