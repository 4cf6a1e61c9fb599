// Stand-in for the host's net.minecraftforge.client.settings.KeyModifier (not the real class: see stubs/ in README.md).
package net.minecraftforge.client.settings;

/** The modifier key a binding needs held; NONE needs none. */
public enum KeyModifier { NONE }
