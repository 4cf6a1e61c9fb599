// Stand-in for the host's net.minecraft.world.item.Item (not the real class: see stubs/ in README.md).
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/** A kind of item and, once registered, its id. */
public class Item implements ItemLike {
    private ResourceLocation id;

    public Item(Properties properties) {
    }

    /** Gives the item its registry id (done once, by whatever registers it). */
    public void setId(ResourceLocation id) {
        if (this.id == null) this.id = id;
    }

    public String getDescriptionId() {
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_();
    }

    /** Nothing here gives an item a rarity, so every item is common. */
    public Rarity getRarity() {
        return Rarity.COMMON;
    }

    /** use: right-click with the item; by default nothing happens and the stack is kept. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.m_21120_(hand));
    }

    /** getDefaultInstance: a stack of one. */
    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    @Override
    public String toString() {
        return id == null ? "unregistered item" : id.toString();
    }

    public static class Properties {
        /** stacksTo (stack sizes are not kept here) */
        public Properties m_41487_(int maxStackSize) {
            return this;
        }
    }
}
