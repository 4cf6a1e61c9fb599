// Stand-in for the host's net.minecraft.world.InteractionResult (not the real class: see stubs/ in README.md).
package net.minecraft.world;

/** The outcome of using something: handled (and on which side), or passed on. */
public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS
}
