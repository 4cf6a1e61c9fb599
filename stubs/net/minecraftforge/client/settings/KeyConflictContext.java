// Stand-in for the host's net.minecraftforge.client.settings.KeyConflictContext (not the real class: see stubs/ in README.md).
package net.minecraftforge.client.settings;

/** Where a key binding applies; IN_GAME means only while no screen is open. */
public enum KeyConflictContext { IN_GAME }
