/*
 * Defines and registers the health and hunger HUD elements using OverflowBarBuilder, together with
 * the icon profiles and sprite helpers they draw with. Health uses current health as primary,
 * absorption as overlay and a max taken from the data. Hunger uses food as primary, saturation as
 * overlay and a max that defaults to 20. Static fields initialise in order, profiles before the
 * elements that use them, and the static block registers both elements afterward. The file also
 * holds the default trait layouts and the data and context records that the builder's renderers
 * read through IOverflowBarData and IOverflowBarContext.
 */
package app.norlatra.mc.parties.client.gui.hud.elements.bar;

import app.norlatra.mc.parties._lytecore.api.compat.CompatFactory;
import app.norlatra.mc.parties._lytecore.client.gui.Alignment1D;
import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.ElementRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.RegisterElement;
import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.model.DisplayBundle;
import app.norlatra.mc.parties.client.gui.hud.core.theme.FormatCategory;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitHolder;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitsCore;
import app.norlatra.mc.parties.client.render.HudTexture;
import app.norlatra.mc.parties.client.render.PartyRenderer;
import app.norlatra.mc.parties.client.render.util.RenderUtils;
import app.norlatra.mc.parties.common.data.core.DataTypes;
import app.norlatra.mc.parties.common.data.core.EleType;

@RegisterElement
public class OverflowBars {

    //===========================================================================================================
    //
    // OVERFLOW-BAR INSTANCES
    //

    // Health Bar
    public static final IconProfile HEART_PROFILE = new IconProfile(
            Element.ICON_PATH, true, 500L, (writer, x, y, w, h, prim, over, hl, color, z) ->
            drawCroppedHeart(writer, x, y, w, h, prim, over > 0, hl, color, z)
    );

    /**
     * Tracks health, absorption and max health, and builds with a nudge threshold of 0.
     */
    public static final Element<?, ?> HEALTH = new OverflowBarBuilder<>(EleType.HEALTH, HealthData.class, OverflowBarContext.class,
            DataTypes.HEALTH, DataTypes.ABSORB, DataTypes.MAX_HEALTH)
            // Text placeholders and tooltip from health, absorption and max health
            .standardTextFormatting(DataTypes.HEALTH, DataTypes.ABSORB, DataTypes.MAX_HEALTH)
            // Empty container with the full icon drawn on top of it.
            .dualIcon(16, 0, 52, 0)
            // Icon-mode texture logic.
            .barTextures(1, (data, inst, cmd) -> {
                // The fill is (primary + overlay) / (max + overlay), clamped to the range 0 to 1.
                // Health 10 with absorption 4 and max 20 gives 14/24, about 0.58. With no
                // absorption, the same health gives 0.5.
                float fillPct = Math.max(0, Math.min(1.0f, (data.primary() + data.overlay()) / (float) (data.max() + data.overlay())));

                PartyRenderer.TextureWriter writer = PartyRenderer.TextureWriter.begin(cmd[0], HudTexture.ATLAS.id, null);
                // The absorption flag switches the heart sprite column inside drawCroppedHeart.
                // The fill is drawn without highlight, using colour -1, at z 215.
                drawCroppedHeart(writer, inst.geo.x, inst.geo.y, inst.geo.w, inst.geo.h,
                        fillPct, data.overlay() > 0, false, -1, 215.0f);
                writer.end();
            })
            .buildAnimated(HEART_PROFILE, 0);

    // Hunger Element
    public static final IconProfile HUNGER_PROFILE = new IconProfile(
            Element.ICON_PATH, true, 500L, OverflowBars::drawCroppedHunger
    );

    /**
     * Tracks only hunger and saturation, so text uses the fixed max of 20. Builds with a nudge
     * threshold of 1.
     */
    public static final Element<?, ?> HUNGER = new OverflowBarBuilder<>(EleType.HUNGER, HungerData.class, OverflowBarContext.class,
            DataTypes.HUNGER, DataTypes.SATURATION)
            // Text placeholders and tooltip from hunger and saturation with a fixed max
            .standardTextFormatting(DataTypes.HUNGER, DataTypes.SATURATION, 20)
            // Empty container with the full icon drawn on top of it.
            .dualIcon(16, 27, 52, 27)
            // Icon-mode texture logic.
            .barTextures(1, (data, inst, cmd) -> {
                // Falls back to 20 when max is zero or negative. Unlike health, food and
                // saturation are each a separate fraction of that max: food 15 with saturation 5
                // gives 0.75 and 0.25.
                float maxFood = (float) data.max() <= 0 ? 20f : (float) data.max();
                float foodPct = Math.max(0, Math.min(1.0f, data.primary() / maxFood));
                float saturationPct = Math.max(0, Math.min(1.0f, data.overlay() / maxFood));

                PartyRenderer.TextureWriter writer = PartyRenderer.TextureWriter.begin(cmd[0], HudTexture.ATLAS.id, null);
                drawCroppedHunger(writer, inst.geo.x, inst.geo.y, inst.geo.w, inst.geo.h,
                        foodPct, saturationPct, false, -1, 215.0f);
                writer.end();
            })
            .buildAnimated(HUNGER_PROFILE, 1);

    static {
        // Runs after the field initialisers above, so both elements already exist when they are
        // registered.
        ElementRegistry.register(HEALTH);
        ElementRegistry.register(HUNGER);
    }

    //===========================================================================================================
    //
    // HELPER METHODS
    //

    public static void drawCroppedHeart(PartyRenderer.TextureWriter writer, float x, float y, float w, float h,
                                        float fillPct, boolean hasAbsorption, boolean highlight, int color,
                                        float baseZ) {
        // Highlight shifts the background sprite by 9, one sprite width. The absorption flag picks
        // column 160 instead of 52 for the filled heart.
        int backgroundU = 16 + (highlight ? 9 : 0);
        int heartU = hasAbsorption ? 160 : 52;

        RenderUtils.drawStaticSprite(writer, Element.ICON_PATH, x, y, w, h, backgroundU, 0, 9, 9, color, baseZ);
        // The partial fill sits 0.05 above the background, and fillPct sets how much of it shows.
        RenderUtils.drawFluidSprite(writer, Element.ICON_PATH, x, y, w, h, heartU, 0, 9, 9, fillPct, color, baseZ + 0.05f);
    }

    public static void drawCroppedHunger(PartyRenderer.TextureWriter writer, float x, float y, float w, float h,
                                         float foodPct, float saturationPct, boolean highlight, int baseColor,
                                         float baseZ) {
        // Uses the same 9-pixel highlight offset as the heart, on the hunger row at v 27.
        int backgroundU = 16 + (highlight ? 9 : 0);

        // 1. Draw Background
        RenderUtils.drawStaticSprite(writer, Element.ICON_PATH, x, y, w, h, backgroundU, 27, 9, 9, baseColor, baseZ);

        // 2. Draw Saturation (Golden) - Base layer of the food icon
        if (saturationPct > 0.0f)
            RenderUtils.drawFluidSprite(writer, Element.ICON_PATH, x, y, w, h, 25, 27, 9, 9, saturationPct, 0xFFFAD643, baseZ + 0.05f);

        // 3. Draw Food Fill - Drawn on top at +0.1 to guarantee isolation
        if (foodPct > 0.0f)
            RenderUtils.drawFluidSprite(writer, Element.ICON_PATH, x, y, w, h, 52, 27, 9, 9, foodPct, baseColor, baseZ + 0.1f);
    }

    //===========================================================================================================
    //
    // DEFAULT LAYOUTS
    //
    public static TraitHolder createHealthLayout() {
        // Y position and height depend on CompatFactory.BAR_ENABLED, being 26 or 29 and 10 or 12.
        // The overflow trait starts in BAR mode.
        return new TraitHolder(
                new TraitsCore.Base(45, CompatFactory.BAR_ENABLED ? 26 : 29),
                new TraitsCore.RectSize(122, CompatFactory.BAR_ENABLED ? 10 : 12),
                new TraitsBar.Overflow(
                        true, TraitsBar.BarMode.BAR, 0, 13, 15, true, 0, 14, 8,
                        68, 4, false, 21, 19, 23, 18, 30,
                        false, 17, 7),
                new TraitsCore.Text(61,
                        CompatFactory.BAR_ENABLED ? 1 : 2,
                        true, TraitsCore.ShadowType.DEFAULT, 4, "", 0, 3, 15,
                        FormatCategory.OVERFLOW_BAR, () -> "", Alignment1D.CENTER),
                new TraitsBar.OverflowText(
                        true));
    }

    /**
     * Starts in ICON mode with a 9 by 9 size, the same as the sprite regions the hunger icon
     * draws.
     */
    public static TraitHolder createHungerLayout() {
        return new TraitHolder(
                new TraitsCore.Base(140, CompatFactory.BAR_ENABLED ? 16 : 19),
                new TraitsCore.RectSize(9, 9),
                new TraitsBar.Overflow(
                        true, TraitsBar.BarMode.ICON, 18, 14, 14, true, 18, 14, 14,
                        21, 14, false, 21, 19, 7, 16, 30, false, 17, 7),
                new TraitsCore.Text(11, 1, true, TraitsCore.ShadowType.NONE, 2, "", 143, 2, 15,
                        FormatCategory.OVERFLOW_BAR, () -> "", Alignment1D.LEFT),
                new TraitsBar.OverflowText(
                        true));
    }

    /**
     * Maps health to primary and absorption to overlay. max() comes from the record component.
     */
    public record HealthData(float health, float absorb, double max, DisplayBundle displayBundle) implements IOverflowBarData, GameData {
        @Override
        public float primary() {
            return health;
        }

        @Override
        public float overlay() {
            return absorb;
        }
    }

    /**
     * The int food value is widened to float for primary().
     */
    public record HungerData(int cur, float sat, double max, DisplayBundle displayBundle) implements IOverflowBarData, GameData {
        // Defaults the max to 20.0
        public HungerData(int cur, float sat, DisplayBundle bundle) {
            // Uses a max of 20.0 when none is given.
            this(cur, sat, 20.0, bundle);
        }

        @Override
        public float primary() {
            return cur;
        }

        @Override
        public float overlay() {
            return sat;
        }
    }

    public interface IOverflowBarContext extends IFlatBar {

        TraitsBar.Overflow bar();

        TraitsBar.OverflowText barText();

    }

    public interface IOverflowBarData extends GameData {

        float primary();

        float overlay();

        double max();

    }

    public record OverflowBarContext(
            TraitsBar.Overflow bar,
            TraitsBar.OverflowText barText) implements IOverflowBarContext {

        @Override
        public boolean isFlat() {
            // True only for FLAT_BAR, the same mode for which the shape renderer draws the thinner
            // highlight.
            return bar.barMode == TraitsBar.BarMode.FLAT_BAR;
        }
    }
}
