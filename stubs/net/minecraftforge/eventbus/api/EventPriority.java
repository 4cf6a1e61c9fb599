// Stand-in for the host's net.minecraftforge.eventbus.api.EventPriority (not the real class: see stubs/ in README.md).
package net.minecraftforge.eventbus.api;

/** Listeners run in declaration order: HIGHEST first, LOWEST last. */
public enum EventPriority { HIGHEST, HIGH, NORMAL, LOWEST }
