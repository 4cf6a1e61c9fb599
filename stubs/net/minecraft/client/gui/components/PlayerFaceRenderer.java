// Stand-in for the host's net.minecraft.client.gui.components.PlayerFaceRenderer (not the real class: see stubs/ in README.md).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class PlayerFaceRenderer {
    // draw: the face (8x8 at 8,8 of the 64x64 skin) with its hat layer (at 40,8) over it
    public static void m_280354_(GuiGraphics graphics, ResourceLocation skin, int x, int y, int size) {
        graphics.m_280411_(skin, x, y, size, size, 8.0F, 8.0F, 8, 8, 64, 64);
        graphics.m_280411_(skin, x, y, size, size, 40.0F, 8.0F, 8, 8, 64, 64);
    }
}
