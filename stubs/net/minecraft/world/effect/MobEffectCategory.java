// Stand-in for the host's net.minecraft.world.effect.MobEffectCategory (not the real class: see stubs/ in README.md).
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL
}
