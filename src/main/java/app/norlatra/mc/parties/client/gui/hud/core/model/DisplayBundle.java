package app.norlatra.mc.parties.client.gui.hud.core.model;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/**
 * What a data snapshot shows: the placeholder values for the element's text and the tooltip
 * lines, with the tooltip's size worked out once when the bundle is made.
 *
 * @param placeholders Values for $0, $1, ... in the text formats.
 * @param tooltip      Tooltip lines, top to bottom.
 * @param maxWidth     Width of the widest tooltip line.
 * @param totalHeight  Height of all tooltip lines, LINE_HEIGHT each.
 */
public record DisplayBundle(String[] placeholders, List<Component> tooltip, int maxWidth, int totalHeight) {

    /**
     * Tooltip lines are drawn this far apart.
     */
    private static final int LINE_HEIGHT = 9;

    /**
     * No values and no tooltip. Compared by identity to mean "nothing to show".
     */
    public static final DisplayBundle EMPTY = new DisplayBundle(new String[0], List.of(), 0, 0);

    /**
     * Measures the lines with the client font. Three lines, the widest 80 wide, give 80 by 27.
     */
    public DisplayBundle(String[] placeholders, List<Component> tooltip) {
        this(placeholders, tooltip, measureWidth(tooltip), tooltip.size() * LINE_HEIGHT);
    }

    private static int measureWidth(List<Component> lines) {
        if (lines.isEmpty()) return 0;
        Font font = Minecraft.m_91087_().f_91062_;
        int width = 0;
        for (Component line : lines) {
            width = Math.max(width, font.m_92852_(line));
        }
        return width;
    }
}
