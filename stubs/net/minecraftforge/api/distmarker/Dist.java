// Stand-in for the host's net.minecraftforge.api.distmarker.Dist (not the real class: see stubs/ in README.md).
package net.minecraftforge.api.distmarker;

/** The physical side: a game client or a dedicated server. */
public enum Dist { CLIENT, DEDICATED_SERVER }
