/*
 * Draws a title strip 32 pixels high at the top of a settings pane. Its text is the element's name
 * plus a translated "settings" suffix, or "Layout Settings" when no element is given. It draws the
 * element's header icon at half scale, next to the title, which scrolls within the strip in the
 * screen's active colour. The strip never consumes clicks.
 */
package app.norlatra.mc.parties.client.gui.screen.widget;

import app.norlatra.mc.parties._lytecore.client.util.RenderUtil;
import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.screen.EditorScreen;
import app.norlatra.mc.parties.client.render.util.RenderUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class Header extends AbstractWidget {

    @Nullable private final Element<?,?> element;
    private final String name;
    private final EditorScreen screen;

    public Header(int x, int y, int w, @Nullable Element<?,?> element, EditorScreen screen) {
        super(x, y, w, 32, Component.m_237119_());
        this.element = element;
        this.screen = screen;

        if(element != null) {
            // The title is built once here, so it shows the name the element had when this header
            // was created.
            this.name = element.getIdentity().name().getString() + " " + Component.m_237115_("screen.parties.element.settings").getString();
        } else {
            this.name = Component.m_237113_("Layout Settings").getString();
        }
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mX, int mY, float pt) {
        int x = m_252754_();
        int y = m_252907_();
        int color = screen.activeColor;

        g.m_280168_().m_85836_();
        // With the 0.5 factor set before the offset, both the offset and the icon's own x,y are
        // halved, which places the icon at roughly x+4, y+1.
        g.m_280168_().m_85841_(0.5f, 0.5f, 1.0f);
        g.m_280168_().m_252880_(x + 8, y + 2, 0.0f);
        RenderUtils.drawHeaderIcon(element, g, x, y, false, false, false);
        g.m_280168_().m_85849_();

        int textX = x + 24;
        // The title starts 24 pixels right of the strip's edge, clear of the icon, and scrolls
        // within the remaining width.
        RenderUtil.renderScrollingString(g, Minecraft.m_91087_().f_91062_, name, textX, y + 6, f_93618_ - 24, f_93619_, color, 1, true);
    }

    @Override
    protected void m_168797_(NarrationElementOutput narrationOutput) {
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Always returns false, so clicks on the header reach the widgets behind it.
        return false;
    }
}
