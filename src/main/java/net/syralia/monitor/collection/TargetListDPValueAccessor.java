/*
 * Reports, as an asynchronous data point, the firmware manager's target list for the context's
 * device, keyed by the identifier's string form.
 */
package net.syralia.monitor.collection;

import java.util.ArrayList;
import java.util.List;

import net.syralia.dp.api.Context;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.fw.application.FirmwareManager;
import net.syralia.monitor.MonitorException;

public class TargetListDPValueAccessor extends DataPointValueAccessorImpl 
        implements DataPointValueAccessor{

	public TargetListDPValueAccessor()
	throws MonitorException
	{
		super(ASYNCHRONOUS);

	} /* ...end TargetListDPValueAccessor() */


	/**
	 * Gets the current value of the DataPoint
	 * 
	 * @param  context 
	 * @return value of the datapoint
	 */
	
	public Object getValue(Context context) {
		// The empty list is the result when no firmware manager extension is found, so that case
		// yields an empty list rather than null.
		List list = new ArrayList();
		

        FirmwareManager fm = getFirmwareManager();

        if (fm != null) {
           list = fm.getTargetList(context.getIdentifier().toString());
        }
		
		return(list);
	}
	
    private FirmwareManager getFirmwareManager() {
        // Looked up by name on each call, so no manager reference is kept between calls.
        return (FirmwareManager) ServerInfo.getInstance().getExtension("FirmwareManager");
    }
    /* ...end getFirmwareManager() */
}
