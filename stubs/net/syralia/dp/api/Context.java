/* Stand-in for the server platform (not rebuilt here): the context of a device's connection. */
package net.syralia.dp.api;

import net.syralia.protocol.common.DeviceIdentifier;

public interface Context
{
    public DeviceIdentifier getIdentifier();

    public Session getSession();
}
