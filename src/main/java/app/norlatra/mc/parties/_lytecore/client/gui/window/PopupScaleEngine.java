package app.norlatra.mc.parties._lytecore.client.gui.window;

import app.norlatra.mc.parties._lytecore.client.event.ClientEvents;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWFramebufferSizeCallback;

/**
 * Wraps the GLFW framebuffer-size callback so popup scale follows window height and resizes are
 * reported.
 */
public class PopupScaleEngine {
    private static GLFWFramebufferSizeCallback activeCallback;

    private static float currentScale = -1.0f;
    private static int lastWidth = -1;
    private static int lastHeight = -1;

    public static void inject() {
        Window window = Minecraft.m_91087_().m_91268_();
        long windowHandle = window.m_85439_();

        // 1. Instant Scale Check
        int initialHeight = window.m_85444_();
        // Heights under 720 px halve the popup scale; 720 and above use 1.0.
        float targetScale = (initialHeight < 720) ? 0.5f : 1.0f;

        // currentScale starts at -1, so the first call always pushes a scale.
        if (currentScale != targetScale) {
            currentScale = targetScale;
            PopupManager.setScale(currentScale);
        }

        // 2. Capture the existing callback
        // Extract whatever callback Minecraft has already attached (if any exist)
        // Setting to null temporarily extracts the active pointer safely.
        GLFWFramebufferSizeCallback vanillaCallback = GLFW.glfwSetFramebufferSizeCallback(windowHandle, null);

        // 3. The Wrapper
        activeCallback = new GLFWFramebufferSizeCallback() {
            @Override
            public void invoke(long win, int width, int height) {
                // Forward to the original Minecraft callback first
                if (vanillaCallback != null) {
                    vanillaCallback.invoke(win, width, height);
                }

                // Evaluate scale limits
                float targetScale = (height < 720) ? 0.5f : 1.0f;

                if (currentScale != targetScale) {
                    currentScale = targetScale;
                    PopupManager.setScale(currentScale);
                }

                // The resize event fires only when the size actually changes, not on every
                // callback.
                if (width != lastWidth || height != lastHeight) {
                    lastWidth = width;
                    lastHeight = height;
                    ClientEvents.markWindowResizing();
                }
            }
        };

        // 4. Re-hook the combined callback into the GLFW pipeline
        GLFW.glfwSetFramebufferSizeCallback(windowHandle, activeCallback);

        // 5. Prime the state variables
        lastWidth = window.m_85441_();
        lastHeight = window.m_85442_();
    }
}
