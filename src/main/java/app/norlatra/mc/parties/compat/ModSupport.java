package app.norlatra.mc.parties.compat;

import app.norlatra.mc.parties._lytecore.client.gui.Alignment1D;
import app.norlatra.mc.parties.client.gui.hud.core.theme.FormatCategory;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitHolder;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitsCore;
import app.norlatra.mc.parties.client.gui.hud.elements.bar.TraitsBar;
import app.norlatra.mc.parties.compat.modules.irons_spellbooks.CastBarBgTrait;
import app.norlatra.mc.parties.compat.modules.irons_spellbooks.CastBarLevelTrait;
import app.norlatra.mc.parties.compat.modules.irons_spellbooks.CastBarTextTrait;
import app.norlatra.mc.parties.compat.modules.irons_spellbooks.CastBarTimerTrait;
import app.norlatra.mc.parties.compat.modules.irons_spellbooks.CastBarTrait;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shared static state, read when each layout is built. Elements registered after a create*Layout
 * call do not affect the bounds it already returned.
 */
public class ModSupport {

    public record GridBounds(TraitsCore.Base base, TraitsCore.RectSize rectSize) {}

    // Stores all registered element ids, regardless of grid participation
    private static final Set<String> REGISTERED_SUPPORT = new HashSet<>();
    // The strict left-to-right order for bars we know could exist.
    private static final List<String> CANONICAL_GRID_ORDER = List.of("mana_is", "mana_a");
    // Keeps track of dynamic elements that are active
    private static final Set<String> ACTIVE_GRID_BARS = new HashSet<>();

    // --- EVENT TRACKING ---
    public static void registerElement(String elementId, boolean participatesInGrid) {
        // Sets ignore duplicates, so registering an id twice changes nothing.
        REGISTERED_SUPPORT.add(elementId);
        if (participatesInGrid) {
            ACTIVE_GRID_BARS.add(elementId);
        }
    }
    // --- WIDTH CALCULATOR ---
    public static List<String> getOrderedActiveGridBars() {
        // This stream guarantees the order perfectly matches the 'CANONICAL_GRID_ORDER' list
        return CANONICAL_GRID_ORDER.stream()
                .filter(ACTIVE_GRID_BARS::contains)
                .toList();
    }

    /**
     * Unregistered ids get the whole unsplit area with visibility false.
     */
    public static GridBounds getGridBounds(String barId, int startX, int startY, int totalWidth, int height, float scale) {
        boolean isVisible = REGISTERED_SUPPORT.contains(barId);
        if (!isVisible) {
            // If hidden, just return the raw bounds so interactive boxes don't break
            return new GridBounds(
                    new TraitsCore.Base(false, startX, startY, scale),
                    new TraitsCore.RectSize(totalWidth, height)
            );
        }

        List<String> activeGridBars = getOrderedActiveGridBars();

        // If we only have 1 bar, it will perfectly take up the whole width.
        int totalBars = Math.max(1, activeGridBars.size());
        int slot = activeGridBars.indexOf(barId);
        // An id with no slot takes slot 0 and so overlaps the first bar.
        if (slot == -1) slot = 0; // Fallback

        // Example: 244 px over 2 bars gives 122 each with remainder 0; 245 px would give 122 and
        // 123.
        int chunkW = totalWidth / totalBars;
        int remainder = totalWidth % totalBars;

        // Apply slot offset (Multiplied by scale so grids don't overlap if scaled up/down)
        int x = (int) (startX + slot * chunkW * scale);

        // Give the remainder pixels to the final element to ensure zero-dead-space under the visual box
        int w = (slot == totalBars - 1) ? (chunkW + remainder) : chunkW;

        // With both bars active, mana_a starts at 45 + 1 * 122 * 0.5 = 106. The offset is scaled
        // but the width stays unscaled.
        return new GridBounds(
                new TraitsCore.Base(true, x, startY, scale),
                new TraitsCore.RectSize(w, height)
        );
    }

    // Make cast bar element compatible with default mc hud
    public static TraitHolder createCastBarLayout() {
        // Hidden unless "cast_bar" was registered before this call; the offsets below are fixed
        // for the default HUD.
        boolean isVisible = REGISTERED_SUPPORT.contains("cast_bar");

        return new TraitHolder(
                new TraitsCore.Base(isVisible, 173, 7, 1f),
                new TraitsCore.SquareSize(16),
                new TraitsCore.Icon(true),
                new CastBarTrait(true, 18, 10, 64, 6),
                new CastBarTextTrait(true, true, Alignment1D.LEFT, 18, 0, 1f, 64),
                new CastBarLevelTrait(true, true, Alignment1D.RIGHT, 16, 8, 1f),
                new CastBarTimerTrait(true, true, Alignment1D.CENTER, 50, 9, 1f),
                new CastBarBgTrait(true, -2, -2, 85, 20)
        );
    }

    /**
     * Shares origin and area with mana_a; the grid splits the area only when both are registered.
     */
    public static TraitHolder createManaLayout() {
        // 244 width, 8px height
        GridBounds bounds = getGridBounds("mana_is", 45, 36, 244, 8, 0.5f);

        // The text sits at half the slot width: 61 when the area is split, 122 when this bar is
        // alone.
        return new TraitHolder(
                bounds.base(),
                bounds.rectSize(),

                // --- SIMPLE BAR ---
                new TraitsBar.Simple(
                        true, TraitsBar.BarMode.BAR,
                        128, 13, 13, // Simple Full Bar (128, 13 to 26)
                        true, 128, 13, 13,   // Smooth Transition
                        118, 122, false, // MCHUD Slices
                        18, 20, 8, 18 // Shadow Slices
                ),

                // --- TOTAL MANA TEXT ---
                new TraitsCore.Text(
                        bounds.rectSize.width / 2, // X Offset: Center of the new grid chunk
                        0,  // Y Offset
                        true,   // Centered
                        TraitsCore.ShadowType.DEFAULT, // Shadow
                        1, "", // Scale & Separate Text
                        128, 5, 15, // Standard Overflow Color (128, 5 to 20)
                        FormatCategory.OVERFLOW_BAR, // Format Override
                        () -> "", // Getter
                        Alignment1D.CENTER // Alignment override
                )
        );
    }

    /**
     * Same shape as createManaLayout, but takes the second grid slot and other texture
     * coordinates.
     */
    public static TraitHolder createManaALayout() {
        // 244 width, 8px height
        GridBounds bounds = getGridBounds("mana_a", 45, 36, 244, 8, 0.5f);

        return new TraitHolder(
                bounds.base(),
                bounds.rectSize(),

                // --- SIMPLE BAR ---
                new TraitsBar.Simple(
                        true, TraitsBar.BarMode.BAR,
                        197, 10, 15, // Simple Full Bar (197, 10 to 25)
                        true, 197, 10, 15,   // Smooth Transition
                        208, 201, false, // MCHUD Slices
                        20, 20, 8, 18 // Shadow Slices
                ),

                // --- TOTAL MANA TEXT ---
                new TraitsCore.Text(
                        bounds.rectSize.width / 2, // X Offset: Center of the new grid chunk
                        0,  // Y Offset
                        true,   // Centered
                        TraitsCore.ShadowType.DEFAULT, // Shadow
                        1, "", // Scale & Separate Text
                        200, 5, 15, // Standard Overflow Color (200, 5 to 20)
                        FormatCategory.OVERFLOW_BAR, // Format Override
                        () -> "", // Getter
                        Alignment1D.CENTER // Alignment override
                )
        );
    }
}
