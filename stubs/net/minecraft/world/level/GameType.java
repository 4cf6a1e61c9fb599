// Stand-in for the host's net.minecraft.world.level.GameType (not the real class: see stubs/ in README.md).
package net.minecraft.world.level;

/** A player's game mode. */
public enum GameType {
    SURVIVAL
}
