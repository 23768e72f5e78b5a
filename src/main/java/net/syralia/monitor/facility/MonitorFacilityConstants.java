package net.syralia.monitor.facility;

/**
 * Constants of the monitoring facility.
 */
public interface MonitorFacilityConstants {
}
