package net.syralia.monitor.facility;

import net.syralia.dp.api.InstallableProtocolExtension;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.edpapi.ProtocolComponentRegistry;
import net.syralia.util.log.Log;

/**
 * This class is responsible for installing the monitor facilities to the EDP
 * protocol.
 */
public class Installer implements InstallableProtocolExtension {

    /**
     * The moniker for this extension.
     */
    private static final String NAME = "MONPE";

    /**
     * The monitor facility class.
     */
    static Class facilityClass = null;

    /**
     * The monitor connector class.
     */
    static Class connectorClass = null;

    /**
     * Performs the installation process for this component.
     */
    public void install() {
	// The success message is logged only after both registration steps return without throwing.
	installExtension();
        Log.log(this, "Installed Monitoring Protocol Extension.", 
					1, 
					8256);
    }

    /**
     * Gets the name of the component.
     *
     * @return java.lang.String
     */
    public String getName() { return NAME; }

    /**
     * Gets the monitor facility EDP class.
     *
     * @return java.lang.String
     */
    public String getFacilityClassName() { 
	// The class is looked up by name on first use and cached in a static field shared by all
	// installers.
	if (facilityClass == null)
	    facilityClass = classForName("net.syralia.monitor.facility.MonitorFacility");
	return facilityClass.getName();
    }

    /**
     * Gets the name of the facility.  The author of this protocol
     * extension is responsible for ensuring that this name does not
     * conflict with other installed protocol extensions.
     *
     * @return java.lang.String
     */
    public String getFacilityName() { return "facility_monitor"; }

    /**
     * Gets the subchannel to use with the monitor facility.  The author
     * of this protocol extension is responsible for ensuring that
     * this number does not conflict with other installed protocol
     * extensions.
     *
     * @return int
     */
    public int getFacilitySubchannel() { return 144; }

    /**
     * Gets the monitor connector class.
     *
     * @return java.lang.String
     */
    public String getConnectorClassName() { 
	// The connector installed here is found by the name "connector_monitor", the same name
	// RPCOutputMessage.send looks up. The facility name must also equal MonitorConnector.FAC_MON.
	if (connectorClass == null)
	    connectorClass = classForName("net.syralia.monitor.facility.MonitorConnector");
	return connectorClass.getName();
    }

    /**
     * Gets the name of the connector.  The author of this protocol
     * extension is responsible for ensuring that this name does not
     * conflict with other installed protocol extensions.
     *
     * @return java.lang.String
     */
    public String getConnectorName() { return "connector_monitor"; }
	
    /**
     * Registers and installs this protocol extension.
     */
    private void installExtension() {
	// The extension is registered with ServerInfo under NAME before the registry is asked to
	// install it.
	registerExtension();
	getPCR().installProtocolExtension(this);
    }

    /**
     * Gets an instance of an PCR.
     * 
     * @return net.syralia.dp.edpapi.ProtocolComponentRegistry
     */
    private ProtocolComponentRegistry getPCR() {
	return ProtocolComponentRegistry.getInstance();
    }

    /**
     * Register this protocol extension as a server extension.
     */
    private void registerExtension() {
	getServerInfo().registerExtension(NAME,this);
    }

    /**
     * Obtain a reference to the active server info instance.
     */
    private ServerInfo getServerInfo() {
	return ServerInfo.getInstance();
    }
    
    /**
     * Wraps Class.forName and catches errors.
     *
     * @param className
     *            The name of the class which is not known at load time
     * @return The class
     */
    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    // The checked exception becomes an Error, so the String getters need no throws clause. The
	    // message keeps the missing class name.
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
