package app.norlatra.mc.parties.compat.modules.irons_spellbooks;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties._lytecore.api.compat.CompatModule;
import app.norlatra.mc.parties._lytecore.api.compat.IModCompat;
import app.norlatra.mc.parties.client.data.MockGenerator;
import app.norlatra.mc.parties.client.data.MockRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.ElementRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.model.DisplayBundle;
import app.norlatra.mc.parties.client.gui.hud.core.model.ElementInstance;
import app.norlatra.mc.parties.client.gui.hud.core.render.IImmediateFgPass;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitsCore;
import app.norlatra.mc.parties.client.gui.util.TooltipBuilder;
import app.norlatra.mc.parties.common.data.PlayerData;
import app.norlatra.mc.parties.common.data.core.DataType;
import app.norlatra.mc.parties.common.data.core.EleType;
import app.norlatra.mc.parties.compat.ModSupport;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

@CompatModule(
        value = "compat.irons_spellbooks.castbar",
        requiredMod = "irons_spellbooks",
        description = "Registers the Iron's Spellbooks Cast Bar HUD element and shares party members' spell casts.",
        disabledEffect = "The Iron's Spellbooks Cast Bar element will be unavailable in the Party UI.",
        moduleUsages = 2
)
public class CastBarModule implements IModCompat {

    public static Element<?, ?> CAST_BAR;

    /**
     * The packed cast (see CastDataEncoder), 0 when there is none. Null until commonSetup assigns
     * it. The server sends it to the caster's party only; the caster's client sets its own.
     */
    public static DataType<Long> CAST_DATA = null;

    @Override
    public void clientSetup() {
        ClientSetup.init();
    }

    @Override
    public void commonSetup() {
        Parties.LOGGER_CORE.info("Registering Element for Iron's Spellbooks: Cast Bar");
        CAST_DATA = DataType.register("cast_data", Long.class, DataType.Flags.ALL_TRACKERS, DataType.DataResolver.custom(player -> 0L));
    }

    private static class ClientSetup {

        public static void init() {
            // Makes createCastBarLayout visible; the cast bar keeps out of the bar grid.
            ModSupport.registerElement("cast_bar", false);

            // A 40-tick cast of the first spell every 60 ticks, its level running 1 to 5.
            MockRegistry.bind(CAST_DATA, new MockGenerator<>() {
                @Override
                public boolean shouldUpdate(int tickCount) { return tickCount % 60 == 0; }

                @Override
                public Long generate(int tickCount, @Nullable Long currentData, @Nullable LocalPlayer localPlayer) {
                    List<AbstractSpell> spells = SpellRegistry.getEnabledSpells();
                    if (spells.isEmpty() || localPlayer == null) return 0L;
                    return CastDataEncoder.encode(spells.get(0), 1 + tickCount / 60 % 5, 40, localPlayer.m_9236_().m_46467_());
                }
            });

            CAST_BAR = ElementRegistry.register(new CastBar());
        }
    }

    /**
     * Drawn every frame, as the bar and timer follow the game time. Hidden without a cast and once
     * the cast's time has run out.
     */
    public static class CastBar extends Element<CastState, CastContext> implements IImmediateFgPass<CastState> {

        public CastBar() {
            super(EleType.CAST_BAR, CAST_DATA);
        }

        @Override
        public boolean shouldRender(CastState data, CastContext ctx) {
            return data.spell() != null && data.ticksLeft(0f) > 0f;
        }

        @Override
        protected void assembleTooltip(TooltipBuilder builder, PlayerData data) {
            // The raw long means nothing to a player, so the spell and its level are shown
            // instead.
            CastState cast = new CastState(data.getData(CAST_DATA), DisplayBundle.EMPTY);
            if (cast.spell() != null) builder.add(cast.name(), Component.m_237113_(String.valueOf(cast.level())));
        }

        @Override
        public void renderImmediateFg(GuiGraphics g, CastState data, ElementInstance inst, float partialTicks) {
            CastContext ctx = (CastContext) inst.ctx;
            float left = Math.max(0f, data.ticksLeft(partialTicks));
            Font font = Minecraft.m_91087_().f_91062_;

            // Every offset below is in the element's own units, from the icon's top left corner.
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(inst.geo.x, inst.geo.y, 300f);
            g.m_280168_().m_85841_(inst.geo.scale, inst.geo.scale, 1f);

            CastBarBgTrait bg = ctx.bg();
            if (bg.visible) g.m_280509_(bg.x, bg.y, bg.x + bg.width, bg.y + bg.height, 0xA0000000);

            if (ctx.icon().visible) {
                int size = Math.round(inst.geo.w / inst.geo.scale);
                g.m_280411_(data.spell().getSpellIconResource(), 0, 0, size, size, 0, 0, 16, 16, 16, 16);
            }

            CastBarTrait bar = ctx.bar();
            if (bar.visible) {
                // Fills from the left as the cast goes on.
                int fill = Math.round(bar.width * (1f - left / data.duration()));
                g.m_280509_(bar.x, bar.y, bar.x + bar.width, bar.y + bar.height, 0xFF1A1A1A);
                g.m_280509_(bar.x, bar.y, bar.x + fill, bar.y + bar.height, theme.getBaseColor());
            }

            drawText(g, font, ctx.text(), data.name().getString(), ctx.text().maxWidth);
            drawText(g, font, ctx.level(), String.valueOf(data.level()), 0);
            // Seconds left with one decimal, such as 1.5.
            drawText(g, font, ctx.timer(), String.valueOf(Math.round(left / 2f) / 10f), 0);

            g.m_280168_().m_85849_();
        }

        /**
         * A maxWidth above 0 shrinks a wider text until it fits.
         */
        private static void drawText(GuiGraphics g, Font font, CastBarLevelTrait t, String text, int maxWidth) {
            if (!t.visible) return;
            int width = font.m_92895_(text);
            float scale = maxWidth > 0 && width * t.scale > maxWidth ? maxWidth / (float) width : t.scale;

            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(t.x, t.y, 0f);
            g.m_280168_().m_85841_(scale, scale, 1f);
            g.m_280056_(font, text, Math.round(t.align.getTextWidthOffset(width)), 0, 0xFFFFFFFF, t.shadow);
            g.m_280168_().m_85849_();
        }

        @Override
        public void drawIconContent(GuiGraphics g, int x, int y, boolean selected) {
            // A two-thirds full bar.
            g.m_280509_(x + 4, y + 13, x + 28, y + 19, 0xFF1A1A1A);
            g.m_280509_(x + 4, y + 13, x + 20, y + 19, theme.getBaseColor());
        }
    }

    /**
     * The decoded cast. spell is null when there is none.
     */
    public record CastState(@Nullable AbstractSpell spell, int level, int duration, int startTick, DisplayBundle displayBundle) implements GameData {

        public CastState(long castData, DisplayBundle displayBundle) {
            this(castData == 0L ? null : spellAt((int) (castData >>> 48)), (int) (castData >>> 40 & 0xFF), (int) (castData >>> 24 & 0xFFFF),
                    (int) (castData & 0xFFFFFF), displayBundle);
        }

        private static AbstractSpell spellAt(int index) {
            List<AbstractSpell> spells = SpellRegistry.getEnabledSpells();
            return index < spells.size() ? spells.get(index) : null;
        }

        /**
         * Ticks left by this client's clock. The tick difference is read as a signed 24-bit
         * number, so a start slightly ahead of this clock counts as just begun.
         */
        public float ticksLeft(float partialTick) {
            int elapsed = ((int) Minecraft.m_91087_().f_91073_.m_46467_() - startTick) << 8 >> 8;
            return duration - Math.max(0, elapsed) - partialTick;
        }

        public MutableComponent name() {
            return Component.m_237115_(spell.getComponentId());
        }
    }

    public record CastContext(TraitsCore.Icon icon, CastBarTrait bar, CastBarTextTrait text, CastBarLevelTrait level,
                              CastBarTimerTrait timer, CastBarBgTrait bg) {
    }
}
