/*
 * Builds HUD bar elements that show one current value against a maximum, either as a drawn
 * gradient bar or as icons. The constructor registers translation keys and a shape pass. While the
 * context's bar trait is visible in BAR or FLAT_BAR mode, that pass draws border, track, fill and
 * highlight gradients; otherwise it writes an empty batch. buildAnimated wraps the built element
 * with icon and bar animations gated by the same mode checks, and the remaining methods add icon
 * drawing, icon-mode textures, percentage placeholders and a tooltip read from player data.
 */
package app.norlatra.mc.parties.client.gui.hud.elements.bar;

import app.norlatra.mc.parties.client.gui.hud.animation.AnimationTypes;
import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.model.DisplayBundle;
import app.norlatra.mc.parties.client.gui.hud.core.spatial.ElementGeometry;
import app.norlatra.mc.parties.client.gui.hud.core.theme.FormatCategory;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitsCore;
import app.norlatra.mc.parties.client.gui.hud.elements.base.BuilderFunctions;
import app.norlatra.mc.parties.client.gui.hud.elements.base.ElementBuilder;
import app.norlatra.mc.parties.client.gui.util.TextRenderUtils;
import app.norlatra.mc.parties.client.render.PartyRenderer;
import app.norlatra.mc.parties.client.render.util.RenderUtils;
import app.norlatra.mc.parties.common.data.core.DataType;
import app.norlatra.mc.parties.common.data.core.EleType;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

public class SimpleBarBuilder<G extends SimpleBars.IBarData, C extends SimpleBars.IBarContext> extends ElementBuilder<G, C, SimpleBarBuilder<G, C>> {

    /**
     * Shared bar-shape animation: it reads primary and max with a second value fixed at 0, takes
     * colors from the context's bar trait with no overflow offsets, and rebuilds interpolated
     * frames as bar data with an empty display bundle.
     */
    public static final AnimationTypes.Type<SimpleBars.IBarData, SimpleBars.IBarContext> SIMPLE_BAR_ANIM = BarAnim.createShapeAnim(
            SimpleBars.IBarData::primary,
            d -> 0f,
            SimpleBars.IBarData::max,
            new BarColorExtractor<>() {
                @Override
                public TraitsBar.ColorCache getBaseColors(SimpleBars.IBarContext ctx) { return ctx.bar().getColor(); }
                @Override public int getOverflowTop(SimpleBars.IBarContext ctx) { return 0; }
                @Override public int getOverflowBot(SimpleBars.IBarContext ctx) { return 0; }
            },
            (p, d, m) -> new SimpleBars.IBarData() {
                @Override public DisplayBundle displayBundle() { return DisplayBundle.EMPTY; }
                @Override public float primary() { return p; }
                @Override public double max() { return m; }
            }
    );

    @SuppressWarnings({"rawtypes", "unchecked"})
    public SimpleBarBuilder(EleType type, Class<G> s, Class<C> c, DataType<?>... extraTracked) {
        super(type, s, c);
        // Both keys derive from the element type's simple name; the short form adds a .short
        // suffix.
        String mainKey = "ui.parties.hud." + type.identity.simpleName();
        String shortKey = "ui.parties.hud." + type.identity.simpleName() + ".short";
        track(extraTracked).text(FormatCategory.BAR, mainKey, shortKey);

        shapes(4, (data, inst, cmd) -> {
            C ctx = (C) inst.ctx;
            if (ctx != null && ctx.bar().isBarMode() && ctx.bar().visible) {
                ElementGeometry geo = inst.geo;
                float scale = geo.scale;
                // Track and fill are inset by one scale unit on every side so the full-size border
                // gradient shows around them; with w 80 and scale 1 the inner width is 78.
                float w = geo.w - (scale * 2), h = geo.h - (scale * 2), x = geo.x + scale, y = geo.y + scale;
                float primaryVal = data.primary();
                // Dividing by the larger of max and primary caps the fill at the full inner width:
                // primary 25 over max 20 fills 78 of 78, while primary 15 over max 20 fills 58.5.
                // A zero divisor gives no fill instead of dividing by zero.
                float maxReal = (float) Math.max(data.max(), primaryVal);
                float mainWidth = maxReal == 0 ? 0f : w * (primaryVal / maxReal);

                TraitsBar.ColorCache base = ctx.bar().getColor();
                int zBase = 205;
                int embossTop = 1308622847;
                int embossBot = 16777215;

                // Layers are written border, track, fill, then a 2-unit strip along the top of the
                // fill, each at a z 0.1 above the previous one.
                PartyRenderer.ShapeWriter.begin(cmd)
                        .verticalGradient(geo.x, geo.y, geo.w, geo.h, zBase, base.borderTop(), base.borderBot())
                        .verticalGradient(x, y, w, h, zBase + 0.1F, base.trackTop(), base.trackBot())
                        .verticalGradient(x, y, mainWidth, h, zBase + 0.2F, base.mainTop(), base.mainBot())
                        .verticalGradient(x, y, mainWidth, 2f, zBase + 0.3F, embossTop, embossBot)
                        .end(false);
            }
            else {
                // Hidden or non-bar modes still write an empty batch for this slot.
                PartyRenderer.ShapeWriter.begin(cmd).end(false);
            }
        });
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public Element<G, C> buildAnimated(IconProfile profile, float nudgeThreshold) {
        Element<G, C> el = build();
        AnimationTypes.Type<G, C> iconAnim = BarAnim.createIconAnim(profile, SimpleBars.IBarData::primary, d -> 0f, SimpleBars.IBarData::max);
        AnimationTypes.Type<G, C> iconSettle = BarAnim.createIconSettle(profile, SimpleBars.IBarData::primary, d -> 0f, SimpleBars.IBarData::max);
        // The static animation is typed on the base interfaces, so a raw cast adapts it to this
        // builder's G and C.
        AnimationTypes.Type<G, C> barAnim = (AnimationTypes.Type<G, C>) (AnimationTypes.Type) SIMPLE_BAR_ANIM;

        // The first predicate enables icon animation only in ICON mode and the second enables bar
        // animation only in BAR or FLAT_BAR, both requiring base and bar visibility; ICON_BAR
        // satisfies neither.
        BarAnim.attach(el, iconAnim, iconSettle, barAnim,
                layout -> {
                    TraitsBar.Simple b = layout.get(TraitsBar.Simple.class);
                    return layout.get(TraitsCore.Base.class).visible && b.visible && b.barMode == TraitsBar.BarMode.ICON;
                },
                layout -> {
                    TraitsBar.Simple b = layout.get(TraitsBar.Simple.class);
                    return layout.get(TraitsCore.Base.class).visible && b.visible && b.isBarMode();
                },
                SimpleBars.IBarData::primary, d -> 0f, SimpleBars.IBarData::max,
                nudgeThreshold
        );
        return el;
    }

    public SimpleBarBuilder<G, C> dualIcon(int u1, int y1, int u2, int y2) {
        icon((g, x, y, c, theme) -> {
            g.m_280168_().m_85836_();
            // Both 9 by 9 regions share one origin, offset 7 on each axis from the given position,
            // so they land on the same spot.
            g.m_280168_().m_252880_(x + 16 - 9, y + 16 - 9, 0);
            g.m_280168_().m_85841_(2.0f, 2.0f, 1.0f);
            g.m_280218_(RenderUtils.GUI_ICONS, 0, 0, u1, y1, 9, 9);
            g.m_280218_(RenderUtils.GUI_ICONS, 0, 0, u2, y2, 9, 9);
            g.m_280168_().m_85849_();
        });
        return this;
    }

    /**
     * Same as the other overload but reads from the given texture, whose size tW by tH is passed
     * with each region.
     */
    public SimpleBarBuilder<G, C> dualIcon(int u1, int y1, int u2, int y2, ResourceLocation texture, int tW, int tH) {
        icon((g, x, y, c, theme) -> {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(x + 16 - 9, y + 16 - 9, 0);
            g.m_280168_().m_85841_(2.0f, 2.0f, 1.0f);
            g.m_280163_(texture, 0, 0, u1, y1, 9, 9, tW, tH);
            g.m_280163_(texture, 0, 0, u2, y2, 9, 9, tW, tH);
            g.m_280168_().m_85849_();
        });
        return this;
    }

    @SuppressWarnings("unchecked")
    public SimpleBarBuilder<G, C> barTextures(int slots, BuilderFunctions.TextureCompute<G> innerLogic) {
        textures(slots, (data, inst, cmd) -> {
            C ctx = (C) inst.ctx;
            // The supplied logic runs only in ICON mode with the bar visible; any other state
            // writes an empty texture batch to the first writer slot.
            if (ctx != null && ctx.bar().barMode == TraitsBar.BarMode.ICON && ctx.bar().visible) {
                innerLogic.compute(data, inst, cmd);
            } else {
                PartyRenderer.TextureWriter.begin(cmd[0], -1, null).end();
            }
        });
        return this;
    }

    public SimpleBarBuilder<G, C> standardTextFormatting(DataType<?> primary, DataType<?> max) {
        // The -1 fixed max is ignored here because a max data type is given.
        return applyStandardText(primary, max, -1);
    }

    public SimpleBarBuilder<G, C> standardTextFormatting(DataType<?> primary, double fixedMax) {
        return applyStandardText(primary, null, fixedMax);
    }

    private SimpleBarBuilder<G, C> applyStandardText(DataType<?> primary, DataType<?> maxType, double fixedMax) {
        placeholders(playerData -> {
            float h = ((Number) playerData.getData(primary)).floatValue();
            double m = maxType != null ? ((Number) playerData.getData(maxType)).doubleValue() : fixedMax;
            // A zero max becomes 1 so the percentage never divides by zero; h 15 with m 20 gives
            // 75, and h 3 with m 0 gives 300.
            if (m == 0) m = 1;

            long pct = Math.round((h / m) * 100);
            String percentText = Component.m_237110_("ui.parties.hud.barpercent", pct).getString();

            return TextRenderUtils.getPlaceholders(h, m, percentText);
        });
        tooltip((builder, playerData) -> {
            float h = ((Number) playerData.getData(primary)).floatValue();
            // The tooltip keeps a zero max as is, since it only formats the two numbers and never
            // divides.
            double m = maxType != null ? ((Number) playerData.getData(maxType)).doubleValue() : fixedMax;

            int color = type.theme.getBaseColor();
            Component value = Component.m_237110_("ui.parties.hud.health.format",
                            TextRenderUtils.formatSmart(h),
                            TextRenderUtils.formatSmart(m))
                    .m_130948_(Style.f_131099_.m_178520_(color));

            MutableComponent labelColored = (MutableComponent) primary.getCachedName();
            labelColored.m_130948_(Style.f_131099_.m_178520_(color));

            builder.add(labelColored, value);
        });

        return this;
    }
}
