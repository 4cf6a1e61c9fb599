// Stand-in for the host's net.minecraft.client.gui.components.AbstractWidget (not the real class: see stubs/ in README.md).
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;

// A rectangle on a screen with a message; clicks with the left button inside it reach onClick.
public abstract class AbstractWidget implements Renderable, GuiEventListener {
    // WIDGETS_LOCATION: the texture of the vanilla buttons
    protected static final ResourceLocation f_93617_ = ResourceLocation.withDefaultNamespace("textures/gui/widgets.png");

    protected int f_93618_; // width
    protected int f_93619_; // height
    private int x;
    private int y;
    private Component message;
    protected boolean f_93622_; // isHovered, as of the last render
    public boolean f_93623_ = true; // active
    public boolean f_93624_ = true; // visible
    protected float f_93625_ = 1.0F; // alpha
    private boolean focused;
    private Tooltip tooltip;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    // render: notes the hover state, draws the widget, then its tooltip when hovered
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        f_93622_ = mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
        m_87963_(graphics, mouseX, mouseY, partialTick);
        if (f_93622_ && tooltip != null) {
            graphics.m_280557_(Minecraft.m_91087_().f_91062_, tooltip.message(), mouseX, mouseY);
        }
    }

    // renderWidget
    protected abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    // updateWidgetNarration
    protected abstract void m_168797_(NarrationElementOutput output);

    // renderString: the message centred in the widget, in the given colour
    protected void m_280139_(GuiGraphics graphics, Font font, int color) {
        m_280138_(graphics, font, message, x + 2, y, x + f_93618_ - 2, y + f_93619_, color);
    }

    // renderScrollingString: text centred in the box; text too wide for it starts at the left edge and is clipped
    protected static void m_280138_(GuiGraphics graphics, Font font, Component text, int x1, int y1, int x2, int y2, int color) {
        int width = font.m_92852_(text);
        int textY = (y1 + y2 - font.f_92710_) / 2 + 1;
        if (width <= x2 - x1) {
            graphics.m_280653_(font, text, (x1 + x2) / 2, textY, color);
        } else {
            graphics.m_280588_(x1, y1, x2, y2);
            graphics.m_280430_(font, text, x1, textY, color);
            graphics.m_280618_();
        }
    }

    // getFGColor: text colour, grey when inactive
    public int getFGColor() {
        return f_93623_ ? 0xFFFFFF : 0xA0A0A0;
    }

    // isHoveredOrFocused
    public boolean m_274382_() {
        return f_93622_ || focused;
    }

    // isHovered
    public boolean m_198029_() {
        return f_93622_;
    }

    // isActive: visible and active
    public boolean m_142518_() {
        return f_93624_ && f_93623_;
    }

    // getX
    public int m_252754_() {
        return x;
    }

    // getY
    public int m_252907_() {
        return y;
    }

    // setX
    public void m_252865_(int x) {
        this.x = x;
    }

    // setY
    public void m_253211_(int y) {
        this.y = y;
    }

    // setPosition
    public void m_264152_(int x, int y) {
        m_252865_(x);
        m_253211_(y);
    }

    // getWidth
    public int m_5711_() {
        return f_93618_;
    }

    // getHeight
    public int m_93694_() {
        return f_93619_;
    }

    // setWidth
    public void m_93674_(int width) {
        this.f_93618_ = width;
    }

    // setAlpha
    public void m_93650_(float alpha) {
        this.f_93625_ = alpha;
    }

    // setMessage
    public void m_93666_(Component message) {
        this.message = message;
    }

    // getMessage
    public Component m_6035_() {
        return message;
    }

    // setTooltip (null for none)
    public void m_257544_(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    // isFocused
    public boolean m_93696_() {
        return focused;
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return m_142518_() && inside(mouseX, mouseY);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!m_142518_() || button != 0 || !inside(mouseX, mouseY)) return false;
        m_7435_(Minecraft.m_91087_().m_91106_());
        m_5716_(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button != 0) return false;
        m_7691_(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button != 0) return false;
        m_7212_(mouseX, mouseY, dragX, dragY);
        return true;
    }

    // onClick
    public void m_5716_(double mouseX, double mouseY) {
    }

    // onRelease
    public void m_7691_(double mouseX, double mouseY) {
    }

    // onDrag
    protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) {
    }

    // playDownSound: the button click
    public void m_7435_(SoundManager sounds) {
        sounds.m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
    }

    private boolean inside(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }
}
