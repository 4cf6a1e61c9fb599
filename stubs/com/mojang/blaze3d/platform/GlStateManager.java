// Stand-in for the host's com.mojang.blaze3d.platform.GlStateManager (not the real class: see stubs/ in README.md).
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum SourceFactor {
        SRC_ALPHA
    }

    public enum DestFactor {
        ONE
    }
}
