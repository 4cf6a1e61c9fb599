// Stand-in for the host's org.lwjgl.opengl.GL11 (not the real class: see stubs/ in README.md).
package org.lwjgl.opengl;

import java.util.HashSet;
import java.util.Set;

// Context-less GL: keeps the state it is given (enabled capabilities, stencil settings).
public final class GL11 {
    public static final int GL_DEPTH_BUFFER_BIT = 0x00000100;
    public static final int GL_STENCIL_BUFFER_BIT = 0x00000400;
    public static final int GL_NOTEQUAL = 0x0205;
    public static final int GL_ALWAYS = 0x0207;
    public static final int GL_STENCIL_TEST = 0x0B90;
    public static final int GL_KEEP = 0x1E00;
    public static final int GL_REPLACE = 0x1E01;

    private static final Set<Integer> ENABLED = new HashSet<>();
    private static int stencilMask = 0xFF;
    private static final int[] stencilFunc = {GL_ALWAYS, 0, 0xFF};
    private static final int[] stencilOp = {GL_KEEP, GL_KEEP, GL_KEEP};

    private GL11() {}

    public static void glEnable(int cap) {
        ENABLED.add(cap);
    }

    public static void glDisable(int cap) {
        ENABLED.remove(cap);
    }

    public static void glStencilMask(int mask) {
        stencilMask = mask;
    }

    public static void glStencilFunc(int func, int ref, int mask) {
        stencilFunc[0] = func;
        stencilFunc[1] = ref;
        stencilFunc[2] = mask;
    }

    public static void glStencilOp(int sfail, int dpfail, int dppass) {
        stencilOp[0] = sfail;
        stencilOp[1] = dpfail;
        stencilOp[2] = dppass;
    }
}
