// Stand-in for the host's net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner (not the real class: see stubs/ in README.md).
package net.minecraft.client.gui.screens.inventory.tooltip;

import org.joml.Vector2ic;

// Places a tooltip of the given size on the screen.
@FunctionalInterface
public interface ClientTooltipPositioner {
    Vector2ic positionTooltip(int screenWidth, int screenHeight, int mouseX, int mouseY, int tooltipWidth, int tooltipHeight);
}
