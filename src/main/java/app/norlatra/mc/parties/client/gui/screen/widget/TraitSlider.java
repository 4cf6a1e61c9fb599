package app.norlatra.mc.parties.client.gui.screen.widget;

import app.norlatra.mc.parties._lytecore.client.util.CursorHelper;
import app.norlatra.mc.parties.client.util.SoundUtils;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.lwjgl.glfw.GLFW;

/**
 * Custom Slider implementation for integer trait property editing.
 * - Precision mode: pixel-by-pixel dragging with a hidden cursor.
 * - Full Keyboard Support: Supports standard Arrow Key nudging.
 * - Shows the current value in a tooltip while dragging.
 */
public class TraitSlider extends AbstractSliderButton {

    private final Consumer<Integer> onValueChanged;
    private final Supplier<Integer> colorSupplier;
    private final BooleanSupplier isPrecisionMode;

    /**
     * min and max are not final because updateRange replaces them. Every mapping treats max <= min
     * as an empty range.
     */
    private int min;
    private int max;

    private boolean dragActive = false;
    private boolean tooltipTop = true;

    // Drag Lock Registrar
    private final Consumer<Runnable> dragLockRegistrar;
    private long lastSoundPlayTime = 0;
    // Track the currently generated integer to detect when boundaries are crossed
    private int lastHapticValue = -1;

    /**
     * Initializes a new slider.
     *
     * @param x              X position.
     * @param y              Y position.
     * @param w              Width.
     * @param h              Height.
     * @param min            Minimum integer value.
     * @param max            Maximum integer value.
     * @param currentVal     Initial integer value.
     * @param colorSupplier  Dynamic color provider.
     * @param precisionCheck Logic for pixel-perfect dragging.
     * @param onChange       Integer callback on value change.
     */
    public TraitSlider(int x, int y, int w, int h, int min, int max, int currentVal,
                       Supplier<Integer> colorSupplier,
                       BooleanSupplier precisionCheck,
                       Consumer<Integer> onChange,
                       Consumer<Runnable> dragLockRegistrar) {
        // text param is empty as we handle custom rendering in m_87963_
        super(x, y, w, h, Component.m_237119_(), 0.0D);
        this.min = min;
        this.max = max;
        this.colorSupplier = colorSupplier;
        this.isPrecisionMode = precisionCheck;
        this.onValueChanged = onChange;
        this.dragLockRegistrar = dragLockRegistrar;

        // The slider starts at position 0, so this call compares currentVal against min. When they
        // match, the guard returns and the position correctly stays at 0.
        setValueFromData(currentVal);
    }
    public TraitSlider(boolean tooltipTop, int x, int y, int w, int h, int min, int max, int currentVal,
                       Supplier<Integer> colorSupplier,
                       BooleanSupplier precisionCheck,
                       Consumer<Integer> onChange,
                       Consumer<Runnable> dragLockRegistrar) {
        this(x,y,w,h,min,max,currentVal,colorSupplier,precisionCheck,onChange,dragLockRegistrar);
        // Set after delegating, which overrides the default of true.
        this.tooltipTop = tooltipTop;
    }
    // --- Mouse Interaction ---

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // In precision mode the click is not passed to the base handler, so pressing alone doesn't
        // move the value; only dragging does.
        if (!isPrecisionMode.getAsBoolean()) {
            super.m_5716_(mouseX, mouseY);
        }
    }

    @Override
    protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) {
        if (isPrecisionMode.getAsBoolean()) {
            int range = max - min;
            if (range <= 0) return;

            // Each logical pixel moves exactly one integer step whatever the width, so range 100
            // gives 0.01 per pixel. The range check above prevents dividing by zero.
            double stepPerPixel = 1.0 / range;
            // Note: dragX is already in logical (scaled-down) pixels, apply directly
            this.f_93577_ = Mth.m_14008_(this.f_93577_ + (dragX * stepPerPixel), 0.0, 1.0);

            // Sends the new integer to onValueChanged and may play the tick sound.
            this.m_5697_();
            this.m_5695_();
        } else {
            super.m_7212_(mouseX, mouseY, dragX, dragY);
        }
    }

    @Override
    public boolean m_6375_(double x, double y, int button) {
        // Let super check bounds and set active state
        if (super.m_6375_(x, y, button)) {
            this.dragActive = true;
            // Register the callback that ends this drag
            this.dragLockRegistrar.accept(this::stopDragging);
            return true;
        }
        return false;
    }

    private void stopDragging() {
        if (this.dragActive) {
            // If we were in precision mode, move the cursor onto the handle so it doesn't jump
            if (isPrecisionMode.getAsBoolean()) {
                Minecraft mc = Minecraft.m_91087_();
                double guiScale = mc.m_91268_().m_85449_();
                // The knob travels over width - 8 and is 7px wide, so +4 lands mid-knob. For
                // example, x 10, width 108 and position 0.5 give 64. At GUI scale 2 the cursor
                // goes to window pixel 128.
                double handleGuiX = this.m_252754_() + this.f_93577_ * (f_93618_ - 8) + 4.0;
                double handleGuiY = this.m_252907_() + f_93619_ / 2.0;
                GLFW.glfwSetCursorPos(mc.m_91268_().m_85439_(), handleGuiX * guiScale, handleGuiY * guiScale);
            }
            this.dragActive = false;
        }
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Only stop dragging on Primary button release
        if (button == 0) {
            // Only button 0 ends the drag, but every release is still passed to the base class.
            stopDragging();
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    // --- Rendering ---

    @Override
    public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        if (isPrecisionMode.getAsBoolean() && this.dragActive) {
            // The cursor is hidden only during a precision drag; otherwise the default cursor is
            // restored on every frame.
            CursorHelper.setHiddenCursor(10);
        } else{
            CursorHelper.setDefaultCursor(0);
        }

        // Track track rendering (Dimmer Full Color)
        int centerY = m_252907_() + (f_93619_ / 2);
        int c = colorSupplier.get();
        // Keeps the RGB and masks the alpha with 0xAA, so 0xFF becomes 0xAA and the track is
        // dimmer than the knob.
        int frameTint = c & 0xAAFFFFFF;

        // Centerline
        g.m_280509_(m_252754_() + 1, centerY - 1, m_252754_() + f_93618_ - 1, centerY, frameTint);

        // Vertical Brackets
        g.m_280509_(m_252754_(), m_252907_() + 2, m_252754_() + 1, m_252907_() + f_93619_ - 3, frameTint);
        g.m_280509_(m_252754_() + f_93618_ - 1, m_252907_() + 2, m_252754_() + f_93618_, m_252907_() + f_93619_ - 3, frameTint);

        // Knob tinting
        float r = ((c >> 16) & 0xFF) / 255.0f;
        float g_comp = ((c >> 8) & 0xFF) / 255.0f;
        float b = (c & 0xFF) / 255.0f;
        // The shader colour tints the knob texture. It is reset to white after the knob is drawn,
        // so later draws aren't tinted.
        RenderSystem.setShaderColor(r, g_comp, b, 1.0f);

        // Knob Rendering (Fixed Physical Size)
        int knobX = m_252754_() + (int) (this.f_93577_ * (this.f_93618_ - 8));
        // At position 1 the knob starts at x + width - 8 and, being 7px wide, ends at x + width -
        // 1, where the right bracket begins.
        int knobY = m_252907_();
        int knobW = 7;
        int knobH = 14;

        g.m_280027_(f_263683_,
                knobX, knobY, knobW, knobH,
                15, 4, 200, 20, 0,
                m_264270_());

        // Cursor set if over slider
        CursorHelper.setPointerIfOver(mouseX,mouseY,knobX, knobY, knobW, knobH, 6);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1.0f);

        // Tooltip Rendering on Drag
        if (this.dragActive) {
            int range = this.max - this.min;
            // Uses the same rounding mapping as setValueFromData and m_5697_. With min 0 and max
            // 10, position 0.9 shows 9 and position 1.0 shows 10.
            String valText = String.valueOf(this.min + (int) Math.round(this.f_93577_ * range));
            Font font = Minecraft.m_91087_().f_91062_;
            int textW = font.m_92895_(valText);
            int textX;
            int textY;

            if(tooltipTop) {
                textX = knobX + (knobW / 2) - (textW / 2);
                textY = knobY - 14; // 14px above
            } else {
                textX = m_252754_() + f_93618_ + 8; // 8px to the right
                textY = m_252907_() + (f_93619_ / 2) - (font.f_92719_/ 2);
            }

            // Z-LIFT: 400 to draw above overlapping HUD elements
            g.m_280168_().m_85836_();
            // The pose is pushed and lifted to z 400; the pop below must stay paired with this
            // push.
            g.m_280168_().m_252880_(0, 0, 400);

            // 1. Stretched Backdrop (Alpha DD)
            g.m_280509_(textX - 3, textY - 2, textX + textW + 3, textY + font.f_92719_, 0xDD000000);

            // 2. Full-Alpha Inset Border
            g.m_280509_(textX - 4, textY - 3, textX + textW + 4, textY - 2, c); // T
            g.m_280509_(textX - 4, textY + font.f_92719_, textX + textW + 4, textY + font.f_92719_ + 1, c); // B
            g.m_280509_(textX - 4, textY - 2, textX - 3, textY + font.f_92719_, c); // L
            g.m_280509_(textX + textW + 3, textY - 2, textX + textW + 4, textY + font.f_92719_, c); // R

            // 3. Text Content
            g.m_280488_(font, valText, textX, textY, 0xFFFFFF);

            g.m_280168_().m_85849_();
        }
    }

    @Override
    public void m_93692_(boolean focused) {
        super.m_93692_(focused);
        // When focus is lost (clicking elsewhere), kill the drag state
        if (!focused) {
            // Losing focus ends the drag without moving the cursor back onto the handle, unlike
            // stopDragging.
            this.dragActive = false;
        }
    }

    @Override public void m_7691_(double mouseX, double mouseY) {}

    /**
     * Programmatically updates the value based on an integer input.
     * Synchronizes both logic and sound state to prevent unwanted clicks.
     */
    public void setValueFromData(int rawValue) {
        // Must use the same rounding formula as m_5697_, or this guard would miss values the
        // slider itself just reported.
        int currentRawValue = this.min + (int) Math.round(this.f_93577_ * (this.max - this.min));

        // Guard Clause: Data matches UI exactly, so this is a self-triggered sync.
        // DO NOT update sound reference or move the slider.
        if (currentRawValue == rawValue) {
            return;
        }

        // Update sound reference as a manual change is occurring.
        this.lastHapticValue = rawValue;

        // lastHapticValue was just set, so a later move onto this value makes no sound. An empty
        // or inverted range pins the slider to its start. Other values are clamped, so 150 in a
        // 0..100 range sits at the right end.
        if (this.max <= this.min) {
            this.f_93577_ = 0;
        } else {
            this.f_93577_ = Mth.m_14008_((double)(rawValue - this.min) / (this.max - this.min), 0.0, 1.0);
        }
        this.m_5695_();
    }

    /**
     * Syncs the given min, max and value without triggering a 'manual' sound or play state.
     */
    public void updateRange(int newMin, int newMax, int currentVal) {
        this.min = newMin;
        this.max = newMax;
        // Goes through the same guard, so if the old position already maps to currentVal under the
        // new range, nothing moves.
        setValueFromData(currentVal);
    }

    @Override
    protected void m_5697_() {
        // Hardstop mapping.
        int range = this.max - this.min;
        // The sound plays only when the integer changes, but the callback fires on every call.
        // lastHapticValue starts at -1, so a first value of -1 stays silent.
        int newValue = this.min + (int) Math.round(this.f_93577_ * range);
        if (newValue != this.lastHapticValue) {
            this.lastHapticValue = newValue;
            // Rate-limited click feedback when the integer value changes
            tryPlayHapticSound();
        }
        // Dispatch as integer to the caller
        this.onValueChanged.accept(newValue);
    }

    @Override
    protected void m_5695_() { }

    // --- Keyboard Input ---

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        boolean isLeft = keyCode == GLFW.GLFW_KEY_LEFT;
        boolean isRight = keyCode == GLFW.GLFW_KEY_RIGHT;

        if (isLeft || isRight) {
            int range = max - min;
            // An empty range still consumes the arrow key, without moving.
            if (range <= 0) return true;

            // Calculating the percentage needed to move exactly 1 integer value
            double exactSingleUnitStep = 1.0 / range;
            // Each press moves 1 unit in precision mode and 4 units otherwise. For range 20 that
            // is 0.05 or 0.2 per press.
            double multiplier = isPrecisionMode.getAsBoolean() ? 1.0 : 4.0;
            double direction = isLeft ? -1.0 : 1.0;
            this.f_93577_ = Mth.m_14008_(
                    this.f_93577_ + (direction * exactSingleUnitStep * multiplier),
                    0.0,
                    1.0
            );

            this.m_5697_();
            this.m_5695_();

        } else{
            // Keys other than Left and Right go to the base class.
            return super.m_7933_(keyCode, scanCode, modifiers);
        }

        return true;
    }

    public void release() {
        stopDragging();
    }
    public void setTooltipLocation(boolean top) {
        this.tooltipTop = top;
    }

    public void enableDrag() {
        // This marks a drag without registering stopDragging. It ends only through release(), a
        // button-0 release, or losing focus.
        this.dragActive = true;
    }

    private void tryPlayHapticSound() {
        long now = Util.m_137550_();

        // Play at most one click every 45 ms
        long elapsed = now - lastSoundPlayTime;

        // Plays at most one tick per 45 ms, so fast drags across many values don't stack sounds.
        // Ticks skipped this way are never replayed.
        if (elapsed >= 45) {
            // Standardized parameters:
            // Pitch 1.6: High-end percussive "tick"
            // Volume 0.15: precise noise/volume balance
            SoundUtils.playMiniClick(1.6f, 0.15f);
            lastSoundPlayTime = now;
        }
    }
}
