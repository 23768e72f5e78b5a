package net.syralia.monitor.collection;

import java.util.ArrayList;

import net.syralia.dp.api.Context;
import net.syralia.monitor.MonitorException;

public class FacilitiesDPValueAccessor
        extends DataPointValueAccessorImpl implements DataPointValueAccessor {

    /**
     * Always asynchronous; callers cannot choose the synchronicity.
     */
    public FacilitiesDPValueAccessor() throws MonitorException {
        super(ASYNCHRONOUS);

    }


    /**
     * Gets the current value of the DataPoint
     *
     * @param context
     * @return value of the datapoint
     */
    public Object getValue(Context context) {
        // A new list is built on every call, so callers may change it. It always holds the same
        // two names, in this order.
        ArrayList list = new ArrayList();
        list.add("client loopback");
        list.add("connection control");

        return (list);

    } /* ...end getValue() */


} /* ...end class FacilitiesDPValueAccessor() */
