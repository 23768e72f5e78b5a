/* Stand-in for the server platform (not rebuilt here): a structured log record. */
package net.syralia.dp.api;

import java.util.List;

public interface Loggable
{
    //adds the record's canonical form to the list
    public void toCanonical(List list);

    public int getCode();

    public Loggable getNested();

    public Loggable getNested(int index);

    public String getText();
}
