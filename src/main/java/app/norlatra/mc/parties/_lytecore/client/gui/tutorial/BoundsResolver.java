package app.norlatra.mc.parties._lytecore.client.gui.tutorial;

import net.minecraft.client.gui.screens.Screen;

/** Populates the output DynamicBounds with absolute screen dimensions. */
@FunctionalInterface
public interface BoundsResolver {
    /**
     * The same DynamicBounds object is reused every frame, so an implementation must overwrite all
     * four fields; otherwise padding applied afterwards accumulates.
     */
    void resolve(Screen parentScreen, DynamicBounds outputBounds);
}
