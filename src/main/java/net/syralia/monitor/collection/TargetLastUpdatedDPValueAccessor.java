package net.syralia.monitor.collection;

import java.util.Date;

import net.syralia.dp.api.Context;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.fw.application.FirmwareManager;
import net.syralia.monitor.MonitorException;

public class TargetLastUpdatedDPValueAccessor
       extends DataPointValueAccessorImpl 
       implements DataPointValueAccessor
{

/**
 * Selects which target the firmware manager reports on: the one given to the constructor, until
 * setTarget changes it.
 */
private int target;


public TargetLastUpdatedDPValueAccessor(int target)
       throws MonitorException
{
   super(ASYNCHRONOUS);
   this.target = target;

} /* ...end TargetLastUpdatedDPValueAccessor() */


/**
 * Gets the current value of the DataPoint
 * 
 * @param  context 
 * @return value of the datapoint
 */

public Object getValue(Context context)
{
        Date update = null;


        // Without a FirmwareManager extension the result is null.
        FirmwareManager fm = getFirmwareManager();

	if (fm != null) {
           update = fm.getTargetLastUpdate(context.getIdentifier().toString(), target);
        }

        return (update);

    } /* ...end getValue() */


public int getTarget()
{
        return(target);

} /* ...end getTarget() */


public void setTarget(int target)
{
      this.target = target;

} /* ...end setTarget() */


private FirmwareManager getFirmwareManager() {
	// The lookup runs on every call. The result is null when no extension is registered under this
	// name.
	return (FirmwareManager) ServerInfo.getInstance().getExtension("FirmwareManager");
}
/* ...end getFirmwareManager() */


} /* ...end class TargetLastUpdatedDPValueAccessor() */
