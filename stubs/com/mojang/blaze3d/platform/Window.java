// Stand-in for the host's com.mojang.blaze3d.platform.Window (not the real class: see stubs/ in README.md).
package com.mojang.blaze3d.platform;

// The game window: its size in pixels, the GUI scale and the GUI-scaled size that follows from them.
public class Window {
    private final long handle;
    private int width;
    private int height;
    private double guiScale = 1.0;
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Window(long handle, int width, int height) {
        this.handle = handle;
        resize(width, height);
    }

    // a resize changes the pixel size and with it the GUI-scaled size
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        rescale();
    }

    public void setGuiScale(double guiScale) {
        this.guiScale = guiScale;
        rescale();
    }

    private void rescale() {
        guiScaledWidth = (int) Math.ceil(width / guiScale);
        guiScaledHeight = (int) Math.ceil(height / guiScale);
    }

    // the GLFW window handle
    public long m_85439_() {
        return handle;
    }

    // framebuffer width in pixels
    public int m_85441_() {
        return width;
    }

    // framebuffer height in pixels
    public int m_85442_() {
        return height;
    }

    // window height on screen (no high-DPI here, so the framebuffer height)
    public int m_85444_() {
        return height;
    }

    // GUI-scaled width
    public int m_85445_() {
        return guiScaledWidth;
    }

    // GUI-scaled height
    public int m_85446_() {
        return guiScaledHeight;
    }

    // GUI scale
    public double m_85449_() {
        return guiScale;
    }

    // setTitle: there is no title bar to show it
    public void m_85422_(String title) {
    }
}
