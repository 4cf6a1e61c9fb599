// Stand-in for the host's net.minecraft.world.item.Rarity (not the real class: see stubs/ in README.md).
package net.minecraft.world.item;

import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Style;

/** How rare an item is; each rarity colours the item's name. */
public enum Rarity {
    COMMON(ChatFormatting.WHITE),
    UNCOMMON(ChatFormatting.YELLOW);

    private final ChatFormatting color;

    Rarity(ChatFormatting color) {
        this.color = color;
    }

    /** Forge: the change this rarity makes to a name's style (its colour). */
    public UnaryOperator<Style> getStyleModifier() {
        return style -> style.m_131140_(color);
    }
}
