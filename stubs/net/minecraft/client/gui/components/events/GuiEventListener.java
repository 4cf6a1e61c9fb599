// Stand-in for the host's net.minecraft.client.gui.components.events.GuiEventListener (not the real class: see stubs/ in README.md).
package net.minecraft.client.gui.components.events;

// Something on a screen that takes mouse and keyboard input; each handler answers whether it used the event.
public interface GuiEventListener {
    // mouseClicked
    default boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    // mouseReleased
    default boolean m_6348_(double mouseX, double mouseY, int button) {
        return false;
    }

    // mouseDragged
    default boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    // mouseScrolled
    default boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    // keyPressed
    default boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    // charTyped
    default boolean m_5534_(char c, int modifiers) {
        return false;
    }

    // isMouseOver
    default boolean m_5953_(double mouseX, double mouseY) {
        return false;
    }

    // setFocused
    void m_93692_(boolean focused);
}
