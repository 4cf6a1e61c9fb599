// Stand-in for the host's net.minecraft.client.gui.components.AbstractSliderButton (not the real class: see stubs/ in README.md).
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.lwjgl.glfw.GLFW;

// A slider over a value from 0 to 1; its 8 px handle follows the mouse.
public abstract class AbstractSliderButton extends AbstractWidget {
    // SLIDER_LOCATION: the texture of the vanilla slider
    public static final ResourceLocation f_263683_ = ResourceLocation.withDefaultNamespace("textures/gui/slider.png");

    protected double f_93577_; // value, 0 to 1

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    // updateMessage: called after every value change
    protected abstract void m_5695_();

    // applyValue: called when the value really changed
    protected abstract void m_5697_();

    // getHandleTextureY: row of the handle in the slider texture, lit while hovered or focused
    protected int m_264270_() {
        return (f_93622_ || m_93696_()) ? 60 : 40;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280246_(1.0F, 1.0F, 1.0F, f_93625_);
        graphics.m_280027_(f_263683_, m_252754_(), m_252907_(), f_93618_, f_93619_, 20, 4, 200, 20, 0, m_93696_() ? 20 : 0);
        graphics.m_280027_(f_263683_, m_252754_() + (int) (f_93577_ * (f_93618_ - 8)), m_252907_(), 8, f_93619_, 20, 4, 200, 20, 0, m_264270_());
        graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        m_280139_(graphics, Minecraft.m_91087_().f_91062_, getFGColor() | Math.round(f_93625_ * 255.0F) << 24);
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) {
        setValueFromMouse(mouseX);
    }

    // Releasing the handle clicks.
    @Override
    public void m_7691_(double mouseX, double mouseY) {
        m_7435_(Minecraft.m_91087_().m_91106_());
    }

    // Left and right arrows move the handle by one pixel's worth.
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode != GLFW.GLFW_KEY_LEFT && keyCode != GLFW.GLFW_KEY_RIGHT) return false;
        double step = 1.0 / Math.max(1, f_93618_ - 8);
        setValue(f_93577_ + (keyCode == GLFW.GLFW_KEY_LEFT ? -step : step));
        return true;
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
    }

    private void setValueFromMouse(double mouseX) {
        setValue((mouseX - (m_252754_() + 4)) / (f_93618_ - 8));
    }

    private void setValue(double value) {
        double old = f_93577_;
        f_93577_ = Math.max(0.0, Math.min(1.0, value));
        if (old != f_93577_) m_5697_();
        m_5695_();
    }
}
