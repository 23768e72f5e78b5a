/* Stand-in for the server platform (not rebuilt here): makes a Loggable of a stat record read back. */
package net.syralia.dp.api;

import net.syralia.util.log.StatMessage;

public interface LoggableFactory
{
    public Loggable create(StatMessage statMessage);
}
