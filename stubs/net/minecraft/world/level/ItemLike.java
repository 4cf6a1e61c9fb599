// Stand-in for the host's net.minecraft.world.level.ItemLike (not the real class: see stubs/ in README.md).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Something that stands for an item (an item, or a block's item form). */
public interface ItemLike {
    /** asItem */
    Item m_5456_();
}
