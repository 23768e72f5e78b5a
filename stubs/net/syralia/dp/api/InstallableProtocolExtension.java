/* Stand-in for the server platform (not rebuilt here): a protocol extension: a facility on each device connection and a connector on its session. */
package net.syralia.dp.api;

public interface InstallableProtocolExtension
{
    public void install();

    public String getName();

    public String getFacilityClassName();

    public String getFacilityName();

    public int getFacilitySubchannel();

    public String getConnectorClassName();

    public String getConnectorName();
}
