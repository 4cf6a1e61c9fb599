/*
 * Supplies a ready-made IconDraw for icons taken from one sprite sheet, with u, v and r, g, b
 * fixed when the lambda is created.
 */
package app.norlatra.mc.parties.client.gui.hud.elements.base;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class BuilderHelper {

    public static BuilderFunctions.IconDraw standardIconDraw(ResourceLocation sheet, int u, int v, float r, float g, float b) {
        return (gfx, x, y, selected, themeColor) -> {
            // Worked example: with x = 10 and y = 20 the centre is (26, 36), and the offset passed
            // below is (17, 28).
            int centerX = x + 16;
            int centerY = y + 16;
            gfx.m_280168_().m_85836_();
            gfx.m_280168_().m_252880_(centerX - 9, centerY - 8, 0);
            gfx.m_280168_().m_85841_(2, 2, 1);
            gfx.m_280246_(r, g, b, 1.0f);
            gfx.m_280218_(sheet, 0, 0, u, v, 9, 9);
            gfx.m_280246_(1.0f, 1.0f, 1.0f, 1.0f);
            gfx.m_280168_().m_85849_();
        };
    }
}
