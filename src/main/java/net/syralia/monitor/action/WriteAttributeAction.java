package net.syralia.monitor.action;

import javax.management.Notification;

import net.syralia.dp.attributes.AttributeRegistry;
import net.syralia.dp.attributes.DeviceAttribute;
import net.syralia.monitor.filter.FilterOutput;
import net.syralia.util.log.Log;

/**
 * write the DeviceAttribute to an AttributeRegistry
 * 
 */
/**
 * <p>WriteAttributeAction class.</p>
 *
 */
public class WriteAttributeAction 
extends BaseDataPointAction{

	// ==========================================================================
	// Class State Data
	// ==========================================================================

	/** String name of AttributeRegistry that we are writing to **/
	private String _owner = null;

	/** Name of the attribute. If null, take the name from the notification **/
	private String _attrName = null;

	// ==========================================================================
	// Constructor(s)
	// ==========================================================================

	/**
	 * <p>Constructor for WriteAttributeAction.</p>
	 *
	 * @param owner a {@link java.lang.String} object.
	 */
	public WriteAttributeAction(String owner) {
		// A null attribute name means execute takes the name from the notification's datapoint
		// name.
		this(owner, null);
	}

	/**
	 * <p>Constructor for WriteAttributeAction.</p>
	 *
	 * @param owner a {@link java.lang.String} object.
	 * @param attrName a {@link java.lang.String} object.
	 */
	public WriteAttributeAction(String owner, String attrName) {
		super("WriteAttributeAction");

		_owner = owner;
		_attrName = attrName;
	}
	// ==========================================================================
	// Methods
	// ==========================================================================


	/** {@inheritDoc} */
	public void execute(Notification notification, Object handback) {

		try {
			// A ClassCastException or NullPointerException from missing user data, name or new
			// value is caught below, and nothing is written.
			FilterOutput userData = (FilterOutput)notification.getUserData();
			String name = _attrName;
			if(name == null)
				name = userData.getDataPointName();
			DeviceAttribute devAttr = new DeviceAttribute(userData.getResourceID(), name);
			// The value is stored as its toString form.
			devAttr.setAttribute(userData.getNewValue().toString());

			AttributeRegistry reg = AttributeRegistry.getInstance();
			// The check and the add share the registry lock, so two actions cannot both add the
			// same name. An existing entry is never overwritten, so the first value written stays.
			synchronized (reg) {
				if( reg.get(_owner, devAttr.getName()) == null )
					reg.add(_owner, devAttr);
			}
		} catch( Exception e) {
			Log.log(this, e.toString(), 4, 2);
		}
	}


}
