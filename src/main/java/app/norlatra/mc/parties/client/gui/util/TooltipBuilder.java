package app.norlatra.mc.parties.client.gui.util;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties.client.gui.hud.core.model.DisplayBundle;
import app.norlatra.mc.parties.common.data.PlayerData;
import app.norlatra.mc.parties.common.data.core.DataType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

/**
 * Collects the tooltip lines and placeholder values of one element for one player, then packs them
 * into a DisplayBundle. Labels and values are drawn in the element's theme colour.
 * <p>
 * Every add that carries a value also appends that value, as text, to the placeholders, so the
 * default bundle's $0, $1, ... follow the order of the add calls.
 */
public class TooltipBuilder {
    private final List<Component> lines = new ArrayList<>();
    private final List<String> placeholders = new ArrayList<>();
    private final Style style;

    private TooltipBuilder(int color) {
        this.style = Style.f_131099_.m_178520_(color & 0xFFFFFF);
    }

    /**
     * A new, empty builder whose labels use the given ARGB colour (alpha is ignored).
     */
    public static TooltipBuilder obtain(int color) {
        return new TooltipBuilder(color);
    }

    /**
     * Adds "name: value" for the player's current value of the type, the name being the type's
     * translated name.
     */
    public TooltipBuilder add(DataType<?> type, PlayerData data) {
        Object value = data.getData(type);
        String text = TextRenderUtils.formatSmart(value);
        this.lines.add(line(type.getCachedName(), Component.m_237113_(text)));
        this.placeholders.add(text);
        return this;
    }

    /**
     * Adds "label: value" where the label is the translation of "ui.parties.hud." + key; for
     * example key "name" reads the "ui.parties.hud.name" entry.
     */
    public TooltipBuilder add(String key, Object value) {
        String text = TextRenderUtils.formatSmart(value);
        this.lines.add(line(Component.m_237115_("ui." + Parties.MODID + ".hud." + key), Component.m_237113_(text)));
        this.placeholders.add(text);
        return this;
    }

    /**
     * Adds "label: value" with both parts as given; styles already set on them are kept.
     */
    public TooltipBuilder add(Component label, Component value) {
        this.lines.add(Component.m_237119_().m_7220_(label).m_130946_(": ").m_7220_(value));
        this.placeholders.add(value.getString());
        return this;
    }

    /**
     * Adds a finished line as given. It carries no placeholder.
     */
    public TooltipBuilder add(Component line) {
        this.lines.add(line);
        return this;
    }

    /**
     * Bundles the lines with the placeholders collected by the add calls.
     */
    public DisplayBundle buildBundle() {
        return new DisplayBundle(this.placeholders.toArray(new String[0]), List.copyOf(this.lines));
    }

    /**
     * Bundles the lines with the given placeholders instead of the collected ones.
     */
    public DisplayBundle buildBundle(String[] placeholders) {
        return new DisplayBundle(placeholders, List.copyOf(this.lines));
    }

    private Component line(Component label, Component value) {
        return Component.m_237119_().m_130948_(this.style).m_7220_(label).m_130946_(": ").m_7220_(value);
    }
}
