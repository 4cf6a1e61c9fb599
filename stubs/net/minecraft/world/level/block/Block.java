// Stand-in for the host's net.minecraft.world.level.block.Block (not the real class: see stubs/ in README.md).
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

/** A kind of block; as an ItemLike it stands for its item form, which shares its id. */
public class Block implements ItemLike {
    private final Item item = new Item(new Item.Properties());

    public Block(ResourceLocation id) {
        item.setId(id);
    }

    @Override
    public Item m_5456_() {
        return item;
    }
}
