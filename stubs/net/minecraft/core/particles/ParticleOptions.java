// Stand-in for the host's net.minecraft.core.particles.ParticleOptions (not the real class: see stubs/ in README.md).
package net.minecraft.core.particles;

/** A particle to spawn, with its settings. */
public interface ParticleOptions {}
