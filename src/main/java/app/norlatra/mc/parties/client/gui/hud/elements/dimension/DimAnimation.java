/*
 * Defines the three animation phases of the dimension element and binds them to it. attach watches
 * the Base trait's visible flag, and on each change after the first it queues DIM_EASE,
 * DIM_TRANSITION and DIM_EASE_END in order. The first phase carries the old icon from the
 * element's own geometry to a centered slot on the anchor. The middle phase holds that slot while
 * cross-fading old and new icons and panning the text lines. The last phase carries the new icon
 * back. Every phase reads ctx.getAnchorGeometry(), so the context needs a linked anchor before
 * playback.
 */
package app.norlatra.mc.parties.client.gui.hud.elements.dimension;

import app.norlatra.mc.parties.client.gui.hud.animation.AnimationTypes;
import app.norlatra.mc.parties.client.gui.hud.animation.Easing;
import app.norlatra.mc.parties.client.gui.hud.animation.binding.BindRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.spatial.ElementGeometry;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitsCore;
import app.norlatra.mc.parties.client.render.util.RenderUtils;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public class DimAnimation {

    /**
     * Uses the old state's icon; anim.time moves it from the element geometry at 0 to the centered
     * anchor slot at 1.
     */
    public static final AnimationTypes.Type<Dimension.DimState, Dimension.DimContext> DIM_EASE = new AnimationTypes.Type<>(
            AnimationTypes.RenderPass.IMMEDIATE_FG,
            (oldData, currData, ctx, geo, anim, g) -> renderAnimatedIcon(g, oldData, geo, ctx.getAnchorGeometry(), anim.time)
    );

    public static final AnimationTypes.Type<Dimension.DimState, Dimension.DimContext> DIM_TRANSITION = new AnimationTypes.Type<>(
            AnimationTypes.RenderPass.IMMEDIATE_FG,
            (oldData, currData, ctx, geo, anim, g) -> {
                renderAnimatedIconPhase(g, oldData, currData, geo, ctx.getAnchorGeometry(), anim.time);
                renderTransitionText(g, currData, ctx, anim.time);
            }
    );

    /**
     * Passing 1 - anim.time runs the same path backwards with the new icon, so it starts on the
     * anchor slot and ends on the element geometry.
     */
    public static final AnimationTypes.Type<Dimension.DimState, Dimension.DimContext> DIM_EASE_END = new AnimationTypes.Type<>(
            AnimationTypes.RenderPass.IMMEDIATE_FG,
            (oldData, currData, ctx, geo, anim, g) -> renderAnimatedIcon(g, currData, geo, ctx.getAnchorGeometry(), 1.0f - anim.time)
    );

    public static void attach(Element<Dimension.DimState, Dimension.DimContext> dimEle) {
        BindRegistry.define(dimEle,
                layout -> layout.get(TraitsCore.Base.class).visible,
                (old, curr, builder) -> {
                    // A null old value means there is nothing to transition from, so no sequence
                    // is queued.
                    if (old != null) {
                        // The durations 10, 80 and 10 make the middle phase take 80 of every 100
                        // units.
                        builder.sequence()
                                .phase(DIM_EASE, Easing.LINEAR, 10)
                                .phase(DIM_TRANSITION, Easing.LINEAR, 80)
                                .phase(DIM_EASE_END, Easing.LINEAR, 10)
                                .submit();
                    }
                }
        );
    }

    /**
     * Size grows from the larger side of the base geometry toward a target capped at 32 but never
     * below the start size. For a 10x10 base and a 40x30 anchor, startSize is 10, endSize 40 and
     * targetSize 32; at t = 0.5, currentSize is 21 and scale is 21 / 16 = 1.3125.
     */
    private static void renderAnimatedIcon(GuiGraphics g, Dimension.DimState data, ElementGeometry geoBase, ElementGeometry geoMax, float t) {
        // The early return comes before the first paired call on g.m_280168_(), so no unmatched
        // call is left behind.
        if (data.icon() == null || data.icon().m_41619_()) return;
        g.m_280168_().m_85836_();

        float startSize = Math.max(geoBase.w, geoBase.h);
        float endSize = Math.max(geoMax.w, geoMax.h);
        float targetSize = Math.max(startSize, Math.min(32.0f, endSize));

        float currentSize = startSize + (targetSize - startSize) * t;
        float scale = currentSize / 16.0f;

        float startX = geoBase.x;
        float startY = geoBase.y;
        // Centers the target box on the anchor: with an anchor at x = 100, w = 40 and target 32,
        // endX is 100 + 20 - 16 = 104.
        float endX = geoMax.x + (geoMax.w / 2.0f) - (targetSize / 2.0f);
        float endY = geoMax.y + (geoMax.h / 2.0f) - (targetSize / 2.0f);

        float currentX = startX + (endX - startX) * t;
        float currentY = startY + (endY - startY) * t;

        // Parabolic downward dip along the path, peaking at t = 0.5
        float dipDepth = 25.0f;
        // Zero at both ends; at t = 0.25 it adds 18.75.
        float arcY = dipDepth * 4.0f * t * (1.0f - t);
        currentY += arcY;

        g.m_280168_().m_252880_(currentX, currentY, 5000.0f);
        g.m_280168_().m_85841_(scale, scale, 1.0f);

        g.m_280480_(data.icon(), 0, 0);

        g.m_280168_().m_85849_();
    }

    /**
     * Uses the same size clamp and centered position that renderAnimatedIcon reaches at t = 1 with
     * no dip, so the icon does not jump between phases.
     */
    private static void renderAnimatedIconPhase(GuiGraphics g, Dimension.DimState oldData, Dimension.DimState currData, ElementGeometry geoBase, ElementGeometry geoMax, float t) {
        g.m_280168_().m_85836_();

        float size = Math.max(geoMax.w, geoMax.h);
        float startSize = Math.max(geoBase.w, geoBase.h);
        float targetSize = Math.max(startSize, Math.min(32.0f, size));
        float scale = targetSize / 16.0f;

        float lockedX = geoMax.x + (geoMax.w / 2.0f) - (targetSize / 2.0f);
        float lockedY = geoMax.y + (geoMax.h / 2.0f) - (targetSize / 2.0f);

        g.m_280168_().m_252880_(lockedX, lockedY, 5000.0f);
        g.m_280168_().m_85841_(scale, scale, 1.0f);

        // These state changes are undone in reverse at the end of the method, restoring blend off
        // and depth writes on for later drawing.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.depthMask(false);
        RenderSystem.enableCull();

        // Cross-fade: old icon fades out while the new one fades in slightly above it
        if (oldData != null && oldData.icon() != null && !oldData.icon().m_41619_()) {
            // The two alpha weights, 1 - t and t, always sum to 1.
            RenderUtils.renderItemWithAlpha(g, oldData.icon(), 1.0f - t);
        }

        if (currData != null && currData.icon() != null && !currData.icon().m_41619_()) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(0.0f, 0.0f, 1.0f);
            RenderUtils.renderItemWithAlpha(g, currData.icon(), t);
            g.m_280168_().m_85849_();
        }

        RenderSystem.disableCull();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();

        g.m_280168_().m_85849_();
    }

    /**
     * Splits t into three ranges around FADE_TIME = 0.0625. In the first sixteenth, alpha rises 0
     * to 1 and the pan moves -40 to -20. In the middle, alpha is 1 and the pan moves -20 to 20. In
     * the last sixteenth, alpha falls to 0 and the pan moves 20 to 40. The pan is continuous at
     * both boundaries; at t = 0.5, panT is 0.4375 / 0.875 = 0.5, so the pan is 0.
     */
    private static void renderTransitionText(GuiGraphics g, Dimension.DimState data, Dimension.DimContext ctx, float t) {
        ElementGeometry anchorGeo = ctx.getAnchorGeometry();
        String[] lines = data.placeholders();
        if (lines == null || lines.length == 0) return;

        Font font = Minecraft.m_91087_().f_91062_;

        final float FADE_TIME = 0.0625f;
        final float FADE_OUT_START = 1.0f - FADE_TIME;

        float alpha;
        float panOffset;

        if (t < FADE_TIME) {
            float introT = t / FADE_TIME;
            alpha = introT;
            panOffset = -40.0f + (20.0f * introT);
        } else if (t > FADE_OUT_START) {
            float outroT = (t - FADE_OUT_START) / FADE_TIME;
            alpha = 1.0f - outroT;
            panOffset = 20.0f + (20.0f * outroT);

        } else {
            float panT = (t - FADE_TIME) / (FADE_OUT_START - FADE_TIME);
            alpha = 1.0f;
            panOffset = -20.0f + (40.0f * panT);
        }

        int alphaByte = (int)(alpha * 255.0f);
        // Near-invisible frames draw nothing: at t = 0.001, introT is 0.016 and alphaByte is 4.
        // Returning here also leaves blend state untouched.
        if (alphaByte <= 5) return;
        // Puts alpha in the top byte and keeps only the low 24 color bits of the state's color.
        int color = (alphaByte << 24) | (data.color() & 0xFFFFFF);

        float targetCenterX = anchorGeo.x + anchorGeo.w / 2.0f;
        float targetCenterY = anchorGeo.y + anchorGeo.h / 2.0f;

        // Each line takes font height plus 2, and the block is centered vertically on the anchor
        // center.
        float totalTextHeight = lines.length * (Minecraft.m_91087_().f_91062_.f_92713_ + 2);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        for (int j = 0; j < lines.length; j++) {
            if (lines[j] == null || lines[j].isEmpty()) continue;

            g.m_280168_().m_85836_();

            // Alternate lines pan in opposite directions
            float linePan = panOffset;
            if (j % 2 == 1) {
                linePan = -panOffset;
            }

            int textW = font.m_92895_(lines[j]);

            g.m_280168_().m_252880_(targetCenterX, targetCenterY, 6000f);
            g.m_280168_().m_85841_(anchorGeo.scale, anchorGeo.scale, anchorGeo.scale);

            float localDrawX = -(textW / 2.0f) + linePan;
            float localDrawY = -(totalTextHeight / 2.0f) + j * (font.f_92713_ + 2);

            g.m_280168_().m_252880_(localDrawX, localDrawY, 0.0f);

            g.m_280056_(font, lines[j], 0, 0, color, true);

            g.m_280168_().m_85849_();
        }

        g.m_280262_();
        RenderSystem.disableBlend();
    }
}
