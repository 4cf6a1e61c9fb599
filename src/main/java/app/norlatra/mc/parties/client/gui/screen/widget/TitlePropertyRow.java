/*
 * Draws a non-interactive section heading in the property panel: the name is centred over the row
 * and a horizontal line runs near its bottom edge, while clicks, ticks, narration and the control
 * area are all left empty.
 */
package app.norlatra.mc.parties.client.gui.screen.widget;

import app.norlatra.mc.parties.client.gui.hud.core.trait.Trait;
import app.norlatra.mc.parties.client.gui.screen.EditorScreen;
import app.norlatra.mc.parties.client.render.util.RenderUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * Standard row for displaying separate section titles within the panel.
 */
public class TitlePropertyRow extends AbstractPropertyRow<Object> {

    private final Component name;
    EditorScreen screen;
    public TitlePropertyRow(Trait live, int x, int y, int w, int h, Component name, EditorScreen screen) {
        super(live, x, y, w, h, screen);
        this.screen = screen;
        this.name = name;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        // Text is centred on x + width / 2 and placed at top + height / 2 - 4, so a 20px row puts
        // the text at top + 6.
        g.m_280653_(screen.getMinecraft().f_91062_, this.name, this.m_252754_() + (this.f_93618_ / 2), this.m_252907_() - 4 + (this.f_93619_ / 2), this.color);
        // The line sits 7px above the row's bottom, and masking with 0x11FFFFFF keeps the colour's
        // RGB but caps its alpha byte at 0x11.
        RenderUtils.renderHLine(g, this.m_252754_(), this.m_252907_() + this.f_93619_ - 7, this.f_93618_, this.color&0x11ffffff, this.color, 0);
    }
    @Override protected void renderControl(GuiGraphics g, int mouseX, int mouseY, float partialTicks) { }
    /**
     * Always reports the click as unhandled, so a title row never takes focus.
     */
    @Override public boolean m_6375_(double mouseX, double mouseY, int button) {return false;}
    @Override public void tick() { }
    @Override protected void m_168797_(NarrationElementOutput output) { }
}
