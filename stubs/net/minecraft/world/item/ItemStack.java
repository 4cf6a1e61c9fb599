// Stand-in for the host's net.minecraft.world.item.ItemStack (not the real class: see stubs/ in README.md).
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

/** A number of one item. */
public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);

    private final Item item;
    private final int count;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** isEmpty: no item, air, or a count of zero. */
    public boolean m_41619_() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item getItem() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    /** getHoverName */
    public Component m_41786_() {
        return Component.m_237115_(getItem().getDescriptionId());
    }

    /** getRarity */
    public Rarity m_41791_() {
        return getItem().getRarity();
    }

    /** isSameItemSameTags: same item (stacks carry no tags here). */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    @Override
    public String toString() {
        return (m_41619_() ? 0 : count) + " " + getItem();
    }
}
