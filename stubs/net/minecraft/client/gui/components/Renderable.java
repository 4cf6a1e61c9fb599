// Stand-in for the host's net.minecraft.client.gui.components.Renderable (not the real class: see stubs/ in README.md).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable {
    // render
    void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
