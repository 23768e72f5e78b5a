/* Stand-in for the server platform (not rebuilt here): what the server runs on a device's connection. */
package net.syralia.dp.api;

public interface Strategy
{
    public void execute(Context context);
}
