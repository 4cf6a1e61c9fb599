/*
 * Draws one fixed-size button centred horizontally in the space it is given, with an optional
 * tooltip. getHeight reports the button height plus bottom padding. render and mouseClicked
 * compute the same horizontal offset, so the clickable area matches what is drawn. A left click
 * inside it plays a click sound and runs the callback.
 */
package app.norlatra.mc.parties._lytecore.api.gui;

import app.norlatra.mc.parties.client.util.SoundUtils;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class ActionButtonElement implements ContentElement {
    private final Component label;
    private final int btnWidth;
    private final int btnHeight;
    private final int paddingBottom;
    private final Runnable onPress;
    /**
     * When null, hovering shows no tooltip.
     */
    @Nullable private final Component tooltip;

    public ActionButtonElement(Component label, int btnWidth, int btnHeight, int paddingBottom, Runnable onPress) {
        this(label, btnWidth, btnHeight, paddingBottom, onPress, null);
    }

    public ActionButtonElement(Component label, int btnWidth, int btnHeight, int paddingBottom, Runnable onPress, @Nullable Component tooltip) {
        this.label = label;
        this.btnWidth = btnWidth;
        this.btnHeight = btnHeight;
        this.paddingBottom = paddingBottom;
        this.onPress = onPress;
        this.tooltip = tooltip;
    }

    @Override
    public int getHeight(Font font, int availableWidth) {
        return btnHeight + paddingBottom;
    }

    @Override
    public void render(TrackableTooltip tooltipScreen, GuiGraphics graphics, Font font, int x, int y, int width, int mouseX, int mouseY, float partialTick) {
        // Centring example: x 10, width 100, btnWidth 60 gives btnX 10 + 40/2 = 30. If the slot is
        // narrower than the button, the offset goes negative.
        int btnX = x + (width - btnWidth) / 2;
        // Both edges are inclusive, so a 60-wide button reacts across 61 columns, btnX through
        // btnX + 60.
        boolean hovered = mouseX >= btnX && mouseX <= btnX + btnWidth && mouseY >= y && mouseY <= y + btnHeight;

        graphics.m_280509_(btnX, y, btnX + btnWidth, y + btnHeight, hovered ? 0xFF353545 : 0xDD18181E);
        graphics.m_280637_(btnX, y, btnWidth, btnHeight, hovered ? 0xFF8E8EA0 : 0xFF4A4A58);
        // 9 is the font's line height
        graphics.m_280614_(font, label, btnX + (btnWidth - font.m_92852_(label)) / 2, y + (btnHeight - 9) / 2, hovered ? 0xFFFFFFFF : 0xCCCCCC, false);

        // tooltipScreen may be null, so only an existing screen receives the tooltip.
        if (hovered && tooltip != null && tooltipScreen != null) {
            tooltipScreen.setHoveredTooltip(tooltip);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button, int x, int y, int width, int height) {
        // Only button 0 counts. The supplied height parameter is ignored; the test uses btnHeight,
        // just as render does.
        if (button == 0) {
            int btnX = x + (width - btnWidth) / 2;
            if (mouseX >= btnX && mouseX <= btnX + btnWidth && mouseY >= y && mouseY <= y + btnHeight) {
                SoundUtils.playClick();
                onPress.run();
                return true;
            }
        }
        return false;
    }
}
