package net.syralia.monitor.action;

/**
 * Constants of the actions.
 */
public interface ActionConstants
{
}
