package app.norlatra.mc.parties._lytecore.api.gui;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Minimal interface decoupling GUI content elements from the concrete screen class,
 * so that leaf elements (text, items) can register hover tooltips without needing a
 * direct reference to the screen.
 */
public interface TrackableTooltip {
	/**
	 * Called during render while the pointer is over an icon. Nothing here clears a previously set
	 * tooltip.
	 */
	void setHoveredTooltip(ItemStack stack);
	void setHoveredTooltip(Component text);
}
