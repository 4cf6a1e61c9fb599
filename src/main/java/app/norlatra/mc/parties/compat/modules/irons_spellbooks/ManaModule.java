/*
 * Registers Iron's Spellbooks mana as two data types in commonSetup and, on the client, a mana bar
 * element that reads them. The bar reuses AManaModule.ManaData as its data record, filled from
 * MANA and MAX_MANA, with mock values bound for previews. Both the bar and its animated icon draw
 * the same droplet through drawMana: a base cell, then a fluid sprite cut to the mana fraction.
 * ClientSetup.init reads MANA and MAX_MANA, so they are still null unless commonSetup has run
 * first.
 */
package app.norlatra.mc.parties.compat.modules.irons_spellbooks;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties._lytecore.api.compat.CompatFactory;
import app.norlatra.mc.parties._lytecore.api.compat.CompatModule;
import app.norlatra.mc.parties._lytecore.api.compat.IModCompat;
import app.norlatra.mc.parties.client.data.MockGenerators;
import app.norlatra.mc.parties.client.data.MockRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.ElementRegistry;
import app.norlatra.mc.parties.client.gui.hud.elements.bar.IconProfile;
import app.norlatra.mc.parties.client.gui.hud.elements.bar.SimpleBarBuilder;
import app.norlatra.mc.parties.client.gui.hud.elements.bar.SimpleBars;
import app.norlatra.mc.parties.client.render.HudTexture;
import app.norlatra.mc.parties.client.render.PartyRenderer;
import app.norlatra.mc.parties.client.render.util.RenderUtils;
import app.norlatra.mc.parties.common.data.core.DataType;
import app.norlatra.mc.parties.common.data.core.EleType;
import app.norlatra.mc.parties.compat.ModSupport;
import app.norlatra.mc.parties.compat.modules.ars_nouveau.AManaModule;

import net.minecraft.resources.ResourceLocation;

@CompatModule(
        value = "compat.irons_spellbooks.mana",
        requiredMod = "irons_spellbooks",
        description = "Registers the Iron's Spellbooks Mana Bar HUD element and hooks into Iron's Spellbooks' client mana data.",
        disabledEffect = "The Iron's Spellbooks Mana Bar element will be unavailable in the Party UI.",
        moduleUsages = 2
)
public class ManaModule implements IModCompat {

    public static Element<?, ?> MANA_BAR;

    /**
     * Null until commonSetup assigns them. ClientManaDataMixin sets both on the local player's
     * client only, from Iron's Spellbooks' client magic data, so the server never syncs them.
     */
    public static DataType<Float> MANA = null;
    public static DataType<Double> MAX_MANA = null;

    @Override
    public void clientSetup() {
        ClientSetup.init();
    }

    @Override
    public void commonSetup() {
        Parties.LOGGER_CORE.info("Registering Element for Iron's Spellbooks: Mana Bar");
        CompatFactory.BAR_ENABLED = true;

        // Both default to 0, and a max of 0 draws an empty bar because the fill code checks for it
        // before dividing.
        MANA = DataType.register("mana_is", Float.class, DataType.Flags.NONE, DataType.DataResolver.custom(player -> 0f));
        MAX_MANA = DataType.register("max_mana_is", Double.class, DataType.Flags.NONE, DataType.DataResolver.custom(player -> 0.0));
    }

    private static class ClientSetup {

        /**
         * MANA_PATH names a sprite drawn through the HUD atlas writer, while MANA_TEX is a texture
         * file the dual icon takes its cells from.
         */
        private static final ResourceLocation MANA_PATH = ResourceLocation.fromNamespaceAndPath("parties", "parties/mana");
        private static final ResourceLocation MANA_TEX = ResourceLocation.fromNamespaceAndPath("parties", "textures/gui/mana.png");

        /**
         * The same droplet as the Ars Nouveau bar, tinted: the cell at u 0 as a base, the cell at
         * u 9 over it cut to fillPct.
         */
        private static void drawMana(PartyRenderer.TextureWriter writer, float x, float y, float w, float h, float fillPct, int color, float z) {
            // The base cell is drawn in full, whatever the fill.
            RenderUtils.drawStaticSprite(writer, MANA_PATH, x, y, w, h, 0, 0, 9, 9, color, z);
            // Drawn 0.05 higher in z so the fill lands above the base instead of at the same
            // depth.
            RenderUtils.drawFluidSprite(writer, MANA_PATH, x, y, w, h, 9, 0, 9, 9, fillPct, color, z + 0.05f);
        }

        /**
         * The mocks are bound before the element is registered, and both use the data types made
         * in commonSetup.
         */
        public static void init() {
            // Takes the first slot of the shared grid, left of mana_a.
            ModSupport.registerElement("mana_is", true);

            // Each generator yields a Double, and the converter boxes it as the type's own value:
            // Double for MAX_MANA, Float for MANA through floatValue.
            MockRegistry.bind(MAX_MANA, MockGenerators.randomJump(100.0, 400.0, 160, 320, Double::valueOf));
            MockRegistry.bind(MANA, MockGenerators.randomJump(0.0f, 100.0f, 40, 80, Double::floatValue));

            // ManaData's own constructor takes the float mana and double max synced here.
            MANA_BAR = ElementRegistry.register(
                    new SimpleBarBuilder<>(EleType.MANA, AManaModule.ManaData.class, SimpleBars.SimpleBarContext.class,
                            MANA, MAX_MANA)
                            .standardTextFormatting(MANA, MAX_MANA)
                            .dualIcon(0, 0, 9, 0, MANA_TEX, 27, 9)
                            .barTextures(1, (data, inst, cmd) -> {
                                // Mana over max, clamped to 0..1: 150 of 300 gives 0.5, 500 of 300
                                // gives 1, and a max of 0 gives 0.
                                float fillPct = data.max() > 0 ? Math.max(0f, Math.min(1f, data.primary() / (float) data.max())) : 0f;
                                // Draws into the HUD atlas, where MANA_PATH's sprite is looked up.
                                PartyRenderer.TextureWriter writer = PartyRenderer.TextureWriter.begin(cmd[0], HudTexture.ATLAS.id, null);
                                // The same 215 depth and the MANA theme colour are used for every
                                // party member's bar.
                                drawMana(writer, inst.geo.x, inst.geo.y, inst.geo.w, inst.geo.h, fillPct, EleType.MANA.theme.getBaseColor(), 215f);
                                // Pairs with the begin call above.
                                writer.end();
                            })
                            .buildAnimated(new IconProfile(MANA_PATH, false, 1000L,
                                    (writer, x, y, w, h, prim, over, hl, color, z) -> drawMana(writer, x, y, w, h, prim, color, z)),
                                    Float.MAX_VALUE)
            );
        }
    }
}
