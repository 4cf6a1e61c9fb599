/*
 * Contract for objects that advance their state through a no-argument tick.
 */
package app.norlatra.mc.parties._lytecore.client.gui;

public interface ITickable
{
    void tick();
}
