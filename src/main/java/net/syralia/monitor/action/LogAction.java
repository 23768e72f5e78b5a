package net.syralia.monitor.action;

import java.text.MessageFormat;

import javax.management.Notification;

import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apicomp.log.InfoLog;
import net.syralia.monitor.filter.FilterOutput;
import net.syralia.monitor.main.MonitorConstants;

/**
 * The action is responsible for logging changes.  See the
 * {@link java.text.MessageFormat} class for details about setting
 * message formats. Messages are formatted with 2 arguments.
 * <ul>
 *   <li>0 - The new value</li>
 *   <li>1 - The attribute name</li>
 * </ul>
 * @see MessageFormat
 */
/**
 * <p>LogAction class.</p>
 *
 * 
 */
public class LogAction
   extends BaseDataPointAction implements MonitorConstants
{
   private MessageFormat messageFormat = null;
 
   /**
    * <p>Constructor for LogAction.</p>
    */
   public LogAction()
   {
      // With the default format, an attribute "cpu" with value 90 is logged as "cpu is 90."
      this(new MessageFormat("{1} is {0}."));
   }
   
   /**
    * <p>Constructor for LogAction.</p>
    *
    * @param messageFormat a {@link java.text.MessageFormat} object.
    */
   public LogAction(MessageFormat messageFormat)
   {
      super("LogAction");
      this.messageFormat = messageFormat;
   }
   
   /** {@inheritDoc} */
   public void execute(Notification notification, Object userData)
   {
      Object[] attributes;
      String place;
      String message;
      String value;
   
      // User data of another type throws ClassCastException. Null user data logs nothing.
      FilterOutput notificationFilterOutput = (FilterOutput)notification.getUserData();  
      if(notificationFilterOutput != null){
	      // A null name or value becomes an empty string, so the message shows a blank rather than
	      // "null".
	      if (notificationFilterOutput.getDataPointName() != null ) place = notificationFilterOutput.getDataPointName().toString(); else place = "";
	      if (notificationFilterOutput.getNewValue() != null ) value = notificationFilterOutput.getNewValue().toString(); else value = "";
	      attributes = new Object[] {value, place};
	      message = messageFormat.format(attributes);
	    
	      // The message is logged as plain text at info level on the Monitor server's logger.
	      ServerInfo.getInstance().getServer("Monitor").getLogger().log(
	            message,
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
}
