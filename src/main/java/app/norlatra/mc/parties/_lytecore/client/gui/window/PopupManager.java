package app.norlatra.mc.parties._lytecore.client.gui.window;

import app.norlatra.mc.parties._lytecore.client.gui.UIDisplay;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.LinkedList;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

/**
 * All popup state is static and shared. Toasts run one at a time, and item popups form a
 * front-inserted list capped at MAX_INFO_STACK.
 */
public class PopupManager {
    private static final Queue<ToastPopup> TOAST_QUEUE = new LinkedList<>();

    // The Info Stack
    private static final int MAX_INFO_STACK = 5;
    private static final InfoDisplay INFO_STACK_DISPLAY = new InfoDisplay();
    private static final LinkedList<InfoPopup> INFO_STACK = new LinkedList<>();

    /**
     * Written by setScale and read both by InfoDisplay for its size and by the render transform,
     * so layout and drawing agree.
     */
    private static float scale = 1.0f; // Tracks the current UI Scale limit

    private static ToastPopup activeToast = null;

    /**
     * Submits a new popup to the display backlog.
     * <p>
     * This method acts as a router: {@link ToastPopup}s are added to a FIFO queue
     * to be shown one after another. {@link InfoPopup}s are added to a LIFO stack
     * and will stack their counts if an identical item is popped up while one
     * is already active.
     * </p>
     * @param popup The popup instance to submit.
     */
    public static void submit(AbstractPopup popup) {
        if (popup instanceof ToastPopup tp) {
            TOAST_QUEUE.add(tp);
        } else if (popup instanceof InfoPopup ip) {
            // Check whether any popup in the stack shows the exact same item
            for (var iterator = INFO_STACK.iterator(); iterator.hasNext(); ) {
                InfoPopup existing = iterator.next();
                // A matching entry takes over the new count and restarts its timer, so a duplicate
                // never grows the stack.
                if (ItemStack.m_150942_(existing.getItem(), ip.getItem())) {
                    existing.addCount(ip.getCount());
                    existing.resetTimer();
                    // Move it to the front of the stack so it appears at the top
                    iterator.remove();
                    INFO_STACK.addFirst(existing);
                    return; // We consumed it, drop the new instance
                }
            }
            // It is a new item, push to the front of the stack
            INFO_STACK.addFirst(ip);
            // enforce maximum stack height to prevent infinite screen clutter
            if (INFO_STACK.size() > MAX_INFO_STACK) {
                INFO_STACK.removeLast();
            }
        }
    }

    /**
     * Advances the state of all active and pending popups.
     * @implNote Logic Strategy: This method implements two distinct strategies for popup management:
     * <ul>
     * <li>**Serial Queue (Toasts):** Active popups are managed in a strict, single-file sequence ({@code null} check first, then poll new item). This prevents visual clutter and ensures predictable timing for transient messages.</li>
     * <li>**Concurrent Stack (Info):** Active popups are iterated and decremented independently. This allows handling of messages that may be added, removed, or stack counts within the displayed list.</li>
     * </ul>
     */
    public static void tick() {
        // Keep at most one active toast running
        if (activeToast == null && !TOAST_QUEUE.isEmpty()) {
            activeToast = TOAST_QUEUE.poll();
        }

        if (activeToast != null) {
            activeToast.tick();
            if (activeToast.isExpired()) {
                activeToast = null;
            }
        }

        // --- MANAGE INFO STACK ---
        for (var iterator = INFO_STACK.iterator(); iterator.hasNext(); ) {
            InfoPopup ip = iterator.next();
            ip.tick();
            if (ip.isExpired()) {
                iterator.remove();
            }
        }
    }

    public static UIDisplay getInfoStack() {
        return INFO_STACK_DISPLAY;
    }

    /**
     * Renders the Hardware Info Stack.
     * @param graphics The current rendering context.
     * @param font The font to use for drawing text.
     * @implNote <b>Implementation Note:</b>
     * All background geometry is batched into a single buffer before items and text are drawn.
     */
    public static void renderInfoStack(GuiGraphics graphics, Font font) {
        // Returning here skips both the pose push and an empty buffer begin.
        if (INFO_STACK.isEmpty()) return;

        int anchorX = INFO_STACK_DISPLAY.getAbsoluteX();
        int anchorY = INFO_STACK_DISPLAY.getAbsoluteY();

        int padding = 3;
        int iconSize = 16;
        // With the 2 px gap added below, rows start at y = 0, 24, 48 and so on in scaled units.
        int slotHeight = iconSize + (padding * 2); // 22px

        // Push a Matrix to handle the scaling of the GUI according to the popup scale.
        graphics.m_280168_().m_85836_();
        // Translating before scaling keeps the anchor in screen pixels while the contents scale
        // around it.
        graphics.m_280168_().m_252880_(anchorX, anchorY, 0.0f);
        graphics.m_280168_().m_85841_(scale, scale, 1.0f);

        // ACT 1: Batch all background and glow geometry (Raw UI)
        Matrix4f matrix = graphics.m_280168_().m_85850_().m_252922_();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder bb = tess.m_85915_();
        // Each slot adds three quads of four vertices. All of them are flushed together after the
        // loop.
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        int slotIndex = 0;
        for (InfoPopup ip : INFO_STACK) {
            int y = slotIndex * (slotHeight + 2);

            // 1. Calculate Dynamic Width
            String prefix = "+" + ip.getCount() + " ";
            int prefixWidth = font.m_92895_(prefix);
            int titleWidth = font.m_92724_(ip.getRenderedTitle());
            int iconWidth = ip.getItem() != null ? (iconSize + padding) : 0;
            int contentWidth = iconWidth + prefixWidth + titleWidth;
            // Worked example: with an icon, a 14 px prefix and a 60 px title, the width is 19 + 14
            // + 60 + 18 = 111.
            int boxWidth = contentWidth + (padding * 6);

            // 2. Modern Alpha Configuration
            int opaqueAlpha = 0x44000000;       // ~27% Opacity (Glassmorphism)
            int transparentAlpha = 0x00000000;  // 0% Opacity
            int borderAlpha = 0xCC000000;       // 80% Opacity border

            int rarityColor = ip.getRarityColorRGB();
            
            // The horizontal gradient origin is the strongly colored left side if it has a glow,
            // otherwise the background is monochrome.
            int glowAlpha = ip.hasGlow() ? 0x44000000 : 0x00000000;
            int colorStart = glowAlpha | rarityColor;
            int colorEnd = transparentAlpha; // Fades to completely transparent
            int borderColor = borderAlpha | rarityColor;

            // --- Background Fill (Horizontal Gradient) ---
            // Bottom-Left -> Bottom-Right -> Top-Right -> Top-Left
            bb.m_252986_(matrix, 0, y + slotHeight, 0.0f).m_193479_(opaqueAlpha).m_5752_();
            bb.m_252986_(matrix, boxWidth, y + slotHeight, 0.0f).m_193479_(transparentAlpha).m_5752_(); // Fade out
            bb.m_252986_(matrix, boxWidth, y, 0.0f).m_193479_(transparentAlpha).m_5752_();              // Fade out
            bb.m_252986_(matrix, 0, y, 0.0f).m_193479_(opaqueAlpha).m_5752_();

            // --- Rarity Glow (fades out from the bottom-left corner) ---
            bb.m_252986_(matrix, 0, y + slotHeight, 0.0f).m_193479_(colorStart).m_5752_();
            bb.m_252986_(matrix, boxWidth, y + slotHeight, 0.0f).m_193479_(colorEnd).m_5752_();
            bb.m_252986_(matrix, boxWidth, y, 0.0f).m_193479_(colorEnd).m_5752_();
            bb.m_252986_(matrix, 0, y, 0.0f).m_193479_(colorEnd).m_5752_();

            // --- Crisp Bottom Border (1px tall, From Left (origin) fading horizontally Right) ---
            int borderHeight = 1;

            bb.m_252986_(matrix, 0, y + slotHeight, 0.0f).m_193479_(borderColor).m_5752_();
            bb.m_252986_(matrix, boxWidth, y + slotHeight, 0.0f).m_193479_(transparentAlpha).m_5752_();
            // The border is the last 1 px row inside the slot, ending at y + slotHeight.
            bb.m_252986_(matrix, boxWidth, y + slotHeight - borderHeight, 0.0f).m_193479_(transparentAlpha).m_5752_();
            bb.m_252986_(matrix, 0, y + slotHeight - borderHeight, 0.0f).m_193479_(borderColor).m_5752_();

            slotIndex++;
        }

        // Flush the entire geometry batch at once
        BufferUploader.m_231202_(bb.m_231175_());
        RenderSystem.disableBlend();

        // ACT 2: Batch all textures and fonts (via GuiGraphics)
        slotIndex = 0;
        for (InfoPopup ip : INFO_STACK) {
            // These y and x formulas must match the first pass or the content would drift out of
            // its box.
            int y = slotIndex * (slotHeight + 2);
            int currentX = padding * 2;
            // With slotHeight 22, a text line is drawn 6 px below the slot top.
            int centeredTextY = y + (slotHeight - 9) / 2;

            // Draw Item
            if (ip.getItem() != null) {
                graphics.m_280203_(ip.getItem(), currentX, y + padding);
                currentX += iconSize + padding;
            }
            // Draw "+2" prefix
            String prefix = "+" + ip.getCount() + " ";
            graphics.m_280056_(font, prefix, currentX, centeredTextY, 0xFFFFFF, true);

            int prefixWidth = font.m_92895_(prefix);

            // Draw Title
            graphics.m_280649_(font, ip.getRenderedTitle(), currentX + prefixWidth, centeredTextY, ip.getRarityColorRGB(), true);

            slotIndex++;
        }

        // Pop the Matrix stack to restore standard GUI scales
        graphics.m_280168_().m_85849_();
    }

    public static void setScale(float currentScale) {
        scale = currentScale;
    }

    public static float getInfoStackScale() {
        return scale;
    }
}
