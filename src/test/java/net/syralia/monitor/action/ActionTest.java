/*
 * Attaches each kind of monitor action to the Temp datapoint of a small test Monitor and checks
 * what it does when a device's value is set. The results checked are log entries, a stat message
 * that round-trips through its own factory, mails sent through an in-process SMTP server whose
 * host comes from a system property, and device attributes written once. The log checks count only
 * the entries added after a start index taken just before the set, because the logger keeps
 * entries from earlier calls. The last test covers an action on a filter's negative output and the
 * removal of actions.
 */
package net.syralia.monitor.action;

import static net.syralia.monitor.MonitorTestSupport.*;
import static org.junit.Assert.*;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import net.syralia.dp.api.Loggable;
import net.syralia.dp.api.Logger;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apicomp.log.InfoLog;
import net.syralia.dp.apicomp.log.MinorLog;
import net.syralia.dp.apisrvint.ClusterManager;
import net.syralia.dp.attributes.AttributeRegistry;
import net.syralia.dp.attributes.DeviceAttribute;
import net.syralia.monitor.Monitor;
import net.syralia.monitor.MonitorException;
import net.syralia.monitor.filter.ChangeFilter;
import net.syralia.util.log.StatMessage;

import org.junit.After;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class ActionTest
{
    /**
     * The entries checked below are read from the logger of the server named Monitor.
     */
    private static Logger logger()
    {
	return ServerInfo.getInstance().getServer("Monitor").getLogger();
    }

    //the logger's entries from here on
    private static List entriesSince(int start)
    {
	List entries = logger().getEntries();
	return entries.subList(start, entries.size());
    }

    @After
    public void clearSmtpHost()
    {
	// The mail test sets this property, and clearing it after every test keeps it from reaching
	// the actions of the next one.
	System.clearProperty("log.email.smtphost");
    }

    @Test
    public void logActionLogsEachChangeAtInfoLevel() throws Exception
    {
	Monitor monitor = tempMonitor("log");
	monitor.addAction("Temp", new LogAction(), 0);
	int start = logger().getEntries().size();

	setTemp(monitor, "log1", 42);

	List entries = entriesSince(start);
	assertEquals(1, entries.size());
	Logger.Entry entry = (Logger.Entry)entries.get(0);
	// The default LogAction message joins the datapoint name and the value, so setting 42 gives
	// Temp is 42.
	assertEquals("Temp is 42.", entry.getMessage());
	assertTrue(entry.getLevel() instanceof InfoLog);
    }

    @Test
    public void statActionLogsAMonitorStat() throws Exception
    {
	Monitor monitor = tempMonitor("stat");
	StatAction stat = new StatAction();
	monitor.addAction("Temp", stat, 0);
	int start = logger().getEntries().size();

	setTemp(monitor, "stat1", 7);

	Loggable logged = (Loggable)((Logger.Entry)entriesSince(start).get(0)).getMessage();
	// The stat carries code 6000 and puts a fixed prefix ahead of the same text a LogAction
	// writes.
	assertEquals(6000, logged.getCode());
	assertEquals("Monitor Stat Message: Temp is 7.", logged.toString());
	List canonical = new ArrayList();
	logged.toCanonical(canonical);
	// The canonical form lists the code, a 0, the factory class name and the message text, in that
	// order.
	assertEquals(Arrays.asList(new Object[]{ Integer.valueOf(6000), Integer.valueOf(0),
		StatAction.MonitorStatFactory.class.getName(), "Temp is 7." }), canonical);

	//read back through the factory it names
	Loggable read = stat.new MonitorStatFactory().create(new StatMessage(canonical));
	assertEquals(6000, read.getCode());
	List again = new ArrayList();
	read.toCanonical(again);
	assertEquals(canonical, again);
    }

    @Test
    public void emailActionMailsEachChangeThroughTheSmtpHost() throws Exception
    {
	// Only a host comes from the property, so the test server listens on the standard SMTP port.
	GreenMail smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp"));
	smtp.start();
	try
	{
	    Monitor monitor = tempMonitor("mail");
	    monitor.addAction("Temp", new EmailAction("ops@example.com"), 0);
	    // This action sets its own sender and formats its subject and body; the checks below show
	    // that {1} is the datapoint name and {0} the value.
	    monitor.addAction("Temp", new EmailAction("team@example.com", "mon@example.com",
		new MessageFormat("{1} changed"), new MessageFormat("{1} is now {0}")), 0);

	    //no host: nothing is sent
	    String[] noHost = { null, "", "none" };
	    for (int i = 0; i < noHost.length; i++)
	    {
		if (noHost[i] != null)
		    System.setProperty("log.email.smtphost", noHost[i]);
		setTemp(monitor, "mail1", i);
	    }
	    assertEquals(0, smtp.getReceivedMessages().length);

	    System.setProperty("log.email.smtphost", "127.0.0.1");
	    setTemp(monitor, "mail1", 30);
	    // Waits up to five seconds for the mails of both actions.
	    assertTrue(smtp.waitForIncomingEmail(5000, 2));
	    MimeMessage[] mails = smtp.getReceivedMessages();
	    assertEquals(2, mails.length);
	    for (int i = 0; i < mails.length; i++)
	    {
		String to = mails[i].getRecipients(Message.RecipientType.TO)[0].toString();
		if (to.equals("ops@example.com"))
		{
		    // Without a given sender, the from address is monitoring at the cluster's host name,
		    // and the subject is the log text.
		    assertEquals("monitoring@" + ClusterManager.getInstance().getHostName(),
				 mails[i].getFrom()[0].toString());
		    assertEquals("Temp is 30.", mails[i].getSubject());
		}
		else
		{
		    assertEquals("team@example.com", to);
		    assertEquals("mon@example.com", mails[i].getFrom()[0].toString());
		    assertEquals("Temp changed", mails[i].getSubject());
		    assertEquals("Temp is now 30", ((String)mails[i].getContent()).trim());
		}
	    }
	}
	finally
	{
	    smtp.stop();
	}

	//a failure is logged at minor level
	Monitor monitor = tempMonitor("nomail");
	monitor.addAction("Temp", new EmailAction("ops@example.com"), 0);
	System.setProperty("log.email.smtphost", "127.0.0.1");
	int start = logger().getEntries().size();
	setTemp(monitor, "nomail1", 1);
	assertTrue(((Logger.Entry)entriesSince(start).get(0)).getLevel() instanceof MinorLog);
    }

    @Test
    public void writeAttributeActionKeepsTheFirstValue() throws Exception
    {
	Monitor monitor = tempMonitor("attr");
	monitor.addAction("Temp", new WriteAttributeAction("owner"), 0);
	monitor.addAction("Temp", new WriteAttributeAction("owner", "Named"), 0);

	setTemp(monitor, "attr1", 5);
	setTemp(monitor, "attr1", 6);

	// The registry is looked up by attribute name and by a second name, which defaults to the
	// datapoint name. The later set of 6 leaves the first value, 5, in both entries.
	DeviceAttribute byDataPoint = AttributeRegistry.getInstance().get("owner", "Temp");
	assertEquals("attr1", byDataPoint.getResourceID());
	assertEquals("5", byDataPoint.getAttribute());
	assertEquals("5", AttributeRegistry.getInstance().get("owner", "Named").getAttribute());
    }

    @Test
    public void actionOnANegativeOutputAndRemoveAction() throws Exception
    {
	Monitor monitor = tempMonitor("negact");
	monitor.addFilter("Temp", new ChangeFilter("change", "Changed"), 0);
	LogAction repeats = new LogAction(new MessageFormat("repeat {0}"));
	// Level 1 attaches this action to the ChangeFilter's negative output, which happens when the
	// value repeats.
	monitor.addAction("Changed", repeats, 1);
	LogAction core = new LogAction(new MessageFormat("core {0}"));
	monitor.addAction("Temp", core, 0);
	try
	{
	    // An action on a datapoint the monitor does not have is refused with a MonitorException.
	    monitor.addAction("Unknown", new LogAction(), 0);
	    fail("unknown datapoint");
	}
	catch (MonitorException expected) {}
	int start = logger().getEntries().size();

	setTemp(monitor, "negact1", 1);
	setTemp(monitor, "negact1", 1);
	monitor.removeAction(repeats);
	monitor.removeAction(core);
	setTemp(monitor, "negact1", 1);

	List messages = new ArrayList();
	for (int i = start; i < logger().getEntries().size(); i++)
	    messages.add(((Logger.Entry)logger().getEntries().get(i)).getMessage());
	// Trace: the first set logs only core 1, since the change is positive. The repeat logs repeat
	// 1 ahead of core 1, so the filter's action runs before the core one. After both removals the
	// third set logs nothing.
	assertEquals(Arrays.asList(new String[]{ "core 1", "repeat 1", "core 1" }), messages);
    }
}
