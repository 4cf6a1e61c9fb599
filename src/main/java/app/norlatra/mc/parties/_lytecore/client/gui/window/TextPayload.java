/*
 * Wraps a fixed string into lines that fit a given width, reports the height those lines need, and
 * draws them in gray at a position the owning window sets. A caller must call bake before render,
 * since render walks the wrapped lines that bake stores; getHeight returns 0 until then.
 */
package app.norlatra.mc.parties._lytecore.client.gui.window;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class TextPayload implements WindowPayload {
    private final String rawText;
    private List<FormattedCharSequence> bakedLines;
    
    // Relative position to the WindowPopup
    private int x, y;

    public TextPayload(String rawText) {
        this.rawText = rawText;
    }

    @Override
    public void bake(int maxWidth, Minecraft mc) {
        // Wraps the text into lines that fit the given width.
        this.bakedLines = mc.f_91062_.m_92923_(Component.m_237113_(rawText), maxWidth);
    }

    @Override
    public int getHeight() {
        if (bakedLines == null) return 0;
        // Each line takes the font line height plus 2, the same step render uses, so three lines
        // with a 9px font give 33.
        return bakedLines.size() * (Minecraft.m_91087_().f_91062_.f_92710_ + 2); // 2px leading
    }

    @Override
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int currentY = this.y;
        // bakedLines is only set by bake, so rendering before it has been called leaves nothing to
        // iterate.
        for (FormattedCharSequence line : bakedLines) {
            graphics.m_280649_(Minecraft.m_91087_().f_91062_, line, x, currentY, 0xAAAAAA, false);
            currentY += Minecraft.m_91087_().f_91062_.f_92710_ + 2;
        }
    }
}
