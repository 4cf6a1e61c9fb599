// Stand-in for the host's org.lwjgl.glfw.GLFW (not the real class: see stubs/ in README.md).
package org.lwjgl.glfw;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

// Window-less GLFW: key and mouse-button states come from tables the host sets.
public final class GLFW {
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;
    public static final int GLFW_TRUE = 1;

    public static final int GLFW_KEY_SPACE = 32;
    public static final int GLFW_KEY_MINUS = 45;
    public static final int GLFW_KEY_EQUAL = 61;
    public static final int GLFW_KEY_A = 65;
    public static final int GLFW_KEY_Y = 89;
    public static final int GLFW_KEY_Z = 90;
    public static final int GLFW_KEY_ESCAPE = 256;
    public static final int GLFW_KEY_ENTER = 257;
    public static final int GLFW_KEY_BACKSPACE = 259;
    public static final int GLFW_KEY_DELETE = 261;
    public static final int GLFW_KEY_RIGHT = 262;
    public static final int GLFW_KEY_LEFT = 263;
    public static final int GLFW_KEY_DOWN = 264;
    public static final int GLFW_KEY_UP = 265;
    public static final int GLFW_KEY_HOME = 268;
    public static final int GLFW_KEY_END = 269;
    public static final int GLFW_KEY_F7 = 296;
    public static final int GLFW_KEY_KP_SUBTRACT = 333;
    public static final int GLFW_KEY_KP_ADD = 334;
    public static final int GLFW_KEY_KP_ENTER = 335;
    public static final int GLFW_KEY_LEFT_SHIFT = 340;
    public static final int GLFW_KEY_LEFT_CONTROL = 341;
    public static final int GLFW_KEY_LEFT_ALT = 342;
    public static final int GLFW_KEY_RIGHT_SHIFT = 344;
    public static final int GLFW_KEY_RIGHT_CONTROL = 345;
    public static final int GLFW_KEY_RIGHT_ALT = 346;

    public static final int GLFW_MOUSE_BUTTON_LEFT = 0;
    public static final int GLFW_MOUSE_BUTTON_RIGHT = 1;

    public static final int GLFW_FLOATING = 0x00020007;
    public static final int GLFW_CURSOR = 0x00033001;
    public static final int GLFW_CURSOR_NORMAL = 0x00034001;
    public static final int GLFW_CURSOR_HIDDEN = 0x00034002;
    public static final int GLFW_IBEAM_CURSOR = 0x00036002;
    public static final int GLFW_POINTING_HAND_CURSOR = 0x00036004;
    public static final int GLFW_RESIZE_EW_CURSOR = 0x00036005;
    public static final int GLFW_RESIZE_ALL_CURSOR = 0x00036009;

    private static final Set<Integer> KEYS_DOWN = new HashSet<>();
    private static final Set<Integer> BUTTONS_DOWN = new HashSet<>();
    private static final Map<Long, GLFWFramebufferSizeCallback> SIZE_CALLBACKS = new HashMap<>();
    private static double cursorX, cursorY;
    private static long nextCursor = 1L;

    private GLFW() {}

    // Host side: press or release a key / mouse button.
    public static void setKey(int key, boolean down) {
        if (down) KEYS_DOWN.add(key); else KEYS_DOWN.remove(key);
    }

    public static void setMouseButton(int button, boolean down) {
        if (down) BUTTONS_DOWN.add(button); else BUTTONS_DOWN.remove(button);
    }

    // Host side: the window's framebuffer was resized; runs the callback set for it.
    public static void resizeFramebuffer(long window, int width, int height) {
        GLFWFramebufferSizeCallback callback = SIZE_CALLBACKS.get(window);
        if (callback != null) callback.invoke(window, width, height);
    }

    /**
     * Unlike GLFW, which reports the last key state of each window on its own, this stub ignores
     * the window and answers from one table shared by all windows.
     */
    public static int glfwGetKey(long window, int key) {
        return KEYS_DOWN.contains(key) ? GLFW_PRESS : GLFW_RELEASE;
    }

    public static int glfwGetMouseButton(long window, int button) {
        return BUTTONS_DOWN.contains(button) ? GLFW_PRESS : GLFW_RELEASE;
    }

    /**
     * The window is ignored, so one cursor position serves every window, and glfwSetCursorPos only
     * stores it, where GLFW moves the real cursor.
     */
    public static void glfwGetCursorPos(long window, double[] x, double[] y) {
        if (x != null) x[0] = cursorX;
        if (y != null) y[0] = cursorY;
    }

    public static void glfwSetCursorPos(long window, double x, double y) {
        cursorX = x;
        cursorY = y;
    }

    // Cursors, input modes and window attributes have nothing to show them: a cursor is a fresh handle, the rest is accepted.
    public static long glfwCreateStandardCursor(int shape) {
        // The shape is ignored, so unlike GLFW an unknown shape still gives a new handle instead
        // of zero.
        return nextCursor++;
    }

    public static void glfwDestroyCursor(long cursor) {
    }

    public static void glfwSetCursor(long window, long cursor) {
    }

    public static void glfwSetInputMode(long window, int mode, int value) {
    }

    public static void glfwSetWindowAttrib(long window, int attrib, int value) {
    }

    // Sets (or, with null, clears) the window's callback and returns the one it replaces.
    public static GLFWFramebufferSizeCallback glfwSetFramebufferSizeCallback(long window, GLFWFramebufferSizeCallback callback) {
        return callback == null ? SIZE_CALLBACKS.remove(window) : SIZE_CALLBACKS.put(window, callback);
    }
}
