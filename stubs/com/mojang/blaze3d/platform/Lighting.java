// Stand-in for the host's com.mojang.blaze3d.platform.Lighting (not the real class: see stubs/ in README.md).
package com.mojang.blaze3d.platform;

public class Lighting {
    // setupForFlatItems: GUI lighting for flat items; nothing is lit here
    public static void m_84930_() {
    }

    // setupFor3DItems: GUI lighting for 3D items; nothing is lit here
    public static void m_84931_() {
    }
}
