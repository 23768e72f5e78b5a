package net.syralia.monitor.main;

/**
 * Constants of the monitor.
 */
public interface MonitorConstants
{
}
