// Stand-in for the host's net.minecraft.client.MouseHandler (not the real class: see stubs/ in README.md).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import org.lwjgl.glfw.GLFW;

// The mouse: the cursor position (read from GLFW), grabbed (hidden) or released.
public class MouseHandler {
    private final Window window;

    public MouseHandler(Window window) {
        this.window = window;
    }

    // xpos: cursor x in window pixels
    public double m_91589_() {
        double[] x = new double[1];
        GLFW.glfwGetCursorPos(window.m_85439_(), x, null);
        return x[0];
    }

    // ypos: cursor y in window pixels
    public double m_91594_() {
        double[] y = new double[1];
        GLFW.glfwGetCursorPos(window.m_85439_(), null, y);
        return y[0];
    }

    // grabMouse: hides the cursor for looking around
    public void m_91601_() {
        GLFW.glfwSetInputMode(window.m_85439_(), GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_HIDDEN);
    }

    // releaseMouse: shows the cursor again
    public void m_91602_() {
        GLFW.glfwSetInputMode(window.m_85439_(), GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_NORMAL);
    }
}
