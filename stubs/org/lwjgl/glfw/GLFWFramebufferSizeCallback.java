// Stand-in for the host's org.lwjgl.glfw.GLFWFramebufferSizeCallback (not the real class: see stubs/ in README.md).
package org.lwjgl.glfw;

public abstract class GLFWFramebufferSizeCallback {
    public abstract void invoke(long window, int width, int height);
}
