/* Stand-in for the server platform (not rebuilt here): a stat record as it is read back, in its canonical form. */
package net.syralia.util.log;

import java.util.List;

public class StatMessage
{
    private List _canonical;

    public StatMessage(List canonical)
    {
	_canonical = canonical;
    }

    public List getCanonical()
    {
	return _canonical;
    }
}
