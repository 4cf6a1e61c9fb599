/*
 * Immutable display profile for a dimension: a name, a colour value and an icon stack, plus a
 * shared fallback profile.
 */
package app.norlatra.mc.parties.client.data.model;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

public record DimUIProfile(String name, int color, ItemStack icon) {

    public static final DimUIProfile DEFAULT = new DimUIProfile(
            "Unknown Dimension", 0xFF888888, new ItemStack(Blocks.f_50069_));
}
