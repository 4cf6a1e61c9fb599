// Stand-in for the host's net.minecraft.world.item.ItemDisplayContext (not the real class: see stubs/ in README.md).
package net.minecraft.world.item;

/** Where an item model is being drawn. */
public enum ItemDisplayContext {
    GUI
}
