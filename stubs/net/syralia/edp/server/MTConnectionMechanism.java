/* Stand-in for the server platform (not rebuilt here): the mobile-terminated connection mechanism: the server asks the device to connect. */
package net.syralia.edp.server;

public class MTConnectionMechanism
{
}
