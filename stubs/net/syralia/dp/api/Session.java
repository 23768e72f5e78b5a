/* Stand-in for the server platform (not rebuilt here): the session of a device's connection, with its connectors by name. */
package net.syralia.dp.api;

public interface Session
{
    public Object getConnector(String name);

    public Server getServer();
}
