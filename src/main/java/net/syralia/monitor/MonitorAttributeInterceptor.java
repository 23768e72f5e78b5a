package net.syralia.monitor;

import javax.management.Attribute;
import javax.management.Descriptor;
import javax.management.modelmbean.ModelMBeanInfo;

import org.jboss.mx.interceptor.Interceptor;
import org.jboss.mx.interceptor.Invocation;
import org.jboss.mx.interceptor.InvocationException;
import org.jboss.mx.modelmbean.ModelBase;
import org.jboss.mx.modelmbean.ModelMBeanConstants;
import org.jboss.mx.server.MBeanInvoker;

/**
 * Handles attribute reads and writes whose descriptor names setValue or getValue by calling the
 * invoker directly. Every other attribute goes on to the next interceptor.
 */
public class MonitorAttributeInterceptor extends Interceptor implements ModelMBeanConstants
{
   private ModelMBeanInfo  info            = null;
   private MBeanInvoker    invoker         = null;
    

   /**
    * Creates the interceptor
    *
    * @param info             the model mbean info holding the attribute descriptors
    * @param invoker          the invoker used to set and get the values
    */
   public MonitorAttributeInterceptor(ModelMBeanInfo info, MBeanInvoker invoker)
   {
      super("Monitor Attribute Interceptor");

      // Initialize
      this.info    = info;
      this.invoker = invoker;
   }

   // Interceptor implementation -----------------------------------

   public Object invoke(Invocation invocation) throws InvocationException
   {
      // Null result
      Object result = null;

      // Operation invocations are passed straight on
      if (invocation.getInvocationType() == Invocation.OPERATION)
      {
         // Returning here skips the descriptor lookup, so these invocations never need an
         // attribute descriptor.
         return getNext().invoke(invocation);
      }

      // Anything thrown below is wrapped in a new InvocationException. This includes an
      // InvocationException from the next interceptor.
      try
      {
         // Every path below reads this descriptor, so an attribute without one ends in an
         // InvocationException.
         Descriptor descriptor = info.getDescriptor(invocation.getName(), "attribute");
         
         // Is it a set?
         if(invocation.getImpact()==Invocation.WRITE) 
            {
            String attributeName = invocation.getName();
            Object[] args = invocation.getArgs();
            Object valueToSet = args[0];
            // The old value is read before the set so that the change notification can carry both
            // the old and the new value.
            Object currentValue = descriptor.getFieldValue("value");
            
            // Do we support it?
            String setMethod = (String) descriptor.getFieldValue("setMethod");
            // The match ignores case, so "SetValue" also takes this path. A null setMethod falls
            // through to the next interceptor.
            if (setMethod != null && setMethod.equalsIgnoreCase("setValue"))
               {
               // Set the attribute
               invoker.invoke("setValue", new Object [] { attributeName, valueToSet }, 
                  new String [] { String.class.getName(), Object.class.getName() });
       
               // Store the value if necessary
               String currencyTimeLimitString = (String)descriptor.getFieldValue("currencyTimeLimit");
               // A missing currencyTimeLimit counts as 0. A non-numeric one throws
               // NumberFormatException, which leaves as an InvocationException after the set has
               // already run.
               long currencyTimeLimit = (currencyTimeLimitString == null ? 0 :  Long.parseLong(currencyTimeLimitString));
               // Any non-zero limit, negative included, stores the value in the descriptor. The
               // timestamp is kept in whole seconds as a string, so 12345 ms gives "12".
               if (currencyTimeLimit != 0)
                  {
                  // Update with new value
                  descriptor.setField("value", valueToSet);
                 
                  // Indicate that we updated it
                  descriptor.setField("lastUpdatedTimeStamp", "" + (System.currentTimeMillis()/1000));
                 
                  // Give it back to the info
                  info.setDescriptor (descriptor, "attribute");
                  }
       
               // Emit notification
               ((ModelBase) invoker).sendAttributeChangeNotification(new Attribute(attributeName, currentValue), new Attribute(attributeName, valueToSet));

               // The value that was set is the result
               result = valueToSet;
               }
            else
               {
               // Invoke the next interceptor if the defined set method is not SetValue
               result = getNext().invoke(invocation);
               }
            }
         else
            {
            String getMethod = (String) descriptor.getFieldValue("getMethod");
            if (getMethod != null && getMethod.equalsIgnoreCase("getValue"))
               {
               // Get the value
               result = invoker.invoke("getValue", new Object [] { invocation.getName() }, 
                  new String [] { String.class.getName() });
               }
            else
               {
               // Invoke the next interceptor for defined get methods other than getValue
               result = getNext().invoke(invocation);
               }
            }

      }
      catch (Throwable t)
      {
         // Nothing to do on an exception
         throw new InvocationException(t);
      }
      return result;
   }
}
