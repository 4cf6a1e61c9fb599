/*
 * Draws a vanilla-style button tinted with a configurable color. The tint is brightened on hover
 * and dimmed when the f_93623_ flag is off. The color is kept both as the original int and as four
 * cached float channels, which setColor refreshes together and each render reads. While hovered
 * and enabled, the button asks CursorHelper for a hand cursor at its priority, which the
 * constructors set to 3, or to 11 for intrusive buttons.
 */
package app.norlatra.mc.parties._lytecore.client.gui.widget;

import app.norlatra.mc.parties._lytecore.client.util.CursorHelper;
import app.norlatra.mc.parties._lytecore.common.util.math.ColorMath;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class ColorButton extends Button {

    /**
     * The original color int as passed to setColor, returned unchanged by getColor.
     */
    private int cachedColor;

    /**
     * Channels split out by ColorMath.hexToFloats, so rendering does no per-frame conversion.
     */
    protected float cachedR, cachedG, cachedB, cachedA;

    /**
     * Passed to CursorHelper.setHandCursor on hover; intrusive buttons use 11 instead of 3.
     */
    protected int priority;

    private final boolean isIntrusive;

    // Standard button without tooltip
    public ColorButton(int x, int y, int width, int height,
                       Component message, int colorRGBA,
                       OnPress onPress) {
        super(x, y, width, height, message, onPress, f_252438_);
        setColor(colorRGBA);
        this.isIntrusive = false;

        priority = 3;
    }

    // Square icon button with tooltip
    public ColorButton(int x, int y, int size,
                       String message, Tooltip tooltip,
                       int colorRGBA, OnPress onPress) {
        super(x, y, size, size, Component.m_237113_(message), onPress, f_252438_);
        setColor(colorRGBA);
        this.m_257544_(tooltip);
        this.isIntrusive = false;

        priority = 3;
    }

    // Full constructor with intrusive flag
    public ColorButton(int x, int y, int width, int height,
                       Component message, Tooltip tooltip, int colorRGBA,
                       OnPress onPress, boolean isIntrusive) {
        super(x, y, width, height, message, onPress, f_252438_);
        setColor(colorRGBA);
        this.m_257544_(tooltip);
        this.isIntrusive = isIntrusive;

        priority = this.isIntrusive ? 11 : 3;
    }

    // Without tooltip, with intrusive flag
    public ColorButton(int x, int y, int width, int height,
                       Component message, int colorRGBA,
                       Button.OnPress onPress, boolean isIntrusive) {
        super(x, y, width, height, message, onPress, f_252438_);
        setColor(colorRGBA);
        this.isIntrusive = isIntrusive;

        priority = this.isIntrusive ? 11 : 3;
    }
    @Override
    public void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (!this.f_93624_) return;
        Minecraft minecraft = Minecraft.m_91087_();
        // Copies the cached channels so that dimming or brightening only affects this frame.
        float r = cachedR, g = cachedG, b = cachedB, a = cachedA;
        if (!this.f_93623_) {
            r *= 0.5f; g *= 0.5f; b *= 0.5f;
        } else if (this.m_274382_()) {
            // Brightens each channel by 30%, capped at 1: for example, 0.8 becomes 1.04 and is
            // clamped to 1.0.
            r = Math.min(1.0f, r * 1.3f);
            g = Math.min(1.0f, g * 1.3f);
            b = Math.min(1.0f, b * 1.3f);
            CursorHelper.setHandCursor(priority);
        }
        guiGraphics.m_280246_(r, g, b, this.f_93625_ * a);
        RenderSystem.enableBlend();
        RenderSystem.setShaderTexture(0, f_93617_);
        guiGraphics.m_280027_(f_93617_, this.m_252754_(), this.m_252907_(), this.m_5711_(), this.m_93694_(), 20, 4, 200, 20, 0, this.m_274533_());
        // Resets the tint to white so that the text and later widgets are not colored.
        guiGraphics.m_280246_(1.0f, 1.0f, 1.0f, 1.0f);
        int fgColor = getFGColor();
        // The widget alpha scaled to 0–255 goes into the top byte of the text color; for example,
        // an f_93625_ of 0.5 gives 127.5, which m_14167_ turns into an int before the shift.
        this.m_280139_(guiGraphics, minecraft.f_91062_, fgColor | (Mth.m_14167_(this.f_93625_ * 255.0f) << 24));
    }
    /**
     * Picks the vertical texture offset passed to the texture draw in m_87963_: 46 when f_93623_
     * is off, 66 normally, and 86 when m_198029_ reports true.
     */
    public int m_274533_() {
        int i = 1;
        if (!this.f_93623_) {
            i = 0;
        } else if (this.m_198029_()) {
            i = 2;
        }
        return 46 + i * 20;
    }

    public int getColor() { return cachedColor; }

    /**
     * The int and float forms are updated together so that getColor and rendering always agree.
     */
    public void setColor(int colorRGBA) {
        float[] components = ColorMath.hexToFloats(colorRGBA);
        this.cachedColor = colorRGBA;
        this.cachedR = components[0];
        this.cachedG = components[1];
        this.cachedB = components[2];
        this.cachedA = components[3];
    }

    public void setPriority(int priority) { this.priority = priority; }
}
