/*
 * Shows queued ToastPopup notifications one at a time in the top-right corner of the HUD, driven
 * by a four-state machine. push adds to a FIFO queue. tickLogic runs once per client tick from
 * ForgeEvents; it pulls the next toast when HIDDEN, advances the slide-in, display and slide-out
 * timers, and decides whether long body text must scroll. renderOverlay, registered through
 * ModEvents, reads the same shared fields each frame and only draws, using partialTick to smooth
 * motion between ticks.
 */
package app.norlatra.mc.parties._lytecore.client.gui.window;

import app.norlatra.mc.parties._lytecore.client.util.RenderUtil;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public class ToastDisplay {

    /**
     * The tick handler and the overlay registration below both use this instance, so toasts pushed
     * to any other instance are not ticked or drawn by them.
     */
    public static final ToastDisplay INSTANCE = new ToastDisplay();

    private static final ResourceLocation TOAST_BACKGROUND = ResourceLocation.withDefaultNamespace("textures/gui/toasts.png");

    private static final int TOAST_WIDTH = 160;
    /**
     * TOAST_HEIGHT equals the row spacing used by ToastType.getVOffset, 32 pixels per type.
     */
    private static final int TOAST_HEIGHT = 32;

    private enum State {
        HIDDEN, SLIDE_IN, DISPLAY, SLIDE_OUT
    }

    /**
     * Toasts queued while one is showing wait here until the state returns to HIDDEN.
     */
    private final Queue<ToastPopup> queue = new ArrayDeque<>();
    private State currentState = State.HIDDEN;
    private ToastPopup activeToast = null;

    /**
     * animationTicks times both SLIDE_IN and SLIDE_OUT and is reset to 0 at each of those
     * transitions; displayTicks counts ticks spent in DISPLAY.
     */
    private float animationTicks = 0;
    private int displayTicks = 0;

    private static final float SLIDE_DURATION_TICKS = 12.0f;
    /**
     * This fraction of the scroll is added each tick, so a full scroll from start to end takes
     * about 67 ticks (1 / 0.015).
     */
    private static final float SCROLL_SPEED = 0.015f;

    /**
     * These are set each time a toast is dequeued: scrollProgress runs from 0 to 1, and
     * postScrollWaitTicks counts ticks held at the end of the scroll.
     */
    private boolean requiresScroll = false;
    private float scrollProgress = 0.0f;
    private int postScrollWaitTicks = 0;

    public void tickLogic() {
        switch (currentState) {
            case HIDDEN -> {
                if (!queue.isEmpty()) {
                    activeToast = queue.poll();
                    currentState = State.SLIDE_IN;
                    animationTicks = 0.0f;
                    playWhooshSound();

                    // This uses the same layout as renderOverlay: text starts at x 30 with an icon
                    // or x 10 without, plus an 8-pixel right margin, giving 122 or 142 pixels.
                    int availableWidth = TOAST_WIDTH - (activeToast.hasAnyIcon() ? 30 : 10) - 8;
                    int textWidth = Minecraft.m_91087_().f_91062_.m_92724_(activeToast.getRenderedBodyText());

                    // Wrapped toasts never scroll, because renderOverlay draws them as several
                    // lines instead.
                    requiresScroll = !activeToast.isWrapText() && (textWidth > availableWidth);
                    scrollProgress = 0.0f;
                    postScrollWaitTicks = 0;
                }
            }
            case SLIDE_IN -> {
                animationTicks += 1.0f;
                if (animationTicks >= SLIDE_DURATION_TICKS) {
                    currentState = State.DISPLAY;
                    displayTicks = 0;
                }
            }
            case DISPLAY -> {
                displayTicks++;

                if (requiresScroll) {
                    // Scrolling begins at displayTicks 6, then progress climbs for about 67 ticks;
                    // after that, postScrollWaitTicks counts up.
                    if (displayTicks > 5) {
                        if (scrollProgress < 1.0f) {
                            scrollProgress += SCROLL_SPEED;
                            if (scrollProgress > 1.0f) scrollProgress = 1.0f;
                        } else {
                            postScrollWaitTicks++;
                        }
                    }

                    // A scrolling toast leaves only once the scroll has finished, 10 more ticks
                    // have passed and its lifespan is reached. With a lifespan of 40, for example,
                    // it leaves around displayTicks 82.
                    if (scrollProgress >= 1.0f && postScrollWaitTicks >= 10 && displayTicks >= activeToast.getLifespanTicks()) {
                        transitionToOut();
                    }
                } else {
                    if (displayTicks >= activeToast.getLifespanTicks()) {
                        transitionToOut();
                    }
                }
            }
            case SLIDE_OUT -> {
                animationTicks += 1.0f;
                if (animationTicks >= SLIDE_DURATION_TICKS) {
                    // Clearing activeToast lets the next HIDDEN tick dequeue the following toast,
                    // so one tick passes with nothing shown between toasts.
                    currentState = State.HIDDEN;
                    activeToast = null;
                }
            }
        }
    }

    /**
     * Both DISPLAY exits use this; resetting animationTicks restarts the 12-tick slide for the way
     * out.
     */
    private void transitionToOut() {
        currentState = State.SLIDE_OUT;
        animationTicks = 0.0f;
        playSlideOutSound();
    }

    public void push(ToastPopup toast) {
        queue.add(toast);
    }

    private void playWhooshSound() {
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(SoundEvents.f_12497_, 1.0F, 2.0F)
        );
    }

    private void playSlideOutSound() {
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(SoundEvents.f_12498_, 1.0F, 2.0F)
        );
    }

    public void renderOverlay(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        // Nothing is drawn between toasts or before the first push.
        if (currentState == State.HIDDEN || activeToast == null) return;

        Minecraft mc = Minecraft.m_91087_();
        float currentX;
        float targetX = screenWidth - TOAST_WIDTH - 4;
        float targetY = 4.0f;

        switch (currentState) {
            case SLIDE_IN -> {
                // The clamped 0 to 1 fraction is eased with a sine curve, so motion starts fast
                // and slows as it lands. At 6 of 12 ticks, progress is sin(45°) ≈ 0.71, putting
                // the toast about 116 of its 164 pixels onto the screen.
                float progress = Mth.m_14036_((animationTicks + partialTick) / SLIDE_DURATION_TICKS, 0.0f, 1.0f);
                progress = (float) Math.sin(progress * Math.PI / 2.0);
                // At progress 1 this equals screenWidth - 164, which is targetX, so the slide ends
                // exactly where DISPLAY draws.
                currentX = screenWidth - (TOAST_WIDTH + 4) * progress;
            }
            case DISPLAY -> currentX = targetX;
            case SLIDE_OUT -> {
                float progress = Mth.m_14036_((animationTicks + partialTick) / SLIDE_DURATION_TICKS, 0.0f, 1.0f);
                // The cosine curve mirrors slide-in: it moves slowly at first, then speeds up
                // until the toast sits 164 pixels right of targetX, past the screen edge.
                progress = 1.0f - (float) Math.cos(progress * Math.PI / 2.0);
                currentX = targetX + (TOAST_WIDTH + 4) * progress;
            }
            default -> {
                return;
            }
        }

        graphics.m_280168_().m_85836_();
        // Drawing below uses coordinates local to the toast's top-left corner after this
        // translation to (currentX, 4), with a z of 1000.
        graphics.m_280168_().m_252880_(currentX, targetY, 1000.0f);

        int vOffset = activeToast.getType().getVOffset();
        // vOffset picks the 32-pixel row for the toast type; IMPORTANT, for example, uses v 64.
        graphics.m_280218_(TOAST_BACKGROUND, 0, 0, 0, vOffset, TOAST_WIDTH, TOAST_HEIGHT);

        // An item icon takes priority over a sprite; both are placed at (8, 8).
        if (activeToast.hasItemIcon()) {
            graphics.m_280203_(activeToast.getItemIcon(), 8, 8);
        } else if (activeToast.getSpriteIcon() != null) {
            ToastPopup.SpriteIcon sprite = activeToast.getSpriteIcon();
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(8.0f, 8.0f, 0.0f);

            // This scaling fits any sprite size into a 16 by 16 box; the 9 by 9 heart, for
            // example, gets a scale of 16/9 ≈ 1.78.
            float scaleX = 16f / sprite.width();
            float scaleY = 16f / sprite.height();
            graphics.m_280168_().m_85841_(scaleX, scaleY, 1.0f);

            graphics.m_280218_(sprite.texture(), 0, 0, sprite.u(), sprite.v(), sprite.width(), sprite.height());
            graphics.m_280168_().m_85849_();
        }

        int textX = activeToast.hasAnyIcon() ? 30 : 10;
        int maxTextWidth = TOAST_WIDTH - textX - 8;

        graphics.m_280649_(mc.f_91062_, activeToast.getRenderedTitle(), textX, 7, 0xFFFF00, false);

        if (!activeToast.isWrapText()) {
            boolean advancesNextTick = currentState == State.DISPLAY && displayTicks >= 5;
            // During DISPLAY the scroll is interpolated with partialTick so the text moves
            // smoothly between ticks, and it is capped at 1.
            float lerpedScroll = requiresScroll ? Math.min(1.0f, scrollProgress + (advancesNextTick ? SCROLL_SPEED * partialTick : 0.0f)) : 0.0f;
            // Clipping starts only once scrolling has begun. The scissor box adds currentX and
            // targetY back by hand and covers the text column from screen y 22 to 34.
            boolean isScissoring = requiresScroll && lerpedScroll > 0.0f;

            if (isScissoring) {
                graphics.m_280588_(
                        (int) currentX + textX,
                        (int) targetY + 18,
                        (int) currentX + textX + maxTextWidth,
                        (int) targetY + 18 + 12
                );
            }

            RenderUtil.renderProgressiveScrollString(
                    graphics, mc.f_91062_, activeToast.getRenderedBodyText(),
                    textX, 18, maxTextWidth, 0xFFFFFF, lerpedScroll, false
            );

            if (isScissoring) {
                graphics.m_280618_();
            }
        } else {
            // Wrapped text is split to the same width, one line under another from the body line.
            int lineY = 18;
            for (FormattedCharSequence line : mc.f_91062_.m_92923_(activeToast.getRawBodyText(), maxTextWidth)) {
                graphics.m_280649_(mc.f_91062_, line, textX, lineY, 0xFFFFFF, false);
                lineY += mc.f_91062_.f_92710_;
            }
        }

        graphics.m_280168_().m_85849_();
    }

    @Mod.EventBusSubscriber(modid = "parties", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class ForgeEvents {
        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Work happens only in the END phase. When f_91073_ is null or m_91104_() is true, the
            // state does not advance and queued toasts wait.
            if (event.phase != TickEvent.Phase.END) return;
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ == null || mc.m_91104_()) return;

            INSTANCE.tickLogic();
        }
    }

    @Mod.EventBusSubscriber(modid = "parties", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ModEvents {
        @SubscribeEvent
        public static void registerOverlays(RegisterGuiOverlaysEvent event) {
            // Registers the renderOverlay method to draw above all other HUD elements
            event.registerAboveAll("toast_display", INSTANCE::renderOverlay);
        }
    }
}
