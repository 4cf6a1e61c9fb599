/*
 * Lays out a single row of buttons that share the given width equally, separated by a fixed gap.
 * render and mouseClicked repeat the same width arithmetic, so the clickable strips line up with
 * the drawn ones. Leftover pixels from the division go to the leftmost buttons. A hover can hand
 * an item's tooltip to the screen, and a left click in a strip plays a click sound and runs that
 * item's callback.
 */
package app.norlatra.mc.parties._lytecore.api.gui;

import app.norlatra.mc.parties.client.util.SoundUtils;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class ActionRowElement implements ContentElement {
    public record ActionItem(Component label, Runnable onPress, @Nullable Component tooltip) {
        public ActionItem(Component label, Runnable onPress) {
            this(label, onPress, null);
        }
    }

    private final List<ActionItem> actions;
    private final int height;
    private final int gap;
    private final int paddingBottom;

    public ActionRowElement(List<ActionItem> actions, int height, int gap, int paddingBottom) {
        // An empty list would make the later divisions by count fail, so it is rejected here.
        if (actions.isEmpty()) {
            throw new IllegalArgumentException("ActionRowElement requires at least one action.");
        }
        // The immutable copy keeps later changes to the caller's list from shifting the layout.
        this.actions = List.copyOf(actions);
        this.height = height;
        this.gap = gap;
        this.paddingBottom = paddingBottom;
    }

    @Override
    public int getHeight(Font font, int availableWidth) {
        return height + paddingBottom;
    }

    @Override
    public void render(TrackableTooltip tooltipScreen, GuiGraphics graphics, Font font, int x, int y, int width, int mouseX, int mouseY, float partialTick) {
        int count = actions.size();
        int totalGap = gap * (count - 1);
        // Example: width 100, 3 actions, gap 4 gives totalGap 8, available 92, base 30 and
        // remainder 2. The widths are 31, 31 and 30, starting at x, x+35 and x+70. If the gaps use
        // up all the width, the buttons shrink to zero width.
        int availableForBtns = Math.max(0, width - totalGap);
        int baseBtnWidth = availableForBtns / count;
        int remainder = availableForBtns % count;

        int currentX = x;

        for (int i = 0; i < count; i++) {
            ActionItem action = actions.get(i);

            // Distribute remainder pixels evenly across the first buttons
            int btnWidth = baseBtnWidth + (i < remainder ? 1 : 0);

            boolean hovered = mouseX >= currentX && mouseX <= currentX + btnWidth && mouseY >= y && mouseY <= y + height;

            graphics.m_280509_(currentX, y, currentX + btnWidth, y + height, hovered ? 0xFF353545 : 0xDD18181E);
            graphics.m_280637_(currentX, y, btnWidth, height, hovered ? 0xFF8E8EA0 : 0xFF4A4A58);
            // 9 is the font's line height
            graphics.m_280614_(font, action.label(), currentX + (btnWidth - font.m_92852_(action.label())) / 2, y + (height - 9) / 2, hovered ? 0xFFFFFFFF : 0xCCCCCC, false);

            if (hovered && action.tooltip() != null && tooltipScreen != null) {
                tooltipScreen.setHoveredTooltip(action.tooltip());
            }

            currentX += btnWidth + gap;
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button, int x, int y, int width, int rowHeight) {
        // A click above or below the row is rejected at once; the row's own height is used, not
        // the rowHeight parameter.
        if (button != 0 || mouseY < y || mouseY > y + height) return false;

        int count = actions.size();
        int totalGap = gap * (count - 1);
        int availableForBtns = Math.max(0, width - totalGap);
        int baseBtnWidth = availableForBtns / count;
        int remainder = availableForBtns % count;

        int currentX = x;

        for (int i = 0; i < count; i++) {
            ActionItem action = actions.get(i);
            int btnWidth = baseBtnWidth + (i < remainder ? 1 : 0);

            // Edges are inclusive. With a gap of 0, a shared edge column goes to the earlier
            // button because the first match returns; a click inside a gap matches nothing.
            if (mouseX >= currentX && mouseX <= currentX + btnWidth) {
                SoundUtils.playClick();
                action.onPress().run();
                return true;
            }

            currentX += btnWidth + gap;
        }

        return false;
    }
}
