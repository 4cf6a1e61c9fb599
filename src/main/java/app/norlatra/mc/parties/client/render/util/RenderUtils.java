/*
 * Static drawing helpers for the party HUD, all sharing a few static buffers. renderFrameTooltips
 * walks every group frame under the cursor, records each hovered element in the fixed 32-slot
 * HIT_BUFFER, sizes the whole stack, then draws the tooltips top to bottom. Gradient helpers write
 * quads straight into the GuiGraphics buffer source, while the Float and sprite helpers hand
 * geometry to PartyRenderer's immediate writers. renderItemWithAlpha routes an item model through
 * the shared ALPHA_WRAPPER, which scales every vertex alpha. pixelUnit and resolvePixelSize turn
 * GUI scale into per-pixel sizes.
 */
package app.norlatra.mc.parties.client.render.util;

import app.norlatra.mc.parties._lytecore.client.gui.UIDisplay;
import app.norlatra.mc.parties._lytecore.client.util.CursorHelper;
import app.norlatra.mc.parties.client.config.ClientConfig;
import app.norlatra.mc.parties.client.data.HUDLayoutManager;
import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.frame.HUDFrame;
import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.model.DisplayBundle;
import app.norlatra.mc.parties.client.gui.hud.core.model.ElementInstance;
import app.norlatra.mc.parties.client.gui.hud.core.render.IStatefulElement;
import app.norlatra.mc.parties.client.render.PartyRenderer;
import app.norlatra.mc.parties.client.render.RenderState;
import app.norlatra.mc.parties.common.data.PlayerData;
import app.norlatra.mc.parties.common.group.ClientDataHandler;
import app.norlatra.mc.parties.common.group.GroupType;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * <b>RenderUtils</b>
 * <p>
 * The central utility hub for the Party UI rendering pipeline.
 * Several helpers route their geometry through the {@link PartyRenderer} immediate writers.
 */
public class RenderUtils {

    public static final ResourceLocation GUI_ICONS = ResourceLocation.withDefaultNamespace("textures/gui/icons.png");
    /**
     * Pool of reusable hit records filled by renderFrameTooltips; only the first 32 hits per call
     * are stored, and the static block fills every slot so none is null.
     */
    private static final HitCache[] HIT_BUFFER = new HitCache[32];
    /**
     * One wrapper shared by every renderItemWithAlpha call; wrap() re-points it each time, so it
     * keeps the last buffer source and alpha between calls.
     */
    private static final AlphaBuffer ALPHA_WRAPPER = new AlphaBuffer();
    /**
     * Negates Y only; multiplied into the pose before the 16x scale so the item model's up axis is
     * turned toward the GUI's top.
     */
    private static final Matrix4f Y_FLIP_MATRIX = new Matrix4f().scaling(1.0f, -1.0f, 1.0f);

    public static int INNER_TOP_COLOR = 0xFF140514;
    /**
     * Tooltip inset used both when estimating box sizes and when drawing; with 4 a box is maxWidth
     * + 10 wide.
     */
    public static int PADDING = 4;

    /**
     * GUI units per screen pixel; the initial 0.5 matches a GUI scale of 2 until updateGuiScale
     * runs.
     */
    private static float pixelUnit = 0.5f;

    static {
        for (int i = 0; i < HIT_BUFFER.length; i++) HIT_BUFFER[i] = new HitCache();
    }

    /**
     * Non-positive scales are ignored and the previous value kept; a scale of 3 gives about 0.333.
     */
    public static void updateGuiScale(double newScale) {
        if (newScale > 0) pixelUnit = (float) (1.0f / newScale);
    }

    public static float getPixelUnit() { return pixelUnit; }


    /**
     * Iterates through the frame registry to find active hitboxes under the cursor
     * and renders the tooltips of every hit element, stacked vertically.
     */
    public static void renderFrameTooltips(GuiGraphics graphics, int mouseX, int mouseY) {
        GroupType[] groups = GroupType.getCachedValues();

        // Totals run across all groups: hitCount counts every hit, even past the buffer size, and
        // the height and width totals place the stack.
        int groupIdx = 0, hitCount = 0, totalStackHeight = 0, maxStackWidth = 0;

        for (; groupIdx < groups.length; groupIdx++) {
            HUDFrame frame = groups[groupIdx].getFrame();
            // Frame-level checks come first, so per-element hitboxes are only tested when the
            // cursor is inside the frame's overall hitbox.
            if (!groups[groupIdx].shouldRenderFrame() || frame == null || frame.getSize() == 0 || !frame.containsHitbox(mouseX, mouseY))
                continue;

            int size = frame.getSize();
            float scale = frame.getBaseScale();
            // Entries are visited from last to first, and each entry i sits i * pad * scale away
            // from the first. Subtracting that offset moves the mouse into the space where the
            // shared instance hitboxes are tested. With padY 20, scale 1.5 and i = 2, mouseY drops
            // by 60.
            for (int i = size - 1; i >= 0; i--) {
                int localMouseX = mouseX - (int) (i * frame.internalPadding.padX * scale);
                int localMouseY = mouseY - (int) (i * frame.internalPadding.padY * scale);
                // Instances are also scanned in reverse cache order, so in top-most mode the last
                // matching instance of the last matching entry wins.
                for (int j = frame.getInstanceCache().length - 1; j >= 0; j--) {
                    ElementInstance inst = frame.getInstanceCache()[j];
                    if (inst == null || localMouseX < inst.hitboxMinX || localMouseX > inst.hitboxMaxX || localMouseY < inst.hitboxMinY || localMouseY > inst.hitboxMaxY)
                        continue;

                    // Entry i supplies the player, and slot j of that player's game data pairs
                    // with instance slot j.
                    PlayerData playerData = ClientDataHandler.getPlayerData(frame.getEntityAtIndex(i));
                    GameData data = playerData != null ? playerData.getGameData(j) : null;
                    if (data == null || !inst.shouldRender(data)) continue;

                    DisplayBundle bundle = data.displayBundle();
                    // Hits without tooltip lines are dropped before they count toward the stack
                    // size.
                    if (bundle == null || bundle == DisplayBundle.EMPTY || bundle.tooltip().isEmpty()) continue;

                    // Hits past the buffer are not stored, but they still add to the height and
                    // width below, so the stack can be placed as if they were drawn.
                    if (hitCount < HIT_BUFFER.length) {
                        HitCache cacheRecord = HIT_BUFFER[hitCount];
                        cacheRecord.bundle = bundle;
                        cacheRecord.element = inst.element;
                        // Per-element, per-entry state is stored for IStatefulElement, which draws
                        // from this cache instead of from the bundle alone.
                        cacheRecord.stateCache = frame.getCache(j, i);
                        cacheRecord.localMouseX = localMouseX;
                        cacheRecord.localMouseY = localMouseY;
                    }

                    // Estimated box size, used only for placement. With PADDING 4, a maxWidth of
                    // 100 gives 110 and a totalHeight of 27 gives 36.
                    int boxWidth = bundle.maxWidth() + PADDING * 2 + 2;
                    int boxHeight = bundle.totalHeight() + PADDING * 2 + 1;
                    totalStackHeight += boxHeight;

                    maxStackWidth = Math.max(maxStackWidth, boxWidth);
                    hitCount++;
                    // In top-most mode the first hit ends the element loop, and the two checks
                    // below end the entry and group loops.
                    if (ClientConfig.topMostTooltip) break;
                }
                if (ClientConfig.topMostTooltip && hitCount > 0) break;
            }
            if (ClientConfig.topMostTooltip && hitCount > 0) break;
        }
        if (hitCount == 0) return;
        // Clamped so the drawing loop reads only filled slots.
        hitCount = Math.min(hitCount, HIT_BUFFER.length);

        int screenWidth = graphics.m_280182_(), screenHeight = graphics.m_280206_();

        // The stack starts 12 units right of the cursor and 12 above it.
        int startX = mouseX + 12, startY = mouseY - 12;
        // On right overflow the stack flips to the cursor's left. With mouseX 400, screen width
        // 427 and maxStackWidth 110, 522 overflows, so startX = 400 - 16 - 100 = 284, never below
        // 4. The Y clamp applies the upper bound first, so a stack taller than the screen pins to
        // 4.
        if (startX + maxStackWidth > screenWidth) startX = Math.max(4, mouseX - 16 - (maxStackWidth - PADDING * 2 - 2));
        startY = Math.max(4, Math.min(startY, screenHeight - totalStackHeight - 4));
        int currentYOffset = 0;
        for (int index = 0; index < hitCount; index++) {
            HitCache cacheRecord = HIT_BUFFER[index];
            int y;
            if (cacheRecord.element instanceof IStatefulElement el)
                y = el.renderCachedTooltip(graphics, cacheRecord.bundle, cacheRecord.stateCache, startX, startY + currentYOffset, cacheRecord.localMouseX, cacheRecord.localMouseY);
            else y = cacheRecord.element.renderTooltip(graphics, cacheRecord.bundle, startX, startY + currentYOffset, cacheRecord.localMouseX, cacheRecord.localMouseY);
            // Each element reports the height it drew; a value of 0 or less takes no space,
            // otherwise the next box moves down by that height plus padding and border.
            currentYOffset += y > 0 ? (y + PADDING * 2 + 1) : 0;
            // In top-most mode drawing stops at the first tooltip that actually drew something.
            if (ClientConfig.topMostTooltip && y > 0) return;
        }
    }


    /**
     * Left vertices take the left color and right vertices the right color, in top-left,
     * bottom-left, bottom-right, top-right order. The call on graphics after the quad is absent
     * from fillHorizontalGradient, which writes the same quad.
     */
    public static void fillGradientHorizontal(GuiGraphics graphics, int minX, int minY, int maxX, int maxY, int zIndex, int colorFromLeft, int colorToRight) {
        VertexConsumer consumer = graphics.m_280091_().m_6299_(RenderType.m_285907_());

        // Channels are read through FastColor and scaled to 0..1; the helpers below get the same
        // values by shifting.
        float al = FastColor.ARGB32.m_13655_(colorFromLeft) / 255.0F;
        float rl = FastColor.ARGB32.m_13665_(colorFromLeft) / 255.0F;
        float gl = FastColor.ARGB32.m_13667_(colorFromLeft) / 255.0F;
        float bl = FastColor.ARGB32.m_13669_(colorFromLeft) / 255.0F;
        float ar = FastColor.ARGB32.m_13655_(colorToRight) / 255.0F;
        float rr = FastColor.ARGB32.m_13665_(colorToRight) / 255.0F;
        float gr = FastColor.ARGB32.m_13667_(colorToRight) / 255.0F;
        float br = FastColor.ARGB32.m_13669_(colorToRight) / 255.0F;
        Matrix4f matrix4f = graphics.m_280168_().m_85850_().m_252922_();
        consumer.m_252986_(matrix4f, minX, minY, zIndex).m_85950_(rl, gl, bl, al).m_5752_();
        consumer.m_252986_(matrix4f, minX, maxY, zIndex).m_85950_(rl, gl, bl, al).m_5752_();
        consumer.m_252986_(matrix4f, maxX, maxY, zIndex).m_85950_(rr, gr, br, ar).m_5752_();
        consumer.m_252986_(matrix4f, maxX, minY, zIndex).m_85950_(rr, gr, br, ar).m_5752_();
        graphics.m_280262_();
    }

    public static void renderTooltip(int outerTop, int outerBottom, int innerTop, int innerBottom, GuiGraphics graphics, DisplayBundle bundle, int drawX, int drawY) {
        // The drawn box is two units shorter than totalHeight, and both boxes sit at z 400.
        int tooltipWidth = bundle.maxWidth(), tooltipHeight = bundle.totalHeight(), visualBoxHeight = tooltipHeight - 2, zOffset = 400;
        // The outer box is one unit larger on every side than the inner box, so it shows as a
        // one-unit border. With drawX 100, width 80 and PADDING 4, the outer box spans 95..185 and
        // the inner 96..184.
        graphics.m_280120_(drawX - PADDING - 1, drawY - PADDING - 1, drawX + tooltipWidth + PADDING + 1, drawY + visualBoxHeight + PADDING + 1, zOffset, outerTop, outerBottom);
        graphics.m_280120_(drawX - PADDING, drawY - PADDING, drawX + tooltipWidth + PADDING, drawY + visualBoxHeight + PADDING, zOffset, innerTop, innerBottom);
        graphics.m_280168_().m_85836_();
        // The text is lifted to z 450 so it lands above both boxes at 400.
        graphics.m_280168_().m_252880_(0f, 0f, zOffset + 50F);
        Font font = Minecraft.m_91087_().f_91062_;
        // Lines sit 9 units apart, so line i is drawn at drawY + 9i.
        int stepHeight = 9 + 0;
        List<Component> lines = bundle.tooltip();
        for (int i = 0; i < lines.size(); i++)
            graphics.m_280614_(font, lines.get(i), drawX, drawY + (i * stepHeight), -1, true);

        graphics.m_280168_().m_85849_();
    }

    /**
     * Draws the layout-editor overlay: one rectangle per layout display, plus the hover name
     * tooltip and cursor for whatever is under the mouse.
     */
    public static void renderVisualPositionals(PartyRenderer.ShapeCommand frameSelector, GuiGraphics g, int mouseX, int mouseY, int color, UIDisplay active, boolean disableTooltip, boolean renderGrid) {
        var layouts = HUDLayoutManager.getLayouts().values();
        boolean tooltipActive = false;

        // All rectangles/lines go through a single shape writer.
        PartyRenderer.ShapeWriter writer = PartyRenderer.ShapeWriter.begin(frameSelector);

        for (UIDisplay display : layouts) {
            boolean activeDisplay = display == active;
            int rectL = display.getAbsoluteX(), rectT = display.getAbsoluteY();
            int rectR = rectL + display.getWidth(), rectB = rectT + display.getHeight();
            boolean isHovered = mouseX >= rectL && mouseX <= rectR && mouseY >= rectT && mouseY <= rectB;

            // The active display is always outlined white. With the grid on, a hovered display is
            // white and the rest use color; with the grid off, a hovered display uses color.
            int outlineColor = activeDisplay ? 0xFFFFFFFF : !renderGrid ? (isHovered ? color : 0) : isHovered ? 0xFFFFFFFF : color;

            if (isHovered && !disableTooltip) {
                // Only the first hovered display draws its name, but the cursor is set again for
                // every hovered display, so the last one in iteration order decides it.
                if (!tooltipActive)
                    g.m_280557_(Minecraft.m_91087_().f_91062_, display.getDisplayComponent(), mouseX, mouseY);

                tooltipActive = true;

                // The move cursor shows over the active display and the hand cursor over any
                // other.
                if (activeDisplay) CursorHelper.setMoveCursor(1);
                else CursorHelper.setHandCursor(1);
            }

            // Without the grid, only hovered or active displays get drawn.
            if (!renderGrid && !isHovered && !activeDisplay) continue;

            // Background plus a one-pixel outline
            writer.fill(rectL, rectT, rectR, rectB, -10, color)   // Background
                    .fill(rectL, rectT, rectR, rectT + 1, -5, outlineColor)           // Top
                    .fill(rectL, rectB - 1, rectR, rectB, -5, outlineColor)           // Bottom
                    .fill(rectL, rectT + 1, rectL + 1, rectB - 1, -5, outlineColor)   // Left
                    .fill(rectR - 1, rectT + 1, rectR, rectB - 1, -5, outlineColor);  // Right
        }

        // One end call after the loop submits every display's fills together.
        writer.end(true);
    }

    public static void renderItemWithAlpha(GuiGraphics g, ItemStack stack, float alpha) {
        // Null stacks, stacks for which m_41619_ is true, and alpha at or below 0.05 draw nothing.
        if (stack == null || stack.m_41619_() || alpha <= 0.05f) return;
        Minecraft mc = Minecraft.m_91087_();
        ItemRenderer itemRenderer = mc.m_91291_();
        BakedModel bakedmodel = itemRenderer.m_174264_(stack, null, null, 0);
        g.m_280168_().m_85836_();
        // Shifting by 8,8 and then scaling by 16 centers the unit-sized model on a 16x16 square at
        // the current origin; z 150 lifts it above flat GUI fills.
        g.m_280168_().m_252880_(8.0F, 8.0F, 150.0F);
        g.m_280168_().m_252931_(Y_FLIP_MATRIX);
        g.m_280168_().m_85841_(16.0F, 16.0F, 16.0F);
        // Read before rendering, because the lighting calls before the draw and after the flush
        // depend on it.
        boolean isFlatLight = !bakedmodel.m_7547_();
        MultiBufferSource.BufferSource bufferSource = g.m_280091_();
        // Every vertex the item renderer writes now passes through the wrapper, which scales its
        // alpha.
        ALPHA_WRAPPER.wrap(bufferSource, alpha);
        if (isFlatLight) Lighting.m_84930_();
        itemRenderer.m_115143_(stack, ItemDisplayContext.GUI, false, g.m_280168_(), ALPHA_WRAPPER, 15728880, OverlayTexture.f_118083_, bakedmodel);
        bufferSource.m_109911_();
        if (isFlatLight) Lighting.m_84931_();
        g.m_280168_().m_85849_();
    }

    /**
     * Static-only utility; never instantiated.
     */
    private RenderUtils() {}

    // --- FOUNDATIONAL ORCHESTRATION BRIDGES ---

    /**
     * Orchestrates a vertical color gradient through the batching pipeline.
     */
    public static void fillGradientFloat(float x, float y, float w, float h, float z, int topColor, int bottomColor) {
        // The geometry goes to PartyRenderer's foreground writer, not to GuiGraphics; this takes
        // width and height, unlike fillFloat, which takes corners.
        PartyRenderer.getImmediateFgWriter().verticalGradient(x, y, w, h, z, topColor, bottomColor);
    }

    /**
     * Orchestrates a low-level sub-sprite blit.
     */
    public static void subSpriteFloat(TextureAtlasSprite sprite, float x, float y, float w, float h, float z, float uX, float uY, float uW, float uH, int argb) {
        // The texture writer is looked up from sprite.m_247685_(), and the sprite itself travels
        // with the sub-region uX, uY, uW, uH.
        PartyRenderer.getImmediateTexWriter(sprite.m_247685_()).subSprite(x, y, w, h, z, sprite, uX, uY, uW, uH, argb);
    }

    /**
     * Orchestrates a single solid color rectangle using the current depth state.
     * <p>
     * Safe wrapper for: {@code getImmediateFgWriter().fill(minX, minY, maxX, maxY, z, color)}
     */
    public static void fillFloat(float minX, float minY, float maxX, float maxY, float z, int color) {
        PartyRenderer.getImmediateFgWriter().fill(minX, minY, maxX, maxY, z, color);
    }

    /**
     * Convenience overload for 2D UI elements that uses a neutral 0 Z-level.
     */
    public static void fillFloat(float minX, float minY, float maxX, float maxY, int color) {
        // Uses z 0.
        fillFloat(minX, minY, maxX, maxY, 0f, color);
    }

    // --- PIXEL-PERFECT SCALING API ---

    public enum PixelScaleMode {
        PHYSICAL_SCREEN,    // Scale in pixels relative to the monitor (Accounts for GUI Scale)
        PROPORTIONAL,       // Scale as the ratio of the element's dimension to the reference size
        PROPORTIONAL_SNAPPED // Scaled proportionally but rounded to physical integer pixels before scaling
    }

    /**
     * Calculates a pixel-perfect scale factor.
     * @param mode           The scaling strategy to use.
     * @param elementDimension The dimension of the element being scaled (e.g., health bar width).
     * @param referenceSize  The height of the parent or overall GUI.
     * @param localScale     Any user-defined scaling modifiers.
     */
    public static float resolvePixelSize(PixelScaleMode mode, float elementDimension, float referenceSize, float localScale) {
        // Read from the game window on every call, so a GUI scale change takes effect at once.
        float guiScale = (float) Minecraft.m_91087_().m_91268_().m_85449_();
        // A floor of 0.0001 keeps zero or negative local scales out of the divisions below.
        float effectiveScale = Math.max(0.0001f, localScale);

        switch (mode) {
            case PHYSICAL_SCREEN -> {
                // If Minecraft GUI Scale is 2, 1 unit == 2 screen pixels.
                // So 1/2 = 0.5f (one pixel thick). We divide by guiScale to target 1 physical pixel.
                return 1.0f / (guiScale * effectiveScale);
            }
            case PROPORTIONAL -> {
                // Ignores both GUI scale and local scale; 10 over 200 gives 0.05.
                return elementDimension / referenceSize;
            }
            case PROPORTIONAL_SNAPPED -> {
                // Round the proportional thickness to whole physical pixels (at least one),
                // then convert it back to GUI units.
                float rawThickness = elementDimension / referenceSize;
                // With raw 0.05, GUI scale 3 and local scale 1, 0.15 rounds to 0, is raised to 1
                // and returns 1/3. With raw 0.4 it is 1.2, which rounds to 1, giving the same 1/3.
                float physicalPixels = Math.max(1, Math.round(rawThickness * guiScale * effectiveScale));
                return physicalPixels / (guiScale * effectiveScale);
            }
        }
        return 1.0f;
    }


    /**
     * Gives the same quad as fillGradientHorizontal, but extracts channels by shifting and ends
     * without the extra graphics call.
     */
    public static void fillHorizontalGradient(GuiGraphics g, int x1, int y1, int x2, int y2, int z, int colorLeft, int colorRight) {
        float a1 = (colorLeft >> 24 & 255) / 255.0F;
        float r1 = (colorLeft >> 16 & 255) / 255.0F;
        float g1 = (colorLeft >> 8 & 255) / 255.0F;
        float b1 = (colorLeft & 255) / 255.0F;
        float a2 = (colorRight >> 24 & 255) / 255.0F;
        float r2 = (colorRight >> 16 & 255) / 255.0F;
        float g2 = (colorRight >> 8 & 255) / 255.0F;
        float b2 = (colorRight & 255) / 255.0F;

        Matrix4f matrix = g.m_280168_().m_85850_().m_252922_();
        VertexConsumer buffer = g.m_280091_().m_6299_(RenderType.m_285907_());

        buffer.m_252986_(matrix, x1, y1, z).m_85950_(r1, g1, b1, a1).m_5752_();
        buffer.m_252986_(matrix, x1, y2, z).m_85950_(r1, g1, b1, a1).m_5752_();
        buffer.m_252986_(matrix, x2, y2, z).m_85950_(r2, g2, b2, a2).m_5752_();
        buffer.m_252986_(matrix, x2, y1, z).m_85950_(r2, g2, b2, a2).m_5752_();
    }

    /**
     * The top two vertices take colorTop and the bottom two colorBottom.
     */
    public static void fillVerticalGradient(GuiGraphics g, int x1, int y1, int x2, int y2, int z, int colorTop, int colorBottom) {
        float a1 = (colorTop >> 24 & 255) / 255.0F;
        float r1 = (colorTop >> 16 & 255) / 255.0F;
        float g1 = (colorTop >> 8 & 255) / 255.0F;
        float b1 = (colorTop & 255) / 255.0F;
        float a2 = (colorBottom >> 24 & 255) / 255.0F;
        float r2 = (colorBottom >> 16 & 255) / 255.0F;
        float g2 = (colorBottom >> 8 & 255) / 255.0F;
        float b2 = (colorBottom & 255) / 255.0F;

        Matrix4f matrix = g.m_280168_().m_85850_().m_252922_();
        VertexConsumer buffer = g.m_280091_().m_6299_(RenderType.m_285907_());

        buffer.m_252986_(matrix, x1, y1, z).m_85950_(r1, g1, b1, a1).m_5752_();
        buffer.m_252986_(matrix, x1, y2, z).m_85950_(r2, g2, b2, a2).m_5752_();
        buffer.m_252986_(matrix, x2, y2, z).m_85950_(r2, g2, b2, a2).m_5752_();
        buffer.m_252986_(matrix, x2, y1, z).m_85950_(r1, g1, b1, a1).m_5752_();
    }

    /**
     * The top-left corner takes colorTL, the bottom-right corner colorBR, and the other two
     * corners the per-channel average.
     */
    public static void fillDiagonalGradient(GuiGraphics g, int x1, int y1, int x2, int y2, int z, int colorTL, int colorBR) {
        float a1 = (colorTL >> 24 & 255) / 255.0F;
        float r1 = (colorTL >> 16 & 255) / 255.0F;
        float g1 = (colorTL >> 8 & 255) / 255.0F;
        float b1 = (colorTL & 255) / 255.0F;
        float a2 = (colorBR >> 24 & 255) / 255.0F;
        float r2 = (colorBR >> 16 & 255) / 255.0F;
        float g2 = (colorBR >> 8 & 255) / 255.0F;
        float b2 = (colorBR & 255) / 255.0F;

        // Opaque black and opaque white average to 0.5 in each color channel, with alpha staying
        // 1.
        float aMid = (a1 + a2) / 2f;
        float rMid = (r1 + r2) / 2f;
        float gMid = (g1 + g2) / 2f;
        float bMid = (b1 + b2) / 2f;

        Matrix4f matrix = g.m_280168_().m_85850_().m_252922_();
        VertexConsumer buffer = g.m_280091_().m_6299_(RenderType.m_285907_());

        buffer.m_252986_(matrix, x1, y1, z).m_85950_(r1, g1, b1, a1).m_5752_();
        buffer.m_252986_(matrix, x1, y2, z).m_85950_(rMid, gMid, bMid, aMid).m_5752_();
        buffer.m_252986_(matrix, x2, y2, z).m_85950_(r2, g2, b2, a2).m_5752_();
        buffer.m_252986_(matrix, x2, y1, z).m_85950_(rMid, gMid, bMid, aMid).m_5752_();
    }

    /**
     * Draws through RenderSystem and the shared Tesselator rather than the GuiGraphics buffers,
     * and leaves blending enabled afterward.
     */
    public static void renderBackground(GuiGraphics g, ResourceLocation loc, int x, int y, int width, int height, int texSize, int brightness, int alpha) {
        RenderSystem.setShader(GameRenderer::m_172820_);
        RenderSystem.setShaderTexture(0, loc);
        RenderSystem.enableBlend();
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        Matrix4f matrix = g.m_280168_().m_85850_().m_252922_();
        // The UV span grows with size: a 512-wide quad over a 256 texture gives maxU 2.0, two
        // texture widths across.
        float maxU = (float) width / (float) texSize;
        float maxV = (float) height / (float) texSize;
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        // Vertices run bottom-left, bottom-right, top-right, top-left; brightness fills all three
        // color channels.
        buffer.m_252986_(matrix, x, y + height, 0.0F).m_7421_(0.0F, maxV).m_6122_(brightness, brightness, brightness, alpha).m_5752_();
        buffer.m_252986_(matrix, x + width, y + height, 0.0F).m_7421_(maxU, maxV).m_6122_(brightness, brightness, brightness, alpha).m_5752_();
        buffer.m_252986_(matrix, x + width, y, 0.0F).m_7421_(maxU, 0.0F).m_6122_(brightness, brightness, brightness, alpha).m_5752_();
        buffer.m_252986_(matrix, x, y, 0.0F).m_7421_(0.0F, 0.0F).m_6122_(brightness, brightness, brightness, alpha).m_5752_();
        tesselator.m_85914_();
    }

    /**
     * A one-unit-high line that fades from the edge color to the center color and back. With x 10
     * and width 31, mid is 25, so the halves are 10..25 and 25..41.
     */
    public static void renderHLine(GuiGraphics g, int x, int y, int width, int edgeColor, int centerColor, int z) {
        int mid = x + width / 2;
        Matrix4f matrix = g.m_280168_().m_85850_().m_252922_();
        VertexConsumer buffer = g.m_280091_().m_6299_(RenderType.m_285907_());
        drawGradientRect(matrix, buffer, x, y, mid, y + 1, z, edgeColor, centerColor);
        drawGradientRect(matrix, buffer, mid, y, x + width, y + 1, z, centerColor, edgeColor);
    }

    /**
     * Draws a horizontal gradient like fillHorizontalGradient, but takes the matrix and consumer
     * so renderHLine fetches them once for both halves.
     */
    private static void drawGradientRect(Matrix4f mat, VertexConsumer builder, int x1, int y1, int x2, int y2, int z, int c1, int c2) {
        float a1 = (c1 >> 24 & 255) / 255.0F;
        float r1 = (c1 >> 16 & 255) / 255.0F;
        float g1 = (c1 >> 8 & 255) / 255.0F;
        float b1 = (c1 & 255) / 255.0F;
        float a2 = (c2 >> 24 & 255) / 255.0F;
        float r2 = (c2 >> 16 & 255) / 255.0F;
        float g2 = (c2 >> 8 & 255) / 255.0F;
        float b2 = (c2 & 255) / 255.0F;

        builder.m_252986_(mat, x1, y1, z).m_85950_(r1, g1, b1, a1).m_5752_();
        builder.m_252986_(mat, x1, y2, z).m_85950_(r1, g1, b1, a1).m_5752_();
        builder.m_252986_(mat, x2, y2, z).m_85950_(r2, g2, b2, a2).m_5752_();
        builder.m_252986_(mat, x2, y1, z).m_85950_(r2, g2, b2, a2).m_5752_();
    }

    /**
     * Currently a no-op.
     */
    public static <G extends GameData, C> void handleElementPass(ElementInstance inst, Object data, int idx, RenderState state, boolean dataDirty) {
    }

    /**
     * Draws the header icon for Elements.
     * Plays dual roles:
     * 1. Delegating the specific icon content (Text/Texture) to the Element itself.
     * 2. Acting as a fallback icon (Colored Bar) when passed null.
     *
     * @param element    The element to render (null for default fallback).
     * @param g          GuiGraphics context.
     * @param x          Left position.
     * @param y          Top position.
     * @param isList     Whether to draw the tile background and grid behind the icon.
     * @param isHovered  Interaction state.
     * @param isSelected Selection state.
     */
    public static void drawHeaderIcon(@Nullable Element<?, ?> element, GuiGraphics g, int x, int y, boolean isList, boolean isHovered, boolean isSelected) {
        // With no element, a fixed fallback color is used.
        int themeColor = element != null ? element.theme.getBaseColor() : 0xFFFCFFD6;
        // Halves each RGB channel and keeps alpha; masking with 0xFEFEFE first stops a low bit
        // shifting into the next channel. 0xFFFCFFD6 becomes 0xFF7E7F6B.
        int darkerThemeColor = (themeColor & 0xFF000000) | ((themeColor & 0xFEFEFE) >> 1);

        // The list tile is a fixed 32x32 square with a 30x30 inner area.
        if (isList) {
            if (isSelected) {
                RenderUtils.fillDiagonalGradient(g, x, y, x + 32, y + 32, 0, themeColor, darkerThemeColor);
                g.m_280024_(x + 1, y + 1, x + 31, y + 31, 0xBB000000, darkerThemeColor);
            } else {
                g.m_280509_(x, y, x + 32, y + 32, darkerThemeColor);
                if (isHovered) g.m_280024_(x + 1, y + 1, x + 31, y + 31, 0xBB000000, darkerThemeColor);
                else g.m_280509_(x + 1, y + 1, x + 31, y + 31, 0xBB000000);
            }

            // The theme's RGB at alpha 0x20; i runs 4, 12, 20, 28, giving four vertical and four
            // horizontal lines inside the inner area.
            int gridColor = (themeColor & 0x00FFFFFF) | 0x20000000;
            for (int i = 4; i < 32; i += 8) {
                g.m_280509_(x + i, y + 1, x + i + 1, y + 31, gridColor);
                g.m_280509_(x + 1, y + i, x + 31, y + i + 1, gridColor);
            }
        }

        g.m_280168_().m_85836_();
        // Icon content sits 10 z-units above the tile.
        g.m_280168_().m_252880_(0f, 0f, 10f);
        if (element != null)
            element.drawIconContent(g, x, y, isSelected || isHovered);
        else {
            // The fallback is a 20x12 block at alpha 0xAA offset by 4,4 from a 20x12 outline, plus
            // a theme-colored outline over the block when selected.
            int elementColor = (themeColor & 0x00ffffff) | 0xAA000000;
            int startX = x + 4;
            int startY = y + 8;
            g.m_280509_(startX + 4, startY + 4, startX + 24, startY + 16, elementColor);
            g.m_280637_(startX, startY, 20, 12, 0x44FFFFFF);
            if (isSelected)
                g.m_280637_(startX + 4, startY + 4, 20, 12, themeColor);
        }
        g.m_280168_().m_85849_();
    }

    /**
     * Orchestrates a static sprite blit at the given absolute depth.
     */
    public static void drawStaticSprite(PartyRenderer.TextureWriter writer, ResourceLocation texture, float x, float y, float w, float h, int u, int v, int texW, int texH, int color, float z) {
        // Passes straight through; only the parameter order changes, with z moved last.
        writer.subSprite(x, y, w, h, z, texture, u, v, texW, texH, color);
    }

    /**
     * Orchestrates a fluid fill where the texture is progressively revealed from the bottom.
     * The visible part is snapped to whole texture units, with a hard stop at 100%.
     */
    public static void drawFluidSprite(PartyRenderer.TextureWriter writer, ResourceLocation texture, float x, float y, float w, float h, int u, int v, int texW, int texH, float fillPct, int color, float z) {
        // An empty or negative fill draws nothing.
        if (fillPct <= 0) return;

        // Logical slicing logic
        int visibleUnits = getSnappedUnits(fillPct, texH);
        float visibleV = visibleUnits;
        float offsetV = texH - visibleV;
        float visibleH = h * ((float) visibleUnits / texH);
        float offsetY = h - visibleH;

        float renderY = y + offsetY;

        // Draw only the visible bottom slice of the sprite
        writer.subSprite(x, renderY, w, visibleH, z, texture, u, v + offsetV, texW, visibleV, color);
    }

    /**
     * A full or larger fill returns all units and zero or less returns 0. Otherwise the result is
     * floored with a minimum of 1, so any positive fill shows at least one unit; 0.99 of 16 gives
     * 15, and only 1.0 gives 16.
     */
    private static int getSnappedUnits(float pct, int maxPixels) {
        if (pct >= 1.0f) return maxPixels;
        if (pct <= 0f) return 0;
        return Math.max(1, (int) Math.floor(maxPixels * pct));
    }

    /**
     * Slots past the current hitCount keep their old contents and are not read.
     */
    private static class HitCache {
        DisplayBundle bundle;
        Element<?, ?> element;
        Object stateCache;
        int localMouseX, localMouseY;
    }

    /**
     * Wraps a buffer source so that everything drawn through it becomes translucent and has its
     * alpha scaled.
     */
    public static class AlphaBuffer implements MultiBufferSource {
        private final AlphaVertexConsumer vertexConsumer = new AlphaVertexConsumer();
        private MultiBufferSource delegate;
        private float alpha;

        public void wrap(MultiBufferSource delegate, float alpha) {
            this.delegate = delegate;
            this.alpha = alpha;
        }

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            // The requested render type is ignored; every request gets the translucent type built
            // from InventoryMenu.f_39692_.
            RenderType translucentType = RenderType.m_110473_(InventoryMenu.f_39692_);
            // The single consumer is re-wrapped on every request, so a consumer handed out earlier
            // now writes to the new delegate; finish with one before asking for the next.
            vertexConsumer.wrap(delegate.m_6299_(translucentType), alpha);
            return vertexConsumer;
        }
    }

    /**
     * Forwards every vertex call unchanged, except that color alpha is multiplied; each chained
     * call returns this so the whole chain stays in the wrapper.
     */
    public static class AlphaVertexConsumer implements VertexConsumer {
        private VertexConsumer delegate;
        private float alphaMultiplier;

        public void wrap(VertexConsumer delegate, float alphaMultiplier) {
            this.delegate = delegate;
            // Clamped to 0..1, so 1.4 acts as 1.
            this.alphaMultiplier = Math.max(0.0f, Math.min(1.0f, alphaMultiplier));
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            delegate.m_5483_(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int r, int g, int b, int a) {
            // Scaled alpha is truncated: 255 at 0.3 gives 76, and 200 at 0.5 gives 100.
            delegate.m_6122_(r, g, b, (int) (a * alphaMultiplier));
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            delegate.m_7421_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            delegate.m_7122_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            delegate.m_7120_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            delegate.m_5601_(x, y, z);
            return this;
        }

        @Override
        public void m_5752_() {
            delegate.m_5752_();
        }

        @Override
        public void m_7404_(int r, int g, int b, int a) {
            // The default-color path scales alpha the same way as per-vertex color.
            delegate.m_7404_(r, g, b, (int) (a * alphaMultiplier));
        }

        @Override
        public void m_141991_() {
            delegate.m_141991_();
        }
    }
}
