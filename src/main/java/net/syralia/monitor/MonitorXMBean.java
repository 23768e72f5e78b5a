/*
 * Extends XMBean so that, while it is registered with an MBean server, it inserts a
 * MonitorAttributeInterceptor into its own interceptor stack. The interceptor gets this bean's
 * model info and the bean itself as invoker, so attribute reads and writes whose descriptors name
 * getValue or setValue go back through this bean.
 */
package net.syralia.monitor;

import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanInfo;
import javax.management.modelmbean.ModelMBeanInfoSupport;

import net.syralia.util.log.Log;

import org.jboss.mx.interceptor.Interceptor;
import org.jboss.mx.modelmbean.XMBean;

/**
 * <p>
 * MonitorXMBean class.
 * </p>
 * an XMBean that adds the monitor attribute interceptor on registration
 */
public class MonitorXMBean
   extends XMBean
{
   // Constructors
   public MonitorXMBean()
   {
   }
   public MonitorXMBean(ModelMBeanInfo info) throws MBeanException
   {
      super (info);
   }

   public void addInterceptor (Interceptor interceptor)
   {
      // Add the next
      stack.insert (interceptor);     
   }

   public ObjectName preRegister(MBeanServer server, ObjectName name) throws Exception
   {
      // Superclass registration runs before the interceptor is added, and the cast below fails
      // unless this.info is a ModelMBeanInfoSupport.
      super.preRegister(server, name);

      // Get the current info
      ModelMBeanInfoSupport info = (ModelMBeanInfoSupport) this.info;

      // Add our interceptor
      addInterceptor (new MonitorAttributeInterceptor(info, this));

      return name;
   }

   public void printInterceptors(Interceptor any)
   {
      Interceptor i = any;
      
      Log.log (this, "*********** Interceptor stack ************** ");
      // Logs each interceptor that has a successor, starting from the given one; the loop ends at
      // the first whose next is null.
      while(i.getNext() != null)
         {
         Log.log (this, i.getClass().getName());
         i=i.getNext();
         }
   }
}
