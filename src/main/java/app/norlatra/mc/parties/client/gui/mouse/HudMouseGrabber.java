package app.norlatra.mc.parties.client.gui.mouse;

import app.norlatra.mc.parties.client.event.KeybindSubscriber;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.lwjgl.glfw.GLFW;

/**
 * All state is static and shared, so every handler here reads and writes the same flags.
 * isMouseHijacked is the single source of truth for whether the cursor is shown.
 */
public class HudMouseGrabber {

    /**
     * The current setting choice. 'true' = Hold-to-Show (Default).
     * 'false' = Toggle On/Off.
     */
    public static boolean useHoldMode = true;

    /**
     * If true, pressing any other key while the cursor is shown
     * releases the cursor.
     */
    public static boolean earlyRelease = false;

    // ========== Internal State ==========

    private static boolean isMouseHijacked = false;

    /**
     * Is the show-mouse key currently held down by the user?
     */
    private static boolean isModKeyHeld = false;

    /**
     * Is the user specifically holding Right-Click to temporarily release the
     * cursor?
     * This is only possible if the show-mouse key is held AND mode is 'true'.
     */
    private static boolean isRightClickOverride = false;

    /**
     * Saves the cursor position (used for Right-Click override).
     */
    private static double savedMouseX = 0;
    private static double savedMouseY = 0;

    // ========== Key Input Handling ==========

    /**
     * Handles keyboard presses to toggle the cursor ON/OFF.
     */
    public static void onKeyInput(InputEvent.Key event) {
        Minecraft mc = Minecraft.m_91087_();
        // Key input is ignored while any screen is open or there is no player, so neither mode
        // changes state then. The mouse handler below checks only the player.
        if (mc.f_91074_ == null || mc.f_91080_ != null) {
            return;
        }

        // Did the user press the show-mouse key?
        boolean isHijackKey = KeybindSubscriber.SHOW_MOUSE.getMapping().m_90832_(event.getKey(), event.getScanCode());

        if (useHoldMode) {
            // === MODE A: HOLD (The 'true' logic) ===
            if (isHijackKey) {
                // While a right-click override is active, a press only records the key as held.
                // The cursor comes back when the right button is released.
                if (event.getAction() == GLFW.GLFW_PRESS) { // Key pressed
                    isModKeyHeld = true;

                    // If the user is NOT *already* right-clicking:
                    // Hijack the cursor (TURN *ON*).
                    if (!isRightClickOverride)
                        setMouseState(true, mc);

                } else if (event.getAction() == GLFW.GLFW_RELEASE) { // Key released
                    // Releasing the key always hides the cursor, even during an override.
                    // isRightClickOverride stays set until the right button is released.
                    isModKeyHeld = false;
                    // Give the cursor back (TURN *OFF*).
                    setMouseState(false, mc);
                }
            } else if (isMouseHijacked && earlyRelease && event.getAction() == GLFW.GLFW_PRESS) {
                // Early Release: If any other key is pressed while the cursor is shown, cancel mod key
                // state.
                isModKeyHeld = false;
                // The show-mouse key may still be physically down here. Since isModKeyHeld is now
                // false, the cursor returns only on the next real press, not on key repeat.
                setMouseState(false, mc);
            }

        } else {
            // === MODE B: TOGGLE (The 'false' logic) ===
            if (event.getAction() == GLFW.GLFW_PRESS) {
                // Only GLFW_PRESS is handled, so key repeat and release never flip the toggle a
                // second time.
                if (isHijackKey) {
                    // Flip the current on/off state.
                    setMouseState(!isMouseHijacked, mc);
                } else if (isMouseHijacked && earlyRelease) {
                    // Turn off ONLY if Early Release is enabled
                    setMouseState(false, mc);
                }
            }
        }
    }

    // ========== Mouse Input Handling ==========

    /**
     * Handles mouse presses to hijack or replace click behavior.
     */
    @SubscribeEvent
    public static void onMouseClick(InputEvent.MouseButton.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null)
            return;

        // Only hold mode and the right button enter this branch. Every other click falls through
        // to the swallow check below.
        if (useHoldMode && event.getButton() == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            // === MODE A: Right click temporarily releases the cursor ===

            if (event.getAction() == GLFW.GLFW_PRESS && isModKeyHeld) {
                // User pressed Right Click WHILE holding the show-mouse key:
                // Turn OFF the cursor (simulating normal Minecraft look mode).
                isRightClickOverride = true;

                // Save the current HUD cursor position.
                savedMouseX = mc.f_91067_.m_91589_();
                // The position is read before setMouseState(false) so the restore uses the point
                // the user left.
                savedMouseY = mc.f_91067_.m_91594_();

                setMouseState(false, mc);

                // Cancel the event so the EditorScreen does not receive it.
                event.setCanceled(true);
                return;

            } else if (event.getAction() == GLFW.GLFW_RELEASE && isRightClickOverride) {
                // User released Right Click:
                // Turn back ON the HUD cursor.
                isRightClickOverride = false;

                // If the show-mouse key was released during the override, this release only clears
                // the override and the cursor stays hidden.
                if (isModKeyHeld) {
                    setMouseState(true, mc);

                    // Restore the cursor to its pre-right-click position.
                    long windowPointer = mc.m_91268_().m_85439_();
                    GLFW.glfwSetCursorPos(windowPointer, savedMouseX, savedMouseY);
                }

                // The release is cancelled even when the cursor is not restored, matching the
                // press that was cancelled.
                event.setCanceled(true);
                return;
            }
        }
        // While the cursor is hijacked, swallow the click.
        if (isMouseHijacked) {
            event.setCanceled(true);
        }

        // If the HUD cursor is off, do nothing and let the user interact normally.
    }

    // ========== Helper & Safety Logic ==========

    private static void setMouseState(boolean hijack, Minecraft mc) {
        // Repeated calls with the same value are no-ops, so the reveal and hide calls run only on
        // a real change.
        if (isMouseHijacked == hijack)
            return; // Already in desired state

        isMouseHijacked = hijack;

        if (hijack) {
            mc.f_91067_.m_91602_(); // Turn ON (Reveal HUD cursor)
        } else {
            mc.f_91067_.m_91601_(); // Turn OFF (Hide HUD cursor)
        }
    }

    /**
     * Safety: When a screen opens (e.g. an inventory), this mod forces
     * the HUD cursor state to OFF to prevent Minecraft's cursor from conflicting.
     */
    @SubscribeEvent
    public static void onScreenOpen(ScreenEvent.Opening event) {
        // The flags are reset only when the cursor was hijacked. Otherwise a pending isModKeyHeld
        // or override survives the screen opening.
        if (isMouseHijacked) {
            isMouseHijacked = false;
            isModKeyHeld = false;
            isRightClickOverride = false;
            // The cursor itself is left to the opening screen; only our hijack state is cleared.
        }
    }

    /**
     * Checks if the HUD cursor is currently visible.
     */
    public static boolean isHijacked() {
        return isMouseHijacked;
    }
}
