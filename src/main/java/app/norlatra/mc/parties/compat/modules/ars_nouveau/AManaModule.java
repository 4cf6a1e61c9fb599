/*
 * Registers two synced mana values on common setup and an animated mana bar HUD element on client
 * setup. ClientSetup.init reads MANA_A and MAX_MANA_A when binding mocks and building the bar, and
 * both stay null until commonSetup has assigned them. ManaData carries current and maximum mana to
 * the bar's texture callback, which turns them into a fill fraction for a two-layer sprite.
 */
package app.norlatra.mc.parties.compat.modules.ars_nouveau;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties._lytecore.api.compat.CompatFactory;
import app.norlatra.mc.parties._lytecore.api.compat.CompatModule;
import app.norlatra.mc.parties._lytecore.api.compat.IModCompat;
import app.norlatra.mc.parties.client.data.MockGenerators;
import app.norlatra.mc.parties.client.data.MockRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.ElementRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.model.DisplayBundle;
import app.norlatra.mc.parties.client.gui.hud.elements.bar.IconProfile;
import app.norlatra.mc.parties.client.gui.hud.elements.bar.SimpleBarBuilder;
import app.norlatra.mc.parties.client.gui.hud.elements.bar.SimpleBars;
import app.norlatra.mc.parties.client.render.HudTexture;
import app.norlatra.mc.parties.client.render.PartyRenderer;
import app.norlatra.mc.parties.client.render.util.RenderUtils;
import app.norlatra.mc.parties.common.data.core.DataType;
import app.norlatra.mc.parties.common.data.core.EleType;
import app.norlatra.mc.parties.compat.ModSupport;

import net.minecraft.resources.ResourceLocation;

@CompatModule(
        value = "compat.ars_nouveau.mana",
        requiredMod = "ars_nouveau",
        description = "Registers the Ars Nouveau Mana Bar HUD element and hooks into Ars Nouveau's mana capability.",
        disabledEffect = "The Ars Nouveau Mana Bar element will be unavailable in the Party UI.",
        moduleUsages = 2
)
public class AManaModule implements IModCompat {

    /**
     * Holds the element returned by ElementRegistry.register; it is only assigned in
     * ClientSetup.init.
     */
    public static Element<?, ?> MANA_BAR_A;

    public static DataType<Double> MANA_A = null;
    public static DataType<Integer> MAX_MANA_A = null;

    @Override
    public void clientSetup() {
        ClientSetup.init();
    }

    @Override
    public void commonSetup() {
        Parties.LOGGER_CORE.info("Registering Element for Ars Nouveau: Mana Bar");
        CompatFactory.BAR_ENABLED = true;

        // Both resolvers return zero for every player, so any real value must reach these types
        // from elsewhere.
        MANA_A = DataType.register("mana_a", Double.class, DataType.Flags.EVERYONE,
                DataType.DataResolver.custom(player -> 0.0),
                new DataType.SyncProfile<>(DataType.SyncRate.NORMAL, (player, data, oldMana, newMana) -> {
                    // Reads the player's current maximum so the threshold scales with capacity.
                    int maxMana = data.getData(MAX_MANA_A);
                    // A zero or negative maximum would make the ratio meaningless, so every change
                    // is reported.
                    if (maxMana <= 0) return true;
                    // Track as a percentage of total capacity
                    double delta = Math.abs(oldMana - newMana);
                    // Example: with a maximum of 200, a move from 50 to 45 gives 5/200 = 0.025 and
                    // is held back, while 50 to 40 gives 0.05 and passes.
                    return (delta / (float) maxMana) >= 0.05f; // 5% change threshold
                })
        );
        // The maximum uses the always profile, so the mana threshold above works from an
        // up-to-date capacity.
        MAX_MANA_A = DataType.register("max_mana_a", Integer.class, DataType.Flags.EVERYONE,
                DataType.DataResolver.custom(player -> 0),
                DataType.SyncProfile.always()
        );
    }

    private static class ClientSetup {

        private static final ResourceLocation MANA_PATH = ResourceLocation.fromNamespaceAndPath("parties", "parties/mana");

        /**
         * Draws the icon through the same two-layer routine as the bar, using the primary value as
         * the fill.
         */
        public static final IconProfile MANA_PROFILE = new IconProfile(
                MANA_PATH, false, 1000L,
                (writer, x, y, w, h, prim, over, hl, color, z) -> {
                    drawCroppedSimpleMana(writer, x, y, w, h, prim, color, z);
                }
        );

        private static final ResourceLocation MANA_TEX = ResourceLocation.fromNamespaceAndPath("parties", "textures/gui/mana.png");

        /**
         * Source rectangle (0,0,9,9) is the full layer and (9,0,9,9) the fluid layer; the 0.05 z
         * offset keeps the fluid drawn over the base.
         */
        public static void drawCroppedSimpleMana(PartyRenderer.TextureWriter writer, float x, float y, float w, float h, float fillPct, int color, float baseZ) {

            // 2. DRAW FULL MANA LAYER
            RenderUtils.drawStaticSprite(writer, MANA_PATH, x, y, w, h, 0, 0, 9, 9, color, baseZ);

            // 3. DRAW FLUID LAYER (Masked by logic)
            // Note: We use baseZ + 0.05 to ensure it's above the first layer
            RenderUtils.drawFluidSprite(writer, MANA_PATH, x, y, w, h, 9, 0, 9, 9, fillPct, color, baseZ + 0.05f);
        }

        public static void init() {
            // Joins the shared grid, so ModSupport splits the width with "mana_is" when both are
            // present, placing this bar second.
            ModSupport.registerElement("mana_a", true);

            // Mock values are produced as doubles and converted to int to match the Integer type
            // of MAX_MANA_A.
            MockRegistry.bind(MAX_MANA_A, MockGenerators.randomJump(100, 400, 160, 320, Double::intValue));
            MockRegistry.bind(MANA_A, MockGenerators.randomJump(0.0, 100.0, 40, 80, Double::valueOf));

            // The bar callback clamps the fill to 0..1 and uses 0 when the maximum is not
            // positive; for example 30 of 120 gives 0.25, and 150 of 120 gives 1.0.
            MANA_BAR_A = ElementRegistry.register(
                            new SimpleBarBuilder<>(EleType.MANA_A, ManaData.class, SimpleBars.SimpleBarContext.class,
                                    MANA_A, MAX_MANA_A)
                                    .standardTextFormatting(MANA_A, MAX_MANA_A)
                                    .dualIcon(0,0,9,0,MANA_TEX,27,9)

                                    .barTextures(1, (data, inst, cmd) -> {
                                        // 1. Calculate fill percentage
                                        float fillPct = data.max() > 0 ? Math.max(0f, Math.min(1f, data.primary() / (float) data.max())) : 0f;


                                        // 2. Use the TextureWriter to draw the background fluid
                                        PartyRenderer.TextureWriter writer = PartyRenderer.TextureWriter.begin(cmd[0], HudTexture.ATLAS.id, null);

                                        // 3. Z-Index 215
                                        drawCroppedSimpleMana(writer, inst.geo.x, inst.geo.y,
                                                inst.geo.w, inst.geo.h, fillPct, 0xFFFFFFFF, 215f);

                                        // 4. Finish writing
                                        writer.end();
                                    })
                                    .buildAnimated(MANA_PROFILE, Float.MAX_VALUE)
            );
        }
    }

    public record ManaData(float mana, double maxMana, DisplayBundle displayBundle) implements SimpleBars.IBarData {
        /**
         * Accepts the raw Double mana and Integer maximum, narrowing mana to float and widening
         * the maximum to double for the record.
         */
        public ManaData(double mana, int maxMana, DisplayBundle displayBundle) { this((float) mana, (double) maxMana, displayBundle); }

        @Override public float primary() { return mana; }
        @Override public double max() { return maxMana; }
    }
}
