/*
 * A contract for producing data of type T by tick count, with a tick check, a generate step that
 * takes the current data and player (both nullable), and an optional reset that does nothing by
 * default.
 */
package app.norlatra.mc.parties.client.data;

import net.minecraft.client.player.LocalPlayer;

import org.jetbrains.annotations.Nullable;

public interface MockGenerator<T> {
    boolean shouldUpdate(int tickCount);
    T generate(int tickCount, @Nullable T currentData, @Nullable LocalPlayer localPlayer);
    
    default void reset() {}
}
