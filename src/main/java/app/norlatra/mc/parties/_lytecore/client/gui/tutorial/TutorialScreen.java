/*
 * Shows a step-by-step tutorial overlay on top of an optional parent screen: the parent is drawn
 * and ticked first, then the overlay is drawn 100 units further forward in the pose stack. Each
 * frame the current step's highlightBounds resolver fills a reused DynamicBounds, which drives a
 * dimmed cutout, a traced border and, when the step has no textAnchor, the automatic placement of
 * the text window. advanceTutorial and retreatTutorial change the index, rebuild the cached
 * wrapped text and counter, and restart the border and line-reveal animations; onAdvance runs for
 * a step entered forwards, including the first, and onRetreat for a step left backwards. Every
 * exit path goes through exitTutorial, whose supplier decides whether the parent screen is set
 * again.
 */
package app.norlatra.mc.parties._lytecore.client.gui.tutorial;

import app.norlatra.mc.parties._lytecore.api.gui.screen.DamageClosableScreen;
import app.norlatra.mc.parties._lytecore.client.gui.TracedBorder;
import app.norlatra.mc.parties._lytecore.client.gui.widget.ColorButton;
import app.norlatra.mc.parties._lytecore.common.util.math.ColorMath;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

public class TutorialScreen extends Screen implements DamageClosableScreen {

    /**
     * May be null; it is still passed to step callbacks and bounds resolvers as is.
     */
    @Nullable private final Screen parentScreen;
    private final TutorialSequence sequence;
    /**
     * Index into sequence.steps(); init and render call get(currentIndex) right away, so the list
     * must not be empty.
     */
    private int currentIndex = 0;
    /**
     * m_7856_ also runs again on later re-inits, and this flag keeps onAdvance, the sound and the
     * dim fade-in from replaying then.
     */
    private boolean initialized = false;

    /**
     * Reused every frame, and the bounds border's lambdas read its fields live, so resolver output
     * and padding show without rebuilding the border.
     */
    private final DynamicBounds workingBounds = new DynamicBounds();
    private final DynamicBounds anchorBounds = new DynamicBounds();

    private ColorButton prevButton, nextButton, closeButton;
    private List<FormattedCharSequence> cachedTextLines;
    private int cachedTextWidth, cachedTextHeight;
    private Component cachedCounterText;
    private int cachedCounterWidth;

    /**
     * Computed in render and also read live by tooltipBorder's lambdas and by
     * resolveAutomaticTooltipPosition.
     */
    private int windowX, windowY, windowW, windowH, textSectionH;

    private TracedBorder boundsBorder;
    private TracedBorder tooltipBorder;

    /**
     * screenInitTime drives the dim fade, stepInitTime the line reveal, and lastFrameTime the
     * delta passed to the borders.
     */
    private long screenInitTime;
    private long stepInitTime;
    private long lastFrameTime;

    public TutorialScreen(@Nullable Screen parentScreen, TutorialSequence sequence) {
        super(Component.m_237113_("Tutorial Overlay"));
        this.parentScreen = parentScreen;
        this.sequence = sequence;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        if (this.parentScreen != null && this.f_96541_ != null) {
            this.parentScreen.m_6575_(this.f_96541_, this.f_96543_, this.f_96544_);
        }

        int btnSize = 14, btnColor = 0xFF333333, closeColor = 0xFF882222;

        // Created at 0,0; render moves them into the footer every frame.
        this.prevButton = new ColorButton(0, 0, btnSize, btnSize, Component.m_237113_("<"), btnColor, btn -> retreatTutorial());
        this.nextButton = new ColorButton(0, 0, btnSize, btnSize, Component.m_237113_(">"), btnColor, btn -> advanceTutorial());
        this.closeButton = new ColorButton(0, 0, 9, 9, Component.m_237113_("×"), closeColor, btn -> closeTutorial());

        this.m_142416_(this.prevButton);
        this.m_142416_(this.nextButton);
        this.m_142416_(this.closeButton);

        // Both borders are rebuilt on every init, so the first-time path below must trigger them
        // after this.
        this.boundsBorder = new TracedBorder(0.002f, () -> workingBounds.x, () -> workingBounds.y, () -> workingBounds.width, () -> workingBounds.height, () -> ColorMath.getColorWithAlpha(255));
        this.tooltipBorder = new TracedBorder(0.002f, () -> windowX - 1, () -> windowY - 1, () -> windowW + 2, () -> windowH + 2, () -> ColorMath.getColorWithAlpha(255));

        // Check if this is the first-time load or just a window resize
        if (!initialized) {
            this.initialized = true;
            this.screenInitTime = Util.m_137550_();
            this.lastFrameTime = this.screenInitTime;
            // Step 0's onAdvance fires here, so the first step goes through the same action path
            // as later ones.
            triggerCurrentStepAction();
        } else {
            // A re-init only rewraps text and rebuilds the counter; it plays no sound, restarts no
            // animation and calls no callback.
            refreshStepLayoutOnly();
        }
    }

    /** Fires the visual effects, highlight animations, rebuilds caches, and triggers the onAdvance lambda. */
    private void triggerCurrentStepAction() {
        triggerStepVisuals();
        TutorialStep step = sequence.steps().get(currentIndex);
        if (step.onAdvance() != null) step.onAdvance().accept(this.parentScreen);
    }

    /** Rebuilds cached text wraps and counters, e.g. on window resizes. */
    private void refreshStepLayoutOnly() {
        TutorialStep step = sequence.steps().get(currentIndex);
        // Wraps at 180 px; the window becomes the widest line plus 16, with a minimum of 90.
        this.cachedTextLines = this.f_96547_.m_92923_(step.infoText(), 180);
        // Empty text gives width 0, so the window falls back to its 90 px minimum.
        this.cachedTextWidth = this.cachedTextLines.stream().mapToInt(this.f_96547_::m_92724_).max().orElse(0);
        this.cachedTextHeight = this.cachedTextLines.size() * this.f_96547_.f_92712_;
        this.cachedCounterText = Component.m_237113_((currentIndex + 1) + " / " + sequence.steps().size());
        this.cachedCounterWidth = this.f_96547_.m_92852_(cachedCounterText);
    }

    private void triggerStepVisuals() {
        this.stepInitTime = Util.m_137550_();
        if (this.f_96541_ != null) {
            this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12493_, 1.0f, 0.25f));
        }
        refreshStepLayoutOnly();
        this.boundsBorder.trigger(true);
        this.tooltipBorder.trigger(true);
    }

    public void advanceTutorial() {
        // Pressing next on the last step finishes through onFinish instead of moving past the end.
        if (currentIndex + 1 >= sequence.steps().size()) {
            finishTutorial();
        } else {
            currentIndex++;
            triggerCurrentStepAction();
        }
    }

    public void retreatTutorial() {
        if (currentIndex > 0) {
            TutorialStep currentStep = sequence.steps().get(currentIndex);
            // onRetreat runs for the step being left, before the index moves back.
            if (currentStep.onRetreat() != null) currentStep.onRetreat().accept(this.parentScreen);

            currentIndex--;
            triggerStepVisuals(); // Rebuilds cache and plays sounds, but skips onAdvance() logic
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        long currentTime = Util.m_137550_();
        // Wall-clock milliseconds since the previous frame, used only to advance the border
        // animations.
        float deltaMillis = lastFrameTime == 0 ? 0 : (float)(currentTime - lastFrameTime);
        lastFrameTime = currentTime;

        if (this.parentScreen != null) this.parentScreen.m_88315_(graphics, mouseX, mouseY, partialTick);

        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(0, 0, 100f);

        TutorialStep step = sequence.steps().get(currentIndex);

        // The resolver writes absolute bounds and padding grows each side; bounds 50,40,100x20
        // with padding 4 become 46,36,108x28.
        step.highlightBounds().resolve(this.parentScreen, this.workingBounds);
        this.workingBounds.x -= step.padding();
        this.workingBounds.y -= step.padding();
        this.workingBounds.width += (step.padding() * 2);
        this.workingBounds.height += (step.padding() * 2);

        this.drawDimmingCutout(graphics, this.workingBounds);

        int footerH = 16;
        // The text gets 8 px above and below, and the footer is 16 px plus a 1 px divider; three 9
        // px lines give textSectionH 43 and windowH 60.
        this.textSectionH = this.cachedTextHeight + 16;
        this.windowH = this.textSectionH + footerH + 1;
        this.windowW = Math.max((this.cachedTextWidth + 16), 90);

        // Conditionally resolve either automatic tracking or a static anchor
        if (step.textAnchor() != null) {
            step.textAnchor().resolve(this.parentScreen, this.anchorBounds);
            this.windowX = this.anchorBounds.x;
            this.windowY = this.anchorBounds.y;
        } else {
            resolveAutomaticTooltipPosition();
        }

        graphics.m_280509_(this.windowX, this.windowY, this.windowX + this.windowW, this.windowY + this.windowH, 0xF8080808);
        graphics.m_280588_(this.windowX, this.windowY, this.windowX + this.windowW, this.windowY + this.windowH);
        // The half-disc glow sits on the window's bottom edge with radius windowW, drawn inside
        // the m_280588_/m_280618_ pair set to the window rectangle.
        this.drawBottomCenterGlow(graphics, this.windowX + (this.windowW / 2), this.windowY + this.windowH, this.windowW, ColorMath.getColor());
        graphics.m_280618_();

        int dividerY = this.windowY + textSectionH;
        graphics.m_280509_(this.windowX, dividerY, this.windowX + this.windowW, dividerY + 1, 0xAA333333);
        graphics.m_280509_(this.windowX, dividerY + 1, this.windowX + this.windowW, this.windowY + this.windowH, 0x77040404);

        this.boundsBorder.tick(deltaMillis);
        this.tooltipBorder.tick(deltaMillis);
        this.boundsBorder.render(graphics);
        this.tooltipBorder.render(graphics);

        long elapsed = currentTime - this.stepInitTime;
        float timePerLine = 250f;
        int textYOffset = this.windowY + 8;
        for (int i = 0; i < this.cachedTextLines.size(); i++) {
            FormattedCharSequence line = this.cachedTextLines.get(i);
            float lineElapsed = elapsed - (i * timePerLine);
            float lineProgress = Mth.m_14036_(lineElapsed / timePerLine, 0f, 1f);
            if (lineProgress > 0f) {
                int lineWidth = this.f_96547_.m_92724_(line);
                int revealWidth = (int)(lineWidth * lineProgress);
                graphics.m_280588_(this.windowX + 8, textYOffset, this.windowX + 8 + revealWidth, textYOffset + this.f_96547_.f_92712_);
                graphics.m_280648_(this.f_96547_, line, this.windowX + 8, textYOffset, -1);
                graphics.m_280618_();
            }
            textYOffset += this.f_96547_.f_92712_;
        }

        int centerX = this.windowX + (this.windowW / 2);
        int footerCenterY = dividerY + 1 + (footerH / 2);
        // Subtracting 7, half the 14 px button height, centres the buttons vertically in the
        // footer.
        int elementY = footerCenterY - 7;

        int counterDrawX = centerX - (this.cachedCounterWidth / 2);

        // The counter is centred; prev sits 18 px left of it (a 14 px button plus a 4 px gap) and
        // next sits 4 px to its right.
        this.prevButton.m_264152_(counterDrawX - 18, elementY);
        this.nextButton.m_264152_(counterDrawX + this.cachedCounterWidth + 4, elementY);
        // f_93623_ follows currentIndex > 0, so on the first step only prev is affected and next
        // stays as it was.
        this.prevButton.f_93623_ = currentIndex > 0;

        graphics.m_280430_(this.f_96547_, this.cachedCounterText, counterDrawX, elementY + 3, 0xFFFFAA00);
        this.closeButton.m_264152_(this.windowX + this.windowW - 9, this.windowY);

        // Widgets are drawn after being moved, still inside the translated pose, which is popped
        // afterwards.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280168_().m_85849_();
    }

    /**
     * Prefers the side of the highlight facing the screen centre; with width 400, bounds x 300 w
     * 50 and windowW 120, the centre 325 lies right of 200, so leftOption 168 is used.
     */
    private void resolveAutomaticTooltipPosition() {
        int spacing = 12, screenPadding = 8;
        int boundsCenterX = this.workingBounds.x + (this.workingBounds.width / 2);
        int boundsCenterY = this.workingBounds.y + (this.workingBounds.height / 2);
        boolean onRightSide = boundsCenterX > (this.f_96543_ / 2), onBottomSide = boundsCenterY > (this.f_96544_ / 2);
        int leftOption = this.workingBounds.x - this.windowW - spacing, rightOption = this.workingBounds.x + this.workingBounds.width + spacing;
        if (onRightSide) {
            if (leftOption >= screenPadding) this.windowX = leftOption;
            else if (rightOption + this.windowW <= this.f_96543_ - screenPadding) this.windowX = rightOption;
            else this.windowX = (this.f_96543_ - this.windowW) / 2;
        } else {
            if (rightOption + this.windowW <= this.f_96543_ - screenPadding) this.windowX = rightOption;
            else if (leftOption >= screenPadding) this.windowX = leftOption;
            else this.windowX = (this.f_96543_ - this.windowW) / 2;
        }
        // A centred fallback that happens to equal one of the options is also treated as beside.
        boolean placedBeside = (this.windowX == leftOption || this.windowX == rightOption);
        if (placedBeside) this.windowY = boundsCenterY - (this.windowH / 2);
        else {
            int topOption = this.workingBounds.y - this.windowH - spacing, bottomOption = this.workingBounds.y + this.workingBounds.height + spacing;
            if (onBottomSide) this.windowY = (topOption >= screenPadding) ? topOption : bottomOption;
            else this.windowY = (bottomOption + this.windowH <= this.f_96544_ - screenPadding) ? bottomOption : topOption;
        }
        // Keeps an 8 px margin; Math.max stops the upper limit dropping below 8 when the window is
        // wider than the screen.
        this.windowX = Mth.m_14045_(this.windowX, screenPadding, Math.max(screenPadding, this.f_96543_ - this.windowW - screenPadding));
        this.windowY = Mth.m_14045_(this.windowY, screenPadding, Math.max(screenPadding, this.f_96544_ - this.windowH - screenPadding));
    }

    private void drawBottomCenterGlow(GuiGraphics graphics, int centerX, int bottomY, int radius, int colorRGBA) {
        // Splits packed ARGB into channels; the centre vertex uses a quarter of the alpha and the
        // rim vertices use 0, so the glow fades outward.
        int a = (colorRGBA >> 24) & 0xFF, r = (colorRGBA >> 16) & 0xFF, g = (colorRGBA >> 8) & 0xFF, b = colorRGBA & 0xFF;
        int centerAlpha = (int)(a * 0.25f);
        Matrix4f matrix = graphics.m_280168_().m_85850_().m_252922_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder bufferbuilder = tesselator.m_85915_();
        bufferbuilder.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        int segments = 8;
        for (int i = 0; i < segments; i++) {
            // Eight triangles sweep angles 0 to π, and subtracting sin keeps every rim point above
            // bottomY, which makes a half-disc.
            float angle1 = (float)(Math.PI * i / segments), angle2 = (float)(Math.PI * (i + 1) / segments);
            float x1 = centerX - (float)Math.cos(angle1) * radius, y1 = bottomY - (float)Math.sin(angle1) * radius;
            float x2 = centerX - (float)Math.cos(angle2) * radius, y2 = bottomY - (float)Math.sin(angle2) * radius;
            bufferbuilder.m_252986_(matrix, centerX, bottomY, 0f).m_6122_(r, g, b, centerAlpha).m_5752_();
            bufferbuilder.m_252986_(matrix, x1, y1, 0f).m_6122_(r, g, b, 0).m_5752_();
            bufferbuilder.m_252986_(matrix, x2, y2, 0f).m_6122_(r, g, b, 0).m_5752_();
        }
        tesselator.m_85914_();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    private void drawDimmingCutout(GuiGraphics graphics, DynamicBounds bounds) {
        // The dim fades in over 450 ms to alpha 200; at 225 ms the progress is 0.5, the alpha 100,
        // and the colour 0x64000000.
        float progress = Math.min(1.0f, (Util.m_137550_() - this.screenInitTime) / 450f);
        int currentAlpha = (int)(200f * progress);
        int dimColor = currentAlpha << 24;
        // Four rectangles around the bounds cover the screen and leave the highlighted area
        // undimmed.
        graphics.m_280509_(0, 0, this.f_96543_, bounds.y, dimColor);
        graphics.m_280509_(0, bounds.y + bounds.height, this.f_96543_, this.f_96544_, dimColor);
        graphics.m_280509_(0, bounds.y, bounds.x, bounds.y + bounds.height, dimColor);
        graphics.m_280509_(bounds.x + bounds.width, bounds.y, this.f_96543_, bounds.y + bounds.height, dimColor);
    }

    @Override
    public void m_86600_() {
        // Keeps the parent ticking underneath, then calls ColorMath.tick.
        if (this.parentScreen != null) this.parentScreen.m_86600_();
        ColorMath.tick();
    }

    @Override public void m_7379_() { closeTutorial(); }
    @Override public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape goes through m_7379_, so it ends in closeTutorial and the sequence's onClose.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { this.m_7379_(); return true; }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
    @Override public boolean m_7043_() { return false; }

    public void closeTutorial() {
        exitTutorial(sequence.onClose());
    }

    private void finishTutorial() {
        exitTutorial(sequence.onFinish());
    }

    /**
     * Skips the sequence's callbacks and uses the caller's flag directly.
     */
    public void closeTutorial(boolean openParent) {
        exitTutorial(() -> openParent);
    }

    private void exitTutorial(@Nullable BooleanSupplier exitAction) {
        // A null supplier means the parent is restored; the supplier runs before the f_96541_
        // check, and when it returns false nothing here changes the screen.
        boolean shouldRestoreParent = exitAction == null || exitAction.getAsBoolean();
        if (this.f_96541_ == null) return;
        if (shouldRestoreParent) {
            // parentScreen is passed even when it is null.
            this.f_96541_.m_91152_(this.parentScreen);
        }
    }
}
