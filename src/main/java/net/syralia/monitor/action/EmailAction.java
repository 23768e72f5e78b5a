package net.syralia.monitor.action;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.management.Notification;

import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apicomp.log.MinorLog;
import net.syralia.dp.apisrvint.ClusterManager;
import net.syralia.monitor.filter.FilterOutput;
import net.syralia.monitor.main.MonitorConstants;

/**
 * An option for sending emails when a monitoring event occurs. See 
 * {@link java.text.MessageFormat} for details about formatting the 
 * message's subject and body. The subject and body are formatted 
 * with 2 arguments.
 * <ul>
 * <li>0 - The new value</li>
 * <li>1 - The attribute name</li>
 * </ul>
 * @see MessageFormat
 */
/**
 * <p>EmailAction class.</p>
 *
 * 
 */
public class EmailAction extends BaseDataPointAction implements ActionConstants, MonitorConstants 
{
   /**
    * Both formats take the arguments {new value, datapoint name} in that order, so {0} is the
    * value and {1} the name.
    */
   private MessageFormat subjectFormat = null;
   private MessageFormat bodyFormat = null;
   private String toAddress = null;
   private String fromAddress = null;
   
   /**
    * <p>Constructor for EmailAction.</p>
    *
    * @param toAddress a {@link java.lang.String} object.
    */
   public EmailAction(String toAddress)
   {
      // The default sender is "monitoring@" plus the cluster host name. With the default formats,
      // an attribute "cpu" with value 90 gives "cpu is 90." as both subject and body.
      this(toAddress, "monitoring" + "@" + ClusterManager.getInstance().getHostName(), 
            new MessageFormat("{1} is {0}."),
            new MessageFormat("{1} is {0}."));
   }
   
   /**
    * <p>Constructor for EmailAction.</p>
    *
    * @param toAddress a {@link java.lang.String} object.
    * @param fromAddress a {@link java.lang.String} object.
    * @param subjectFormat a {@link java.text.MessageFormat} object.
    * @param bodyFormat a {@link java.text.MessageFormat} object.
    */
   public EmailAction(String toAddress, String fromAddress, MessageFormat subjectFormat, MessageFormat bodyFormat)
   {
      super("EmailAction");
      this.subjectFormat = subjectFormat;
      this.bodyFormat = bodyFormat;
      this.toAddress = toAddress;
      this.fromAddress = fromAddress;
   }
   
   /** {@inheritDoc} */
   public void execute(Notification notification, Object userData)
   {
      Object[] attributes;
      String place;
      String value;
   
      // User data of another type throws ClassCastException here, outside the try block. Null user
      // data sends nothing.
      FilterOutput notificationFilterOutput = (FilterOutput)notification.getUserData();  
      if(notificationFilterOutput != null){
	      // A null name or value becomes an empty string, so the text shows a blank there rather
	      // than "null".
	      if (notificationFilterOutput.getDataPointName() != null ) place = notificationFilterOutput.getDataPointName().toString(); else place = "";
	      if (notificationFilterOutput.getNewValue() != null ) value = notificationFilterOutput.getNewValue().toString(); else value = "";
	      attributes = new Object[]{value, place};
	      
	      // The SMTP host is read on every call. If it is missing, empty or "none", nothing is
	      // sent and nothing is logged.
	      String smtpHost = System.getProperty("log.email.smtphost");
	      if(smtpHost != null && smtpHost.length() > 0 && !smtpHost.equals("none")){
	         // Address parsing, formatting and transport failures are all caught and logged as
	         // minor, so one failed mail does not stop notification handling.
	         try
	         {
	            Properties props = new Properties();
	            props.put("mail.smtp.host", smtpHost);
	            
	            InternetAddress to = new InternetAddress(toAddress);
	            InternetAddress from= new InternetAddress(fromAddress);
	    
	            // Set up the session
	            Session session = Session.getInstance(props, null);
	            
	            // Construct the message
	            Message msg = new MimeMessage(session);
	            
	            msg.setFrom(from);
	            msg.setRecipient(Message.RecipientType.TO, to);
	            // Subject and body are formatted from the same argument array.
	            msg.setSubject(subjectFormat.format(attributes));
	            msg.setText(bodyFormat.format(attributes));
	            
	            // Set some other header information
	            msg.setSentDate(new Date());
	            
	            // Send the message
	            Transport.send(msg);
	         }
	         // Precaution!
	         catch (Exception e)
	         {
	            // Make a note of it
	            ServerInfo.getInstance().getServer("Monitor").getLogger().log(
	                  "Exception - " + e.getMessage(),
	                  new MinorLog(this));
	         }
	         
	      }
      }
   }
   
   /**
    * <p>Getter for the field <code>bodyFormat</code>.</p>
    *
    * @return a {@link java.text.MessageFormat} object.
    */
   public MessageFormat getBodyFormat()
   {
      return bodyFormat;
   }

   /**
    * <p>Setter for the field <code>bodyFormat</code>.</p>
    *
    * @param bodyFormat a {@link java.text.MessageFormat} object.
    */
   public void setBodyFormat(MessageFormat bodyFormat)
   {
      this.bodyFormat = bodyFormat;
   }

   /**
    * <p>Getter for the field <code>subjectFormat</code>.</p>
    *
    * @return a {@link java.text.MessageFormat} object.
    */
   public MessageFormat getSubjectFormat()
   {
      return subjectFormat;
   }

   /**
    * <p>Setter for the field <code>subjectFormat</code>.</p>
    *
    * @param subjectFormat a {@link java.text.MessageFormat} object.
    */
   public void setSubjectFormat(MessageFormat subjectFormat)
   {
      this.subjectFormat = subjectFormat;
   }


   /**
    * <p>Getter for the field <code>toAddress</code>.</p>
    *
    * @return a {@link java.lang.String} object.
    */
   public String getToAddress()
   {
      return toAddress;
   }

   /**
    * <p>Setter for the field <code>toAddress</code>.</p>
    *
    * @param toAddress a {@link java.lang.String} object.
    */
   public void setToAddress(String toAddress)
   {
      this.toAddress = toAddress;
   }
  
   /**
    * <p>Getter for the field <code>fromAddress</code>.</p>
    *
    * @return a {@link java.lang.String} object.
    */
   public String getFromAddress()
   {
      return fromAddress;
   }

   /**
    * <p>Setter for the field <code>fromAddress</code>.</p>
    *
    * @param fromAddress a {@link java.lang.String} object.
    */
   public void setFromAddress(String fromAddress)
   {
      this.fromAddress = fromAddress;
   }
}
