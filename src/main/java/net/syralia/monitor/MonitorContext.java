package net.syralia.monitor;

/**
 * The monitor as its filters see it: a filter that is removed takes its filtered datapoint out of
 * the context.
 */
public interface MonitorContext
{
    public void removeFilteredDataPoint(String dpName);
}
