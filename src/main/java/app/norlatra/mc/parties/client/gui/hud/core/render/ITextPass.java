package app.norlatra.mc.parties.client.gui.hud.core.render;

import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.model.ElementInstance;
import app.norlatra.mc.parties.client.gui.hud.core.spatial.ElementGeometry;
import app.norlatra.mc.parties.client.gui.hud.core.theme.FormatCategory;
import app.norlatra.mc.parties.client.gui.hud.core.theme.FormatPresets;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitsCore;
import app.norlatra.mc.parties.client.gui.util.TextRenderUtils;
import app.norlatra.mc.parties.client.render.PartyRenderer;

import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Baked text pass. The text is a format template ($0, $1, ...) filled with the element's
 * placeholders: first the live values, then the translated static keys. For example, with the
 * value 5 and the keys "Experience" and "XP", the SINGLE preset "$2: $0" gives "XP: 5".
 *
 * @param <G> The display data type.
 */
public interface ITextPass<G extends GameData> {

    /**
     * Only elements that return true join the text mask.
     */
    default boolean hasTextPass() {
        return true;
    }

    /**
     * Translation keys of the labels, appended after the live values.
     */
    default String[] getStaticKeys() {
        return new String[0];
    }

    default FormatCategory getFormatCategory() {
        return FormatCategory.SINGLE;
    }

    /**
     * The presets of this element's category, indexed by the text trait's formatPreset.
     */
    default List<String> getPresets() {
        return FormatPresets.get(getFormatCategory());
    }

    /**
     * The live values, by default the placeholders of the display bundle.
     */
    default String[] getActivePlaceholders(G gameData) {
        return gameData.placeholders();
    }

    /**
     * The live values followed by the translated labels of getStaticKeys.
     */
    default String[] getPlaceholders(G gameData) {
        String[] active = getActivePlaceholders(gameData);
        if (active == null) active = new String[0];
        String[] keys = getStaticKeys();

        String[] values = new String[active.length + keys.length];
        System.arraycopy(active, 0, values, 0, active.length);
        for (int i = 0; i < keys.length; i++) {
            values[active.length + i] = Component.m_237115_(keys[i]).getString();
        }
        return values;
    }

    /**
     * Fills the template chosen by the text trait and places it at the geometry's text position,
     * in the trait's colour, shadow and alignment. Without a text trait the command is cleared.
     */
    default void computeText(G gameData, ElementInstance inst, PartyRenderer.TextCommand cmd) {
        final ElementGeometry geo = inst.geo;
        final TraitsCore.Text trait = geo.getTextTrait();
        if (trait == null) {
            cmd.reset();
            return;
        }

        // Preset 15 stands for the trait's own format string.
        List<String> presets = getPresets();
        String template = trait.formatPreset == 15
                ? trait.format
                : (trait.formatPreset < presets.size() ? presets.get(trait.formatPreset) : "$0");

        cmd.set(Component.m_237113_(TextRenderUtils.parse(template, getPlaceholders(gameData))),
                geo.tX, geo.tY, geo.scale * trait.scale, 0xFF000000 | trait.rgbColor, trait.shadow);
        cmd.addAlignment(trait.align);
    }
}
