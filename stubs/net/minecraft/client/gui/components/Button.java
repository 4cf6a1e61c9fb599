// Stand-in for the host's net.minecraft.client.gui.components.Button (not the real class: see stubs/ in README.md).
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class Button extends AbstractWidget {
    // DEFAULT_NARRATION: narrates the button's own message
    public static final CreateNarration f_252438_ = message -> message.get();

    protected final OnPress onPress;

    /**
     * The createNarration argument is ignored and never stored in this stub, whereas the real
     * Button keeps it and uses it to build the button's narration.
     */
    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration createNarration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    // builder
    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    // onPress
    public void m_5691_() {
        onPress.onPress(this);
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        m_5691_();
    }

    // Enter, space or keypad enter press a focused button.
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_142518_()) return false;
        if (keyCode != GLFW.GLFW_KEY_ENTER && keyCode != GLFW.GLFW_KEY_SPACE && keyCode != GLFW.GLFW_KEY_KP_ENTER) return false;
        m_7435_(Minecraft.m_91087_().m_91106_());
        m_5691_();
        return true;
    }

    // Row 46 of the widgets texture is the inactive button, 66 the normal one, 86 the hovered one.
    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int row = !f_93623_ ? 0 : m_274382_() ? 2 : 1;
        graphics.m_280246_(1.0F, 1.0F, 1.0F, f_93625_);
        graphics.m_280027_(f_93617_, m_252754_(), m_252907_(), f_93618_, f_93619_, 20, 4, 200, 20, 0, 46 + row * 20);
        graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        m_280139_(graphics, Minecraft.m_91087_().f_91062_, getFGColor() | Math.round(f_93625_ * 255.0F) << 24);
    }

    /**
     * Empty in this stub, so a button adds nothing to narration, unlike the real Button, which
     * narrates its message through its createNarration.
     */
    @Override
    protected void m_168797_(NarrationElementOutput output) {
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public interface CreateNarration {
        Component createNarrationMessage(Supplier<Component> message);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        // bounds
        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        // build
        public Button m_253136_() {
            return new Button(x, y, width, height, message, onPress, f_252438_);
        }
    }
}
