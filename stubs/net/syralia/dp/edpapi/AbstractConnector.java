/* Stand-in for the server platform (not rebuilt here): the base of a session's connectors. */
package net.syralia.dp.edpapi;

import net.syralia.dp.apiint.ConnectionSession;

public abstract class AbstractConnector
{
    protected ConnectionSession session;

    public AbstractConnector(ConnectionSession session)
    {
	this.session = session;
    }

    public ConnectionSession getSession()
    {
	return session;
    }
}
