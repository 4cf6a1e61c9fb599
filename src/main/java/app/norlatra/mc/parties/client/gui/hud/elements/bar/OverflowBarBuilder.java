/*
 * Builds HUD elements for bars that show a primary amount plus an overflow amount against a
 * maximum, such as health with absorption. The constructor wires the tracked data types, two text
 * keys, a five-gradient bar renderer and a text colour rule. The chained methods add an icon,
 * icon-mode textures and text placeholders with a tooltip, and they must be called before the
 * element is built. buildAnimated builds the element, then attaches icon, settle and shape
 * animations, each gated by the layout's visibility and bar mode. Shapes draw only when the
 * context's isBarMode() reports true, while textures draw only in ICON mode, so the layout's mode
 * picks between them.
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

/**
 * Unchecked casts arise from narrowing inst.ctx to C and from reusing the interface-typed
 * OVERFLOW_BAR_ANIM for G and C. The third type argument lets every chained call return this
 * builder type.
 */
@SuppressWarnings("unchecked")
public class OverflowBarBuilder<G extends OverflowBars.IOverflowBarData, C extends OverflowBars.IOverflowBarContext>
        extends ElementBuilder<G, C, OverflowBarBuilder<G, C>> {

    //===========================================================================================================
    //
    // BASIC SHAPE
    //
    public static final AnimationTypes.Type<OverflowBars.IOverflowBarData, OverflowBars.IOverflowBarContext> OVERFLOW_BAR_ANIM =
            BarAnim.createShapeAnim(OverflowBars.IOverflowBarData::primary, OverflowBars.IOverflowBarData::overlay, OverflowBars.IOverflowBarData::max,
                    new BarColorExtractor<OverflowBars.IOverflowBarContext>() {
                        // Each colour is read from the context's bar trait when it is asked for,
                        // so the animation picks up whatever colours the layout currently holds.
                        @Override
                        public TraitsBar.ColorCache getBaseColors(OverflowBars.IOverflowBarContext ctx) {
                            return ctx.bar().getColor().base();
                        }

                        @Override
                        public int getOverflowTop(OverflowBars.IOverflowBarContext ctx) {
                            return ctx.bar().getColor().overTop();
                        }

                        @Override
                        public int getOverflowBot(OverflowBars.IOverflowBarContext ctx) {
                            return ctx.bar().getColor().overBot();
                        }


                    }, (primary, overlay, max) ->
                            new OverflowBars.IOverflowBarData() {
                                // Rebuilds a data object from the three numbers the shape
                                // animation produces. It carries DisplayBundle.EMPTY rather than
                                // any real bundle.
                                @Override
                                public DisplayBundle displayBundle() {
                                    return DisplayBundle.EMPTY;
                                }

                                @Override
                                public float primary() {
                                    return primary;
                                }

                                @Override
                                public float overlay() {
                                    return overlay;
                                }

                                @Override
                                public double max() {
                                    return max;
                                }
                            });

    public OverflowBarBuilder(EleType type, Class<G> stateClass, Class<C> contextClass,
                              DataType<?>... trackedTypes) {
        super(type, stateClass, contextClass);

        // For a type whose simple name is X, the keys are "ui.parties.hud.X" and
        // "ui.parties.hud.X.short".
        String[] autoKeys = {
                "ui.parties.hud." + type.identity.simpleName(),
                "ui.parties.hud." + type.identity.simpleName() + ".short"
        };

        track(trackedTypes).text(FormatCategory.OVERFLOW_BAR, autoKeys);

        // The count 5 matches the five gradients written below.
        this.shapes(5, (data, inst, cmd) -> {
            C ctx = (C) inst.ctx;

            // Checked before any other use of ctx. A missing context, a non-bar mode or a hidden
            // bar still writes an empty shape batch and then returns without drawing.
            if (ctx == null || !ctx.bar().isBarMode() || !ctx.bar().visible) {
                PartyRenderer.ShapeWriter.begin(cmd).end(false);
                return;
            }

            ElementGeometry geo = inst.geo;
            // The border is geo.scale thick on every side, so the inner track loses two borders.
            // For example, w 122 at scale 1 gives innerW 120.
            float border = geo.scale;
            float doubleBorder = border * 2f;
            float innerW = geo.w - doubleBorder;
            float innerH = geo.h - doubleBorder;
            float xMain = geo.x + border;
            float innerY = geo.y + border;
            float primaryVal = data.primary();
            float overlayVal = data.overlay();
            double maxVal = data.max();

            // Scale against the larger of max and primary + overlay so both fills stay inside the track
            float visualMax = (float) Math.max(maxVal, primaryVal + overlayVal);
            if (visualMax == 0) visualMax = 1.0f; // Avoid division by zero
            // Example with innerW 120, max 20, primary 16 and overlay 8: visualMax is 24, mainW is
            // 80 and overflowW is 40, so together they fill the track exactly. With primary 10 and
            // overlay 0, visualMax stays 20 and mainW is 60.
            float mainW = innerW * (primaryVal / visualMax);
            float overflowW = innerW * (overlayVal / visualMax);

            var colors = ctx.bar().getColor();
            var base = colors.base();
            var mode = ctx.bar().barMode;

            // Flat bars get a 1-pixel highlight instead of 2. Layers go border, track, fills,
            // highlight, with z rising from 205.0 to 205.3 so each sits above the one before. The
            // two fills share 205.2 because they occupy side-by-side ranges.
            boolean flatBar = mode == TraitsBar.BarMode.FLAT_BAR;

            // 1. Border
            PartyRenderer.ShapeWriter.begin(cmd)
                    .verticalGradient(geo.x, geo.y, geo.w, geo.h, 205.0F, base.borderTop(), base.borderBot())
                    // 2. Track
                    .verticalGradient(xMain, innerY, innerW, innerH, 205.1F, base.trackTop(), base.trackBot())
                    // 3. Main fill (left aligned)
                    .verticalGradient(xMain, innerY, mainW, innerH, 205.2F, base.mainTop(), base.mainBot())
                    // 4. Overflow fill (sits flush against the end of the main fill)
                    .verticalGradient(xMain + mainW, innerY, overflowW, innerH, 205.2F, colors.overTop(), colors.overBot())
                    // 5. Inner highlight (combined region)
                    .verticalGradient(xMain, innerY, mainW + overflowW, flatBar ? 1 : 2, 205.3F, 0x4dffffff, 0x00ffffff)
                    .end(false);
        });

        // Only recolours text while an overlay amount is present and the text trait asks to sync
        // with the overflow colour; otherwise the colour is left as it is. ctx is used without a
        // null check here.
        this.textModifier((data, inst, cmd) -> {
            C ctx = (C) inst.ctx;

            if (data.overlay() > 0) {
                if (ctx.barText().syncOverflow) {
                    cmd.setColor(ctx.bar().getColor().overText());
                }
            }
        });
    }

    @Override
    public Element<G, C> build() {
        return super.build();
    }

    /**
     * build() runs first, so all chained configuration must already be applied. nudgeThreshold is
     * passed through to BarAnim.attach unchanged.
     */
    public Element<G, C> buildAnimated(IconProfile profile, float nudgeThreshold) {
        Element<G, C> el = build();

        AnimationTypes.Type<G, C> iconAnim = BarAnim.createIconAnim(profile,
                OverflowBars.IOverflowBarData::primary, OverflowBars.IOverflowBarData::overlay, OverflowBars.IOverflowBarData::max);

        AnimationTypes.Type<G, C> settleAnim = BarAnim.createIconSettle(profile,
                OverflowBars.IOverflowBarData::primary, OverflowBars.IOverflowBarData::overlay, OverflowBars.IOverflowBarData::max);

        // The static field is typed on the interfaces rather than G and C. The cast goes through
        // the raw type, which works because G and C extend those interfaces.
        AnimationTypes.Type<G, C> shapeAnim = (AnimationTypes.Type<G, C>) (AnimationTypes.Type) OVERFLOW_BAR_ANIM;

        BarAnim.attach(
                el,
                iconAnim,
                settleAnim,
                shapeAnim,
                layout -> {
                    TraitsBar.Overflow overflow = layout.get(TraitsBar.Overflow.class);

                    // Icon animations run only when the base element and the overflow trait are
                    // both visible and the mode is exactly ICON.
                    return layout.get(TraitsCore.Base.class).visible && overflow.visible && overflow.barMode == TraitsBar.BarMode.ICON;
                },
                layout -> {
                    TraitsBar.Overflow overflow = layout.get(TraitsBar.Overflow.class);

                    // Shape animations use the same visibility checks but defer to isBarMode(),
                    // mirroring the condition the shape renderer checks.
                    return layout.get(TraitsCore.Base.class).visible && overflow.visible && overflow.isBarMode();
                },
                OverflowBars.IOverflowBarData::primary,
                OverflowBars.IOverflowBarData::overlay,
                OverflowBars.IOverflowBarData::max,
                nudgeThreshold
        );

        // Returns the same element instance that build() produced, now with animations attached.
        return el;
    }

    //===========================================================================================================
    //
    // INTERNAL RENDERING
    //

    /**
     * Binds a dual-texture icon: the primary sprite with the overlay sprite drawn on top.
     *
     * @param u1 Primary icon texture U coordinate.
     * @param v1 Primary icon texture V coordinate.
     * @param u2 Overlay icon texture U coordinate.
     * @param v2 Overlay icon texture V coordinate.
     */
    public OverflowBarBuilder<G, C> dualIcon(int u1, int v1, int u2, int v2) {
        icon((g, x, y, selected, themeColor) -> {
            g.m_280168_().m_85836_();

            // Scale 2.0 (18px visually)
            g.m_280168_().m_252880_(x + 16 - 9, y + 16 - 9, 0);
            g.m_280168_().m_85841_(2.0f, 2.0f, 1f);

            // Primary sprite, then the overlay sprite on top
            g.m_280218_(RenderUtils.GUI_ICONS, 0, 0, u1, v1, 9, 9);
            // Both sprites use the same origin and the same 9 by 9 region, so the second is drawn
            // over the first. The origin is offset by 7 in x and y, and at factor 2 the 9-pixel
            // sprites cover 18 pixels.
            g.m_280218_(RenderUtils.GUI_ICONS, 0, 0, u2, v2, 9, 9);

            g.m_280168_().m_85849_();
        });
        return this;
    }

    /**
     * count goes straight to textures. innerLogic runs only in ICON mode on a visible bar, and it
     * is expected to write into cmd[0].
     */
    public OverflowBarBuilder<G, C> barTextures(int count, BuilderFunctions.TextureCompute<G> innerLogic) {
        textures(count, (data, inst, cmd) -> {
            C ctx = (C) inst.ctx;

            // Outside icon mode, or when hidden, emit an empty texture batch instead of the icon rendering
            if (ctx == null || ctx.bar().barMode != TraitsBar.BarMode.ICON || !ctx.bar().visible) {
                PartyRenderer.TextureWriter.begin(cmd[0], -1, null).end();
                return;
            }
            // innerLogic receives the same data, instance and command array without changes.
            innerLogic.compute(data, inst, cmd);
        });
        return this;
    }

    /**
     * Standard Text Formatting for Dynamic Max (e.g. Health)
     */
    public OverflowBarBuilder<G, C> standardTextFormatting(DataType<?> primary, DataType<?> overlay, DataType<?> max) {
        // The -1 is never read, because maxType is non-null and applyStandardText reads max from
        // the data instead.
        return applyStandardText(primary, overlay, max, -1);
    }

    /**
     * Standard Text Formatting for Static Max (e.g. Hunger)
     */
    public OverflowBarBuilder<G, C> standardTextFormatting(DataType<?> primary, DataType<?> overlay, double fixedMax) {
        // Passing a null maxType makes applyStandardText use fixedMax for both the placeholders
        // and the tooltip.
        return applyStandardText(primary, overlay, null, fixedMax);
    }

    /**
     * Internal abstraction for text formatting.
     * If {@code maxType} is not null, it fetches max dynamically. Otherwise, it uses {@code fixedMax}.
     */
    private OverflowBarBuilder<G, C> applyStandardText(DataType<?> primary, DataType<?> overlay, DataType<?> maxType, double fixedMax) {
        // Apply the Placeholders
        placeholders(data -> {
            // Each tracked type must yield a Number, or the cast throws.
            float primaryVal = ((Number) data.getData(primary)).floatValue();
            float overlayVal = ((Number) data.getData(overlay)).floatValue();

            double maxVal = maxType != null ? ((Number) data.getData(maxType)).doubleValue() : fixedMax;
            if (maxVal == 0) maxVal = 1.0; // Avoid division by zero

            String overflowText = "";
            String overflowIcon = "";

            // Overflow text only when there is an overlay amount
            if (overlayVal > 0) {
                // The overlay amount is rounded for display, so 3.6 shows as 4. Both strings stay
                // empty when there is no overlay.
                overflowText = Component.m_237110_("ui.parties.hud.overflow.text", new Object[]{Math.round(overlayVal)}).getString();
                overflowIcon = Component.m_237115_("ui.parties.hud.overflow.icon").getString();
            }

            // The percentage counts primary plus overlay, so it can exceed 100. For example, 16
            // plus 8 over a max of 20 gives 120.
            long percent = Math.round(((primaryVal + overlayVal) / maxVal) * 100);
            String percentText = Component.m_237110_("ui.parties.hud.barpercent", new Object[]{percent}).getString();

            return TextRenderUtils.getPlaceholders(primaryVal, maxVal, overflowText, overflowIcon, percentText);
        });

        // Apply the Simple Tooltip
        tooltip((ttb, data) -> {
            float primaryVal = ((Number) data.getData(primary)).floatValue();
            float overlayVal = ((Number) data.getData(overlay)).floatValue();
            // This path has no zero guard because it only formats values and never divides by max.
            double maxVal = maxType != null ? ((Number) data.getData(maxType)).doubleValue() : fixedMax;

            int color = this.type.theme.getBaseColor();
            Component rightSide;

            // With an overlay, format_a receives three values (primary, overlay, max); without
            // one, format receives two.
            if (overlayVal > 0) {
                rightSide = Component.m_237110_("ui.parties.hud.health.format_a", new Object[]{
                        TextRenderUtils.formatSmart(primaryVal),
                        TextRenderUtils.formatSmart(overlayVal),
                        TextRenderUtils.formatSmart(maxVal)}).m_130948_(Style.f_131099_.m_178520_(color));
            } else {
                rightSide = Component.m_237110_("ui.parties.hud.health.format", new Object[]{
                        TextRenderUtils.formatSmart(primaryVal),
                        TextRenderUtils.formatSmart(maxVal)}).m_130948_(Style.f_131099_.m_178520_(color));
            }

            // The label is the primary type's cached name, cast to MutableComponent and tinted
            // with the theme's base colour like the right side.
            MutableComponent name = ((MutableComponent) primary.getCachedName()).m_130948_(Style.f_131099_.m_178520_(color));
            ttb.add(name, rightSide);
        });

        return this;
    }
}
