package net.syralia.monitor.collection;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import net.syralia.dp.api.Context;
import net.syralia.dp.api.srvint.DeviceManager;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.monitor.MonitorException;
import net.syralia.util.log.Log;

public class PingStatusDPValueAccessor
        extends DataPointValueAccessorImpl
        implements DataPointValueAccessor {
    private int timeout;



    /**
     * timeout is passed to ping as its -w value.
     */
    public PingStatusDPValueAccessor(int timeout)
            throws MonitorException {

        super(SYNCHRONOUS);

        this.timeout = timeout;

    } /* ...end PingStatusDPValueAccessor() */


    /**
     * Gets the current value of the DataPoint
     *
     * @param context
     * @return value of the datapoint
     */

    public Object getValue(Context context) {
        boolean pingTestSuccess = false; //pessimistic
        String ipAddress = null;

        // get the device address from the device manager
        DeviceManager devMgr =
                ServerInfo.getInstance().getDeviceManager();

        try {
            ipAddress = devMgr.getLastKnownAddress(context.getIdentifier());
            // A null or empty address skips the ping, and the result is false.
            if ((ipAddress != null) && (ipAddress.length() > 0)) {
                // Sends a single echo request (-n 1) and waits up to timeout for it (-w); these
                // are Windows ping options.
                Process p = Runtime.getRuntime().
                        exec(new String[] {"ping", "-n", "1", "-w", String.valueOf(timeout), ipAddress});
                if (p != null) {
                    BufferedReader in =
                            new BufferedReader(new InputStreamReader(p.getInputStream()));

                    boolean foundTimeout = false;
                    String line;

                    // Any output line containing both "timed" and "out", ignoring case, marks
                    // failure, and so does a nonzero exit status, as for an unknown host.
                    while ((line = in.readLine()) != null) {
                        if ((line.toLowerCase().indexOf("timed") != -1) &&
                                (line.toLowerCase().indexOf("out") != -1)) {
                            foundTimeout = true;
                            break;
                        }
                    }

                    if (!foundTimeout && (p.waitFor() == 0)) {
                        pingTestSuccess = true;
                    }

                    in.close();
                    p.destroy();
                }
            }
        } catch (Exception e) {
            Log.log(this,
                    getDataPointName()+": exception - "+e.getMessage(),
                    4,
                    512);
        }

        return (new Boolean(pingTestSuccess));
    } /* ...end getValue() */

    public int getTimeout() {
        return (timeout);
    }
    /* ...end getTimeout() */

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
    /* ...end setTimeout() */


} /* ...end class PingStatusDPValueAccessor() */
