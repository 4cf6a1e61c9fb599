package app.norlatra.mc.parties._lytecore.client.gui.window;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Content of a WindowPopup. The window bakes it at its inner width, reads its height, places it
 * below the title bar and forwards drawing, input and ticks to it.
 * <p>
 * Input methods return true when the payload consumed the event; by default nothing is consumed.
 */
public interface WindowPayload {
    /**
     * Lays the content out for the given width. Called again whenever the window is resized.
     */
    void bake(int maxWidth, Minecraft mc);

    int getHeight();

    /**
     * Absolute screen position of the payload's top-left corner.
     */
    void setPosition(int x, int y);

    void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    default boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }

    default boolean mouseReleased(double mouseX, double mouseY, int button) { return false; }

    default boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }

    default boolean mouseScrolled(double mouseX, double mouseY, double delta) { return false; }

    default boolean keyPressed(int keyCode, int scanCode, int modifiers) { return false; }

    default boolean charTyped(char codePoint, int modifiers) { return false; }

    default void tick() {}

    /**
     * The window's inner height, offered before a bake when the window is scaled to the screen.
     * Payloads that size themselves from their content ignore it.
     */
    default void setAvailableHeight(int height) {}

    /**
     * Hands the payload a switch for the window's footer buttons: accept(false) disables them,
     * accept(true) enables them again. Ignored by default.
     */
    default void attachWindowStateBus(Consumer<Boolean> stateBus) {}
}
