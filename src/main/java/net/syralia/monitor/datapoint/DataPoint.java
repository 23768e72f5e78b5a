package net.syralia.monitor.datapoint;

import java.io.Serializable;
import java.util.List;

import net.syralia.monitor.MonitorException;
import net.syralia.monitor.collection.DataPointValueAccessor;
import net.syralia.monitor.filter.Filter;

/**
 * <p/>
 * <p>This class represents a single DataPoint Type. It identifies each
 * DataPoint uniquely with its name, type and provides methods
 * to fetch the value of the Datapoint.</p>
 * <p/>
 */
public class DataPoint
        implements DataPointConstants, Serializable {


private String _name = null;
private String _valueType = null;
private int _syncType = SYNCHRONOUS;
/**
 * The list is held by reference, so the setter and getter share the caller's list.
 */
private List _deviceList = null;
private Filter _filter = null;
/**
 * This flag is kept apart from _filter; setting a filter does not set it.
 */
private boolean _filteredDataPoint = false;
private DataPointValueAccessor _dpValueAccessor = null;

/**
 * Name and type are required only here. syncType must be SYNCHRONOUS or ASYNCHRONOUS, otherwise a
 * MonitorException is thrown.
 */
public DataPoint(String name, String dataPointType, int syncType)
        throws MonitorException {

    if (name == null || dataPointType == null) {
        throw new IllegalArgumentException("DataPoint name or type cannot be null");
    }

    this._name = name;
    this._valueType = dataPointType;
    setSynchronicity(syncType);
} /* ...end DataPoint() */

/**
 * Sets the name of the data point.
 *
 * @param name Valid name for the data point.
 */
public void setName(String name) {
    // No null check is made here, unlike in the constructor.
    this._name = name;
}

/**
 * Returns name of the DataPoint.
 *
 * @return name of the DataPoint.
 */
public String getName() {
    return _name;
}

/**
 * Sets the type of value this DataPoint represents
 *
 * @param dataPointType The type of the DataPoint value
 */
public void setValueType(String dataPointType) {
    this._valueType = dataPointType;
}


/**
 * Gets the type of value this data point represents
 *
 * @return The Type of DataPoint value
 */
public String getValueType() {
    return _valueType;

}

public void setSynchronicity(int syncronicity)
        throws MonitorException {

    if (syncronicity != SYNCHRONOUS && syncronicity != ASYNCHRONOUS) {
        String message = "Unsupported Synchronicity for the DataPoint";
        throw new MonitorException(message);
    }

    _syncType = syncronicity;
}


public int getSynchronicity() {
    return (_syncType);
}

// does the DataPoint value accessor specify an internal timer scheme?
public boolean isTimerBased() {
    // True only when an accessor is set and it supplies a timer schedule.
    return ((getDataPointValueAccessor() != null) &&
            (getDataPointValueAccessor().getTimerSchedule() != null));
}
/* ...end isTimerBased() */


public void setFilteredDataPointFlag(boolean flag) {
    _filteredDataPoint = flag;
}


public boolean isFilteredDataPoint() {
    return (_filteredDataPoint);
}


public void setFilter(Filter filter) {
    _filter = filter;
}


public Filter getFilter() {
    return (_filter);
}


/**
 * Only a synchronous data point accepts an accessor, so the synchronicity must be set first.
 * Switching to ASYNCHRONOUS later does not clear an accessor already set.
 */
public void setDataPointValueAccessor(DataPointValueAccessor dpAccessor)
        throws MonitorException {
    if (_syncType == ASYNCHRONOUS) {
        String msg = "Cannot set DataPointValueAccessor for Asynchronous " +
                "DataPoint";
        throw new MonitorException(msg);
    }

    this._dpValueAccessor = dpAccessor;
}


public DataPointValueAccessor getDataPointValueAccessor() {
    return (_dpValueAccessor);
}


public void setDeviceList(List deviceList) {
    this._deviceList = deviceList;
}

public List getDeviceList() {
    return _deviceList;
}

/**
 * For a plain DataPoint named "temp" of type "int" this gives
 * "net.syralia.monitor.datapoint.DataPoint_DataPoint[ name temp\t value type int ]", where \t is a
 * tab.
 */
public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(getClass().getName() + "_DataPoint[ ");
    buffer.append("name " + _name);
    buffer.append("\t value type " + _valueType);
    buffer.append(" ]");

    return buffer.toString();

}

} /* ...end class DataPoint() */
