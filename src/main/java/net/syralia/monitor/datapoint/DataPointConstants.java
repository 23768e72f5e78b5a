package net.syralia.monitor.datapoint;

/**
 * Synchronicity of a DataPoint and of its value accessor.
 */
public interface DataPointConstants {

    //values are collected through the accessor, on a timer or on request
    public static final int SYNCHRONOUS = 0;

    //values are pushed, or read whenever the device connects
    public static final int ASYNCHRONOUS = 1;
}
