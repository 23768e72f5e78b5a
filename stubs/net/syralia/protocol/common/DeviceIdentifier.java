/* Stand-in for the server platform (not rebuilt here): the identity of a device; its toString is the device id. */
package net.syralia.protocol.common;

public interface DeviceIdentifier
{
}
