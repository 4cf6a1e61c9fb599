// Stand-in for the host's net.minecraft.client.gui.screens.Screen (not the real class: see stubs/ in README.md).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

// Holds its widgets, lays them out in init (again on every resize) and passes input to them.
public abstract class Screen implements Renderable, GuiEventListener {
    protected final Component title;
    protected Minecraft f_96541_; // minecraft
    public int f_96543_; // width
    public int f_96544_; // height
    protected Font f_96547_; // font
    protected final List<Renderable> f_169369_ = new ArrayList<>(); // renderables
    private final List<GuiEventListener> children = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.title = title;
    }

    // init(minecraft, width, height): on opening and on every resize; the widgets are rebuilt by init()
    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        m_7522_(null);
        m_7856_();
    }

    // getTitle
    public Component m_96636_() {
        return title;
    }

    public Minecraft getMinecraft() {
        return f_96541_;
    }

    // init: adds the widgets
    protected void m_7856_() {
    }

    // tick
    public void m_86600_() {
    }

    // onClose: back to the game
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    // isPauseScreen
    public boolean m_7043_() {
        return true;
    }

    // addRenderableWidget
    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        f_169369_.add(widget);
        children.add(widget);
        return widget;
    }

    // removeWidget
    protected void m_169411_(GuiEventListener widget) {
        if (widget instanceof Renderable renderable) f_169369_.remove(renderable);
        children.remove(widget);
        if (focused == widget) m_7522_(null);
    }

    // clearWidgets
    protected void m_169413_() {
        f_169369_.clear();
        children.clear();
    }

    // children: the widgets that take input, in the order added
    public List<? extends GuiEventListener> children() {
        return children;
    }

    // getFocused
    public GuiEventListener m_7222_() {
        return focused;
    }

    // setFocused: the old focus is told it lost it, the new one that it has it
    public void m_7522_(GuiEventListener listener) {
        if (focused == listener) return;
        if (focused != null) focused.m_93692_(false);
        if (listener != null) listener.m_93692_(true);
        focused = listener;
    }

    // setInitialFocus
    protected void m_264313_(GuiEventListener listener) {
        m_7522_(listener);
    }

    @Override
    public void m_93692_(boolean focused) {
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : List.copyOf(f_169369_)) {
            renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    // renderBackground: darkens the game behind the screen
    public void m_280273_(GuiGraphics graphics) {
        graphics.m_280024_(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010);
    }

    // The first child (in order) that takes the click gets the focus; a left click starts a drag.
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                m_7522_(child);
                if (button == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0) dragging = false;
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.m_5953_(mouseX, mouseY) && child.m_6348_(mouseX, mouseY, button)) return true;
        }
        return focused != null && focused.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0 && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.m_5953_(mouseX, mouseY) && child.m_6050_(mouseX, mouseY, delta)) return true;
        }
        return false;
    }

    // Escape closes the screen; other keys go to the focused widget.
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        return focused != null && focused.m_5534_(c, modifiers);
    }

    // hasShiftDown
    public static boolean m_96638_() {
        return down(GLFW.GLFW_KEY_LEFT_SHIFT) || down(GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    // hasControlDown
    public static boolean m_96637_() {
        return down(GLFW.GLFW_KEY_LEFT_CONTROL) || down(GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    // isSelectAll: Ctrl+A alone
    public static boolean m_96634_(int keyCode) {
        return keyCode == GLFW.GLFW_KEY_A && m_96637_() && !m_96638_() && !down(GLFW.GLFW_KEY_LEFT_ALT) && !down(GLFW.GLFW_KEY_RIGHT_ALT);
    }

    private static boolean down(int key) {
        return GLFW.glfwGetKey(0L, key) == GLFW.GLFW_PRESS;
    }
}
