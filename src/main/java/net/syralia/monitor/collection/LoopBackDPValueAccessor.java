package net.syralia.monitor.collection;

import net.syralia.dp.api.Context;
import net.syralia.dp.api.Session;
import net.syralia.dp.edpapi.LoopBackConnector;
import net.syralia.monitor.MonitorException;

public class LoopBackDPValueAccessor
        extends DataPointValueAccessorImpl
        implements DataPointValueAccessor {
    private int timeout;

    /**
     * timeout is the wait in milliseconds between sending the test message and checking for the
     * echo.
     */
    public LoopBackDPValueAccessor(int timeout) throws MonitorException {
        super(SYNCHRONOUS);
        this.timeout = timeout;
    } /* ...end LoopBackDPValueAccessor() */


    /**
     * Gets the current value of the DataPoint
     *
     * @param context
     * @return value of the datapoint
     */
    public Object getValue(Context context) {
        boolean loopBackSuccess = false; // pessimistic
        String testMessage = "+++ Testing device loopback +++";

        // With no session nothing is sent and the result is false.
        Session session = context.getSession();
        if (session != null) {
            LoopBackConnector connector = (LoopBackConnector)session.
                    getConnector("connector_loopback");

            // The bytes are encoded with the platform default charset and decoded with it again,
            // so a faithful echo compares equal.
            connector.write(testMessage.getBytes());

            // give the device time to echo the message back
            try {
                // This is a fixed wait. An interrupt cuts it short, and the check runs at once.
                Thread.sleep(timeout);
            } catch (InterruptedException ie) {
                // the interrupt is kept for the caller
                Thread.currentThread().interrupt();
            }

            // Only a single read is checked. The echo must be there in full and match exactly,
            // otherwise the result is false.
            if (connector.messageAvailable()) {
                String response = new String(connector.read());
                loopBackSuccess = testMessage.equals(response);
            }
        }

        return (new Boolean(loopBackSuccess));
    } /* ...end getValue() */

    public int getTimeout() {
        return (timeout);
    }
    /* ...end getTimeout() */

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
    /* ...end setTimeout() */


} /* ...end class LoopBackDPValueAccessor() */
