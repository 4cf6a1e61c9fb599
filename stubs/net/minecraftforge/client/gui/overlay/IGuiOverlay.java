// Stand-in for the host's net.minecraftforge.client.gui.overlay.IGuiOverlay (not the real class: see stubs/ in README.md).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.gui.GuiGraphics;

/** One HUD layer, drawn each frame by the host. */
@FunctionalInterface
public interface IGuiOverlay {
    void render(ForgeGui gui, GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight);
}
