package net.syralia.monitor.filter;

import java.io.Serializable;

/**
 * FilterOutput class is the holder class used for holding the input and the output values of the
 * notification objects that get in and get out. This is basically a data structure which satisfies
 * a specific purpose pertaining to the responsibility of a filter. 
 * <p>
 * One of the main things that this class holds is the resource ID. The filters use the resource ID
 * to provide outputs only for that particular resource. 
 * <p>
 * Another important reason to have this class buffering the input and the output values is that this
 * is a requirement for the external agent to access and interrogate these fields from an AttributeChangeNotification
 * object. In order to satisfy this requirement, a class implementing Serializable must be sent on the event
 * notification. Most filters must send some combination of the input and output values. Therefore, a class is required
 * to do the same so that filters populate FilterOutput with the required. 
 * <p>
 *
 * 
 */
public class FilterOutput 
implements Serializable {
    
    /**
     * Holds the DataPoint for this FilterOutput.
     */
    private String _dpName = null;
    
    /**
     * Holds the ResourceID with which this DataPoint event is associated.
     */
    private String _id = null;
    
    /**
     * Holds the Original value which is used the for filtering.
     */
    private Object _originalVal = null;
    
    /**
     * Holds original value types
     */
    private String _originalType = null;
    
    /**
     * New Value
     */
    private Object _newVal = null;
    
    /**
     * New Value Type
     */
    private String _newType = null;
    
    
    /**
     * Constructor for FilterOutput class
     * @param dpName The name of the DataPoint
     * @param resourceID The resource associated with this DataPoint.
     * 
     */
    public FilterOutput(String dpName, String resourceID) {
        
        _dpName = dpName;
        // Values and types stay null until set.
        _id = resourceID;
    }
    
    
    /**
     * Sets the resourceID for which dynamic data point filtering is taking place.
     * @param id The unique resource identifier.
     */
    public void setResourceID(String id) {
        
        // The stateful filters key their per-resource tables on this ID, so outputs with equal IDs
        // share one entry. A null ID makes their Hashtable lookups throw NullPointerException.
        _id = id;
    }
    
    /**
     * returns the resourceID.
     * @return the ResourceID value
     */
    public String getResourceID() {
     
        return _id;
    }
    
    
    /**
     * Sets the DataPoint for which dynamic data point filtering is taking place.
     * @param dpName The name of the DataPoint on which the event originated.
     */
    public void setDataPointName(String dpName) {
        
        _dpName = dpName;
    }
    
    /**
     * returns the DataPoint name
     * @return the DataPoint name
     */
    public String getDataPointName() {
     
        return _dpName;
    }
    
    /**
     * Sets the original value which is to be used for filtering purpose.
     * @param originalVal attribute original value
     */
    public void setOriginalValue(Object originalVal) {
        
        // Serializing this object also serializes the values it holds, so a value that is not
        // Serializable makes serialization fail.
        _originalVal = originalVal;
        
    }
    
 
    /**
     * Returns the original value 
     * @return Object The original value of the attribute which is used for filtering
     */
    public Object getOriginalValue() {
        
        return _originalVal;
    }
    
    /**
     * Sets the original value type which this DataPoint expects when the filtering takes place.
     * @param validType type of the DataPoint object.
     */
    public void setOriginalValueType(String validType) {
        
        // Types are held as class names, and nothing checks that they match the stored values.
        // Filters such as AverageFilter decide on the name alone.
        _originalType = validType;
    }
    
    /**
     * Returns the original value type which this DataPoint gives out when the filtering takes place.
     * @return Type of the DataPoint Object
     */
    public String getOriginalValueType() {
        
        return _originalType;
    }
    
    
    /**
     * Sets the new value which is to be used as a result of filtering purpose.
     * @param newValue New attribute value
     */
    public void setNewValue(Object newValue) {
        
        _newVal = newValue;
        
    }
    
 
    /**
     * Returns the new value 
     * @return Object The new value of the attribute which is used after the filtering is complete
     */
    public Object getNewValue() {
        
        return _newVal;
    }
    
    /**
     * Sets the new value type which this DataPoint shall emit after successful filtering.
     * @param newType type of the DataPoint object.
     */
    public void setNewValueType(String newType) {
        
        // The filters shown set this to a class name obtained from getName(), such as
        // java.lang.Integer.
        _newType = newType;
    }
    
    /**
     * Returns the new value type which this DataPoint shall return when the filtering takes
     * place successfully.
     * @return Type of the DataPoint Object
     */
    public String getNewValueType() {
        
        return _newType;
    }
    
    
    public String toString() {
        
        StringBuffer buffer = new StringBuffer();
        
        buffer.append("[FilterOutput:\t");
        // Each value is followed directly by the next label with no separator, for example "New
        // Value: 5New Value Type: java.lang.Integer".
        buffer.append("New Value: " + getNewValue());
        buffer.append("New Value Type: " + getNewValueType());
        buffer.append("\nOld Value: " + getOriginalValue());
        buffer.append("Old Value Type " + getOriginalValueType());
        buffer.append("]");
        return buffer.toString();
    }
}
