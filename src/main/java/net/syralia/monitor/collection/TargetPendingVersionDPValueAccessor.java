package net.syralia.monitor.collection;

import net.syralia.dp.api.Context;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.fw.application.FirmwareManager;
import net.syralia.monitor.MonitorException;

public class TargetPendingVersionDPValueAccessor
       extends DataPointValueAccessorImpl 
       implements DataPointValueAccessor
{
/**
 * Selects which target the firmware manager reports on: the one given to the constructor, until
 * setTarget changes it.
 */
private int target;


public TargetPendingVersionDPValueAccessor(int target)
       throws MonitorException
{
   super(ASYNCHRONOUS);
   this.target = target;

} /* ...end TargetPendingVersionDPValueAccessor() */


/**
 * Gets the current value of the DataPoint
 * 
 * @param  context 
 * @return value of the datapoint
 */
public Object getValue(Context context) {
	// Without a FirmwareManager extension the result is 0, which cannot be told apart from a
	// reported version 0.
	int targetPendingVersion = 0;
	
	FirmwareManager fm = getFirmwareManager();
	
	if(fm != null){
		targetPendingVersion=fm.getTargetPendingVersion(context.getIdentifier().toString(), target);
	}
	
	  return(new Integer(targetPendingVersion));

    } /* ...end getValue() */


public int getTarget()  {
        return(target);

} /* ...end getTarget() */


public void setTarget(int target) {
      this.target = target;

} /* ...end setTarget() */


private FirmwareManager getFirmwareManager() {
	// The lookup runs on every call. The result is null when no extension is registered under this
	// name.
	return (FirmwareManager) ServerInfo.getInstance().getExtension("FirmwareManager");
}
/* ...end getFirmwareManager() */


} /* ...end class TargetPendingVersionDPValueAccessor() */
