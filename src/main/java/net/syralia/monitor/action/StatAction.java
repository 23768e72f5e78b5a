/*
 * Formats a notification's FilterOutput into a message and logs it to the Monitor server's logger,
 * wrapped in a MonitorStat loggable. MonitorStat reports code 6000, and its canonical list names
 * MonitorStatFactory, whose create call hands the stat message to the Monitor server's own
 * factory. execute does nothing when the notification carries no user data.
 */
package net.syralia.monitor.action;

import java.text.MessageFormat;
import java.util.List;

import javax.management.Notification;

import net.syralia.dp.api.Loggable;
import net.syralia.dp.api.LoggableFactory;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apicomp.log.InfoLog;
import net.syralia.monitor.filter.FilterOutput;
import net.syralia.monitor.main.MonitorConstants;
import net.syralia.util.log.StatMessage;

/**
 * <p>StatAction class.</p>
 *
 */
public class StatAction
extends BaseDataPointAction implements MonitorConstants, ActionConstants
{
	private MessageFormat messageFormat = null;

	/**
	 * <p>Constructor for StatAction.</p>
	 */
	public StatAction()
	{
		// Argument 0 is the new value and 1 the data point name, so a data point "cpu" with new
		// value 85 logs "cpu is 85.".
		this(new MessageFormat("{1} is {0}."));
	}

	/**
	 * <p>Constructor for StatAction.</p>
	 *
	 * @param messageFormat a {@link java.text.MessageFormat} object.
	 */
	public StatAction(MessageFormat messageFormat)
	{
		super("StatAction");
		this.messageFormat = messageFormat;
	}

	/** {@inheritDoc} */
	public void execute(Notification notification, Object userData)
	{
		Object[] attributes;
		String place;
		String message;
		String value;

		// The cast throws if the user data is anything other than a FilterOutput;
		// handleNotification always sets a FilterOutput or null, while handleFilterNotification
		// passes the notification on unchanged.
		FilterOutput notificationFilterOutput = (FilterOutput)notification.getUserData();  
		if(notificationFilterOutput != null){
			// A null name or value becomes an empty string, so with both null the default format
			// gives " is .".
			if (notificationFilterOutput.getDataPointName() != null ) place = notificationFilterOutput.getDataPointName().toString(); else place = "";
			if (notificationFilterOutput.getNewValue() != null ) value = notificationFilterOutput.getNewValue().toString(); else value = "";
			attributes = new Object[] {value, place};
			message = messageFormat.format(attributes);

			ServerInfo.getInstance().getServer("Monitor").getLogger().log(
					new MonitorStat(message),
					new InfoLog(this));

		}
	}


	/**
	 * <p>Getter for the field <code>messageFormat</code>.</p>
	 *
	 * @return a {@link java.text.MessageFormat} object.
	 */
	public MessageFormat getMessageFormat()
	{
		return messageFormat;
	}

	/**
	 * <p>Setter for the field <code>messageFormat</code>.</p>
	 *
	 * @param messageFormat a {@link java.text.MessageFormat} object.
	 */
	public void setMessageFormat(MessageFormat messageFormat)
	{
		this.messageFormat = messageFormat;
	}

	public class MonitorStat implements Loggable, MonitorConstants {
		private static final String TEXT = "Monitor Stat Message";
		private String msg;

		public MonitorStat(String msg) {
			this.msg = msg;
		}

		public void toCanonical(List list){
			// The canonical list holds the code 6000, matching getCode, then 0, then the factory
			// class name, then the message text.
			list.add(new Integer(6000));
			list.add(new Integer(0));
			list.add(StatAction.MonitorStatFactory.class.getName());
			list.add(msg);
		}

		public int getCode(){
			return 6000;
		}

		/**
		 * A MonitorStat never wraps another loggable, so both getNested overloads return null.
		 */
		public Loggable getNested() {
			return null;
		}

		public Loggable getNested(int _log){
			return null;
		}

		public String getText(){
			return TEXT;
		}

		public String toString(){
			return TEXT + ": " + msg;
		}
	}


	public class MonitorStatFactory implements LoggableFactory {
		public Loggable create(StatMessage statMessage){
			// Delegate to the Monitor server's own factory
			return ServerInfo.getInstance().getServer("Monitor").getLoggableFactory().create(statMessage);
		}
	}
}
