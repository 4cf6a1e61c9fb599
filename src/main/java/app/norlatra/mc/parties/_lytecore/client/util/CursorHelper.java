/*
 * Chooses the mouse cursor through priority requests that are collected between updates. Callers
 * post requests with requestCursor or the set*Cursor wrappers, and only the highest priority seen
 * since the last globalUpdate is kept. globalUpdate applies that request to the window, toggles
 * hidden mode when needed, falls back to the arrow when nothing was requested, and then clears the
 * pending state, so requests must be repeated before every update. Standard GLFW cursors are
 * created lazily on first use and freed by dispose.
 */
package app.norlatra.mc.parties._lytecore.client.util;

import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

public class CursorHelper {
    /**
     * A handle of 0 sets GLFW's default arrow cursor in glfwSetCursor, and the lazy getters also
     * treat 0 as a cursor not yet created.
     */
    private static final long ARROW_CURSOR = 0;
    /**
     * -1 never reaches glfwSetCursor: globalUpdate detects it and switches the input mode to
     * hidden instead.
     */
    private static final long HIDDEN_CURSOR = -1;
    
    private static long moveCursor = 0;
    private static long handCursor = 0;
    private static long textCursor = 0;
    private static long currentCursor = 0;
    /**
     * Starts at 0 and is reset to 0 after each update, so a request needs priority 1 or more to be
     * recorded.
     */
    private static int pendingCursorPriority = 0;
    private static long pendingCursorHandle = 0;
    private static long horizSizeCursor = 0;
    private static boolean currentlyHidden = false;

    private static long getMoveCursor() {
        if (CursorHelper.moveCursor == 0) {
            CursorHelper.moveCursor = GLFW.glfwCreateStandardCursor(GLFW.GLFW_RESIZE_ALL_CURSOR);
        }
        return CursorHelper.moveCursor;
    }

    public static void setMoveCursor(int prio) {
        CursorHelper.requestCursor(CursorHelper.getMoveCursor(), prio);
    }

    private static long getHandCursor() {
        if (CursorHelper.handCursor == 0) {
            CursorHelper.handCursor = GLFW.glfwCreateStandardCursor(GLFW.GLFW_POINTING_HAND_CURSOR);
        }
        return CursorHelper.handCursor;
    }

    public static void setHandCursor(int prio) {
        CursorHelper.requestCursor(CursorHelper.getHandCursor(), prio);
    }

    private static long getTextCursor() {
        if (CursorHelper.textCursor == 0) {
            CursorHelper.textCursor = GLFW.glfwCreateStandardCursor(GLFW.GLFW_IBEAM_CURSOR);
        }
        return CursorHelper.textCursor;
    }

    public static void setTextCursor(int prio) {
        CursorHelper.requestCursor(CursorHelper.getTextCursor(), prio);
    }

    private static long getHorizSizeCursor() {
        if (CursorHelper.horizSizeCursor == 0) {
            CursorHelper.horizSizeCursor = GLFW.glfwCreateStandardCursor(GLFW.GLFW_RESIZE_EW_CURSOR);
        }
        return CursorHelper.horizSizeCursor;
    }

    public static void setHorizSizeCursor(int prio) {
        CursorHelper.requestCursor(CursorHelper.getHorizSizeCursor(), prio);
    }

    public static void setHiddenCursor(int prio) {
        CursorHelper.requestCursor(HIDDEN_CURSOR, prio);
    }

    public static void setDefaultCursor(int prio) {
        CursorHelper.requestCursor(ARROW_CURSOR, prio);
    }

    public static void setDefaultCursor() {
        CursorHelper.updateCursor(ARROW_CURSOR);
    }

    public static void requestCursor(long handle, int priority) {
        // Strictly greater, so ties keep the earlier request. For example, hand at 2 then text at
        // 2 leaves hand, while text at 3 replaces it.
        if (priority > CursorHelper.pendingCursorPriority) {
            CursorHelper.pendingCursorPriority = priority;
            CursorHelper.pendingCursorHandle = handle;
        }
    }

    public static void globalUpdate() {
        long window = Minecraft.m_91087_().m_91268_().m_85439_();

        // Hidden only when a request with positive priority won and that request was
        // HIDDEN_CURSOR.
        boolean wantHidden = pendingCursorPriority > 0 && pendingCursorHandle == HIDDEN_CURSOR;
        if (wantHidden != currentlyHidden) {
            GLFW.glfwSetInputMode(window, GLFW.GLFW_CURSOR,
                    wantHidden ? GLFW.GLFW_CURSOR_HIDDEN : GLFW.GLFW_CURSOR_NORMAL);
            currentlyHidden = wantHidden;
        }

        if (!wantHidden) {
            if (pendingCursorPriority == 0) {
                setDefaultCursor();
            } else {
                updateCursor(pendingCursorHandle);
            }
        }

        // With these cleared, the next update shows the arrow unless something requests a cursor
        // again.
        pendingCursorPriority = 0;
        pendingCursorHandle = 0;
    }

    private static void updateCursor(long cursorHandle) {
        // currentCursor caches the last handle set, which skips redundant GLFW calls.
        if (cursorHandle == currentCursor) return;

        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        GLFW.glfwSetCursor(window, cursorHandle);
        currentCursor = cursorHandle;
    }

    public static void setPointerIfOver(int mX, int mY, int x, int y, int width, int height, int priority) {
        // Half-open bounds: a box 10 wide at x=5 covers mX from 5 through 14.
        if (mX >= x && mX < x + width && mY >= y && mY < y + height) {
            CursorHelper.requestCursor(CursorHelper.getHandCursor(), priority);
        }
    }

    /**
     * Zeroing each field lets its getter create the cursor again on next use.
     */
    public static void dispose() {
        if (CursorHelper.moveCursor != 0) {
            GLFW.glfwDestroyCursor(CursorHelper.moveCursor);
            CursorHelper.moveCursor = 0;
        }

        if (CursorHelper.handCursor != 0) {
            GLFW.glfwDestroyCursor(CursorHelper.handCursor);
            CursorHelper.handCursor = 0;
        }

        if (CursorHelper.textCursor != 0) {
            GLFW.glfwDestroyCursor(CursorHelper.textCursor);
            CursorHelper.textCursor = 0;
        }

        if (CursorHelper.horizSizeCursor != 0) {
            GLFW.glfwDestroyCursor(CursorHelper.horizSizeCursor);
            CursorHelper.horizSizeCursor = 0;
        }
    }

    public static boolean isLeftClickDown() {
        long windowHandle = Minecraft.m_91087_().m_91268_().m_85439_();
        return GLFW.glfwGetMouseButton(windowHandle, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
    }
}
