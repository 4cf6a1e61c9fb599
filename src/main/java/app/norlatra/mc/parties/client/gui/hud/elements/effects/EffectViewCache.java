/*
 * Keeps per-slot render data for up to 32 packed effects so a HUD element can draw them without
 * redoing the work every frame. updateIfNeeded compares the state object and layout settings with
 * the ones it last saw. New data is copied, sorted and used to rebuild colours, sprites and
 * amplifier text, and new data or geometry triggers a recomputation of screen coordinates.
 * Duration strings are cached per slot and redone only when the packed value or the whole-second
 * count changes, and tooltip text is built on first request. Every slot index refers to the sorted
 * buffer's order.
 */
package app.norlatra.mc.parties.client.gui.hud.elements.effects;

import app.norlatra.mc.parties.client.config.ClientConfig;
import app.norlatra.mc.parties.client.gui.hud.core.model.ElementInstance;
import app.norlatra.mc.parties.client.setup.ClientSetup;
import app.norlatra.mc.parties.util.TextUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.ForgeRegistries;

public class EffectViewCache {

    /**
     * Capacity of every per-slot array; packed effects past this count are dropped when copied in.
     */
    public static final int MAX_EFFECTS = 32;

    static final String INFINITE_SYMBOL = "∞";
    /**
     * Holds the strings "0s" to "59s", so durations under a minute need no string building each
     * frame.
     */
    private static final String[] SECONDS_LUT = new String[60];

    static {
        for (int i = 0; i < 60; i++) SECONDS_LUT[i] = i + "s";
    }

    /**
     * Top-left world position of each drawn slot; only the first renderCount entries are written.
     */
    public final float[] hitX = new float[MAX_EFFECTS], hitY = new float[MAX_EFFECTS];

    /**
     * These and durX/durY are in text space, i.e. world coordinates multiplied by 1/(0.5·scale);
     * ampX/ampY are set only for slots with a non-empty amplifier.
     */
    public final int[] ampX = new int[MAX_EFFECTS], ampY = new int[MAX_EFFECTS];
    public final int[] durY = new int[MAX_EFFECTS], durX = new int[MAX_EFFECTS];

    /**
     * Slot centre in text space, kept so durX can be recentred whenever the duration text and its
     * width change.
     */
    private final float[] centerScaledX = new float[MAX_EFFECTS];

    public final float[] barTrackX1 = new float[MAX_EFFECTS], barTrackY1 = new float[MAX_EFFECTS];
    public final float[] barTrackX2 = new float[MAX_EFFECTS], barTrackY2 = new float[MAX_EFFECTS];

    /**
     * Cleared for every slot on a data rebuild and set by ensureTooltipBaked once that slot's
     * tooltip lines are built.
     */
    private final boolean[] tooltipBaked = new boolean[MAX_EFFECTS];

    public final int[] cachedTooltipWidths = new int[MAX_EFFECTS];
    final FormattedCharSequence[] cachedNames = new FormattedCharSequence[MAX_EFFECTS];
    final FormattedCharSequence[] cachedBeneText = new FormattedCharSequence[MAX_EFFECTS];
    final FormattedCharSequence[] cachedIdText = new FormattedCharSequence[MAX_EFFECTS];

    /**
     * Packed effects in display order; only the first activeCount entries are valid, and all other
     * per-slot arrays follow this order.
     */
    private final long[] sortedBuffer = new long[MAX_EFFECTS];
    private final TextureAtlasSprite[] cachedSprites = new TextureAtlasSprite[MAX_EFFECTS];
    private final int[] cachedColors = new int[MAX_EFFECTS];
    private final int[] cachedDurColors = new int[MAX_EFFECTS];
    private final int[] cachedBackdrops = new int[MAX_EFFECTS];
    private final boolean[] cachedInstant = new boolean[MAX_EFFECTS];

    /**
     * A small table from effect id to the largest remaining tick count seen for that id's current
     * expiry, used as the denominator of the progress bar; an id of 0 marks a free entry.
     */
    private final int[] maxDurationIdKeys = new int[MAX_EFFECTS];
    private final long[] maxDurationExpVals = new long[MAX_EFFECTS];
    private final int[] maxDurationTicksVals = new int[MAX_EFFECTS];

    /**
     * Key of the duration text cache: the packed value and whole seconds last formatted; zeroed on
     * a data rebuild so every slot is recomputed.
     */
    private final long[] lastPackedRefs = new long[MAX_EFFECTS];
    private final int[] lastCalculatedSeconds = new int[MAX_EFFECTS];

    private final String[] cachedDurationTexts = new String[MAX_EFFECTS];
    private final String[] cachedAmpTexts = new String[MAX_EFFECTS];
    private final String[] cachedTooltipTexts = new String[MAX_EFFECTS];

    private final int[] cachedDurationWidths = new int[MAX_EFFECTS];
    private final int[] cachedAmpWidths = new int[MAX_EFFECTS];

    public float elementW, elementH;
    private int activeCount = 0;
    /**
     * Smallest positive expiry tick among finite, non-instant effects, or Long.MAX_VALUE when
     * there is none.
     */
    public long earliestExpiringTick = Long.MAX_VALUE;

    /**
     * Compared by reference, so a new state object counts as new data even when its contents are
     * equal.
     */
    private Effect.EffectState lastSeenState = null;
    private boolean lastCategorized, lastDebuffFirst, lastTimeAscending;
    private int cachedBuffColor, cachedDebuffColor;

    /**
     * NaN never equals anything, so the first call always sees the layout as dirty; the -1 values
     * below serve the same purpose.
     */
    private float lastX = Float.NaN, lastY = Float.NaN, lastW = Float.NaN, lastH = Float.NaN, lastScale = Float.NaN;
    private int lastGap = -1, lastWrapAt = -1, lastMaxTotal = -1;
    private boolean lastTextVisible, lastVanillaStyled;
    private Direction lastFlowDir = null;

    public EffectViewCache() {}

    public void updateIfNeeded(Effect.EffectState currentState, ElementInstance inst, Effect.EffectContext ctx) {
        var layout = ctx.layout();

        // The buff and debuff colours are part of the check because the duration colours are
        // derived from them.
        boolean dataDirty = (lastSeenState != currentState || lastCategorized != layout.isCategorized ||
                lastDebuffFirst != layout.isDebuffFirst || lastTimeAscending != layout.isTimeAscending ||
                cachedBuffColor != layout.colorBuff || cachedDebuffColor != layout.colorDebuff);

        if (dataDirty) {
            var rawEffects = currentState.packedEffects();
            activeCount = Math.min(rawEffects.length, MAX_EFFECTS);
            System.arraycopy(rawEffects, 0, sortedBuffer, 0, activeCount);
            sortBufferInPlace(layout.isCategorized, layout.isDebuffFirst, layout.isTimeAscending);

            lastSeenState = currentState;
            lastCategorized = layout.isCategorized; lastDebuffFirst = layout.isDebuffFirst; lastTimeAscending = layout.isTimeAscending;
            cachedBuffColor = layout.colorBuff; cachedDebuffColor = layout.colorDebuff;

            rebuildStaticProperties(layout.colorBuff, layout.colorDebuff);
        }

        boolean textVis = ctx.text().visible;
        // Includes dataDirty because a new effect count and new amplifier widths change the
        // coordinates even if the geometry stays the same.
        boolean layoutDirty = dataDirty || lastX != inst.geo.x || lastY != inst.geo.y ||
                lastW != inst.geo.w || lastH != inst.geo.h || lastScale != inst.geo.scale ||
                lastGap != layout.gap || lastWrapAt != layout.wrapAt || lastMaxTotal != layout.maxTotal ||
                lastTextVisible != textVis || lastFlowDir != layout.flowDirection ||
                lastVanillaStyled != layout.vanillaStyled;

        if (layoutDirty) {
            lastX = inst.geo.x; lastY = inst.geo.y; lastW = inst.geo.w; lastH = inst.geo.h; lastScale = inst.geo.scale;
            lastGap = layout.gap; lastWrapAt = layout.wrapAt; lastMaxTotal = layout.maxTotal;
            lastTextVisible = textVis; lastFlowDir = layout.flowDirection; lastVanillaStyled = layout.vanillaStyled;

            rebuildLayoutCoords(inst, layout, textVis);
        }
    }

    /**
     * Per-slot values that depend only on the packed effect and the two colours, recomputed for
     * the first activeCount slots after each sort.
     */
    private void rebuildStaticProperties(int buff, int debuff) {
        Font font = Minecraft.m_91087_().f_91062_;
        long minExpTick = Long.MAX_VALUE;

        for (int i = 0; i < activeCount; i++) {
            long packed = sortedBuffer[i];
            int effectId = Effect.EffectState.getEffectId(packed);
            MobEffect effect = MobEffect.m_19453_(effectId);

            // Reset before the null check so a slot whose effect now differs never reuses an old
            // tooltip or duration text.
            tooltipBaked[i] = false;
            lastPackedRefs[i] = 0L;

            if (effect == null) continue;

            cachedInstant[i] = effect.m_8093_() || Effect.EffectState.isInstant(packed);

            // Infinite and instant effects are left out, so earliestExpiringTick reflects only
            // effects that count down.
            if (!Effect.EffectState.isInfinite(packed) && !cachedInstant[i]) {
                long exp = (packed >>> 16) & 0xFFFFFFFFL;
                if (exp > 0 && exp < minExpTick) minExpTick = exp;
            }

            int effectColor = effect.m_19484_();
            cachedColors[i] = effectColor;

            String ampStr = formatAmplifier(Effect.EffectState.getAmplifier(packed));
            cachedAmpTexts[i] = ampStr;
            cachedAmpWidths[i] = ampStr.isEmpty() ? 0 : font.m_92895_(ampStr);

            // Each channel is scaled by 64/256, a quarter; 0xFF becomes 63, and the result is laid
            // under alpha 0x60.
            int r = ((effectColor >> 16) & 0xFF) * 64 >> 8;
            int g = ((effectColor >> 8) & 0xFF) * 64 >> 8;
            int b = (effectColor & 0xFF) * 64 >> 8;
            cachedBackdrops[i] = 0x60000000 | (r << 16) | (g << 8) | b;

            ResourceLocation registryId = ForgeRegistries.MOB_EFFECTS.getKey(effect);
            if (registryId != null) {
                // The sprite id reuses the effect's namespace and prefixes its path with
                // "mob_effect/".
                ResourceLocation spriteId = ResourceLocation.fromNamespaceAndPath(registryId.m_135827_(), "mob_effect/" + registryId.m_135815_());
                cachedSprites[i] = ClientSetup.getHudManager().m_118901_(spriteId);
            } else {
                cachedSprites[i] = null;
            }

            // Masking off each channel's low bit before halving stops bits from spilling into the
            // next channel, and adding 0x808080 lightens the colour; 0xFF0000 becomes 0x7F0000 +
            // 0x808080 = 0xFF8080.
            cachedDurColors[i] = (((Effect.EffectState.isDebuff(packed) ? debuff : buff) & 0xFEFEFE) >> 1) + 0x808080;
        }

        this.earliestExpiringTick = minExpTick;
    }

    /**
     * Places at most layout.maxTotal slots in a grid that wraps after wrapAt entries, in one of
     * eight flow directions starting from the element's origin.
     */
    private void rebuildLayoutCoords(ElementInstance inst, TraitsEffect.Layout layout, boolean textVisible) {
        int renderCount = Math.min(activeCount, layout.maxTotal);

        float startX = inst.geo.x;
        float startY = inst.geo.y;
        float w = inst.geo.w;
        float h = inst.geo.h;
        float scale = inst.geo.scale;

        this.elementW = w; this.elementH = h;

        // The vertical step adds 6·scale when text is visible, leaving room for the duration line
        // under each icon.
        float stepX = w + layout.gap;
        float textPadding = textVisible ? (6f * scale) : 0f;
        float stepY = h + layout.gap + textPadding;

        // Text space runs at half the element scale; with scale 2, invScale is 1 and world and
        // text coordinates match.
        float invScale = 1f / (0.5f * scale);
        int fontLineHeight = Minecraft.m_91087_().f_91062_.f_92710_;
        // Clamped to at least 1 so the modulo and division below never divide by zero.
        int wrapAt = Math.max(1, layout.wrapAt);

        for (int i = 0; i < renderCount; i++) {
            // primary counts along the first direction and secondary counts wraps; with wrapAt 4,
            // i = 5 gives primary 1 and secondary 1, so RIGHT_DOWN places it one step right and
            // one step down.
            int primary = i % wrapAt, secondary = i / wrapAt;
            float dx = 0f, dy = 0f;

            switch (layout.flowDirection) {
                case RIGHT_DOWN -> { dx = primary * stepX; dy = secondary * stepY; }
                case RIGHT_UP   -> { dx = primary * stepX; dy = -secondary * stepY; }
                case LEFT_DOWN  -> { dx = -primary * stepX; dy = secondary * stepY; }
                case LEFT_UP    -> { dx = -primary * stepX; dy = -secondary * stepY; }
                case DOWN_RIGHT -> { dy = primary * stepY; dx = secondary * stepX; }
                case DOWN_LEFT  -> { dy = primary * stepY; dx = -secondary * stepX; }
                case UP_RIGHT   -> { dy = -primary * stepY; dx = secondary * stepX; }
                case UP_LEFT    -> { dy = -primary * stepY; dx = -secondary * stepX; }
            }

            float cx = startX + dx;
            float cy = startY + dy;
            hitX[i] = cx; hitY[i] = cy;

            int ampWidth = cachedAmpWidths[i];
            if (ampWidth > 0) {
                // Right-aligns the amplifier inside the slot, inset by 2 text pixels for the
                // vanilla style or 1 otherwise.
                ampX[i] = Math.round((cx + w) * invScale) - ampWidth - (layout.vanillaStyled ? 2 : 1);
                ampY[i] = Math.round(cy * invScale) + (layout.vanillaStyled ? 3 : 2);
            }

            float normX1, normY1, normX2, normY2;
            if (layout.vanillaStyled) {
                normX1 = ClientConfig.effectBarNormStartX;
                normY1 = ClientConfig.effectBarNormStartY;
                normX2 = ClientConfig.effectBarNormEndX;
                normY2 = ClientConfig.effectBarNormEndY;
            } else {
                // Fractions of the slot's width and height used for the bar corners when the
                // vanilla style is off.
                normX1 = 0.083333336f / 2;
                normY1 = 0.8958333f;
                normX2 = 0.9583333f;
                normY2 = 0.9583333f;
            }

            barTrackX1[i] = cx + w * normX1;
            barTrackY1[i] = cy + h * normY1;
            barTrackX2[i] = cx + w * normX2;
            barTrackY2[i] = cy + h * normY2;

            // The duration line's centre sits 9·scale below the slot's centre; subtracting half
            // the font's line height turns it into a top y.
            float targetWorldY = cy + (9f * scale) + (h * 0.5f);
            durY[i] = Math.round(targetWorldY * invScale - fontLineHeight * 0.5f);

            centerScaledX[i] = (cx + w * 0.5f) * invScale;
            // Uses the last measured duration width, which is zero for a slot never measured;
            // computeDurationsIfMiss recentres it once the text exists.
            durX[i] = Math.round(centerScaledX[i] - (cachedDurationWidths[i] * 0.5f));
        }
    }

    /**
     * Builds a slot's tooltip lines and width on first use; an unknown effect id leaves the slot
     * unbaked, so the build is retried on each call.
     */
    public void ensureTooltipBaked(int i, Font font) {
        if (tooltipBaked[i]) return;

        long packed = sortedBuffer[i];
        MobEffect effect = MobEffect.m_19453_(Effect.EffectState.getEffectId(packed));
        if (effect == null) return;

        // formatAmplifier returns an empty string for level I, so the name line writes "I"
        // explicitly.
        String ampStr = cachedAmpTexts[i].isEmpty() ? "I" : cachedAmpTexts[i];
        Component nameComp = Component.m_237115_(effect.m_19481_()).m_130946_(" ").m_130946_(ampStr);
        cachedNames[i] = nameComp.m_6881_().m_130948_(Style.f_131099_).m_7532_();

        boolean isBene = effect.m_19486_();
        Component beneComp = Component.m_237115_(isBene ? "ui.parties.tooltip.effectbene" : "ui.parties.tooltip.effectbad")
                .m_130940_(ChatFormatting.BOLD)
                .m_130948_(Style.f_131099_.m_178520_(isBene ? cachedBuffColor : cachedDebuffColor));
        cachedBeneText[i] = beneComp.m_7532_();

        ResourceLocation registryId = ForgeRegistries.MOB_EFFECTS.getKey(effect);
        int idWidth = 0;
        if (registryId != null) {
            Component idComp = Component.m_237113_(registryId.toString()).m_130940_(ChatFormatting.GRAY);
            cachedIdText[i] = idComp.m_7532_();
            // The registry id line counts toward the tooltip width as 30 plus half its measured
            // width.
            idWidth = 30 + (font.m_92724_(cachedIdText[i]) / 2);
        } else {
            cachedIdText[i] = null;
        }

        int nameWidth = font.m_92724_(cachedNames[i]);
        // The width fits the duration line: here if its text is already cached, else later in
        // computeDurationsIfMiss.
        cachedTooltipWidths[i] = Math.max(nameWidth, idWidth) + 4;
        if (lastPackedRefs[i] == packed && cachedTooltipTexts[i] != null) {
            cachedTooltipWidths[i] = Math.max(34 + font.m_92895_(cachedTooltipTexts[i]), cachedTooltipWidths[i]);
        }

        tooltipBaked[i] = true;
    }

    /**
     * Returns the minutes:seconds text for the tooltip; remaining ticks are clamped at zero and
     * divided by 20, so 1250 ticks give 62 seconds and "1:02".
     */
    public String getOrComputeFullDuration(int index, long packed, long currentTick, Font font) {
        long expirationTick = (packed >>> 16) & 0xFFFFFFFFL;
        int remainingTicks = (int) Math.max(0, expirationTick - currentTick);
        int totalSeconds = remainingTicks / 20;

        // Baked before computing so that computeDurationsIfMiss can widen the tooltip.
        ensureTooltipBaked(index, font);
        // A hit needs both the same packed value and the same whole-second count, so the text
        // changes once per second and on any reapplication.
        if (packed == lastPackedRefs[index] && totalSeconds == lastCalculatedSeconds[index] && cachedTooltipTexts[index] != null) {
            return cachedTooltipTexts[index];
        }

        computeDurationsIfMiss(index, packed, totalSeconds, font);
        return cachedTooltipTexts[index];
    }

    /**
     * Same cache check as the tooltip path, but returns the short form and does not bake the
     * tooltip.
     */
    public String getOrComputeDuration(int index, long packed, long currentTick, Font font) {
        long expirationTick = (packed >>> 16) & 0xFFFFFFFFL;
        int remainingTicks = (int) Math.max(0, expirationTick - currentTick);
        int totalSeconds = remainingTicks / 20;

        if (packed == lastPackedRefs[index] && totalSeconds == lastCalculatedSeconds[index] && cachedDurationTexts[index] != null) {
            return cachedDurationTexts[index];
        }

        computeDurationsIfMiss(index, packed, totalSeconds, font);
        return cachedDurationTexts[index];
    }

    /**
     * Formats both the short and the tooltip text together, so one cache key serves both getters,
     * and recentres durX with the new width.
     */
    private void computeDurationsIfMiss(int index, long packed, int totalSeconds, Font font) {
        String shortDur = formatShortDuration(totalSeconds);
        cachedDurationTexts[index] = shortDur;
        int width = font.m_92895_(shortDur);
        cachedDurationWidths[index] = width;
        durX[index] = Math.round(centerScaledX[index] - (width * 0.5f));

        String tooltipDur = formatTooltipDuration(totalSeconds);
        cachedTooltipTexts[index] = tooltipDur;

        // Only widens a tooltip that already exists; an unbaked slot picks this width up when
        // ensureTooltipBaked runs.
        if (tooltipBaked[index]) {
            cachedTooltipWidths[index] = Math.max(34 + font.m_92895_(tooltipDur), cachedTooltipWidths[index]);
        }

        lastCalculatedSeconds[index] = totalSeconds;
        lastPackedRefs[index] = packed;
    }

    /**
     * Gives the largest whole unit, rounding down: 59 gives "59s", 7199 gives "1h", and 700000
     * gives "1w".
     */
    private String formatShortDuration(int totalSeconds) {
        if (totalSeconds < 60) return SECONDS_LUT[Math.max(0, totalSeconds)];
        if (totalSeconds < 3600) return (totalSeconds / 60) + "m";
        if (totalSeconds < 86400) return (totalSeconds / 3600) + "h";
        if (totalSeconds < 604800) return (totalSeconds / 86400) + "d";
        if (totalSeconds < 31536000) return (totalSeconds / 604800) + "w";
        return (totalSeconds / 31536000) + "y";
    }

    /**
     * Minutes are not capped at an hour, so 3725 seconds give "62:05".
     */
    private String formatTooltipDuration(int totalSeconds) {
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
    }

    /**
     * An amp of 0 or less gives an empty string; amp 1 passes level 2 to TextUtils.convertToRoman,
     * and any level of 10 or more shows a star.
     */
    private String formatAmplifier(int amp) {
        if (amp <= 0) return "";
        int level = amp + 1;
        return level < 10 ? TextUtils.convertToRoman(level) : "★";
    }

    /**
     * Returns remaining ticks divided by the largest remaining count seen for this id and expiry:
     * first seen with 600 left it gives 1, later with 300 left 0.5; a new expiry resets the
     * baseline, and a full table returns 1.
     */
    public float getEffectProgress(long packed, long currentTick) {
        if (Effect.EffectState.isInfinite(packed) || Effect.EffectState.isAmbient(packed)) return 1f;

        int id = Effect.EffectState.getEffectId(packed);
        long expTick = (packed >>> 16) & 0xFFFFFFFFL;
        int remaining = (int) Math.max(0, expTick - currentTick);

        for (int i = 0; i < MAX_EFFECTS; i++) {
            if (maxDurationIdKeys[i] == id) {
                if (maxDurationExpVals[i] != expTick) {
                    maxDurationExpVals[i] = expTick;
                    maxDurationTicksVals[i] = remaining;
                } else if (remaining > maxDurationTicksVals[i]) {
                    maxDurationTicksVals[i] = remaining;
                }
                return maxDurationTicksVals[i] <= 0 ? 0f : (float) remaining / maxDurationTicksVals[i];
            }
        }

        for (int i = 0; i < MAX_EFFECTS; i++) {
            if (maxDurationIdKeys[i] == 0) {
                maxDurationIdKeys[i] = id;
                maxDurationExpVals[i] = expTick;
                maxDurationTicksVals[i] = remaining;
                return 1f;
            }
        }
        return 1f;
    }

    /**
     * Insertion sort keeps equal entries in their incoming order and needs no allocation; with at
     * most 32 entries its cost stays small.
     */
    private void sortBufferInPlace(boolean isCategorized, boolean isDebuffFirst, boolean isTimeAscending) {
        for (int i = 1; i < activeCount; i++) {
            long key = sortedBuffer[i];
            int j = i - 1;
            while (j >= 0 && compare(sortedBuffer[j], key, isCategorized, isDebuffFirst, isTimeAscending) > 0) {
                sortedBuffer[j + 1] = sortedBuffer[j];
                j--;
            }
            sortedBuffer[j + 1] = key;
        }
    }

    /**
     * Orders by category first when categorised, then places finite effects before infinite ones,
     * then by expiry ascending or descending, and finally by category as a tie-break.
     */
    private int compare(long packedA, long packedB, boolean isCategorized, boolean isDebuffFirst, boolean isTimeAscending) {
        boolean isDebuffA = Effect.EffectState.isDebuff(packedA);
        boolean isDebuffB = Effect.EffectState.isDebuff(packedB);

        if (isCategorized) {
            int categoryCompare = compareCategories(isDebuffA, isDebuffB, isDebuffFirst);
            if (categoryCompare != 0) return categoryCompare;
        }

        int expA = Effect.EffectState.getExpirationTick(packedA);
        int expB = Effect.EffectState.getExpirationTick(packedB);
        boolean isInfiniteA = expA <= 0;
        boolean isInfiniteB = expB <= 0;

        // Boolean.compare puts false first, so finite effects precede infinite ones whatever the
        // time order.
        if (isInfiniteA != isInfiniteB) return Boolean.compare(isInfiniteA, isInfiniteB);

        if (!isInfiniteA) {
            int timeCompare = isTimeAscending ? Integer.compare(expA, expB) : Integer.compare(expB, expA);
            if (timeCompare != 0) return timeCompare;
        }

        return compareCategories(isDebuffA, isDebuffB, isDebuffFirst);
    }

    private int compareCategories(boolean isDebuffA, boolean isDebuffB, boolean isDebuffFirst) {
        // With isDebuffFirst, a debuff (true) sorts before a buff; otherwise buffs come first.
        return isDebuffFirst ? Boolean.compare(isDebuffB, isDebuffA) : Boolean.compare(isDebuffA, isDebuffB);
    }

    public boolean getIsInstant(int index) {
        return this.cachedInstant[index];
    }

    public TextureAtlasSprite getCachedSprite(int index) {
        return this.cachedSprites[index];
    }

    public int getCachedColor(int index) {
        return this.cachedColors[index];
    }

    public int getCachedBackdrop(int index) {
        return this.cachedBackdrops[index];
    }

    /**
     * Returns the live internal array of length MAX_EFFECTS; entries at or past getActiveCount are
     * stale.
     */
    public long[] getSortedBuffer() {
        return this.sortedBuffer;
    }

    public int getActiveCount() {
        return this.activeCount;
    }

    public String getCachedAmp(int index) {
        return this.cachedAmpTexts[index];
    }

    public int getCachedDurationWidth(int index) {
        return this.cachedDurationWidths[index];
    }

    public int getCachedDurColor(int i) {
        return cachedDurColors[i];
    }

}
