/*
 * Edits one color that is stored as three trait fields: hue (0-255), saturation (0-15) and value
 * (0-15). The row shows an inline hex box and a swatch button, and the button opens a popup with a
 * hue ring, an SV square, three sliders that switch between HSV and RGB, and a second hex box.
 * Both color forms are kept in shared fields: syncHsvToRgb and syncRgbToHsv each derive one form
 * from the other, write pendingWindowColor and rebuild the readout text. A commit snaps the color
 * through ColorMath.snapToConstrainedHSV, converts it to HSV and packs it as hue<<8 | sat<<4 | val
 * for commitValue.
 */
package app.norlatra.mc.parties.client.gui.screen.widget;

import app.norlatra.mc.parties._lytecore.client.gui.misc.ColorWheelRenderer;
import app.norlatra.mc.parties._lytecore.client.gui.misc.MutableCharSequence;
import app.norlatra.mc.parties._lytecore.client.gui.widget.ColorButton;
import app.norlatra.mc.parties._lytecore.client.gui.widget.LyteEditBox;
import app.norlatra.mc.parties._lytecore.client.gui.widget.TypedButtonData;
import app.norlatra.mc.parties._lytecore.client.gui.window.DelegateWindowPayload;
import app.norlatra.mc.parties._lytecore.client.gui.window.WindowPopup;
import app.norlatra.mc.parties._lytecore.client.util.CursorHelper;
import app.norlatra.mc.parties._lytecore.client.util.RenderUtil;
import app.norlatra.mc.parties._lytecore.common.util.math.ColorMath;
import app.norlatra.mc.parties.client.gui.hud.core.trait.Trait;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitSchema;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitsCore;
import app.norlatra.mc.parties.client.gui.screen.EditorScreen;
import app.norlatra.mc.parties.client.gui.util.TextRenderUtils;
import app.norlatra.mc.parties.client.util.SoundUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.NotNull;
import org.lwjgl.glfw.GLFW;

public class CompositeHSVPropertyRow extends AbstractPropertyRow<Integer>
{
    /**
     * Static, so the chosen HSV/RGB tab is shared by every row and carries over from one popup to
     * the next.
     */
    private static boolean isRgbMode = false;

    /**
     * Each of these fields reads one of the three trait values; the anchor field passed to super
     * receives the packed commit.
     */
    private final TraitSchema.Field<Integer> hueField, satField, valField;

    private final LyteEditBox editBox;
    private final ColorButton pickBtn;
    private final int boxWidth, labelWidth;

    private final FormattedCharSequence example = Component.m_237115_("ui.parties.screen.color_picker.example_border_text").m_7532_();
    /**
     * Holds 24-bit RGB with no alpha, shown in the inline box and the button swatch. Typing a full
     * 6-digit hex updates it at once, but nothing reaches the trait until focus loss or popup
     * confirm.
     */
    private int modifiedColor, exampleWidth;
    
    /**
     * Set by an RGB slider move. On mouse release the popup re-derives RGB from the quantized HSV
     * and pushes the snapped channels back into the sliders.
     */
    private boolean isDraggingRgb = false;
    /**
     * Holds the popup's working color as ARGB with alpha forced to 0xFF; both sync methods
     * overwrite it.
     */
    private int pendingWindowColor;

    /**
     * These buffers are rebuilt by updateDebugText and drawn at half scale under the popup's hex
     * box.
     */
    private final MutableCharSequence rgbSequence = new MutableCharSequence(32);
    private final MutableCharSequence hsvSequence = new MutableCharSequence(32);

    private int selectedR;  // 0-255
    private int selectedG;  // 0-255
    private int selectedB;  // 0-255

    private int selectedHue; // From Hue Trait
    private int selectedSat; // From Sat Trait (0-15)
    private int selectedVal; // From Val Trait (0-15)

    private boolean isDraggingHue = false;
    private boolean isDraggingSv = false;
    /**
     * Set to -1 when no slider is focused, otherwise 0, 1 or 2 for the slider that mouse drags are
     * routed to.
     */
    private int focusedSlider = -1;

    private long lastSoundPlayTime = 0; // Store in ms

    public CompositeHSVPropertyRow(Trait live, int x, int y, int width, TraitSchema.Field<Integer> anchorField, TraitSchema.Field<Integer> hueF, TraitSchema.Field<Integer> satF, TraitSchema.Field<Integer> valF, EditorScreen screen, int schemaIndex, int fieldIndex)
    {
        super(live, x, y, width, 22, anchorField, screen, schemaIndex, fieldIndex);

        this.hueField = hueF;
        this.satField = satF;
        this.valField = valF;

        // Starts from the live trait values; syncHsvToRgb then fills the RGB fields and
        // pendingWindowColor, which is masked to 24 bits for modifiedColor.
        this.selectedHue = hueField.getter().apply(liveTrait);
        this.selectedSat = satField.getter().apply(liveTrait);
        this.selectedVal = valField.getter().apply(liveTrait);

        syncHsvToRgb();

        this.modifiedColor = pendingWindowColor & 0xFFFFFF;

        int gap = 4, btnW = 12;
        // Clamps the box to 43..64 px: width 100 gives 45, width 200 gives 64 and width 80 gives
        // 43. The label gets the rest minus the 4 px gap.
        this.boxWidth = Math.max(43, Math.min(64, (width / 2) - 5));
        this.labelWidth = width - boxWidth - gap;

        // Centers the 14 px box vertically; with the row height of 22 passed to super, this is y +
        // 4.
        int centerY = y + (f_93619_ / 2) - 7;
        int controlStartX = x + labelWidth + gap;

        this.editBox = new LyteEditBox(font, controlStartX, centerY, boxWidth, 14, () -> color);
        this.editBox.m_94144_(ColorMath.toHex(modifiedColor, false));
        this.editBox.m_94199_(6);
        this.editBox.m_94153_(LyteEditBox.Filters.HEX);
        // Only a full six-character entry is parsed, so shorter partial input leaves the previous
        // preview color in place.
        this.editBox.m_94151_(text -> {
            if (text.length() == 6)
            {
                try {
                    this.modifiedColor = Integer.parseInt(text, 16);
                }
                catch (NumberFormatException ignored) {

                }
            }
        });

        // On press, the popup starts from modifiedColor, so any uncommitted typed hex is what it
        // opens with. setStateFromRgb then derives the HSV fields from it.
        this.pickBtn = new ColorButton(x + width - btnW - 1, centerY + 1, btnW, 12, Component.m_237119_(), color | 0xFF000000, b -> {

            this.pendingWindowColor = modifiedColor | 0xFF000000;

            setStateFromRgb(pendingWindowColor);

            // In HSV mode the first slider covers hue 0-255 and the other two cover 0-15. In RGB
            // mode all three cover 0-255 and start from the channels of pendingWindowColor.
            int sliderW = 60, sliderH = 12;

            // Sliders for H/S/V or R/G/B depending on the mode
            TraitSlider slider1 = new TraitSlider(false, 0, 0, sliderW, sliderH, 0, 255,
                    isRgbMode ? (pendingWindowColor >> 16) & 0xFF : selectedHue,
                    () -> pendingWindowColor, () -> false,
                    this::handleSlider1, l -> { });
            
            TraitSlider slider2 = new TraitSlider(false, 0, 0, sliderW, sliderH, 0, isRgbMode ? 255 : 15,
                    isRgbMode ? (pendingWindowColor >> 8) & 0xFF : selectedSat,
                    () -> pendingWindowColor, () -> false,
                    this::handleSlider2, l -> { });
            
            TraitSlider slider3 = new TraitSlider(false, 0, 0, sliderW, sliderH, 0, isRgbMode ? 255 : 15,
                    isRgbMode ? (pendingWindowColor & 0xFF) : selectedVal,
                    () -> pendingWindowColor, () -> false,
                    this::handleSlider3, l -> { });
            
            // Initial Hex Box Definition
            LyteEditBox popupHexBox = new LyteEditBox(font, 0, 0, sliderW, 14, () -> pendingWindowColor);
            popupHexBox.m_94144_(ColorMath.toHex(pendingWindowColor, false));
            popupHexBox.m_94199_(6);
            popupHexBox.m_94153_(LyteEditBox.Filters.HEX); // Only allow hex characters
            // The example width is measured once per opening so the render lambda can center the
            // text.
            exampleWidth = font.m_92724_(example);;
            // The render lambda does layout every frame. It also polls the left button to detect
            // release, because only press, drag, key and char callbacks are given to the payload.
            DelegateWindowPayload hsvPayload = new DelegateWindowPayload(148, (g, pX, pY, pW, pH, mX, mY, pt) -> {

                g.m_280024_(pX, pY - 4, pX + pW, pY + 12, 0xFF434343, 0xFF676767);

                // The sample text is drawn in the working color, centered as pX + (pW -
                // exampleWidth) / 2.
                TextRenderUtils.drawBatchedText(g, Minecraft.m_91087_().f_91062_, example, pX + ((pW - exampleWidth) / 2f), pY, pendingWindowColor, TraitsCore.ShadowType.BORDER);

                g.m_280509_(pX, pY + 14, pX + pW, pY + 15, 0xFF555555);

                // These offsets are repeated in the click handler's tab and slider hit tests, so
                // the two must change together.
                int sliderX = pX + 156;
                int sliderY = pY + 52;

                // ==========================================
                // THE DUAL-TOGGLE HEADER
                // ==========================================
                int tabY = sliderY - 20;
                // Hit boxes are 24 px wide: HSV at sliderX..+24 and RGB at +28..+52, each from
                // tabY-2 to tabY+10. The click handler tests the same ranges.
                boolean isHoveringHSV = mX >= sliderX && mX <= sliderX + 24 && mY >= tabY - 2 && mY <= tabY + 10;
                boolean isHoveringRGB = mX >= sliderX + 28 && mX <= sliderX + 52 && mY >= tabY - 2 && mY <= tabY + 10;

                if (isHoveringHSV && isRgbMode) g.m_280509_(sliderX - 2, tabY - 2, sliderX + 23, tabY + 10, 0x25FFFFFF); // Faint white hover

                // The active tab is gold, a hovered inactive tab is light grey and otherwise it is
                // dark grey.
                g.m_280488_(font, "HSV", sliderX + 2, tabY, !isRgbMode ? 0xFFFFAA00 : isHoveringHSV ? 0xFFEEEEEE : 0xFF777777);
                if (!isRgbMode) g.m_280509_(sliderX + 2, tabY + 9, sliderX + 20, tabY + 10, 0xFFFFAA00);

                if (isHoveringRGB && !isRgbMode) g.m_280509_(sliderX + 26, tabY - 2, sliderX + 51, tabY + 10, 0x25FFFFFF); // Faint white hover

                g.m_280488_(font, "RGB", sliderX + 30, tabY, isRgbMode ? 0xFFFFAA00 : isHoveringRGB ? 0xFFEEEEEE : 0xFF777777);
                if (isRgbMode) g.m_280509_(sliderX + 30, tabY + 9, sliderX + 48, tabY + 10, 0xFFFFAA00);

                // Dynamic prefixes based on mode
                g.m_280488_(font, isRgbMode ? "R" : "H", sliderX - 10, sliderY + 2, 0xFFFFAA00);
                g.m_280488_(font, isRgbMode ? "G" : "S", sliderX - 10, sliderY + 22, 0xFFFFAA00);
                g.m_280488_(font, isRgbMode ? "B" : "V", sliderX - 10, sliderY + 42, 0xFFFFAA00);
                g.m_280488_(font, "#", sliderX - 10, sliderY + 63, 0xFFFFAA00);

                // With the button up, every drag flag and the slider focus are cleared and the
                // slider tooltips return to their default place.
                if (!CursorHelper.isLeftClickDown()) {
                    slider1.release();
                    slider2.release();
                    slider3.release();

                    slider1.setTooltipLocation(true);
                    slider2.setTooltipLocation(true);
                    slider3.setTooltipLocation(true);

                    isDraggingHue = false;
                    isDraggingSv = false;
                    focusedSlider = -1;

                    // After an RGB drag, the HSV form is pushed back into RGB, so the channels
                    // snap to a representable color. For example, R=200, G=0, B=0 gives val
                    // round(11.76)=12, and 12/15*255 brings R back as 204.
                    if (isDraggingRgb) {

                        slider1.release();
                        slider2.release();
                        slider3.release();

                        syncHsvToRgb();

                        slider1.setValueFromData((pendingWindowColor >> 16) & 0xFF);
                        slider2.setValueFromData((pendingWindowColor >> 8) & 0xFF);
                        slider3.setValueFromData(pendingWindowColor & 0xFF);

                        isDraggingRgb = false;
                        focusedSlider = -1;
                    }
                }

                // Update the linked Slider Coordinates every frame
                slider1.m_252865_(sliderX);
                // Positions are reapplied each frame because pX and pY arrive with every render
                // call.
                slider1.m_253211_(sliderY);
                slider2.m_252865_(sliderX);
                slider2.m_253211_(sliderY + 20);
                slider3.m_252865_(sliderX);
                slider3.m_253211_(sliderY + 40);

                // While the ring or square is dragged, the sliders mirror the color in whichever
                // form the active tab shows.
                if (isDraggingHue || isDraggingSv)
                {
                    if(isRgbMode)
                    {
                        slider1.setValueFromData((pendingWindowColor >> 16) & 0xFF);
                        slider2.setValueFromData((pendingWindowColor >> 8) & 0xFF);
                        slider3.setValueFromData(pendingWindowColor & 0xFF);
                    }
                    else
                    {
                        slider1.setValueFromData(selectedHue);
                        slider2.setValueFromData(selectedSat);
                        slider3.setValueFromData(selectedVal);
                    }
                }

                // RENDER THE SLIDERS
                slider1.m_88315_(g, mX, mY, pt);
                slider2.m_88315_(g, mX, mY, pt);
                slider3.m_88315_(g, mX, mY, pt);

                // Keep the hex box in sync unless the user is editing it
                if (!popupHexBox.m_93696_()) popupHexBox.m_94144_(ColorMath.toHex(pendingWindowColor, false));
                // The popup hex box is refreshed from pendingWindowColor each frame unless it has
                // focus, so typing in it is not overwritten.
                popupHexBox.m_252865_(sliderX);
                popupHexBox.m_253211_(sliderY + 60); // Position under HSV
                popupHexBox.m_88315_(g, mX, mY, pt);

                // Preview Swatch (Floating in corner)
                g.m_280024_(pX + pW - 21, sliderY + 60, pX + pW - 6, sliderY + 74, 0xFF787878, 0xFF232323);
                // The swatch forces alpha so the working color always draws opaque.
                g.m_280509_(pX + pW - 20, sliderY + 61, pX + pW - 7, sliderY + 73, pendingWindowColor | 0xFF000000);

                // The readout is translated, then scaled by 0.5, so the text at (2,20) lands about
                // 1 px right and 10 px below sliderX, sliderY+67. The line for the active mode is
                // drawn in gold.
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(sliderX, sliderY + 67, 0.0f);
                g.m_280168_().m_85841_(0.5f, 0.5f, 1.0f);
                g.m_280648_(Minecraft.m_91087_().f_91062_, hsvSequence, 2, 20, isRgbMode ? 0xFF676767 : 0xFFFFAA00);
                g.m_280648_(Minecraft.m_91087_().f_91062_, rgbSequence, 2, 30, isRgbMode ? 0xFFFFAA00 : 0xFF676767);
                g.m_280168_().m_85849_();

                // The wheel is drawn 20px below the top of the popup
                int wheelOffsetY = pY + 20;

                // Both wheel calls take the same origin that the click and drag handlers pass as
                // pY + 20.
                ColorWheelRenderer.renderWheelAndIndicator(g, pX, wheelOffsetY, selectedHue);
                ColorWheelRenderer.renderInnerSvGrid(g, mX, mY, pX, wheelOffsetY, selectedHue, selectedSat, selectedVal);

            }, (mX, mY, button, pX, pY, pW, pH) -> {

                // Hit tests run in a fixed order: hex box, the three sliders, the tab header, the
                // SV square, then the hue ring. The first hit consumes the click.
                if (button == 0) {

                    // Focusing the hex box drops slider focus so later drags go nowhere. A click
                    // elsewhere unfocuses the box before the other tests run.
                    if (popupHexBox.m_6375_(mX, mY, button)) {
                        popupHexBox.m_93692_(true);
                        focusedSlider = -1;
                        slider1.m_93692_(false);
                        slider2.m_93692_(false);
                        slider3.m_93692_(false);
                        return true;
                    } else popupHexBox.m_93692_(false);

                    // A slider that takes the press becomes the drag target and the other two lose
                    // focus.
                    if (slider1.m_6375_(mX, mY, button)) {
                        this.focusedSlider = 0;
                        slider2.m_93692_(false);
                        slider3.m_93692_(false);
                        return true;
                    }

                    if (slider2.m_6375_(mX, mY, button)) {
                        this.focusedSlider = 1;
                        slider1.m_93692_(false);
                        slider3.m_93692_(false);
                        return true;
                    }

                    if (slider3.m_6375_(mX, mY, button)) {
                        this.focusedSlider = 2;
                        slider1.m_93692_(false);
                        slider2.m_93692_(false);
                        return true;
                    }

                    // Tab header hit area, matching the layout drawn above
                    int sliderX = pX + 156, sliderY = pY + 52;

                    // tabY repeats the render lambda's header layout so the hit area matches what
                    // is drawn.
                    int tabY = sliderY - 20;

                    if (mY >= tabY - 2 && mY <= tabY + 10)
                    {
                        if (mX >= sliderX && mX <= sliderX + 24)
                        {

                            // Clicking the tab that is already active still returns true, so the
                            // click is consumed without reloading the sliders.
                            if (isRgbMode)
                            {
                                isRgbMode = false;
                                SoundUtils.playClick();

                                // The ranges are reset and the sliders are reloaded from the
                                // current HSV, with the hue slider on 0-255 and S/V on 0-15.
                                slider1.updateRange(0, 255, selectedHue);
                                slider2.updateRange(0, 15, selectedSat);
                                slider3.updateRange(0, 15, selectedVal);
                            }
                            return true;
                        }

                        if (mX >= sliderX + 28 && mX <= sliderX + 52)
                        {

                            if (!isRgbMode)
                            {
                                isRgbMode = true;
                                SoundUtils.playClick();

                                // In RGB mode all three sliders cover 0-255 and load their channel
                                // from pendingWindowColor.
                                slider1.updateRange(0, 255, (pendingWindowColor >> 16) & 0xFF);
                                slider2.updateRange(0, 255, (pendingWindowColor >> 8) & 0xFF);
                                slider3.updateRange(0, 255, pendingWindowColor & 0xFF);
                            }
                            return true;
                        }
                    }

                    // With these offsets the square spans x from pX+32 and y from pY+52, 64 px
                    // each, with the right and bottom edges excluded.
                    final double halfGrid = 32.0;
                    int gridStartX = pX + 64 - 32;
                    int gridStartY = pY + 20 + 64 - 32;
                    double gridW = halfGrid * 2, gridH = halfGrid * 2;

                    double relMouseX = mX - gridStartX;
                    double relMouseY = mY - gridStartY;

                    // The SV square, (pX+32, pY+52) to 64×64, is tested before the hue ring. If
                    // getSvAtGrid returns -1 here, the click falls through to the ring test.
                    if (relMouseX >= 0 && relMouseX < gridW && relMouseY >= 0 && relMouseY < gridH) {
                        // The result packs saturation in the high nibble and value in the low
                        // nibble, so 0xAF gives sat 10 and val 15.
                        int packedSv = ColorWheelRenderer.getSvAtGrid(mX, mY, pX, pY + 20, false);
                        if (packedSv != -1) {
                            this.focusedSlider = -1;

                            SoundUtils.playClick();

                            isDraggingSv = true;
                            isDraggingHue = false;

                            // In RGB mode a change to S or V moves all three channels, so slider1
                            // is also enabled for drag display. In HSV mode only the S and V
                            // sliders follow.
                            if(isRgbMode)
                            {
                                slider1.setTooltipLocation(false);
                                slider1.enableDrag();
                            }

                            slider2.setTooltipLocation(false);
                            slider2.enableDrag();
                            slider3.setTooltipLocation(false);
                            slider3.enableDrag();

                            setUpdatedSv((packedSv >> 4) & 0xF, packedSv & 0xF);
                            return true;
                        }
                    }

                    // Reached only when the press missed the square or getSvAtGrid returned -1.
                    int hue = ColorWheelRenderer.getHueAtRing(mX, mY, pX, pY + 20);

                    if (hue != -1) {

                        this.focusedSlider = -1;
                        SoundUtils.playClick();

                        isDraggingHue = true;
                        isDraggingSv = false;

                        // In RGB mode a hue change moves every channel, so all three sliders
                        // follow the drag. In HSV mode only the hue slider follows.
                        if(isRgbMode)
                        {
                            slider2.setTooltipLocation(false);
                            slider2.enableDrag();
                            slider3.setTooltipLocation(false);
                            slider3.enableDrag();
                        }

                        slider1.setTooltipLocation(false);
                        slider1.enableDrag();

                        setUpdatedHue(hue);
                        return true;
                    }
                }

                return false;
            }, (mX, mY, dragX, dragY, button, pX, pY, pW, pH) -> {

                // A focused slider takes the drag first; the wheel drags are only checked when no
                // slider handled it.
                if (focusedSlider == 0 && slider1.m_7979_(mX, mY, button, dragX, dragY)) return true;
                if (focusedSlider == 1 && slider2.m_7979_(mX, mY, button, dragX, dragY)) return true;
                if (focusedSlider == 2 && slider3.m_7979_(mX, mY, button, dragX, dragY)) return true;

                if (button == 0) {
                    if (isDraggingSv) {
                        // During a drag, true is passed where the initial press passed false.
                        int packedSv = ColorWheelRenderer.getSvAtGrid(mX, mY, pX, pY + 20,true);
                        setUpdatedSv((packedSv >> 4) & 0xF, packedSv & 0xF);
                        return true;
                    }
                    else if(isDraggingHue)
                    {
                        // During a drag, the hue comes from getHueAngleAt rather than
                        // getHueAtRing.
                        setUpdatedHue(ColorWheelRenderer.getHueAngleAt(mX, mY, pX, pY + 20));
                        return true;
                    }
                }

                return false;
            }, (keyCode, scanCode, modifiers) -> {

                // Enter parses a full 6-digit entry and snaps it. If snapping changed it, the box
                // shows the snapped hex and flashes yellow. The HSV fields and sliders are then
                // updated. This only changes the working color; Confirm commits it.
                if (popupHexBox.m_93696_()) {
                    if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) { // Enter or Numpad Enter
                        popupHexBox.m_93692_(false);

                        String text = popupHexBox.m_94155_();

                        if (text.length() == 6)
                        {
                            try {
                                int raw = Integer.parseInt(text, 16);
                                int snapped = ColorMath.snapToConstrainedHSV(raw);

                                if (raw != snapped) {
                                    popupHexBox.m_94144_(String.format("%06X", snapped));
                                    popupHexBox.flash(0xFFFFFF00);
                                }

                                pendingWindowColor = snapped | 0xFF000000;
                                setStateFromRgb(pendingWindowColor);
                                slider1.setValueFromData(isRgbMode ? (pendingWindowColor >> 16) & 0xFF : selectedHue);
                                slider2.setValueFromData(isRgbMode ? (pendingWindowColor >> 8) & 0xFF : selectedSat);
                                slider3.setValueFromData(isRgbMode ? (pendingWindowColor) & 0xFF : selectedVal);
                            } catch (NumberFormatException ignored) {

                            }
                        }

                        return true;
                    }
                    // Every other key goes to the focused hex box. Without focus the key is not
                    // consumed.
                    return popupHexBox.m_7933_(keyCode, scanCode, modifiers);
                }
                return false;
            }, (codePoint, modifiers) -> {
                if (popupHexBox.m_93696_()) {
                    return popupHexBox.m_5534_(codePoint, modifiers);
                }
                return false;
            });

            // Cancel closes the window and leaves the row unchanged. Confirm snaps the working
            // color, writes it to the inline box and commits it.
            WindowPopup blueprint = new WindowPopup(Component.m_237119_().m_7220_(label).m_130946_(" > ").m_7220_(Component.m_237115_("ui.parties.screen.color_picker.title").m_130940_(ChatFormatting.GOLD)), hsvPayload, null, true, screen::closeActiveWindow, TypedButtonData.cancel(screen::closeActiveWindow), TypedButtonData.confirm(() -> {
                int snapped = ColorMath.snapToConstrainedHSV(pendingWindowColor);
                editBox.m_94144_(ColorMath.toHex(snapped, false));
                commitCompositeColor(snapped);
                screen.closeActiveWindow();
            }));

            screen.openCustomWindow(blueprint, 256);

        }) {
            // The swatch uses modifiedColor with 3 px insets rather than the button's own color,
            // so it follows inline typing before any commit.
            @Override
            public void m_87963_(@NotNull GuiGraphics g, int mx, int my, float pt) {
                if (!this.f_93624_) return;
                super.m_87963_(g, mx, my, pt);
                int colorX = this.m_252754_() + 3;
                int colorY = this.m_252907_() + 3;
                int colorW = this.f_93618_ - 6;
                int colorH = this.f_93619_ - 6;
                int displayColor = 0xFF000000 | (CompositeHSVPropertyRow.this.modifiedColor & 0xFFFFFF);
                // Draw the solid preview square
                g.m_280509_(colorX, colorY, colorX + colorW, colorY + colorH, displayColor);
            }
        };
    }

    /**
     * In RGB mode the new channel replaces R and the HSV fields are re-derived from RGB. In HSV
     * mode the value is taken as the hue.
     */
    private void handleSlider1(int val) {
        if(isRgbMode)
        {
            this.isDraggingRgb = true;
            selectedR = val;
            syncRgbToHsv();
        }
        else
        {
            setUpdatedHue(val);
        }
    }

    private void handleSlider2(int val) {
        if(isRgbMode)
        {
            this.isDraggingRgb = true;
            selectedG = val;
            syncRgbToHsv();
        }
        else
        {
            // The saturation slider keeps the current value, and the value slider keeps the
            // current saturation.
            setUpdatedSv(val, selectedVal);
        }
    }

    private void handleSlider3(int val) {
        if(isRgbMode)
        {
            this.isDraggingRgb = true;
            selectedB = val;
            syncRgbToHsv();
        }
        else
        {
            setUpdatedSv(selectedSat, val);
        }
    }

    /**
     * Returning early on an unchanged pair means a drag that stays inside one grid cell plays no
     * sound and does no work.
     */
    private void setUpdatedSv(int sat, int val)
    {
        if (selectedSat == sat && selectedVal == val) return;

        selectedSat = sat;
        selectedVal = val;

        syncHsvToRgb();

        tryPlayHapticSound();
    }

    private void setUpdatedHue(int hue)
    {
        if(selectedHue == hue) return;

        selectedHue = hue;

        syncHsvToRgb();

        tryPlayHapticSound();
    }

    /**
     * Rebuilds both readout lines from the current fields; each sync method calls it after
     * updating.
     */
    private void updateDebugText() {
        // Update RGB: "└ RGB: (255, 128, 0)"
        rgbSequence.reset();
        rgbSequence.builder().append("└ RGB: (")
                .append(selectedR).append(", ")
                .append(selectedG).append(", ")
                .append(selectedB).append(")");

        // Update HSV: "└ HSV: (31, 15, 15)"
        hsvSequence.reset();
        hsvSequence.builder().append("└ HSV: (")
                .append(selectedHue).append(", ")
                .append(selectedSat).append(", ")
                .append(selectedVal).append(")");
    }

    private void tryPlayHapticSound()
    {
        // Because lastSoundPlayTime starts at 0, the first call always plays.
        long now = Util.m_137550_();
        long elapsed = now - lastSoundPlayTime;

        // Max 22 times per second. (If it takes longer than 45ms, play!)
        if (elapsed >= 45) {

            SoundUtils.playMiniClick(1.6f, 0.15f);

            lastSoundPlayTime = now;
        }
    }

    /**
     * A full 6-digit entry is snapped, shown with a yellow flash if it changed, and committed.
     * Shorter text such as "FF00" reverts the row to the live trait values.
     */
    @Override
    public void handleFocusLoss() {
        String text = editBox.m_94155_();

        if (text.length() == 6) {
            try {
                int raw = Integer.parseInt(text, 16);
                int snapped = ColorMath.snapToConstrainedHSV(raw);

                if (raw != snapped) {
                    editBox.m_94144_(String.format("%06X", snapped));
                    editBox.flash(0xFFFFFF00);
                }

                modifiedColor = snapped;
                commitCompositeColor(snapped);

            } catch (NumberFormatException ignored) {
                resetToLive();
            }
        } else resetToLive();

        editBox.m_93692_(false);
        super.handleFocusLoss();
    }

    /**
     * Commits from RGB input by first deriving HSV. For example, hue 0xAB, sat 5 and val 15 pack
     * to 0xAB5F. The masks keep each part inside its 8, 4 or 4 bits.
     */
    private void commitCompositeColor(int newHex) {

        this.pendingWindowColor = newHex | 0xFF000000;

        setStateFromRgb(pendingWindowColor);

        int packedHsv = ((selectedHue & 0xFF) << 8) | ((selectedSat & 0xF) << 4) | (selectedVal & 0xF);

        commitValue(packedHsv);

        // Runs after the value is committed, so the screen sees the new color.
        screen.checkFormatTypeString();
    }

    /**
     * Rereads the trait and rewrites the inline box as uppercase hex, dropping any invalid typed
     * text.
     */
    private void resetToLive() {
        selectedHue = hueField.getter().apply(liveTrait);
        selectedSat = satField.getter().apply(liveTrait);
        selectedVal = valField.getter().apply(liveTrait);
        
        syncHsvToRgb();

        modifiedColor = pendingWindowColor & 0xFFFFFF;
        editBox.m_94144_(String.format("%06X", modifiedColor));
    }

    @Override
    protected void renderControl(GuiGraphics g, int mX, int mY, float pt) {
        // Places text for an 8 px line at the vertical middle of the row.
        int textY = m_252907_() + (f_93619_ / 2) - 4;
        int gap = 4;
        int btnW = 12;

        boolean focused = editBox.m_93696_();

        pickBtn.f_93624_ = true;
        boolean overlay = false;

        // While focused, the box takes the full row width minus 4 px, the label is hidden and the
        // button sits inside the box's right edge.
        if (focused) {
            editBox.m_252865_(m_252754_() + 2);
            editBox.m_93674_(f_93618_ - 4);
            pickBtn.m_252865_(editBox.m_252754_() + editBox.m_5711_() - btnW - 1);
        }
        else
        {
            editBox.m_252865_(m_252754_() + labelWidth + gap);
            editBox.m_93674_(boxWidth);

            // When the box is 53 px or wider the button fits inside its right edge. Narrower boxes
            // (43..52) push the button to the box's left, where the "#" would be, so the "#" is
            // skipped.
            if (editBox.m_5711_() > 52) {
                pickBtn.m_252865_(editBox.m_252754_() + editBox.m_5711_() - btnW - 1);
            }
            else {
                overlay = true;
                pickBtn.m_252865_(editBox.m_252754_() - btnW - 1);
            }
        }

        int hashX = editBox.m_252754_() - 7;

        if (!overlay) g.m_280488_(font, "#", hashX, textY, 0xFFAAAAAA);

        if (!focused)
        {
            // The label scrolls within the space left of the button.
            int availableLabelWidth = pickBtn.m_252754_() - m_252754_() - 4;

            RenderUtil.renderScrollingString(g, font, label.getString(), m_252754_() + 1, textY, availableLabelWidth, 14, this.color, 1.0f, true);
        }

        editBox.m_88315_(g, mX, mY, pt);
        pickBtn.m_88315_(g, mX, mY, pt);
    }

    @Override
    public void tick() {
        if (editBox != null) editBox.m_94120_();
    }

    @Override
    public boolean m_6375_(double mX, double mY, int button) {
        // A click outside the row unfocuses the box but is not consumed.
        if (!m_5953_(mX, mY)) {
            if (editBox.m_93696_()) editBox.m_93692_(false);
            return false;
        }

        // The button is tested before the box because, when the box is wide enough, the button
        // lies inside the box's bounds.
        if (pickBtn.m_6375_(mX, mY, button)) return true;

        if (editBox.m_6375_(mX, mY, button)) {
            editBox.m_93692_(true);
            SoundUtils.playClick();
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (editBox.m_93696_()) {
            // Enter only drops focus; committing is left to the focus-loss path.
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) { editBox.m_93692_(false); return true; }
            return editBox.m_7933_(keyCode, scanCode, modifiers);
        }
        return false;
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        return editBox.m_93696_() && editBox.m_5534_(c, modifiers);
    }

    @Override
    public void m_253211_(int y) {
        // The box and button are re-centered with the same formula the constructor uses, so they
        // move with the row.
        super.m_253211_(y);
        int centerY = y + (f_93619_ / 2) - 7;
        if (editBox != null) editBox.m_253211_(centerY);
        if (pickBtn != null) pickBtn.m_253211_(centerY + 1);
    }

    @Override
    public void sync() {

        // Reloads the HSV fields from the live trait and rebuilds RGB, the preview color and the
        // inline text. Any uncommitted edit is discarded.
        selectedHue = hueField.getter().apply(liveTrait);
        selectedSat = satField.getter().apply(liveTrait);
        selectedVal = valField.getter().apply(liveTrait);

        syncHsvToRgb();

        modifiedColor = pendingWindowColor & 0xFFFFFF;
        if (editBox != null) editBox.m_94144_(String.format("%06X", modifiedColor));
    }

    @Override
    public void updateColor(int cachedColor) {
        super.updateColor(cachedColor);
        // Alpha is forced so the button tint always draws opaque.
        pickBtn.setColor(cachedColor | 0xFF000000);
    }

    @Override
    public void purgeFocus() {
        super.purgeFocus();

        if (editBox != null)
        {
            this.editBox.m_93692_(false);
            editBox.m_94208_(editBox.m_94207_());
        }
    }

    /**
     * Splits a packed RGB value into channels; any alpha byte is ignored.
     */
    public void setStateFromRgb(int rgb) {

        this.selectedR = (rgb >> 16) & 0xFF;
        this.selectedG = (rgb >> 8) & 0xFF;
        this.selectedB = rgb & 0xFF;

        syncRgbToHsv();
    }

    public void syncRgbToHsv() {
        // pendingWindowColor keeps the exact RGB, while the HSV fields below are quantized.
        pendingWindowColor = (0xFF << 24) | (selectedR << 16) | (selectedG << 8) | selectedB;

        int max = Math.max(selectedR, Math.max(selectedG, selectedB));
        int min = Math.min(selectedR, Math.min(selectedG, selectedB));
        int delta = max - min;

        // Value maps the largest channel to 0-15: 255 gives 15 and 128 gives round(7.53) = 8.
        selectedVal = Math.round(max / 255.0f * 15f);

        // Black has no defined hue or saturation, so both are set to 0.
        if (max == 0) {
            selectedSat = 0;
            selectedHue = 0;
        } else {
            selectedSat = Math.round((delta / (float) max) * 15f);

            if (delta == 0) {
                selectedHue = 0;
            } else {
                float h;
                // This is the six-sector hue formula. For 255,128,0, h = 128/255 = 0.502, and the
                // hue is round(0.502/6*256) = 21.
                if (max == selectedR) h = ((float) (selectedG - selectedB) / delta) % 6f;
                else if (max == selectedG) h = ((float) (selectedB - selectedR) / delta) + 2f;
                else h = ((float) (selectedR - selectedG) / delta) + 4f;

                // Negative sector values from the red case are moved into 0..6. For 255,0,1, h
                // becomes 5.996, which rounds to 256 and wraps to 0 through % 256.
                if (h < 0) h += 6f;
                selectedHue = Math.round((h / 6f) * 256f) % 256;
            }
        }

        updateDebugText();
    }

    public void syncHsvToRgb() {
        // Hue is divided by 256, so 255 stays just short of a full turn and the sector stays in
        // 0..6.
        float h = (selectedHue & 0xFF) / 256.0f;
        // Saturation and value are clamped to 0-15 before scaling, so out-of-range fields cannot
        // push channels past 255.
        float s = Math.max(0, Math.min(15, selectedSat)) / 15.0f;
        float v = Math.max(0, Math.min(15, selectedVal)) / 15.0f;

        float r = 0, g = 0, b = 0;

        // Zero saturation gives grey: val 8 gives round(8/15*255) = 136 in all three channels.
        if (s == 0) {
            // Pure grayscale: All RGB channels equal to Value.
            int gray = Math.round(v * 255.0f);
            selectedR = gray;
            selectedG = gray;
            selectedB = gray;
        } else {
            // For example, hue 21 gives sector 0.492, index 0 and fraction 0.492. At full S and V
            // this gives r=1, g=t=0.492 and b=0, so 255,128,0 round-trips to 255,126,0.
            float sector = h * 6.0f % 6.0f;
            int sectorIndex = (int) sector;
            float fractionalSector = sector - sectorIndex;

            float p = v * (1.0f - s);
            float q = v * (1.0f - (s * fractionalSector));
            float t = v * (1.0f - (s * (1.0f - fractionalSector)));

            switch (sectorIndex) {
                case 0: r = v; g = t; b = p; break;
                case 1: r = q; g = v; b = p; break;
                case 2: r = p; g = v; b = t; break;
                case 3: r = p; g = q; b = v; break;
                case 4: r = t; g = p; b = v; break;
                case 5: r = v; g = p; b = q; break;
            }

            // Convert 0.0-1.0 floats back to 0-255 ints using float rounding
            selectedR = Math.round(r * 255.0f);
            selectedG = Math.round(g * 255.0f);
            selectedB = Math.round(b * 255.0f);
        }

        // Both sync directions rebuild this ARGB value the same way.
        pendingWindowColor = (0xFF << 24) | (selectedR << 16) | (selectedG << 8) | selectedB;
        updateDebugText();
    }
}
