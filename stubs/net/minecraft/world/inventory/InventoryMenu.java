// Stand-in for the host's net.minecraft.world.inventory.InventoryMenu (not the real class: see stubs/ in README.md).
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;

public class InventoryMenu {
    /** BLOCK_ATLAS: the texture atlas holding block (and fire) sprites. */
    public static final ResourceLocation f_39692_ = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
}
