// Stand-in for the host's com.mojang.blaze3d.pipeline.RenderTarget (not the real class: see stubs/ in README.md).
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    private boolean stencilEnabled;

    public boolean isStencilEnabled() {
        return stencilEnabled;
    }

    public void enableStencil() {
        stencilEnabled = true;
    }
}
