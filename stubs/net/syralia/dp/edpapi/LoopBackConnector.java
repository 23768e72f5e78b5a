/* Stand-in for the server platform (not rebuilt here): the loopback connector, whose device echoes each message written to it. */
package net.syralia.dp.edpapi;

import java.util.Vector;

import net.syralia.dp.apiint.ConnectionSession;

public class LoopBackConnector extends AbstractConnector
{
    private Vector _echoes = new Vector();

    public LoopBackConnector(ConnectionSession session)
    {
	super(session);
    }

    public void write(byte[] message)
    {
	_echoes.add(message.clone());
    }

    public boolean messageAvailable()
    {
	return !_echoes.isEmpty();
    }

    public byte[] read()
    {
	return (byte[])_echoes.remove(0);
    }
}
