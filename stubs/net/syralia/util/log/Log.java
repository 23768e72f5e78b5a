/* Stand-in for the server platform (not rebuilt here): its log, printing one line a message. */
package net.syralia.util.log;

public class Log
{
    public static void log(Object source, String message)
    {
	System.out.println("[" + source.getClass().getName() + "] " + message);
    }

    //severity and category are the platform's own; the line shows them
    public static void log(Object source, String message, int severity, int category)
    {
	System.out.println("[" + source.getClass().getName() + "] (" + severity + "/" +
			   category + ") " + message);
    }
}
