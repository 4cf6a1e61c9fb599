package app.norlatra.mc.parties._lytecore.client.gui.window;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;

/**
 * Item popup. Its rarity colour and glow are fixed at construction, while the count can grow as
 * duplicates merge into it.
 */
public class InfoPopup extends AbstractPopup {
    private final int rarityColorRGB;
    private final boolean hasGlow;
    private final ItemStack item;
    private int count;

    public InfoPopup(Component bodyText, ItemStack item, int count) {
        super(item.m_41786_(), bodyText, 60);

        this.item = item;
        this.count = count;

        // Extract the native Minecraft rarity color
        // Evaluate the rarity color using a default white style instead of the item's custom name style
        Rarity rarity = item.m_41791_();
        // Applying the rarity modifier to an empty style means the colour reflects rarity alone,
        // not any colour on the item's custom name.
        Style style = rarity.getStyleModifier().apply(Style.f_131099_);

        Integer colorObj = null;
        if (style.m_131135_() != null) {
            colorObj = style.m_131135_().m_131265_();
        }
        // White is used when the rarity style carries no colour.
        this.rarityColorRGB = (colorObj != null) ? colorObj : 0xFFFFFF;

        // Every rarity except COMMON and UNCOMMON gets the coloured glow in the stack's
        // background.
        this.hasGlow = (rarity != Rarity.COMMON && rarity != Rarity.UNCOMMON);
    }

    /**
     * Overload for the common use case where the item's hover name is the desired title.
     * Calls the primary constructor, passing null for the custom body text.
     *
     * @param item The ItemStack for which the information is being displayed.
     * @param count The total quantity of the item added or collected.
     */
    public InfoPopup(ItemStack item, int count) {
        // Calls the primary constructor, passing null for the custom body text.
        this(null, item, count);
    }

    public int getRarityColorRGB() { return rarityColorRGB; }
    public boolean hasGlow() { return hasGlow; }
    public int getCount() { return count; }
    public ItemStack getItem() { return item; }

    /**
     * Called by the PopupManager to stack duplicates of the same item.
     * Increases the total count.
     * @param amount The number to add to the current count.
     */
    public void addCount(int amount) {
        this.count += amount;
    }
}
