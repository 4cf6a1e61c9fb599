// Stand-in for the host's net.minecraft.util.profiling.ProfilerFiller (not the real class: see stubs/ in README.md).
package net.minecraft.util.profiling;

/** Receives profiler sections; the stand-in host does not profile, so it passes an empty one. */
public interface ProfilerFiller {}
