/*
 * Draws one texture centred horizontally at a fixed display size, taking its image height plus
 * bottom padding. When a tooltip is set, hovering over the image bounds hands it to the screen.
 * The default mouseClicked is not overridden, so every click passes through unconsumed.
 */
package app.norlatra.mc.parties._lytecore.api.gui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class ImageElement implements ContentElement {
    private final ResourceLocation texture;
    private final int imageWidth;
    private final int imageHeight;
    private final int uWidth;
    private final int vHeight;
    private final int paddingBottom;
    @Nullable private final Component tooltip;

    public ImageElement(ResourceLocation texture, int imageWidth, int imageHeight, int uWidth, int vHeight, int paddingBottom) {
        this(texture, imageWidth, imageHeight, uWidth, vHeight, paddingBottom, null);
    }

    public ImageElement(ResourceLocation texture, int imageWidth, int imageHeight, int uWidth, int vHeight, int paddingBottom, @Nullable Component tooltip) {
        this.texture = texture;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.uWidth = uWidth;
        this.vHeight = vHeight;
        this.paddingBottom = paddingBottom;
        this.tooltip = tooltip;
    }

    @Override
    public int getHeight(Font font, int availableWidth) {
        return imageHeight + paddingBottom;
    }

    @Override
    public void render(TrackableTooltip tooltipScreen, GuiGraphics graphics, Font font, int x, int y, int width, int mouseX, int mouseY, float partialTick) {
        // Centring example: x 0, width 120, imageWidth 64 gives drawX 28. A slot narrower than the
        // image gives a negative offset.
        int drawX = x + (width - imageWidth) / 2;

        // uWidth and vHeight are passed twice, once as the region size and once as the texture
        // size, starting from offset 0, 0.
        graphics.m_280411_(texture, drawX, y, imageWidth, imageHeight, 0, 0, uWidth, vHeight, uWidth, vHeight);

        // The hit test uses the display size, imageWidth by imageHeight, with both edges
        // inclusive.
        if (tooltip != null && tooltipScreen != null && mouseX >= drawX && mouseX <= drawX + imageWidth && mouseY >= y && mouseY <= y + imageHeight) {
            tooltipScreen.setHoveredTooltip(tooltip);
        }
    }
}
