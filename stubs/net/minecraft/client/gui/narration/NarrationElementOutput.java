// Stand-in for the host's net.minecraft.client.gui.narration.NarrationElementOutput (not the real class: see stubs/ in README.md).
package net.minecraft.client.gui.narration;

// Where a widget puts its narration; nothing is narrated here.
public interface NarrationElementOutput {}
