// Stand-in for the host's net.minecraft.world.entity.Pose (not the real class: see stubs/ in README.md).
package net.minecraft.world.entity;

public enum Pose {
    STANDING,
    DYING
}
