/*
 * Builds animation types for a bar-shaped HUD value drawn in two styles: a textured icon that
 * pulses and blinks, and a shaped bar that drains or fills with a ghost segment; attach then wires
 * these types to an element through two binding rules. Each type pairs a per-frame draw lambda
 * with a second lambda that gets the previous data, the new data and an interrupt flag, and
 * returns the data to animate from. The two lambdas of a type share state only through anim.mem.
 * The icon types keep scale, blink end time and last flash time there. The shape type keeps the
 * drawn primary, overlay, max and a decrease flag, which getNewOldData reads back when an
 * interrupt arrives.
 */
package app.norlatra.mc.parties.client.gui.hud.elements.bar;

import app.norlatra.mc.parties.client.gui.hud.animation.ActiveAnimation;
import app.norlatra.mc.parties.client.gui.hud.animation.AnimationTypes;
import app.norlatra.mc.parties.client.gui.hud.animation.Easing;
import app.norlatra.mc.parties.client.gui.hud.animation.binding.BindRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitHolder;
import app.norlatra.mc.parties.client.render.HudTexture;
import app.norlatra.mc.parties.client.render.PartyRenderer;
import app.norlatra.mc.parties.util.ToFloatFunction;

import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import net.minecraft.Util;

public class BarAnim {

    // Times kept in anim.mem are counted from this point so they stay small enough for a float.
    private static final long CLOCK_BASE = Util.m_137550_();

    /**
     * Elapsed time on the CLOCK_BASE clock; the blink code treats it as milliseconds, matching
     * durationMs and blinkDebounceMs.
     */
    private static long now() {
        return Util.m_137550_() - CLOCK_BASE;
    }

    public static <D, C> AnimationTypes.Type<D, C> createIconAnim(
            IconProfile profile,
            ToFloatFunction<D> getPrimary,
            ToFloatFunction<D> getOverlay,
            ToDoubleFunction<D> getMax
    ) {
        return new AnimationTypes.Type<>(AnimationTypes.RenderPass.TEXTURE, (oldData, currData, ctx, geo, anim, graphics) -> {
            float primary = getPrimary.applyAsFloat(currData);
            float overlay = getOverlay.applyAsFloat(currData);
            double max = getMax.applyAsDouble(currData);

            // Danger means primary is at or below 30% of max and ignores overlay, e.g. 6 of 20 is
            // exactly 0.3 and counts.
            boolean isDanger = (primary / (float) max) <= 0.3f;
            // While anim.time runs from 0 to 1 the sine goes 0, 1, 0, so at time 0.5 the icon is
            // at scale 1.2 and alpha 1.0, and at the ends it is at scale 1.0 and alpha 0.75.
            float sinVal = isDanger ? (float) Math.sin(anim.time * Math.PI) : 0f;
            float currentScale = isDanger ? (1.0f + (0.2f * sinVal)) : 1.0f;
            float currentAlpha = isDanger ? (0.75f + (0.25f * sinVal)) : 1.0f;

            anim.mem[0] = currentScale;
            // Alpha goes in the top byte over white, e.g. 0.75 gives 191, so 0xBFFFFFFF; outside
            // danger the icon is fully opaque white.
            int color = (isDanger ? ((int) (currentAlpha * 255) << 24) : 0xFF000000) | 0x00FFFFFF;

            long systemTime = now();
            long blinkEndTime = (long) anim.mem[1];
            // The blink toggles in 150 ms slices counted back from the end time, e.g. 200 ms left
            // gives slice 1, lit, and 100 ms left gives slice 0, unlit, so the final slice is
            // always dark.
            boolean highlight = blinkEndTime > systemTime && (((blinkEndTime - systemTime) / 150) % 2 == 1);

            // Scaling is about the centre: w 10 at scale 1.2 becomes 12 wide and x moves left by
            // 1.
            float scaledW = geo.w * currentScale;
            float scaledH = geo.h * currentScale;
            float drawX = geo.x + (geo.w / 2f) - (scaledW / 2f);
            float drawY = geo.y + (geo.h / 2f) - (scaledH / 2f);

            // Primary and overlay share one track of max plus overlay, e.g. max 20, overlay 4,
            // primary 10 give fractions 10/24 and 4/24; a non-positive max falls back to 20.
            float effectiveMax = max <= 0 ? 20f : (float) max + overlay;
            float primaryPct = Math.max(0f, Math.min(1f, primary / effectiveMax));
            float overlayPct = Math.max(0f, Math.min(1f, overlay / effectiveMax));

            // Geometry is written into the animation's own tempTex and only then queued with the
            // animation offsets, so each animation reuses one buffer.
            PartyRenderer.TextureWriter writer = PartyRenderer.TextureWriter.begin(anim.tempTex, HudTexture.ATLAS.id, null);
            profile.renderer().render(writer, drawX, drawY, scaledW, scaledH, primaryPct, overlayPct, highlight, color, 215.0f);
            writer.end();

            PartyRenderer.getTextureBatch().submit(anim.tempTex, anim.offsetX, anim.offsetY);

        }, (anim, serverOld, serverCurr, isInterrupt) -> {
            float oldPrimary = getPrimary.applyAsFloat(serverOld);
            float currPrimary = getPrimary.applyAsFloat(serverCurr);

            if (currPrimary != oldPrimary) {
                long time = now();
                long lastFlashTime = (long) anim.mem[2];
                boolean isHeal = currPrimary > oldPrimary;

                // Damage can always blink; a heal blinks only when the profile allows it, and both
                // wait out the debounce.
                boolean canFlash = !isHeal || profile.blinkOnHeal();
                boolean cooldownPassed = (time - lastFlashTime) >= profile.blinkDebounceMs();

                // With a 300 ms debounce, a change 200 ms after the last flash leaves mem[1] and
                // mem[2] untouched, so that blink keeps its old end time.
                if (canFlash && cooldownPassed) {
                    // Damage blinks for 1000 ms, heals for 500 ms; mem[2] records the start so the
                    // next debounce check can measure from it.
                    long durationMs = isHeal ? 500L : 1000L;
                    anim.mem[1] = time + durationMs;
                    anim.mem[2] = time;
                }
            } else if (!isInterrupt) {
                anim.mem[1] = 0;
            }
            // The data is returned unchanged, so the draw lambda gets the server's previous data
            // as oldData.
            return serverOld;
        });
    }

    public static <D, C> AnimationTypes.Type<D, C> createShapeAnim(
            ToFloatFunction<D> getPrimary,
            ToFloatFunction<D> getOverlay,
            ToDoubleFunction<D> getMax,
            BarColorExtractor<C> colorExtractor,
            BarDataFactory<D> dataFactory
    ) {
        return new AnimationTypes.Type<>(AnimationTypes.RenderPass.SHAPE, (oldData, currData, ctx, geo, anim, graphics) -> {
            float oldH = getPrimary.applyAsFloat(oldData);
            float oldA = getOverlay.applyAsFloat(oldData);
            float currH = getPrimary.applyAsFloat(currData);
            float currA = getOverlay.applyAsFloat(currData);

            // Equal totals count as a decrease, which is the case when only max changed.
            boolean isDecrease = (oldH + oldA) >= (currH + currA);
            float visualA, visualH;

            if (isDecrease) {
                // Loss is taken from the overlay first, then from primary: old 10+4 to 6+0 at time
                // 0.5 shows 4 lost, all from overlay, leaving 10+0; at time 1 it shows 8 lost,
                // giving 6+0.
                float totalDamage = (oldH + oldA) - (currH + currA);
                float visualDamage = totalDamage * anim.time;
                float absorbDamage = Math.min(oldA - currA, visualDamage);

                visualA = oldA - absorbDamage;
                float remainingDamage = visualDamage - absorbDamage;
                visualH = Math.max(0f, oldH - remainingDamage);
            } else {
                // Growth interpolates each part on its own line from old to new.
                visualH = oldH + ((currH - oldH) * anim.time);
                visualA = oldA + ((currA - oldA) * anim.time);
            }

            // Each end's max is at least its own total, so an overflowing total still fits the
            // track.
            float oldTargetMax = Math.max((float) getMax.applyAsDouble(oldData), oldH + oldA);
            float newTargetMax = Math.max((float) getMax.applyAsDouble(currData), currH + currA);

            float animMax = oldTargetMax + ((newTargetMax - oldTargetMax) * anim.time);
            // The divisor is never below the drawn total or the target total.
            float visualMax = Math.max(animMax, Math.max(visualH + visualA, currH + currA));

            // These drawn values are what getNewOldData restarts from if this animation is
            // interrupted; mem[3] tells the update lambda whether it was draining.
            anim.mem[0] = visualH;
            anim.mem[1] = visualA;
            anim.mem[2] = visualMax;
            anim.mem[3] = isDecrease ? 1.0f : 0.0f;
            // This check runs after mem[2] is stored, so the saved max stays 0 and only the widths
            // below divide by 1, which makes every segment 0 wide.
            if (visualMax == 0) visualMax = 1.0f; // Avoid division by zero

            var base = colorExtractor.getBaseColors(ctx);

            // The border is geo.scale thick and insets the track on all four sides.
            float border = geo.scale;
            float doubleBorder = border * 2f;
            float innerW = geo.w - doubleBorder;
            float innerH = geo.h - doubleBorder;

            float solidHW, ghostHW, solidAW, ghostAW;

            // Draining shows the target as solid and the part still being lost as ghost; filling
            // shows the drawn value as solid and the part still to come as ghost. For example
            // visualH 10, currH 6, max 20, innerW 100 gives solid 30 and ghost 20.
            if (isDecrease) {
                solidHW = innerW * (currH / visualMax);
                ghostHW = innerW * ((visualH - currH) / visualMax);
                solidAW = innerW * (currA / visualMax);
                ghostAW = innerW * ((visualA - currA) / visualMax);
            } else {
                solidHW = innerW * (visualH / visualMax);
                ghostHW = innerW * ((currH - visualH) / visualMax);
                solidAW = innerW * (visualA / visualMax);
                ghostAW = innerW * ((currA - visualA) / visualMax);
            }

            // Ghost colours are forced opaque whatever alpha the cache holds.
            int ghostTop = (isDecrease ? base.damageTop() : base.healTop()) | 0xFF000000;
            int ghostBot = (isDecrease ? base.damageBot() : base.healBot()) | 0xFF000000;

            // Segments run left to right: primary solid, primary ghost, overflow solid, overflow
            // ghost, each starting where the previous one ends.
            float xMain = geo.x + border;
            float innerY = geo.y + border;
            float xGhost = xMain + solidHW;
            float xOverflow = xGhost + ghostHW;
            float xOverflowGhost = xOverflow + solidAW;

            float totalActiveW = solidHW + ghostHW + solidAW + ghostAW;

            // Depths stack border 205.0, track 205.1, fills 205.2, ghosts 205.21 and shine 205.3,
            // so later layers draw over earlier ones.
            PartyRenderer.ShapeWriter builder = PartyRenderer.ShapeWriter.begin(anim.tempShape)
                    .verticalGradient(geo.x, geo.y, geo.w, geo.h, 205.0f, base.borderTop(), base.borderBot())
                    .verticalGradient(xMain, innerY, innerW, innerH, 205.1f, base.trackTop(), base.trackBot())
                    .verticalGradient(xMain, innerY, solidHW, innerH, 205.2f, base.mainTop(), base.mainBot())
                    .verticalGradient(xGhost, innerY, ghostHW, innerH, 205.21f, ghostTop, ghostBot);

            if (solidAW > 0 || ghostAW > 0) {
                builder.verticalGradient(xOverflow, innerY, solidAW, innerH, 205.2f, colorExtractor.getOverflowTop(ctx), colorExtractor.getOverflowBot(ctx))
                        .verticalGradient(xOverflowGhost, innerY, ghostAW, innerH, 205.21f, ghostTop, ghostBot);
            }

            int highlightColor = 0x4DFFFFFF;
            int shadowColor = 0x00FFFFFF;
            // ctx must implement IFlatBar or this cast throws; a flat bar gets a 1-pixel shine
            // strip instead of 2.
            float grooveH = ((IFlatBar) ctx).isFlat() ? 1.0f : 2.0f;

            // The shine spans only the filled width, from translucent white at the top to fully
            // transparent.
            builder.verticalGradient(xMain, innerY, totalActiveW, grooveH, 205.3f, highlightColor, shadowColor).end(false);

            PartyRenderer.getFgShapeBatcher().submit(anim.tempShape, anim.offsetX, anim.offsetY);

        }, (anim, serverOld, serverCurr, isInterrupt) -> {
            // Must run before mem[3] is read below: an uninterrupted start resets mem[3] to 0,
            // while an interrupt keeps the flag from the last drawn frame.
            D old = getNewOldData(anim, serverOld, serverCurr, isInterrupt, getPrimary, getOverlay, getMax, dataFactory);

            float oldTotal = getPrimary.applyAsFloat(old) + getOverlay.applyAsFloat(old);
            float currTotal = getPrimary.applyAsFloat(serverCurr) + getOverlay.applyAsFloat(serverCurr);

            float distance = Math.abs(oldTotal - currTotal);
            boolean wasDecrease = (anim.mem[3] == 1.0f);

            // A max-only change of more than 0.01 rescales over 10 eased ticks with no delay.
            if (distance == 0 && Math.abs(getMax.applyAsDouble(serverCurr) - getMax.applyAsDouble(old)) > 0.01f) {
                anim.maxTicks = 10;
                anim.currentTick = 10;
                anim.delayTicks = 0;
                anim.activeEasing = Easing.OUT_CUBIC;
            } else if (currTotal < oldTotal) {
                // Drain time is distance times 1.2, clamped to 8 through 15 ticks: a loss of 5
                // gives 8, 10 gives 12, 20 gives 15.
                int ticks = Math.max(8, Math.min(15, (int) (distance * 1.2f)));

                anim.maxTicks = ticks;
                anim.currentTick = ticks;
                anim.activeEasing = Easing.LINEAR;

                // A fresh drain, or one that interrupts a fill, waits 10 ticks first; a hit during
                // a drain keeps the current delayTicks, so draining goes on without a new pause.
                if (!isInterrupt || !wasDecrease) {
                    anim.delayTicks = 10;
                }
            } else {
                // Gains, and equal totals with a max change of 0.01 or less, take 10 eased ticks
                // with no delay.
                anim.maxTicks = 10;
                anim.currentTick = 10;
                anim.delayTicks = 0;
                anim.activeEasing = Easing.OUT_CUBIC;
            }

            return old;
        });
    }

    @SuppressWarnings("unchecked")
    private static <D> D getNewOldData(ActiveAnimation anim, D serverOld, D serverCurr, boolean isInterrupt, ToFloatFunction<D> getPrimary, ToFloatFunction<D> getOverlay, ToDoubleFunction<D> getMax, BarDataFactory<D> factory) {
        // An uninterrupted start seeds mem with the server's old values, so a later interrupt has
        // values to start from even before a frame is drawn.
        if (!isInterrupt) {
            anim.mem[0] = getPrimary.applyAsFloat(serverOld);
            anim.mem[1] = getOverlay.applyAsFloat(serverOld);
            anim.mem[2] = (float) getMax.applyAsDouble(serverOld);
            anim.mem[3] = 0.0f;
            return serverOld;
        }

        // Interrupted: start from the values last drawn by the running animation
        float prevVisualH = anim.mem[0];
        float prevVisualA = anim.mem[1];
        float prevVisualMax = anim.mem[2];
        float prevVisualTotal = prevVisualH + prevVisualA;

        // anim.currData is taken as the target of the animation being interrupted; the unchecked
        // cast assumes it holds the same D.
        D prevTarget = (D) anim.currData;
        float prevTargetH = getPrimary.applyAsFloat(prevTarget);
        float prevTargetA = getOverlay.applyAsFloat(prevTarget);
        float prevTargetTotal = prevTargetH + prevTargetA;
        float newTargetTotal = getPrimary.applyAsFloat(serverCurr) + getOverlay.applyAsFloat(serverCurr);

        // The running animation was draining if its drawn total is still at or above its target.
        boolean wasDecrease = prevVisualTotal >= prevTargetTotal;
        boolean isNewHeal = newTargetTotal > prevTargetTotal;

        // A heal during a drain that reaches at least the drawn total fills from the previous
        // target instead. Drain 20 to 10 drawn at 14, new 16: start at 10 and fill to 16. New 12
        // instead: start at 14 and drain to 12.
        float finalOldH = wasDecrease && isNewHeal && newTargetTotal >= prevVisualTotal ? prevTargetH : prevVisualH;
        float finalOldA = wasDecrease && isNewHeal && newTargetTotal >= prevVisualTotal ? prevTargetA : prevVisualA;

        // Max always restarts from the drawn max, so the scale does not jump.
        return factory.create(finalOldH, finalOldA, prevVisualMax);
    }

    public static <D extends GameData, C> void attach(
            Element<D, C> element,
            AnimationTypes.Type<D, C> iconAnim,
            AnimationTypes.Type<D, C> settleAnim,
            AnimationTypes.Type<D, C> shapeAnim,
            Predicate<TraitHolder> isIconMode,
            Predicate<TraitHolder> isShapeMode,
            ToFloatFunction<D> getPrimary,
            ToFloatFunction<D> getOverlay,
            ToDoubleFunction<D> getMax,
            float nudgeThreshold
    ) {
        BindRegistry.define(element, isIconMode, (old, curr, builder) -> {
            float max = (float) getMax.applyAsDouble(curr);
            float oldPrim = getPrimary.applyAsFloat(old);
            float currPrim = getPrimary.applyAsFloat(curr);
            float oldOver = getOverlay.applyAsFloat(old);
            float currOver = getOverlay.applyAsFloat(curr);

            // Unlike the draw lambda's danger test, critical also needs overlay at or below zero.
            boolean wasCritical = ((oldPrim / max) <= 0.3f && oldOver <= 0f);
            boolean isCritical = ((currPrim / max) <= 0.3f && currOver <= 0f);

            boolean primaryChanged = currPrim != oldPrim;
            float overlayDelta = Math.abs(currOver - oldOver);
            // An overlay change counts only when it is at least nudgeThreshold, so small overlay
            // drift queues nothing.
            boolean overlayChanged = overlayDelta > 0f && overlayDelta >= nudgeThreshold;
            boolean stateChanged = primaryChanged || overlayChanged;

            // Entering critical, or any primary change while critical, submits a 20-tick linear
            // pulse set to loop(-1).
            if (isCritical && (!wasCritical || primaryChanged)) {
                builder.sequence()
                        .phase(iconAnim, Easing.LINEAR, 20)
                        .loop(-1)
                        .submit();
            } else if (!isCritical && wasCritical) {
                // Leaving critical queues the 10-tick settle, which eases the scale back to 1.
                builder.sequence()
                        .phase(settleAnim, Easing.OUT_CUBIC, 10)
                        .submit();
            } else if (!isCritical && stateChanged) {
                // A one-shot pulse outside critical draws at scale 1 only if the danger test also
                // fails, so what shows is the blink its update lambda set.
                builder.sequence()
                        .phase(iconAnim, Easing.LINEAR, 20)
                        .submit();
            }
        });

        BindRegistry.define(element, isShapeMode, (old, curr, builder) -> {
            float oldTotal = getPrimary.applyAsFloat(old) + getOverlay.applyAsFloat(old);
            float currTotal = getPrimary.applyAsFloat(curr) + getOverlay.applyAsFloat(curr);

            // Only the total and max are compared, so 10+4 becoming 14+0 queues nothing.
            if (currTotal != oldTotal || getMax.applyAsDouble(curr) != getMax.applyAsDouble(old)) {
                // The zero-length phase is given its tick counts and easing by the shape type's
                // update lambda.
                builder.sequence()
                        .phase(shapeAnim, Easing.LINEAR, 0, 0)
                        .submit();
            }
        });
    }

    public static <D, C> AnimationTypes.Type<D, C> createIconSettle(
            IconProfile profile,
            ToFloatFunction<D> getPrimary,
            ToFloatFunction<D> getOverlay,
            ToDoubleFunction<D> getMax
    ) {
        return new AnimationTypes.Type<>(AnimationTypes.RenderPass.TEXTURE, (oldData, currData, ctx, geo, anim, graphics) -> {
            float primary = getPrimary.applyAsFloat(currData);
            float overlay = getOverlay.applyAsFloat(currData);
            double max = getMax.applyAsDouble(currData);

            // A non-positive mem[0] falls back to a start scale of 1.2.
            float startScale = anim.mem[0] > 0 ? anim.mem[0] : 1.2f;
            float currentScale = 1.0f + ((startScale - 1.0f) * (1.0f - anim.time));

            // Alpha follows the scale back down: starting at 1.2, time 0.5 gives scale 1.1,
            // progress 0.5, alpha 0.875, which is 223; the settle ends at alpha 0.75.
            float alphaProgress = (currentScale - 1.0f) / 0.2f;
            int color = (int) ((0.75f + 0.25f * alphaProgress) * 255) << 24 | 0x00FFFFFF;

            long systemTime = now();
            long blinkEndTime = (long) anim.mem[1];
            boolean highlight = blinkEndTime > systemTime && (((blinkEndTime - systemTime) / 150) % 2 == 1);

            float scaledW = geo.w * currentScale;
            float scaledH = geo.h * currentScale;
            float drawX = geo.x + (geo.w / 2f) - (scaledW / 2f);
            float drawY = geo.y + (geo.h / 2f) - (scaledH / 2f);

            float effectiveMax = max <= 0 ? 20f : (float) max + overlay;
            float primaryPct = Math.max(0f, Math.min(1f, primary / effectiveMax));
            float overlayPct = Math.max(0f, Math.min(1f, overlay / effectiveMax));

            PartyRenderer.TextureWriter writer = PartyRenderer.TextureWriter.begin(anim.tempTex, HudTexture.ATLAS.id, null);
            profile.renderer().render(writer, drawX, drawY, scaledW, scaledH, primaryPct, overlayPct, highlight, color, 215.0f);
            writer.end();

            PartyRenderer.getTextureBatch().submit(anim.tempTex, anim.offsetX, anim.offsetY);

        }, (anim, serverOld, serverCurr, isInterrupt) -> {
            float oldPrimary = getPrimary.applyAsFloat(serverOld);
            float currPrimary = getPrimary.applyAsFloat(serverCurr);

            // Unlike the pulse, this sets the blink end on any primary change, with no debounce or
            // heal check, and leaves mem[2] as it was.
            if (currPrimary != oldPrimary) {
                long durationMs = currPrimary < oldPrimary ? 1000L : 500L;
                anim.mem[1] = now() + durationMs;
            }
            return serverOld;
        });
    }
}
