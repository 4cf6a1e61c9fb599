// Stand-in for the host's org.lwjgl.opengl.GL11 (not the real class: see stubs/ in README.md).
package org.lwjgl.opengl;

// Context-less GL: accepts its calls (nothing here reads GL state).
public final class GL11 {
    public static final int GL_DEPTH_BUFFER_BIT = 0x00000100;
    public static final int GL_STENCIL_BUFFER_BIT = 0x00000400;
    public static final int GL_NOTEQUAL = 0x0205;
    public static final int GL_ALWAYS = 0x0207;
    public static final int GL_STENCIL_TEST = 0x0B90;
    public static final int GL_KEEP = 0x1E00;
    public static final int GL_REPLACE = 0x1E01;

    private GL11() {}

    public static void glEnable(int cap) {
    }

    public static void glDisable(int cap) {
    }

    public static void glStencilMask(int mask) {
    }

    public static void glStencilFunc(int func, int ref, int mask) {
    }

    public static void glStencilOp(int sfail, int dpfail, int dppass) {
    }
}
