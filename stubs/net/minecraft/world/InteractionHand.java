// Stand-in for the host's net.minecraft.world.InteractionHand (not the real class: see stubs/ in README.md).
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND
}
