/*
 * Draws the player's active status effects as a HUD grid of tiles, with a hover tooltip.
 * EffectState carries each effect packed into one long, and its static helpers unpack the fields.
 * Every pass reads tile positions, sort order, colors, sprites and texts from an EffectViewCache.
 * The shape and texture passes call updateIfNeeded before reading; the foreground pass and the
 * tooltip do not, so they use whatever those passes last computed. The shape pass writes tile
 * frames and duration backdrops, the texture pass writes sheet slices and icons, and the
 * foreground pass draws expiry pulses, duration bars and text above them.
 */
package app.norlatra.mc.parties.client.gui.hud.elements.effects;

import app.norlatra.mc.parties.client.config.ClientConfig;
import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.ElementRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.RegisterElement;
import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.model.DisplayBundle;
import app.norlatra.mc.parties.client.gui.hud.core.model.ElementInstance;
import app.norlatra.mc.parties.client.gui.hud.core.render.ICachedImmediateFgPass;
import app.norlatra.mc.parties.client.gui.hud.core.render.ICachedShapePass;
import app.norlatra.mc.parties.client.gui.hud.core.render.ICachedTexturePass;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitHolder;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitsCore;
import app.norlatra.mc.parties.client.render.HudTexture;
import app.norlatra.mc.parties.client.render.PartyRenderer;
import app.norlatra.mc.parties.client.render.util.RenderUtils;
import app.norlatra.mc.parties.client.setup.ClientSetup;
import app.norlatra.mc.parties.common.data.core.DataTypes;
import app.norlatra.mc.parties.common.data.core.EleType;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.MobEffectTextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.effect.MobEffects;

import org.joml.Vector2f;
import org.joml.Vector4f;

@RegisterElement
public class Effect extends Element<Effect.EffectState, Effect.EffectContext>
        implements ICachedShapePass<Effect.EffectState, EffectViewCache>,
        ICachedTexturePass<Effect.EffectState, EffectViewCache>,
        ICachedImmediateFgPass<Effect.EffectState, EffectViewCache> {

    /**
     * Built and handed to ElementRegistry.register when the class initializes; the registry's
     * return value is what gets stored.
     */
    public static final Element<?, ?> INSTANCE = ElementRegistry.register(new Effect());

    /**
     * Sprite key looked up in the HUD manager's atlas in vanilla style; slices of it are taken at
     * u 141 (normal) or 165 (ambient), v 166, 24 by 24.
     */
    public static final ResourceLocation VANILLA_INV_SHEET = ResourceLocation.fromNamespaceAndPath("parties", "vanilla/inventory_sheet");

    private final Vector2f cursor = new Vector2f();

    /**
     * Binds this element to the EFFECTS element type and the EFFECTS data type.
     */
    public Effect() {
        super(EleType.EFFECTS, DataTypes.EFFECTS);
    }

    @Override
    public RenderUtils.PixelScaleMode getPixelScaleMode() {
        return RenderUtils.PixelScaleMode.PROPORTIONAL_SNAPPED;
    }

    /**
     * 24 matches the 24-pixel slice size taken from the vanilla inventory sheet.
     */
    @Override
    public float getReferencePixelResolution() {
        return 24f;
    }

    /**
     * Default traits for a new instance: a base trait of (46, 44), a 12 by 12 rect size, an
     * enabled icon trait, and default effect layout and text traits; EffectContext later carries
     * the icon, layout and text traits.
     */
    public static TraitHolder createLayout() {
        return new TraitHolder(
                new TraitsCore.Base(46, 44),
                new TraitsCore.RectSize(12, 12),
                new TraitsCore.Icon(true),
                new TraitsEffect.Layout(),
                new TraitsEffect.Text()
        );
    }

    /**
     * Bit layout of each long: 0-15 effect id, 16-47 expiration tick, 48-55 amplifier, 56 ambient,
     * 57 show icon, 58 beneficial, 59 instant. For example, id 5 expiring at tick 1200 with
     * amplifier 1 is 5 | 1200L << 16 | 1L << 48.
     */
    public record EffectState(long[] packedEffects, int activeCount, DisplayBundle displayBundle) implements GameData {
        /**
         * Ten zeroed slots with activeCount 0.
         */
        public static final EffectState EMPTY = new EffectState(new long[10], 0, DisplayBundle.EMPTY);

        /**
         * Leaves activeCount at 0.
         */
        public EffectState(long[] packedEffects, DisplayBundle displayBundle) {
            this(packedEffects, 0, displayBundle);
        }
        public static int getEffectId(long p) { return (int) (p & 0xFFFF); }
        /**
         * The signed shift and int cast keep bits 16-47; if bit 47 is set the result is negative,
         * which the tooltip treats the same as an infinite effect.
         */
        public static int getExpirationTick(long p) { return (int) (p >> 16); }
        /**
         * Infinite means the whole 32-bit expiration field is zero, read unsigned.
         */
        public static boolean isInfinite(long p) { return ((p >>> 16) & 0xFFFFFFFFL) == 0; }
        public static int getAmplifier(long p) { return (int) ((p >> 48) & 0xFF); }
        public static boolean isAmbient(long p) { return (p & (1L << 56)) != 0; }
        public static boolean shouldShowIcon(long p) { return (p & (1L << 57)) != 0; }
        /**
         * Inverted test: a clear bit 58 means debuff, so an all-zero long reads as a debuff.
         */
        public static boolean isDebuff(long p) { return (p & (1L << 58)) == 0; }
        public static boolean isInstant(long p) { return (p & (1L << 59)) != 0; }
    }

    /**
     * Built from the instance's traits and read back by casting inst.ctx.
     */
    public record EffectContext(TraitsCore.Icon icon, TraitsEffect.Layout layout, TraitsEffect.Text text) {}

    // ==========================================
    // ---Rendering---
    // ==========================================

    @Override
    public int renderCachedTooltip(GuiGraphics graphics, DisplayBundle bundle, EffectViewCache sortCache, int startX, int startY, int mouseX, int mouseY) {
        // Returns 0 when there is no cache, no active effect, or no tile under the mouse;
        // otherwise it returns the fixed height 37.
        if (sortCache == null || sortCache.getActiveCount() == 0) return 0;

        int count = sortCache.getActiveCount();
        int targetIndex = -1;
        float w = sortCache.elementW;
        float h = sortCache.elementH;

        // O(N) hit testing using precomputed X and Y arrays from the cache
        for (int i = 0; i < count; i++) {
            // Both edges are inclusive and the loop stops at the first hit, so where tiles overlap
            // the lowest sorted index wins.
            if (mouseX >= sortCache.hitX[i] && mouseX <= sortCache.hitX[i] + w &&
                    mouseY >= sortCache.hitY[i] && mouseY <= sortCache.hitY[i] + h) {
                targetIndex = i;
                break;
            }
        }

        if (targetIndex == -1) return 0;

        Font fr = Minecraft.m_91087_().f_91062_;
        // Text is baked lazily, only for the hovered index.
        sortCache.ensureTooltipBaked(targetIndex, fr);

        long currentTick = Minecraft.m_91087_().f_91073_.m_46467_();

        // Width comes from the baked text; the height stays fixed at 37.
        int maxWidth = sortCache.cachedTooltipWidths[targetIndex];
        int height = 37;
        long packed = sortCache.getSortedBuffer()[targetIndex];
        int effectColor = sortCache.getCachedColor(targetIndex);

        // Every derived color has its alpha forced to opaque.
        int fullEffectColor = effectColor | 0xFF000000;
        // Masking with 0xFEFEFE clears each channel's low bit so the shift halves every channel
        // without bleeding into the next: 0x80C040 becomes 0x406020.
        int outerTop = ((effectColor & 0xFEFEFE) >> 1) | 0xFF000000;
        // One eighth of each channel: 0x80C040 becomes 0x101808.
        int innerTop = ((effectColor & 0xF8F8F8) >> 3) | 0xFF000000;
        // Averages each channel with 0xFE, which lightens toward white: 0x80C040 gives 0xBFDF9F.
        // Clearing the low bits keeps each channel's sum even, so the carries land correctly after
        // the shift.
        int textColor = ((0xFEFEFE + (effectColor & 0xFEFEFE)) >> 1) | 0xFF000000;

        // Lifts the tooltip to z 400 so it draws over other HUD content; this push is matched by
        // the pop at the end of the method.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(0.0F, 0.0F, 400.0F);

        // Outer frame one pixel outside the content box, fading from the halved color to the full
        // color.
        graphics.m_280024_(
                startX - 1, startY - 1, startX + maxWidth + 1, startY + height + 1,
                outerTop, fullEffectColor
        );

        // 13-pixel header band in flat innerTop; the body below fades from innerTop to outerTop.
        graphics.m_280024_(
                startX, startY,
                startX + maxWidth, startY + 13,
                innerTop, innerTop
        );
        graphics.m_280024_(
                startX, startY + 13,
                startX + maxWidth, startY + height,
                innerTop, outerTop
        );

        // A one-pixel divider at y 12 is split in two halves that fade from innerTop at the edges
        // to the full color in the middle.
        RenderUtils.fillGradientHorizontal(
                graphics,
                startX + 2, startY + 12,
                startX + maxWidth / 2, startY + 13,
                0, innerTop, fullEffectColor
        );
        RenderUtils.fillGradientHorizontal(
                graphics,
                startX + maxWidth / 2, startY + 12,
                startX + maxWidth - 2, startY + 13,
                0, fullEffectColor, innerTop
        );

        // A further +50 on z keeps the icon and text above the backgrounds drawn so far.
        graphics.m_280168_().m_252880_(0.0F, 0.0F, 50.0F);

        TextureAtlasSprite sprite = sortCache.getCachedSprite(targetIndex);
        if (sprite != null) {
            RenderSystem.enableBlend();
            graphics.m_280159_(startX + 5, startY + 15, 0, 18, 18, sprite);
        }

        FormattedCharSequence title = sortCache.cachedNames[targetIndex];
        if (title != null) {
            // Centers the title: with width 100 and title width 60, it starts 20 pixels in.
            float headerCenterX = (maxWidth - fr.m_92724_(title)) / 2.0F;
            graphics.drawString(fr, title, startX + headerCenterX, startY + 2, textColor, true);
        }

        // Nested push: translate to (30, 15) and half scale, so the two detail lines below use
        // half-size units; y 33 lands 16.5 pixels below.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(startX + 30, startY + 15, 0.0F);
        graphics.m_280168_().m_85841_(0.5F, 0.5F, 1.0F);

        // -1 is opaque white.
        if (sortCache.cachedBeneText[targetIndex] != null)
            graphics.m_280649_(fr, sortCache.cachedBeneText[targetIndex], 0, 1, -1, true);

        if (sortCache.cachedIdText[targetIndex] != null)
            graphics.m_280649_(fr, sortCache.cachedIdText[targetIndex], 0, 33, -1, true);

        graphics.m_280168_().m_85849_();

        int expirationTick = EffectState.getExpirationTick(packed);

        // Zero or negative expiration shows the infinite symbol instead of a countdown.
        if (expirationTick <= 0) {
            graphics.m_280056_(fr, EffectViewCache.INFINITE_SYMBOL, startX + 30, startY + 21, fullEffectColor, true);
        } else {
            // The full duration string is taken from the cache or computed for this index.
            String durationText = sortCache.getOrComputeFullDuration(targetIndex, packed, currentTick, fr);
            graphics.m_280056_(fr, durationText, startX + 30, startY + 22, fullEffectColor, true);
        }

        graphics.m_280168_().m_85849_();

        return height;
    }


    /**
     * Writes each visible tile's frame and, when applicable, a backdrop behind its duration text;
     * the tile origins come from the cache.
     */
    @Override
    public void computeCachedShapes(EffectState gameData, ElementInstance inst,
                                    EffectViewCache cache, PartyRenderer.ShapeCommand cmd) {
        EffectContext context = (EffectContext) inst.ctx;
        TraitsEffect.Layout layout = context.layout;

        // Refreshes sorting and positions before any cache array is read.
        cache.updateIfNeeded(gameData, inst, context);

        final long[] effects = cache.getSortedBuffer();
        // Never draws more than layout.maxTotal tiles, even with more active effects.
        final int renderCount = Math.min(cache.getActiveCount(), layout.maxTotal);

        var writer = PartyRenderer.ShapeWriter.begin(cmd);
        final float zBase = 0.0f;

        // Text trait layout metrics
        final float scale = inst.geo.scale;
        // The text metrics below are in text-space units; textScale converts them to world units
        // and invScale converts world units back. At scale 2 both equal 1.
        final float ASSUMED_TEXT_WIDTH = 18.0f; // Approximate width of the duration text
        final float textScale = 0.5f * scale;
        final float invScale = 1.0f / textScale;
        final float TEXT_HEIGHT = 8.0f;
        final float PAD_X = 2.0f;
        final float PAD_Y = 2.0f;

        final float w = inst.geo.w;
        final float h = inst.geo.h;

        for (int i = 0; i < renderCount; i++) {
            long packed = effects[i];
            float cx = cache.hitX[i];
            float cy = cache.hitY[i];

            // 1. Content Box Border & Fill (Omitted if vanillaStyled)
            if (!layout.vanillaStyled) {
                // Full tile in the buff or debuff color, then an inner gradient inset by one pixel
                // on each side at a slightly higher z, so only a one-pixel border stays visible.
                boolean isDebuff = EffectState.isDebuff(packed);
                int effectColor = cache.getCachedColor(i);
                int borderColor = (isDebuff ? layout.colorDebuff : layout.colorBuff) | 0xFF000000;
                int innerTop = 0xFF212121;
                // Halved effect color, the same formula the foreground pulse reuses.
                int innerBottom = ((effectColor & 0xFEFEFE) >> 1) | 0xFF000000;

                float borderX = inst.geo.pixelW;
                float borderY = inst.geo.pixelH;

                writer.quad(cx, cy, w, h, zBase, borderColor)
                        .verticalGradient(
                                cx + borderX, cy + borderY,
                                w - borderX * 2, h - borderY * 2,
                                zBase + 0.1f,
                                innerTop, innerBottom
                        );
            }

            // 2. Duration Backdrop Box (Only if text is visible and effect has duration)
            if (context.text.visible && !cache.getIsInstant(i) && !EffectState.isInfinite(packed)) {
                // Target point sits 9 * scale below the tile's vertical center. It is converted to
                // text units and rounded to whole units. Example at scale 2, tile at 0,0 size 24:
                // y is 18 + 12 = 30, then 30 - 4 gives 26; x is 12 - 9 = 3.
                float targetWorldY = cy + (9.0f * scale) + (h * 0.5f);
                int scaledY = Math.round((targetWorldY * invScale) - (TEXT_HEIGHT / 2.0f));
                int scaledX = Math.round(((cx + w * 0.5f) * invScale) - (ASSUMED_TEXT_WIDTH / 2.0f));

                // Vanilla style shifts the pill up one unit and grows it by one unit, half on each
                // side.
                float pillOffset = layout.vanillaStyled ? -1.0f : 0.0f;
                float pillExpand = layout.vanillaStyled ? 1.0f : 0.0f;

                // Continuing the example without vanilla style: x is (3 - 2) = 1, y is (26 - 2) =
                // 24, and the size is 22 by 12.
                float pillX = ((scaledX - PAD_X - (pillExpand * 0.5f)) * textScale);
                float pillY = ((scaledY - PAD_Y + pillOffset - (pillExpand * 0.5f)) * textScale);
                float pillW = (ASSUMED_TEXT_WIDTH + (PAD_X * 2) + pillExpand) * textScale;
                float pillH = (TEXT_HEIGHT + (PAD_Y * 2) + pillExpand) * textScale;

                writer.quad(pillX, pillY, pillW, pillH, zBase + 0.15f, cache.getCachedBackdrop(i));
            }
        }

        writer.end(false);
    }

    /**
     * Writes the vanilla sheet slices and the centered effect icons into the first texture
     * command.
     */
    @Override
    public void computeCachedTextures(EffectState gameData, ElementInstance inst,
                                      EffectViewCache cache, PartyRenderer.TextureCommand[] cmd) {
        EffectContext context = (EffectContext) inst.ctx;
        TraitsEffect.Layout layout = context.layout;

        // Called here too, so this pass does not depend on the shape pass having run first.
        cache.updateIfNeeded(gameData, inst, context);

        final long[] effects = cache.getSortedBuffer();
        final int renderCount = Math.min(cache.getActiveCount(), layout.maxTotal);

        // Only cmd[0] is used, bound to the HUD atlas.
        var writer = PartyRenderer.TextureWriter.begin(cmd[0], HudTexture.ATLAS.id, null);

        final float w = inst.geo.w;
        final float h = inst.geo.h;

        // The icon is 9 * scale and centered: with tile 24 and scale 2 it is 18, offset 3 on each
        // axis.
        final float iconSize = 9.0f * inst.geo.scale;
        final float offsetX = (w - iconSize) * 0.5f;
        final float offsetY = (h - iconSize) * 0.5f;

        // The sheet slice goes just below this z, so the icon draws over it.
        final float zLayer = 215.0f;

        // Looked up only in vanilla style; null turns off the slice.
        TextureAtlasSprite invSheet = layout.vanillaStyled ? ClientSetup.getHudManager().m_118901_(VANILLA_INV_SHEET) : null;

        for (int i = 0; i < renderCount; i++) {
            float cx = cache.hitX[i];
            float cy = cache.hitY[i];

            // 1. Vanilla Background Sheet Slice
            if (invSheet != null) {
                // Ambient effects use the second frame, 24 pixels to the right.
                float uX = EffectState.isAmbient(effects[i]) ? 165.0f : 141.0f;
                writer.subSprite(cx, cy, w, h, zLayer - 0.05f, invSheet, uX, 166.0f, 24.0f, 24.0f, 0xFFFFFFFF);
            }

            // 2. Mob Effect Icon
            TextureAtlasSprite sprite = cache.getCachedSprite(i);
            if (sprite != null) {
                // Draws using the sprite's own UV bounds (u0, v0, u1, v1) inside the atlas.
                writer.rawSprite(
                        cx + offsetX, cy + offsetY,
                        iconSize, iconSize, zLayer,
                        sprite.m_118409_(), sprite.m_118411_(),
                        sprite.m_118410_(), sprite.m_118412_(),
                        0xFFFFFFFF
                );
            }
        }

        writer.end();
    }

    /**
     * Immediate-mode drawing on top of the cached passes: expiry pulses, then duration bars, then
     * amplifier and duration text. The cache is not refreshed here.
     */
    @Override
    public void renderCachedFg(GuiGraphics g, EffectState gameData, ElementInstance inst,
                               EffectViewCache cache, float partialTicks) {
        EffectContext context = (EffectContext) inst.ctx;
        TraitsEffect.Layout layout = context.layout;
        TraitsEffect.Text textTrait = context.text;

        var level = Minecraft.m_91087_().f_91073_;
        // Without a loaded level there is no game time, so nothing is drawn.
        if (level == null) return;
        long currentTick = level.m_46467_();

        final long[] effects = cache.getSortedBuffer();
        final int renderCount = Math.min(cache.getActiveCount(), layout.maxTotal);

        // ---------------------------------------------------------
        // TEMPORAL OPTIMIZATION: Skip overlays if no fading is needed
        // ---------------------------------------------------------
        if (currentTick + 200 >= cache.earliestExpiringTick) {
            // Entered only when the cache's earliest expiry is at most 200 ticks away, which
            // matches the pulse window: at tick 1000 an earliest expiry of 1150 enters, 1300
            // skips.
            if (layout.vanillaStyled) {
                TextureAtlasSprite invSheet = ClientSetup.getHudManager().m_118901_(VANILLA_INV_SHEET);

                for (int i = 0; i < renderCount; i++) {
                    long packed = effects[i];
                    float fadeAlpha = calculateFadeAlpha(packed, currentTick, partialTicks);

                    if (fadeAlpha > 0.0f) {
                        float cx = cache.hitX[i];
                        float cy = cache.hitY[i];
                        float w = inst.geo.w;
                        float h = inst.geo.h;

                        float uX = EffectState.isAmbient(packed) ? 165.0f : 141.0f;

                        // The alpha tops out at 0.75, which gives byte 191.
                        int alphaByte = ((int) (fadeAlpha * 255.0f)) & 0xFF;
                        // White tint, so only the alpha changes the slice.
                        int tintColor = (alphaByte << 24) | 0xFFFFFF;

                        // Redraws the sheet slice at z 215.1, above the icon at 215, with the
                        // pulsing alpha.
                        RenderUtils.subSpriteFloat(
                                invSheet, cx, cy,
                                w, h, 215.1f,
                                uX, 166.0f, 24.0f, 24.0f,
                                tintColor
                        );
                    }
                }
            } else {
                // Repaints the inner gradient from the shape pass, inset by the same one-pixel
                // border, with the pulsing alpha.
                float borderW = inst.geo.pixelW;
                float borderH = inst.geo.pixelH;

                for (int i = 0; i < renderCount; i++) {
                    long packed = effects[i];
                    float fadeAlpha = calculateFadeAlpha(packed, currentTick, partialTicks);

                    if (fadeAlpha > 0.0f) {
                        float cx = cache.hitX[i];
                        float cy = cache.hitY[i];

                        float w = inst.geo.w;
                        float h = inst.geo.h;

                        float innerX = cx + borderW;
                        float innerY = cy + borderH;
                        float innerW = w - borderW * 2;
                        float innerH = h - borderH * 2;

                        // Tiles too small to hold the border get no pulse.
                        if (innerW > 0 && innerH > 0) {
                            // Get the effect color dynamically and apply fade
                            int effectColor = cache.getCachedColor(i);

                            // Mimic the gradient from computeCachedShapes:
                            // Top is solid dark gray (#212121)
                            int rgbTop = 0x21_21_21;
                            // Bottom is 50% the RGB value of the effect color
                            int rgbBottom = ((effectColor & 0xFEFEFE) >> 1);

                            int alphaByte = ((int) (fadeAlpha * 255.0f)) & 0xFF;
                            int topColor = (alphaByte << 24) | rgbTop;
                            int bottomColor = (alphaByte << 24) | rgbBottom;

                            RenderUtils.fillGradientFloat(
                                    innerX, innerY, innerW, innerH, 215.1f,
                                    topColor, bottomColor
                            );
                        }
                    }
                }
            }
        }

        // --- PASS 2: DURATION BARS ---
        for (int i = 0; i < renderCount; i++) {
            long packed = effects[i];
            // Instant effects always show a full bar; the rest use the cache's remaining fraction.
            float progress = EffectState.isInstant(packed) ? 1.0f : cache.getEffectProgress(packed, currentTick);
            // Empty or expired bars are skipped.
            if (progress <= 0.0F) continue;

            // The config picks either the potion color or the layout's buff or debuff color.
            int rawColor = ClientConfig.effectBarUsePotionColor
                    ? cache.getCachedColor(i)
                    : (EffectState.isDebuff(packed) ? layout.colorDebuff : layout.colorBuff);

            // Each channel is brightened by 60 and clamped: 0x80C040 gives 0xBCFC7C, and a channel
            // of 0xF0 caps at 0xFF.
            int r = Math.min(255, ((rawColor >> 16) & 0xFF) + 60);
            int gr = Math.min(255, ((rawColor >> 8) & 0xFF) + 60);
            int b = Math.min(255, (rawColor & 0xFF) + 60);
            int barColor = 0xFF000000 | (r << 16) | (gr << 8) | b;

            float bx1 = cache.barTrackX1[i];
            float by1 = cache.barTrackY1[i];
            float bx2 = cache.barTrackX2[i];
            float by2 = cache.barTrackY2[i];

            float totalW = bx2 - bx1;
            float totalH = by2 - by1;
            // A degenerate track has nothing to fill.
            if (totalW <= 0 || totalH <= 0) continue;

            float x1 = bx1, y1 = by1, x2 = bx2, y2 = by2;

            // The configured direction applies only in vanilla style; otherwise bars always grow
            // left to right.
            FillDirection fillDirection =
                    layout.vanillaStyled ?
                            ClientConfig.effectBarDirection : FillDirection.LEFT_TO_RIGHT;

            // Pulls one edge of the track in by the progress fraction: a track from 0 to 20 at
            // progress 0.25 ends at x 5.
            switch (fillDirection) {
                case RIGHT_TO_LEFT -> x1 = bx2 - (totalW * progress);
                case LEFT_TO_RIGHT -> x2 = bx1 + (totalW * progress);
                case BOTTOM_TO_TOP -> y1 = by2 - (totalH * progress);
                case TOP_TO_BOTTOM -> y2 = by1 + (totalH * progress);
            }

            // z 301 keeps the bars above the pulse overlays.
            RenderUtils.fillFloat(x1, y1, x2, y2, 301.0f, barColor);
        }

        // --- PASS 3: AMP + DURATION TEXT ---
        if (!textTrait.visible) {
            // Hidden text also skips the scaled pose push.
            return;
        }

        var fr = Minecraft.m_91087_().f_91062_;
        final float textScale = 0.5f * inst.geo.scale;

        // Scale first, then translate; the z scale of 1 leaves the 302 offset intact. The cached
        // ampX, ampY, durX and durY are read in these scaled units.
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(textScale, textScale, 1.0f);
        g.m_280168_().m_252880_(0.0f, 0.0f, 302.0f);

        for (int i = 0; i < renderCount; i++) {
            long packed = effects[i];

            String ampText = cache.getCachedAmp(i);
            // Amplifier labels are drawn only when the cached string is non-empty.
            if (!ampText.isEmpty()) {
                g.m_280056_(fr, ampText, cache.ampX[i], cache.ampY[i], 0xFFFF55, true);
            }

            // Matches the backdrop condition in the shape pass: a countdown only for finite,
            // non-instant effects, with a shadow per the text trait.
            if (!EffectState.isInfinite(packed) && !cache.getIsInstant(i)) {
                String durationText = cache.getOrComputeDuration(i, packed, currentTick, fr);
                g.m_280056_(fr, durationText, cache.durX[i], cache.durY[i], cache.getCachedDurColor(i), textTrait.shadow);
            }
        }

        g.m_280168_().m_85849_();
    }

    // --- Remaining boilerplate ---

    @Override
    public boolean shouldRender(EffectState gameData, EffectContext ctx) {
        // Depends only on the array being non-null and non-empty; activeCount is not consulted, so
        // EMPTY's ten-slot array passes.
        return gameData.packedEffects != null && gameData.packedEffects.length > 0;
    }

    @Override
    public EffectViewCache createCache() {
        // Each call returns a new cache.
        return new EffectViewCache();
    }

    /**
     * Editor icon: two effect sprites at 20 by 20, offset 12 pixels on both axes, plus a 32 by 32
     * outline in the theme color when selected.
     */
    @Override
    public void drawIconContent(GuiGraphics g, int x, int y, boolean selected) {
        g.m_280168_().m_85836_();

        int themeColor = theme.getBaseColor();
        RenderSystem.enableDepthTest();

        MobEffectTextureManager effectTextures = Minecraft.m_91087_().m_91306_();
        // This first sprite is fetched only to bind its atlas texture to shader slot 0.
        TextureAtlasSprite sprite = effectTextures.m_118732_(MobEffects.f_19594_);

        RenderSystem.setShaderTexture(0, sprite.m_247685_());

        sprite = effectTextures.m_118732_(MobEffects.f_19605_);
        g.m_280159_(x, y + 12, 0, 20, 20, sprite);

        sprite = effectTextures.m_118732_(MobEffects.f_19615_);
        g.m_280159_(x + 12, y, 0, 20, 20, sprite);

        g.m_280168_().m_85849_();

        if (selected) g.m_280637_(x, y, 32, 32, themeColor);
    }

    // ==========================================
    // ---TEMPORAL MATH HELPER---
    // ==========================================

    /**
     * Calculates the alpha for the sine wave pulse based on partialTicks.
     */
    public static float calculateFadeAlpha(long packed, long currentTick, float partialTick) {
        // Returns 0 for infinite or instant effects, so they never pulse.
        if (EffectState.isInfinite(packed) || EffectState.isInstant(packed)) return 0.0f;

        // Reads the expiration unsigned, unlike getExpirationTick.
        long expTick = (packed >>> 16) & 0xFFFFFFFFL;
        long remainingTicks = expTick - currentTick;

        // Pulses only in the last 200 ticks, down to the final tick.
        if (remainingTicks > 200 || remainingTicks <= 0) return 0.0f;

        // Subtract partialTicks from remainingTicks so the wave pulses smoothly between game ticks!
        float totalTime = remainingTicks - partialTick;
        float PULSE_DIVISOR = 10.0f;
        // One full sine cycle every 20 ticks. With 105 ticks left and partialTick 0, the angle is
        // 10.5 pi, sin is 1 and alpha is 0.75; at 95 ticks it is 9.5 pi, sin is -1 and alpha is 0.
        float wave = (float) Math.sin((totalTime / PULSE_DIVISOR) * Math.PI);

        float normalized = 0.5f + 0.5f * wave;
        return 0.75f * normalized; // Max alpha is 0.75
    }

    /**
     * Returns the bounding box of a full grid of maxTotal tiles as minX, minY, maxX, maxY,
     * relative to the first tile's origin.
     */
    @Override
    public Vector4f calculateMaxTotalBounds(float geoW, float geoH, EffectContext ctx) {
        TraitsEffect.Layout layout = ctx.layout;

        int totalElements = layout.maxTotal;
        // A non-positive maxTotal yields an empty box.
        if (totalElements <= 0) return new Vector4f(0, 0, 0, 0);

        // Primary tracks hold up to wrapAt tiles each; the secondary count is the ceiling
        // division. maxTotal 10 with wrapAt 4 gives 4 and 3.
        int primaryTracks = Math.min(totalElements, layout.wrapAt);
        int secondaryTracks = (totalElements + layout.wrapAt - 1) / layout.wrapAt;

        int cols = 0, rows = 0;
        // Horizontal-first flows put the primary count in columns; vertical-first flows put it in
        // rows.
        switch (layout.flowDirection) {
            case RIGHT_DOWN, RIGHT_UP, LEFT_DOWN, LEFT_UP -> {
                cols = primaryTracks;
                rows = secondaryTracks;
            }
            case DOWN_RIGHT, DOWN_LEFT, UP_RIGHT, UP_LEFT -> {
                cols = secondaryTracks;
                rows = primaryTracks;
            }
        }

        // Tiles plus gaps between them: 4 columns of 24 with gap 2 give 102, and 3 rows give 76.
        float totalWidth = (cols * geoW) + ((cols - 1) * layout.gap);
        float totalHeight = (rows * geoH) + ((rows - 1) * layout.gap);

        return switch (layout.flowDirection) {
            case RIGHT_DOWN -> new Vector4f(0, 0, totalWidth, totalHeight);
            case DOWN_RIGHT -> new Vector4f(0, 0, totalWidth, totalHeight);
            // Leftward flows extend left of the first tile: x runs from 24 - 102 = -78 to geoW.
            case LEFT_DOWN -> new Vector4f(geoW - totalWidth, 0, geoW, totalHeight);
            case DOWN_LEFT -> new Vector4f(geoW - totalWidth, 0, geoW, totalHeight);
            // Upward flows extend above the first tile by the same rule on y.
            case RIGHT_UP -> new Vector4f(0, geoH - totalHeight, totalWidth, geoH);
            case UP_RIGHT -> new Vector4f(0, geoH - totalHeight, totalWidth, geoH);
            case LEFT_UP -> new Vector4f(geoW - totalWidth, geoH - totalHeight, geoW, geoH);
            case UP_LEFT -> new Vector4f(geoW - totalWidth, geoH - totalHeight, geoW, geoH);
        };
    }
}
