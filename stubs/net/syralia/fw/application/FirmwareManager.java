/* Stand-in for the server platform (not rebuilt here): the interface of the server's firmware manager extension, registered as "FirmwareManager". */
package net.syralia.fw.application;

import java.util.Date;
import java.util.List;

public interface FirmwareManager
{
    public List getTargetList(String deviceID);

    public int getTargetVersion(String deviceID, int target);

    public int getTargetPendingVersion(String deviceID, int target);

    public Date getTargetLastUpdate(String deviceID, int target);
}
