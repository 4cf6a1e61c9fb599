/*
 * Provides an editor row whose button opens a popup for editing a group of bar color fields as one
 * Object[] value. Each time the popup opens, values are copied from the live trait: integer fields
 * go into fieldEdits and the chain flags at bundled positions 3, 9 and 15 go into fieldLockEdits.
 * The tabs, sliders, hue ring, saturation/value grid and hex box edit only those copies, through
 * setUpdatedHue, setUpdatedSv and updateValues, and these call computePreviewColors so the preview
 * bars stay current. activeHue/Sat/Val and selectedR/G/B hold the same color in two forms, kept in
 * step by syncHsvToRgb and syncRgbToHsv. Only the confirm button writes back, by packing both
 * arrays into a snapshot passed to commitValue.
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
import app.norlatra.mc.parties.client.gui.screen.EditorScreen;
import app.norlatra.mc.parties.client.util.SoundUtils;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.NotNull;
import org.lwjgl.glfw.GLFW;

/**
 * The row's value type is Object[], with one element per bundled field, in bundledFields order.
 */
public class CompositeBarPropertyRow extends AbstractPropertyRow<Object[]> {

    private final ColorButton pickBtn;
    /**
     * Padlock glyphs drawn inside both kinds of chain button: gold for the chained state, gray for
     * the unchained state.
     */
    private static final FormattedCharSequence lock = Component.m_237113_("🔒").m_130940_(ChatFormatting.GOLD).m_7532_(), unlock = Component.m_237113_("🔓").m_130940_(ChatFormatting.GRAY).m_7532_();
    /**
     * Tooltip texts for the main chain button, the intensity chain button and the GI and CI
     * labels, plus the label drawn on the pick button.
     */
    private static final Component TOOLTIP_LOCK_GRADIENT = Component.m_237115_("ui.parties.screen.bar_editor.gradient_lock"), TOOLTIP_UNLOCK_INTENSITY = Component.m_237115_("ui.parties.screen.bar_editor.intensity_lock"), TOOLTIP_GI = Component.m_237115_("ui.parties.screen.bar_editor.gradient_intensity"), TOOLTIP_CI = Component.m_237115_("ui.parties.screen.bar_editor.color_intensity"), OPEN_EDITOR_LABEL = Component.m_237115_("screen.parties.trait.bar_colors_open");
    /**
     * Cached copy of the tab constants, because values() returns a fresh array on each call and
     * the array is read on every render and click. Popup tab index i maps to TABS[i], so the
     * declaration order of EditorTab is also the on-screen order.
     */
    private static final EditorTab[] TABS = EditorTab.values();

    /**
     * Fields edited together, addressed by fixed positions: 0-2 main top HSV, 3 main chain flag,
     * 4-6 main bottom HSV, 7 and 8 heal and damage hues, 9 heal/damage chain flag, 10-13 heal and
     * damage intensities, and with overflow, 14 hue, 15 chain flag, 16-17 intensities.
     */
    private final List<TraitSchema.Field<?>> bundledFields;
    /**
     * Working copy of the integer fields, indexed like bundledFields; the flag positions are left
     * at zero here. Edits land in this array and reach the trait only on confirm.
     */
    private final int[] fieldEdits;
    /**
     * Chain flags: slot 0 links the main bottom to the main top, slot 1 links heal and damage to
     * the main colors, and slot 2 links overflow. The array has 3 slots only when the overflow bar
     * exists, matching EditorTab.lockIdx.
     */
    private final boolean[] fieldLockEdits;

    /**
     * Tab whose fields the popup controls edit. The pick button sets it to null for a moment so
     * that setEditorTab does not return early.
     */
    private EditorTab activeTab;
    private TraitSchema.Field<Integer> activeHueField, activeSatField, activeValField;
    /**
     * Working color of the active tab as quantized HSV: hue 0-255, with saturation and value 0-15
     * on normal tabs and GI and CI 0-31 on special tabs. modifiedColor is the main-top RGB used to
     * tint the pick button label.
     */
    private int activeHue, activeSat, activeVal, modifiedColor;

    /**
     * Chooses whether the three normal-layout sliders edit R, G, B (0-255 each) or H, S, V. It is
     * reset to HSV on every popup open and tab switch.
     */
    private boolean isRgbMode = false;
    /**
     * Reusable text buffers for the half-scale readout lines under the hex box, refilled by
     * updateDebugText.
     */
    private final MutableCharSequence rgbSequence = new MutableCharSequence(32);

    private final MutableCharSequence hsvSequence = new MutableCharSequence(32);

    /**
     * Preview colors as RGB without alpha. computePreviewColors writes them and renderBars reads
     * them, adding full alpha before drawing.
     */
    public int prevBorderTop, prevBorderBot, prevTrackTop, prevTrackBot, prevMainTop, prevMainBot, prevHealTop, prevHealBot, prevDamTop, prevDamBot, prevOverTop, prevOverBot;

    /**
     * Set while an RGB slider is changing the color. On release, the render callback calls
     * syncHsvToRgb, which snaps the channels to the quantized HSV result.
     */
    private boolean isDraggingRgb = false;
    /**
     * pendingWindowColor is the ARGB color being edited in the popup; selectedR, selectedG and
     * selectedB are its channels, each 0-255.
     */
    private int pendingWindowColor,  selectedR,  selectedG,  selectedB;

    /**
     * Drag modes started by a click on the hue ring or the saturation/value grid. They end when
     * the render callback sees that the left button has been released.
     */
    private boolean isDraggingHue = false, isDraggingSv = false;
    /**
     * Index 0-2 of the slider that owns the current click and drag, or -1 for none.
     */
    private int focusedSlider = -1;

    private boolean hasOverflow = false;
    /**
     * Time of the last haptic click; tryPlayHapticSound uses it to throttle sounds during drags.
     */
    private long lastSoundPlayTime = 0L;

    /**
     * Builds the row at a fixed height of 22 along with its pick button; anchorField is cast to
     * the Object[] type of the bundled value. hasOverflow decides whether position 15 is read as a
     * flag and whether an overflow bar and tab exist.
     */
    public CompositeBarPropertyRow(Trait live, int x, int y, int width, TraitSchema.Field<?> anchorField, List<TraitSchema.Field<?>> bundledFields, boolean hasOverflow, EditorScreen screen, int schemaIndex, int fieldIndex) {
        //noinspection unchecked
        super(live, x, y, width, 22, (TraitSchema.Field<Object[]>) anchorField, screen, schemaIndex, fieldIndex);

        this.bundledFields = bundledFields;
        this.fieldEdits = new int[bundledFields.size()];
        this.fieldLockEdits = new boolean[hasOverflow ? 3 : 2];

        // Integer fields are read into fieldEdits and the three flag positions into
        // fieldLockEdits. Position 15 counts as a flag only when overflow is enabled.
        for (int i = 0; i < bundledFields.size(); i++) {
            TraitSchema.Field<?> field = bundledFields.get(i);

            if (i == 3) {
                //noinspection unchecked
                fieldLockEdits[0] = (boolean) ((TraitSchema.Field<Boolean>) field).getter().apply(liveTrait);
            } else if (i == 9) {
                //noinspection unchecked
                fieldLockEdits[1] = (boolean) ((TraitSchema.Field<Boolean>) field).getter().apply(liveTrait);
            } else if (i == 15 && hasOverflow) {
                //noinspection unchecked
                fieldLockEdits[2] = (boolean) ((TraitSchema.Field<Boolean>) field).getter().apply(liveTrait);
            } else {
                //noinspection unchecked
                fieldEdits[i] = (int) ((TraitSchema.Field<Integer>) field).getter().apply(liveTrait);
            }
        }

        // Selecting the first tab loads activeHue/Sat/Val from fieldEdits. At this point the
        // hasOverflow field still holds its initial false, so this call fills only the main, heal
        // and damage preview colors; the overflow ones are filled when the popup first opens.
        setEditorTab(EditorTab.MAIN_TOP);
        computePreviewColors();
        this.hasOverflow = hasOverflow;

        //noinspection unchecked
        this.activeHueField = (TraitSchema.Field<Integer>) bundledFields.get(0);
        //noinspection unchecked
        this.activeSatField = (TraitSchema.Field<Integer>) bundledFields.get(1);
        //noinspection unchecked
        this.activeValField = (TraitSchema.Field<Integer>) bundledFields.get(2);

        //noinspection unchecked
        this.activeHue = ((TraitSchema.Field<Integer>) bundledFields.get(0)).getter().apply(liveTrait);
        //noinspection unchecked
        this.activeSat = ((TraitSchema.Field<Integer>) bundledFields.get(1)).getter().apply(liveTrait);
        //noinspection unchecked
        this.activeVal = ((TraitSchema.Field<Integer>) bundledFields.get(2)).getter().apply(liveTrait);
        // Converts the live main-top HSV into selectedR/G/B and pendingWindowColor; the next line
        // strips the alpha to get the button label tint.
        syncHsvToRgb();

        this.modifiedColor = pendingWindowColor & 0x00FFFFFF;

        // The button is 40 wide and aligned to the right edge of the row. centerY centers a
        // 14-high box: 22/2 - 7 = 4, and the +1 moves the button to y+5.
        int btnW = 40;
        int centerY = y + this.f_93619_ / 2 - 7;
        // Pressing the button rebuilds all popup state and controls from the live trait, so
        // anything left over from a cancelled popup is thrown away.
        this.pickBtn = new ColorButton(x + width - btnW, centerY + 1, btnW, 14, Component.m_237119_(), this.color | 0xFF000000, btn -> {

            // Repeats the constructor's read so every open starts from the trait's current values,
            // not from earlier unconfirmed edits.
            for (int i = 0; i < bundledFields.size(); i++) {
                TraitSchema.Field<?> field = bundledFields.get(i);

                if (i == 3) {
                    //noinspection unchecked
                    fieldLockEdits[0] = (boolean) ((TraitSchema.Field<Boolean>) field).getter().apply(liveTrait);
                } else if (i == 9) {
                    //noinspection unchecked
                    fieldLockEdits[1] = (boolean) ((TraitSchema.Field<Boolean>) field).getter().apply(liveTrait);
                } else if (i == 15 && hasOverflow) {
                    //noinspection unchecked
                    fieldLockEdits[2] = (boolean) ((TraitSchema.Field<Boolean>) field).getter().apply(liveTrait);
                } else {
                    //noinspection unchecked
                    fieldEdits[i] = (int) ((TraitSchema.Field<Integer>) field).getter().apply(liveTrait);
                }
            }

            // Clearing activeTab first forces setEditorTab to reload the HSV, even when MAIN_TOP
            // was already the active tab.
            activeTab = null;
            setEditorTab(EditorTab.MAIN_TOP);
            isRgbMode = false;
            computePreviewColors();

            // Seeds the popup from the main-top color last stored in modifiedColor.
            // setStateFromRgb then recomputes activeHue/Sat/Val from those channels, replacing
            // what setEditorTab loaded; for a gray color the hue is kept as it was.
            pendingWindowColor = (modifiedColor) | 0xFF000000;
            setStateFromRgb(pendingWindowColor);

            int sliderW = 60, sliderH = 12;
            // activeTab was just set to MAIN_TOP, so this is 15 here. The 31 range for the
            // intensity sliders is applied later through updateRange, when a special tab is
            // clicked.
            int specialMax = activeTab.specialBarState ? 31 : 15;

            // Sliders start in HSV mode: slider1 is hue 0-255, and sliders 2 and 3 are saturation
            // and value 0-15. While a special tab is active, the color supplier yields -1 instead
            // of the pending color. Changes are routed to handleSlider1/2/3.
            TraitSlider slider1 = new TraitSlider(false, 0, 0, sliderW, sliderH, 0, 255, isRgbMode ? ((pendingWindowColor >> 16) & 0xFF):activeHue, () -> activeTab.specialBarState ? -1 : pendingWindowColor, () -> false, this::handleSlider1, stopDrag -> { });
            TraitSlider slider2 = new TraitSlider(false, 0, 0, sliderW, sliderH, 0, isRgbMode ? 255:specialMax, isRgbMode ? ((pendingWindowColor >> 8) & 0xFF):activeSat, () -> activeTab.specialBarState ? -1 : pendingWindowColor, () -> false, this::handleSlider2, stopDrag -> { });
            TraitSlider slider3 = new TraitSlider(false, 0, 0, sliderW, sliderH, 0, isRgbMode ? 255:specialMax, isRgbMode ? (pendingWindowColor & 0xFF):activeVal, () -> activeTab.specialBarState ? -1 : pendingWindowColor, () -> false, this::handleSlider3, stopDrag -> { });

            // Hex field limited to six hex digits and filled with the pending color without alpha.
            // Its text is parsed only when Enter is pressed in the key callback.
            LyteEditBox popupHexBox = new LyteEditBox(this.font, 0, 0, sliderW, 14, () -> pendingWindowColor);
            popupHexBox.m_94144_(ColorMath.toHex(pendingWindowColor, false));
            popupHexBox.m_94199_(6);
            popupHexBox.m_94153_(LyteEditBox.Filters.HEX);

            // With overflow there is a fifth tab; each chain button is 13 by 13.
            int finalTabCount = hasOverflow ? 5 : 4, chainBtnW = 13, chainBtnH = 13;
            // The payload callbacks are render, mouse click, drag, key press and character input,
            // in that order. They all share the sliders, hex box and row state captured here.
            DelegateWindowPayload hsvPayload = new DelegateWindowPayload(170, (g, pX, pY, pW, pH, mX, mY, pt) -> {
                renderBars(g, pX, pY, pW, mX, mY);

                // No release callback is passed to the payload, so every frame with the left
                // button up ends all slider drags and drag modes. An RGB edit still in progress is
                // then snapped to its quantized HSV result.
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

                    if (isDraggingRgb) {
                        syncHsvToRgb();
                        isDraggingRgb = false;
                    }
                }

                // Sliders that are not being dragged follow the current color each frame, so
                // changes from the ring, grid, hex box or a tab switch show on them. The focused
                // slider is skipped so its drag position is not overwritten.
                if (focusedSlider != 0) slider1.setValueFromData(isRgbMode ? ((pendingWindowColor >> 16) & 0xFF) : activeHue);
                if (focusedSlider != 1) slider2.setValueFromData(isRgbMode ? ((pendingWindowColor >> 8) & 0xFF) : activeSat);
                if (focusedSlider != 2) slider3.setValueFromData(isRgbMode ? (pendingWindowColor & 0xFF) : activeVal);
                {
                    // === TAB SELECTOR ===
                    int tabY = pY + 26, tabH = 13;
                    // Tabs split the width evenly. For example, pW 202 with 4 tabs gives tabW 50,
                    // and the last tab also takes the 2 leftover pixels, for a width of 52.
                    int tabW = pW / finalTabCount;
                    // The main chain button straddles the boundary between the first two tabs;
                    // with tabW 50 it spans pX+43 to pX+56.
                    int chainBtnX = pX + tabW - 7, chainBtnY = tabY;
                    boolean chainedTop = fieldLockEdits[0];
                    boolean chainHover = mX >= chainBtnX && mX <= chainBtnX + chainBtnW && mY >= chainBtnY && mY <= chainBtnY + chainBtnH;

                    for (int i = 0; i < finalTabCount; i++) {
                        EditorTab tab = TABS[i];
                        int tX = pX + (i * tabW);
                        int currentTabW = (i == finalTabCount - 1) ? ((pX + pW) - tX) : tabW;
                        boolean isActive = activeTab == tab;
                        // MAIN_BOT is greyed out and shows no hover while it is chained to the top
                        // colors.
                        boolean isLockedBot = (tab == EditorTab.MAIN_BOT && chainedTop);
                        boolean isHovered = mX >= tX && mX < tX + currentTabW && mY >= tabY && mY < tabY + tabH;
                        // Hovering the chain button turns off hover on the two tabs beneath it, so
                        // only the button is highlighted.
                        if (chainHover && (i == 0 || i == 1)) isHovered = false;

                        int bgColor;
                        if (isActive) bgColor = 0xFF4A4A4A;
                        else if (isHovered && !isLockedBot) bgColor = 0xFF353535;
                        else bgColor = 0xFF232323;

                        g.m_280509_(tX, tabY, tX + currentTabW, tabY + tabH, bgColor);
                        // Draws a dark 1-pixel divider on the right edge of every tab except the
                        // last.
                        if (i < finalTabCount - 1) g.m_280509_(tX + currentTabW - 1, tabY, tX + currentTabW, tabY + tabH, 0xFF151515);

                        int strW = tab.shortNameWidth;
                        int textColor = isLockedBot ? 0xFF444444 : (isActive ? 0xFFFFAA00 : (isHovered ? 0xFFEEEEEE : 0xFFAAAAAA));
                        // Short name, centered using the width measured once in the EditorTab
                        // constructor.
                        g.m_280430_(this.font, tab.shortName, tX + (currentTabW - strW) / 2, tabY + 3, textColor);
                    }

                    int borderColor = chainedTop ? 0xFFFFAA00 : 0xFFA8A8A8;
                    int innerColor = chainHover ? 0x994A4A4A : 0x99232323;
                    g.m_280509_(chainBtnX, chainBtnY, chainBtnX + chainBtnW, chainBtnY + chainBtnH, borderColor);
                    g.m_280509_(chainBtnX + 1, chainBtnY + 1, (chainBtnX + chainBtnW) - 1, (chainBtnY + chainBtnH) - 1, innerColor);
                    g.m_280648_(this.font, chainedTop ? lock : unlock, chainBtnX + 4, chainBtnY + 2, 0xFFFFFFFF);
                    if (chainHover) g.m_280557_(this.font, TOOLTIP_LOCK_GRADIENT, mX, mY);
                } g.m_280509_(pX, pY + 15 + 24, pX + pW, pY + 16 + 24, 0xFF555555);
                // === CONTROLS ===
                int sliderX = pX + 156, sliderY = pY + 48 + 30;
                // Special tabs (HEAL, DAMAGE, OVERFLOW) show a hue slider plus GI and CI sliders,
                // driven by slider2 and slider3. This works because EditorTab maps their satIdx to
                // GI and their valIdx to CI.
                if (activeTab.specialBarState) {
                    // Whether this bar's intensity is linked to the main colors; when it is,
                    // computePreviewColors ignores this bar's GI and CI.
                    boolean isChained = fieldLockEdits[activeTab.lockIdx];

                    // Linked H Slider
                    int hY = sliderY - 15;
                    g.m_280488_(this.font, "H", sliderX - 10, hY + 2, 0xFFFFAA00);
                    slider1.m_252865_(sliderX);
                    slider1.m_253211_(hY);
                    slider1.m_88315_(g, mX, mY, pt);

                    { // Chain Button
                        // Intensity chain button, placed between the hue slider and the GI slider;
                        // the click handler tests the same rectangle.
                        int btnX = sliderX + 20, btnY = sliderY + 20;
                        boolean hovered = mX >= btnX && mX <= btnX + 13 && mY >= btnY && mY <= btnY + 13;
                        int borderColor = isChained ? 0xFFFFAA00 : 0xFFA8A8A8;
                        int innerColor = hovered ? 0x994A4A4A : 0x99232323;

                        g.m_280509_(btnX, btnY, btnX + 13, btnY + 13, borderColor);
                        g.m_280509_(btnX + 1, btnY + 1, btnX + 13 - 1, btnY + 13 - 1, innerColor);
                        g.m_280648_(font, isChained ? lock : unlock, btnX + 4, btnY + 2, 0xFFFFFFFF);
                        if (hovered) g.m_280557_(font, TOOLTIP_UNLOCK_INTENSITY, mX, mY);
                    }

                    // GI / CI Sliders
                    int giY = sliderY + 40, ciY = sliderY + 60;
                    int labelColor = isChained ? 0xff777777 : 0xff00aaaa;
                    g.m_280488_(this.font, "GI", sliderX - 14, giY + 2, labelColor);
                    g.m_280488_(this.font, "CI", sliderX - 14, ciY + 2, labelColor);

                    // Hovering the label column, which starts 16 pixels left of the sliders, shows
                    // the GI or CI tooltip for that row.
                    if (mX >= sliderX - 16 && mX <= sliderX - 2) {
                        if (mY >= giY && mY <= giY + 12) g.m_280557_(font, TOOLTIP_GI, mX, mY);
                        else if (mY >= ciY && mY <= ciY + 12) g.m_280557_(font, TOOLTIP_CI, mX, mY);
                    }

                    slider2.m_252865_(sliderX);
                    slider2.m_253211_(giY);
                    slider3.m_252865_(sliderX);
                    slider3.m_253211_(ciY);

                    slider2.m_88315_(g, mX, mY, pt);
                    slider3.m_88315_(g, mX, mY, pt);

                    // While chained, a translucent panel dims both intensity sliders, and the
                    // click and drag handlers also ignore them.
                    if (isChained) g.m_280509_(sliderX - 16, giY - 2, sliderX + 62, ciY + 14, 0xAA111111);

                    // The hex box is not drawn in this layout, so it is unfocused here. Otherwise
                    // the key callbacks, which only check its focus, would keep sending it
                    // keystrokes.
                    popupHexBox.m_93692_(false);
                        // Only the hue ring is drawn here, without the saturation/value grid,
                        // because these tabs edit intensities instead.
                        ColorWheelRenderer.renderWheelAndIndicator(g, pX, pY + 44, activeHue);
                    } else {
                    // The HSV and RGB headers work as a mode toggle; their hit boxes match the
                    // ones in the click handler.
                    int headerY = sliderY - 20;
                    boolean hsvHovered = mX >= sliderX && mX <= sliderX + 24 && mY >= headerY - 2 && mY <= headerY + 10;
                    boolean rgbHovered = mX >= sliderX + 28 && mX <= sliderX + 52 && mY >= headerY - 2 && mY <= headerY + 10;

                    if (hsvHovered && isRgbMode) g.m_280509_(sliderX - 2, headerY - 2, sliderX + 23, headerY + 10, 0x25FFFFFF);
                    g.m_280488_(this.font, "HSV", sliderX + 2, headerY, !isRgbMode ? 0xFFFFAA00 : (hsvHovered ? 0xFFEEEEEE : 0xFF777777));
                    if (!isRgbMode) g.m_280509_(sliderX + 2, headerY + 9, sliderX + 20, headerY + 10, 0xFFFFAA00);
                    if (rgbHovered && !isRgbMode) g.m_280509_(sliderX + 26, headerY - 2, sliderX + 51, headerY + 10, 0x25FFFFFF);
                    g.m_280488_(this.font, "RGB", sliderX + 30, headerY, isRgbMode ? 0xFFFFAA00 : (rgbHovered ? 0xFFEEEEEE : 0xFF777777));
                    if (isRgbMode) g.m_280509_(sliderX + 30, headerY + 9, sliderX + 48, headerY + 10, 0xFFFFAA00);

                    g.m_280488_(this.font, isRgbMode ? "R" : "H", sliderX - 10, sliderY + 2, 0xFFFFAA00);
                    g.m_280488_(this.font, isRgbMode ? "G" : "S", sliderX - 10, sliderY + 22, 0xFFFFAA00);
                    g.m_280488_(this.font, isRgbMode ? "B" : "V", sliderX - 10, sliderY + 42, 0xFFFFAA00);
                    g.m_280488_(this.font, "#", sliderX - 10, sliderY + 63, 0xFFFFAA00);

                    slider1.m_252865_(sliderX);
                    slider1.m_253211_(sliderY);
                    slider2.m_252865_(sliderX);
                    slider2.m_253211_(sliderY + 20);
                    slider3.m_252865_(sliderX);
                    slider3.m_253211_(sliderY + 40);
                    slider1.m_88315_(g, mX, mY, pt);
                    slider2.m_88315_(g, mX, mY, pt);
                    slider3.m_88315_(g, mX, mY, pt);

                    // The hex text follows the pending color only while the box is unfocused, so
                    // the user's typing is not overwritten every frame.
                    if (!popupHexBox.m_93696_()) popupHexBox.m_94144_(ColorMath.toHex(pendingWindowColor, false));
                    popupHexBox.m_252865_(sliderX);
                    popupHexBox.m_253211_(sliderY + 60);
                    popupHexBox.m_88315_(g, mX, mY, pt);
                    // Framed swatch at the right edge showing the pending color at full alpha.
                    g.m_280024_(pX + pW - 21, sliderY + 60, pX + pW - 6, sliderY + 74, 0xFF787878, 0xFF232323);
                    g.m_280509_(pX + pW - 20, sliderY + 61, pX + pW - 7, sliderY + 73, (0xFF << 24) | (pendingWindowColor & 0xFFFFFF));

                    // The wheel origin pY+44 matches the coordinates that the click and drag
                    // handlers pass to ColorWheelRenderer.
                    var wheelY = pY + 30 + 14;
                    ColorWheelRenderer.renderWheelAndIndicator(g, pX, wheelY, activeHue);
                    ColorWheelRenderer.renderInnerSvGrid(g, mX, mY, pX, wheelY, activeHue, activeSat, activeVal);

                    // Half-scale pose, so the coordinates inside are doubled: the readout at (2,
                    // 20) lands near sliderX+1, sliderY+77. The line for the active mode is gold
                    // and the other is grey.
                    g.m_280168_().m_85836_();
                    g.m_280168_().m_252880_(sliderX, sliderY + 67, 0);
                    g.m_280168_().m_85841_(0.5f, 0.5f, 1);
                    g.m_280648_(Minecraft.m_91087_().f_91062_, hsvSequence, 2, 20, isRgbMode ? 0xFF676767 : 0xFFFFAA00);
                    g.m_280648_(Minecraft.m_91087_().f_91062_, rgbSequence, 2, 30, isRgbMode ? 0xFFFFAA00 : 0xFF676767);
                    g.m_280168_().m_85849_();
                }
            },
            (mX, mY, button, pX, pY, pW, pH) -> {
                // Only the left button is handled. The checks run in priority order, and the first
                // one that hits consumes the click.
                if (button == 0) { // ==========TAB LOCK==========
                    int tabW = pW / finalTabCount;
                    int chainBtnX = pX + tabW - 7, chainBtnY = pY + 26;
                    if (mX >= chainBtnX && mX <= chainBtnX + 13 && mY >= chainBtnY && mY <= chainBtnY + 13) {
                        fieldLockEdits[0] = !fieldLockEdits[0];
                        // Once chained, MAIN_BOT is derived from the top colors and its tab is
                        // blocked, so if MAIN_BOT is active the editor moves to MAIN_TOP.
                        if (fieldLockEdits[0] && activeTab == EditorTab.MAIN_BOT) setEditorTab(EditorTab.MAIN_TOP);
                        SoundUtils.playClick();
                        computePreviewColors();
                        return true;
                    }

                    // ==========TAB SWITCHING==========
                    int tabY = pY + 26, tabH = 13;
                    if (mY >= tabY && mY < tabY + tabH) {
                        // Tab index from the x offset, clamped so the last tab's extra pixels
                        // still map to it. For example, with tabW 50 an offset of 201 gives 4,
                        // which becomes 3 when there are four tabs.
                        int clickedIndex = (int) ((mX - pX) / tabW);
                        if (clickedIndex >= finalTabCount) clickedIndex = finalTabCount - 1;

                        if (clickedIndex >= 0) {
                            // A click on MAIN_BOT while it is chained is consumed without changing
                            // tabs.
                            if (clickedIndex == 1 && fieldLockEdits[0]) return true; // Block if chained

                            setEditorTab(TABS[clickedIndex]);
                            // A tab switch always returns to HSV mode and resets the slider
                            // ranges: intensity sliders on special tabs run 0-31, and saturation
                            // and value on normal tabs run 0-15.
                            isRgbMode = false;

                            int newMax = TABS[clickedIndex].specialBarState ? 31 : 15;
                            slider1.updateRange(0, 255, activeHue);
                            slider2.updateRange(0, newMax, activeSat);
                            slider3.updateRange(0, newMax, activeVal);

                            SoundUtils.playClick();
                            return true;
                        }
                    }

                    // ==========CONTROL ROUTING==========
                    if (activeTab.specialBarState) { // -> Special Layout
                        // Same slider origin as in the render callback; the positions are
                        // recomputed here, not shared.
                        int sliderX = pX + 156, sliderY = pY + 48 + 30;

                        { // GI & CI Lock - chain button
                            int btnX = sliderX + 20, btnY = sliderY + 20;
                            if (mX >= btnX && mX <= btnX + 13 && mY >= btnY && mY <= btnY + 13) {
                                fieldLockEdits[activeTab.lockIdx] = !fieldLockEdits[activeTab.lockIdx];
                                SoundUtils.playClick();
                                computePreviewColors();
                                return true;
                            }
                        }

                        // The hue slider stays usable while chained; only GI and CI are locked.
                        if (slider1.m_6375_(mX, mY, button)) {
                            focusedSlider = 0;
                            return true;
                        }
                        if (!fieldLockEdits[activeTab.lockIdx]) {
                            if (slider2.m_6375_(mX, mY, button)) {
                                focusedSlider = 1;
                                return true;
                            }
                            if (slider3.m_6375_(mX, mY, button)) {
                                focusedSlider = 2;
                                return true;
                            }
                        }

                        // A click on the ring sets the hue and starts a hue drag, which the drag
                        // callback then continues.
                        int hue = ColorWheelRenderer.getHueAtRing(mX, mY, pX, pY + 30 + 14);
                        if (hue != -1) {
                            focusedSlider = -1;
                            SoundUtils.playClick();
                            isDraggingHue = true;
                            isDraggingSv = false;

                            slider1.setTooltipLocation(false);
                            slider1.enableDrag();

                            setUpdatedHue(hue);
                            return true;
                        }

                        // Clicks anywhere else in the special layout are left unhandled.
                        return false;
                    } else { // -> Normal Layout
                        // The hex box is checked first. Focusing it unfocuses all sliders, so only
                        // one control holds focus.
                        if (popupHexBox.m_6375_(mX, mY, button)) {
                            popupHexBox.m_93692_(true);
                            focusedSlider = -1;
                            slider1.m_93692_(false);
                            slider2.m_93692_(false);
                            slider3.m_93692_(false);
                            return true;
                        }
                        // Any other click takes focus away from the hex box, which also means
                        // Enter will no longer commit it.
                        popupHexBox.m_93692_(false);

                        if (slider1.m_6375_(mX, mY, button)) {
                            focusedSlider = 0;
                            slider2.m_93692_(false);
                            slider3.m_93692_(false);
                            return true;
                        }
                        if (slider2.m_6375_(mX, mY, button)) {
                            focusedSlider = 1;
                            slider1.m_93692_(false);
                            slider3.m_93692_(false);
                            return true;
                        }
                        if (slider3.m_6375_(mX, mY, button)) {
                            focusedSlider = 2;
                            slider1.m_93692_(false);
                            slider2.m_93692_(false);
                            return true;
                        }

                        int sliderX = pX + 156, sliderY = pY + 48 + 30, headerY = sliderY - 20;
                        // Hit test for the header band. A click on the mode that is already active
                        // is consumed without any change.
                        if (mY >= headerY - 2 && mY <= headerY + 10) {
                            if (mX >= sliderX && mX <= sliderX + 24) {
                                if (isRgbMode) {
                                    isRgbMode = false;
                                    SoundUtils.playClick();
                                    // Back to HSV: the sliders show hue 0-255 and saturation/value
                                    // 0-15, taken from the active HSV.
                                    slider1.updateRange(0, 255, activeHue);
                                    slider2.updateRange(0, 15, activeSat);
                                    slider3.updateRange(0, 15, activeVal);
                                }
                                return true;
                            } else if (mX >= sliderX + 28 && mX <= sliderX + 52) {
                                if (!isRgbMode) {
                                    isRgbMode = true;
                                    SoundUtils.playClick();
                                    // To RGB: all three sliders run 0-255 and take their values
                                    // from the pending color's channels.
                                    slider1.updateRange(0, 255, (pendingWindowColor >> 16) & 0xFF);
                                    slider2.updateRange(0, 255, (pendingWindowColor >> 8) & 0xFF);
                                    slider3.updateRange(0, 255, pendingWindowColor & 0xFF);
                                }
                                return true;
                            }
                        }
                        // Quick bounds check on the 64 by 64 grid, x from pX+32 up to pX+96 and y
                        // from pY+76 up to pY+140, before asking the renderer which cell was hit.
                        int gridStartX = pX + 64 - 32, gridStartY = pY + 44 + 64 - 32;
                        double relMouseX = mX - gridStartX, relMouseY = mY - gridStartY;
                        if (relMouseX >= 0 && relMouseX < 64 && relMouseY >= 0 && relMouseY < 64) {
                            int packedSv = ColorWheelRenderer.getSvAtGrid(mX, mY, pX, pY + 44, false);
                            if (packedSv != -1) {
                                focusedSlider = -1;
                                SoundUtils.playClick();
                                isDraggingSv = true;
                                isDraggingHue = false;
                                // In RGB mode a saturation/value change can move all three
                                // channels, so every slider gets drag state; in HSV mode the hue
                                // slider is left alone.
                                if (isRgbMode) {
                                    slider1.setTooltipLocation(false);
                                    slider1.enableDrag();
                                }
                                slider2.setTooltipLocation(false);
                                slider2.enableDrag();
                                slider3.setTooltipLocation(false);
                                slider3.enableDrag();

                                // getSvAtGrid packs saturation in bits 4-7 and value in bits 0-3;
                                // for instance 0xA7 gives saturation 10 and value 7.
                                setUpdatedSv((packedSv >> 4) & 15, packedSv & 15);
                                return true;
                            }
                        }
                        int hue = ColorWheelRenderer.getHueAtRing(mX, mY, pX, pY + 44);
                        if (hue != -1) {
                            focusedSlider = -1;
                            SoundUtils.playClick();
                            isDraggingHue = true;
                            isDraggingSv = false;

                            // A hue change moves every RGB channel, so in RGB mode all three
                            // sliders get drag state; in HSV mode only the hue slider does.
                            if (isRgbMode) {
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
                }
                return false;
            },
            (mX, mY, dragX, dragY, button, pX, pY, pW, pH) -> {
                // The intensity sliders of a chained special tab ignore drags, even if they still
                // hold focus from an earlier click.
                if (activeTab.specialBarState && fieldLockEdits[activeTab.lockIdx] && (focusedSlider == 1 || focusedSlider == 2)) return false;
                // A focused slider that accepts the drag consumes it before the grid and ring
                // drags are considered.
                if (focusedSlider == 0 && slider1.m_7979_(mX, mY, button, dragX, dragY)) return true;
                if (focusedSlider == 1 && slider2.m_7979_(mX, mY, button, dragX, dragY)) return true;
                if (focusedSlider == 2 && slider3.m_7979_(mX, mY, button, dragX, dragY)) return true;

                if (button == 0) {
                    if (isDraggingSv) {
                        // The drag passes true as the last argument where the click passed false,
                        // and it uses the result without the -1 check that the click path applies.
                        int packedSv = ColorWheelRenderer.getSvAtGrid(mX, mY, pX, pY + 44, true);
                        setUpdatedSv((packedSv >> 4) & 15, packedSv & 15);
                        return true;
                    } else if (isDraggingHue) {
                        // Hue drags use getHueAngleAt instead of getHueAtRing and apply the result
                        // with no -1 check.
                        setUpdatedHue(ColorWheelRenderer.getHueAngleAt(mX, mY, pX, pY + 44));
                        return true;
                    }
                }
                return false;
            },
            (keyCode, scanCode, modifiers) -> {
                // Keys reach the hex box only while it has focus; Enter commits the text and every
                // other key is forwarded.
                if (popupHexBox.m_93696_()) {
                    if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                        popupHexBox.m_93692_(false);
                        String text = popupHexBox.m_94155_();
                        // Only a complete six-digit entry is applied. Any other length just drops
                        // focus, and the Enter key is still consumed.
                        if (text.length() == 6) {
                            try {
                                int raw = Integer.parseInt(text, 16);
                                // The parsed color is snapped by ColorMath.snapToConstrainedHSV.
                                // If snapping changed it, the box shows the snapped hex and
                                // flashes yellow.
                                int snapped = ColorMath.snapToConstrainedHSV(raw);
                                if (raw != snapped) {
                                    popupHexBox.m_94144_(String.format("%06X", snapped));
                                    popupHexBox.flash(0xFFFFFF00);
                                }
                                // Applies the snapped color: the channels and quantized HSV are
                                // set, written into the active tab's fields, and pushed to the
                                // sliders right away.
                                pendingWindowColor = snapped | 0xFF000000;
                                setStateFromRgb(pendingWindowColor);
                                updateValues();

                                slider1.setValueFromData(isRgbMode ? ((pendingWindowColor >> 16) & 0xFF) : activeHue);
                                slider2.setValueFromData(isRgbMode ? ((pendingWindowColor >> 8) & 0xFF) : activeSat);
                                slider3.setValueFromData(isRgbMode ? (pendingWindowColor & 0xFF) : activeVal);
                            } catch (NumberFormatException ignored) {}
                        }
                        return true;
                    }
                    return popupHexBox.m_7933_(keyCode, scanCode, modifiers);
                }
                return false;
            },
            (codePoint, modifiers) -> {
                // Typed characters reach the hex box only while it has focus.
                if (popupHexBox.m_93696_()) return popupHexBox.m_5534_(codePoint, modifiers);
                return false;
            });

            // The popup title is the row label followed by the gold editor title. The close
            // callback and the cancel button both just call closeActiveWindow, so only confirm
            // writes anything back.
            WindowPopup blueprint = new WindowPopup(Component.m_237119_().m_7220_(label).m_130946_(" > ").m_7220_(Component.m_237115_("ui.parties.screen.bar_editor.title").m_130940_(ChatFormatting.GOLD)), hsvPayload, null, true, screen::closeActiveWindow, TypedButtonData.cancel(screen::closeActiveWindow), TypedButtonData.confirm(() -> {
                // Rebuilds the Object[] in the same layout it was read in: Boolean at the flag
                // positions and Integer everywhere else.
                Object[] newSnapshot = new Object[bundledFields.size()];

                for (int i = 0; i < bundledFields.size(); i++) {
                    if (i == 3) newSnapshot[i] = fieldLockEdits[0];
                    else if (i == 9) newSnapshot[i] = fieldLockEdits[1];
                    else if (i == 15 && hasOverflow) newSnapshot[i] = fieldLockEdits[2];
                    else newSnapshot[i] = fieldEdits[i];
                }

                // commitValue receives the snapshot. sync then refreshes the button's main-top
                // tint from the live trait, and checkFormatTypeString runs on the screen before
                // the window closes.
                commitValue(newSnapshot);
                this.sync();
                screen.checkFormatTypeString();
                screen.closeActiveWindow();
            }));

            screen.openCustomWindow(blueprint, 0x100);
        }) {
            @Override
            public void m_87963_(@NotNull GuiGraphics g, int mX, int mY, float pt) {
                // Draws nothing while hidden. Otherwise it draws the button body, then the
                // open-editor label clipped to the button bounds and tinted with the main-top
                // color.
                if (!this.f_93624_) return;
                Minecraft minecraft = Minecraft.m_91087_();
                super.m_87963_(g, mX, mY, pt);

                m_280138_(g, minecraft.f_91062_, CompositeBarPropertyRow.OPEN_EDITOR_LABEL, m_252754_(), m_252907_(), m_252754_() + m_5711_(), m_252907_() + m_93694_(), CompositeBarPropertyRow.this.modifiedColor);
            }
        };
    }

    /**
     * Switches to a tab and loads its HSV from fieldEdits, returning early if the tab is already
     * active, so callers that need a reload must clear activeTab first. A -1 hue or value index
     * would give 0, and a -1 saturation index falls back to the main-top saturation, although
     * every declared tab sets all three. The final syncHsvToRgb clamps saturation and value to
     * 0-15, so on special tabs pendingWindowColor only approximates GI and CI.
     */
    public void setEditorTab(EditorTab tab) {
        if (this.activeTab == tab) return;
        this.activeTab = tab;

        this.activeHueField = getIntField(tab.hueIdx);
        this.activeSatField = getIntField(tab.satIdx);
        this.activeValField = getIntField(tab.valIdx);

        this.activeHue = tab.hueIdx != -1 ? fieldEdits[tab.hueIdx] : 0;
        this.activeSat = tab.satIdx != -1 ? fieldEdits[tab.satIdx] : fieldEdits[EditorTab.MAIN_TOP.satIdx];
        this.activeVal = tab.valIdx != -1 ? fieldEdits[tab.valIdx] : 0;

        syncHsvToRgb();
    }

    /**
     * Returns the field at a bundled position, or null when the index is outside the list, as -1
     * is.
     */
    private TraitSchema.Field<Integer> getIntField(int index) {
        //noinspection unchecked
        return (index >= 0 && index < bundledFields.size()) ? (TraitSchema.Field<Integer>) bundledFields.get(index) : null;
    }

    /**
     * In RGB mode this changes the red channel directly, then recomputes HSV and writes it to
     * fieldEdits, leaving RGB exact until release. In HSV mode the value is the new hue.
     */
    private void handleSlider1(int val) {
        if (isRgbMode) {
            isDraggingRgb = true;
            selectedR = val;
            syncRgbToHsv();
            updateValues();
        } else setUpdatedHue(val);
    }

    /**
     * Green in RGB mode; otherwise saturation (GI on special tabs), keeping the current value.
     */
    private void handleSlider2(int val) {
        if (isRgbMode) {
            isDraggingRgb = true;
            selectedG = val;
            syncRgbToHsv();
            updateValues();
        } else setUpdatedSv(val, activeVal);
    }

    /**
     * Blue in RGB mode; otherwise value (CI on special tabs), keeping the current saturation.
     */
    private void handleSlider3(int val) {
        if (isRgbMode) {
            isDraggingRgb = true;
            selectedB = val;
            syncRgbToHsv();
            updateValues();
        } else setUpdatedSv(activeSat, val);
    }

    /**
     * Draws the preview strip above the tabs. There is one bar per section (two, or three with
     * overflow); each is filled 45% with the main gradient and a further 35% with the heal, damage
     * or overflow gradient, and half-scale labels connect each tab to the part it colors.
     */
    private void renderBars(GuiGraphics g, int pX, int pY, int pW, int mX, int mY) {
        int barsOffset = 15;
        // The background gradient spans pY-6 to pY+25, just above the tab row at pY+26.
        g.m_280024_(pX, pY + barsOffset - 21, pX + pW, pY + barsOffset + 10, 0xFF212121, 0xFF434343);

        EditorTab hoveredTab = null;
        // Uses the same row and width arithmetic as the tab selector, so the label for the tab
        // under the cursor lights up.
        int tabBoundsY = pY + barsOffset + 11;
        if (mY >= tabBoundsY && mY < tabBoundsY + 13) {
            int tabCount = hasOverflow ? 5 : 4;
            int hoveredIndex = (mX - pX) / (pW / tabCount);

            if (hoveredIndex >= tabCount) hoveredIndex = tabCount - 1;
            if (hoveredIndex >= 0) hoveredTab = TABS[hoveredIndex];
        }

        // Example with pW 300 and two bars: activeAreaW 280, sectionW 140, barW 132, innerW 130,
        // solidW 58 (from 58.5) and ghostW 45 (from 45.5).
        int outerPad = 10, activeAreaW = pW - (outerPad * 2);
        int barCount = hasOverflow ? 3 : 2, sectionW = activeAreaW / barCount;
        int innerPad = 4, barW = sectionW - (innerPad * 2), barH = 10, barY = pY + barsOffset - 10, border = 1;

        // Every bar shares the border, track and main gradients. Alpha is forced on because the
        // cached colors carry none.
        int cBorderTop = prevBorderTop | 0xFF000000, cBorderBot = prevBorderBot | 0xFF000000;
        int cTrackTop = prevTrackTop | 0xFF000000, cTrackBot = prevTrackBot | 0xFF000000;
        int cMainTop = prevMainTop | 0xFF000000, cMainBot = prevMainBot | 0xFF000000;
        int firstBarW = 0;

        for (int i = 0; i < barCount; i++) {
            int barX = pX + outerPad + (i * sectionW) + innerPad;
            int innerX = barX + border, innerY = barY + border;
            int innerW = barW - (border * 2), innerH = barH - (border * 2);
            int solidW = (int) (innerW * 0.45f), ghostW = (int) (innerW * 0.35f);

            int gTop, gBot;
            // Bar 0's ghost segment uses the heal colors, bar 1's uses damage and bar 2's uses
            // overflow.
            if (i == 0) { 
                gTop = prevHealTop | 0xFF000000; gBot = prevHealBot | 0xFF000000; 
            } else if (i == 1) { 
                gTop = prevDamTop | 0xFF000000; gBot = prevDamBot | 0xFF000000; 
            } else { 
                gTop = prevOverTop | 0xFF000000; gBot = prevOverBot | 0xFF000000; 
            }

            g.m_280024_(barX, barY, barX + barW, barY + barH, cBorderTop, cBorderBot);
            g.m_280024_(innerX, innerY, innerX + innerW, innerY + innerH, cTrackTop, cTrackBot);
            g.m_280024_(innerX, innerY, innerX + solidW, innerY + innerH, cMainTop, cMainBot);

            int ghostX = innerX + solidW;
            g.m_280024_(ghostX, innerY, ghostX + ghostW, innerY + innerH, gTop, gBot);

            // firstBarW is the center of the ghost segment in half-scale units. The segment spans
            // ghostX*2 to (ghostX+ghostW)*2, so its middle is ghostX*2+ghostW, and later labels
            // draw their connectors to that point.
            if (i == 0) firstBarW = ghostX * 2 + ghostW;
            int totalActiveW = solidW + ghostW;
            // One-pixel translucent white highlight along the top of the filled part.
            g.m_280024_(innerX, innerY, innerX + totalActiveW, innerY + 1, 0x4DFFFFFF, 0x00FFFFFF);

            g.m_280168_().m_85836_();
            g.m_280168_().m_85841_(0.5f, 0.5f, 1.0f);
            // Inside the half scale, screen positions are doubled. Labels sit 8 pixels above the
            // bar and 4 pixels below it.
            int scaledX = barX * 2, scaledTopY = (barY - 8) * 2, scaledBotY = (barY + barH + 4) * 2;

            // Bar 0 carries both main labels, each with a bracket to its left.
            if (i == 0) {
                int cTop = getTabColor(EditorTab.MAIN_TOP, hoveredTab);
                g.m_280509_(scaledX - 12, scaledTopY + 3, scaledX - 4, scaledTopY + 4, cTop);
                g.m_280509_(scaledX - 12, scaledTopY + 4, scaledX - 11, scaledTopY + 19, cTop);
                g.m_280509_(scaledX - 12, scaledTopY + 19, scaledX - 4, scaledTopY + 20, cTop);
                g.m_280430_(this.font, EditorTab.MAIN_TOP.longName, scaledX, scaledTopY, cTop);

                int cBot = getTabColor(EditorTab.MAIN_BOT, hoveredTab);
                g.m_280509_(scaledX - 12, scaledBotY - 13, scaledX - 4, scaledBotY - 12, cBot);
                g.m_280509_(scaledX - 12, scaledBotY - 12, scaledX - 11, scaledBotY + 3, cBot);
                g.m_280509_(scaledX - 12, scaledBotY + 3, scaledX - 4, scaledBotY + 4, cBot);
                g.m_280430_(this.font, EditorTab.MAIN_BOT.longName, scaledX, scaledBotY, cBot);

            } else if (i == 1) {
                // The heal label sits on bar 1, but its connector runs back to bar 0's ghost
                // center, still held in firstBarW from the previous pass, because bar 0's ghost
                // shows the heal colors.
                int cHeal = getTabColor(EditorTab.HEAL, hoveredTab);
                g.m_280509_(scaledX - 20, scaledTopY + 3, scaledX - 4, scaledTopY + 4, cHeal);
                g.m_280509_(scaledX - 20, scaledTopY + 4, scaledX - 19, scaledTopY + 13, cHeal);
                g.m_280509_(firstBarW, scaledTopY + 12, scaledX - 20, scaledTopY + 13, cHeal);
                g.m_280509_(firstBarW, scaledTopY + 13, firstBarW + 1, scaledTopY + 18, cHeal);
                g.m_280430_(this.font, EditorTab.HEAL.longName, scaledX, scaledTopY, cHeal);

                int cDmg = getTabColor(EditorTab.DAMAGE, hoveredTab);
                // Re-anchored to bar 1's own ghost segment, which shows the damage colors.
                firstBarW = ghostX * 2 + ghostW;
                g.m_280509_(scaledX - 8, scaledBotY + 3, scaledX - 4, scaledBotY + 4, cDmg);
                g.m_280509_(scaledX - 8, scaledBotY - 6, scaledX - 7, scaledBotY + 4, cDmg);
                g.m_280509_(scaledX - 7, scaledBotY - 6, firstBarW, scaledBotY - 5, cDmg);
                g.m_280509_(firstBarW, scaledBotY - 10, firstBarW + 1, scaledBotY - 5, cDmg);
                g.m_280430_(this.font, EditorTab.DAMAGE.longName, scaledX, scaledBotY, cDmg);

            } else {
                int cOver = getTabColor(EditorTab.OVERFLOW, hoveredTab);
                // The overflow connector goes to the ghost segment of its own bar.
                firstBarW = ghostX * 2 + ghostW;
                g.m_280509_(scaledX - 12, scaledTopY + 3, scaledX - 4, scaledTopY + 4, cOver);
                g.m_280509_(scaledX - 12, scaledTopY + 4, scaledX - 11, scaledTopY + 13, cOver);
                g.m_280509_(scaledX - 12, scaledTopY + 12, firstBarW, scaledTopY + 13, cOver);
                g.m_280509_(firstBarW, scaledTopY + 12, firstBarW + 1, scaledTopY + 18, cOver);
                g.m_280430_(this.font, EditorTab.OVERFLOW.longName, scaledX, scaledTopY, cOver);
            }
            g.m_280168_().m_85849_();
        }
    }

    /**
     * Label color matching the tabs: gold for the active tab, near-white when hovered, grey
     * otherwise.
     */
    private int getTabColor(EditorTab targetTab, EditorTab hoveredTab) {
        if (activeTab == targetTab) return 0xFFFFAA00;
        if (hoveredTab == targetTab) return 0xFFEEEEEE;
        return 0xFFAAAAAA;
    }

    /**
     * Sets saturation and value (GI and CI on special tabs) and stores them in the active tab's
     * fields. Unchanged input returns at once, so dragging within one grid cell neither recomputes
     * the previews nor clicks.
     */
    private void setUpdatedSv(int sat, int val) {
        if (activeSat == sat && activeVal == val) return;
        activeSat = sat;
        activeVal = val;
        // The tab indices route the values; on a special tab the saturation lands in GI and the
        // value in CI.
        if (activeTab.satIdx != -1) fieldEdits[activeTab.satIdx] = sat;
        if (activeTab.valIdx != -1) fieldEdits[activeTab.valIdx] = val;

        computePreviewColors();
        syncHsvToRgb();
        tryPlayHapticSound();
    }

    /**
     * Same pattern for hue: nothing happens when the value is equal; otherwise it is stored, the
     * previews are refreshed, RGB is resynced and a throttled click plays.
     */
    private void setUpdatedHue(int hue) {
        if (activeHue == hue) return;
        activeHue = hue;
        if (activeTab.hueIdx != -1) fieldEdits[activeTab.hueIdx] = hue;

        computePreviewColors();
        syncHsvToRgb();
        tryPlayHapticSound();
    }

    /**
     * Recomputes every cached preview color from fieldEdits and the chain flags.
     */
    public void computePreviewColors() {
        int tH = fieldEdits[0], tS = fieldEdits[1], tV = fieldEdits[2];
        boolean chainBot = fieldLockEdits[0];

        // With the main chain on, the bottom is derived from the top: same hue, saturation +4
        // capped at 15, value halved. For example, S 10 and V 15 give S 14 and V 7.
        int bH = chainBot ? tH : fieldEdits[4];
        int bS = chainBot ? Math.min(15, tS + 4) : fieldEdits[5];
        int bV = chainBot ? (tV / 2) : fieldEdits[6];

        prevMainTop = deriveHex(tH, tS, tV);
        prevMainBot = deriveHex(bH, bS, bV);

        float hBase = (tH / 256f), sBase = (tS / 15f), vBase = (tV / 15f), hBot = (bH / 256f);
        // Border and track colors use the main hues with fixed saturation and value factors. The
        // track scales the top saturation to 60% and the top value to 24% or 30%.
        prevBorderTop = ColorMath.hsvToRgb(hBase, 0.25f, 0.33f);
        prevBorderBot = ColorMath.hsvToRgb(hBot, 0.09f, 0.44f);

        float trackTopS = sBase * 0.60f, trackTopV = vBase * 0.24f;
        prevTrackTop = ColorMath.hsvToRgb(hBase, trackTopS, trackTopV);
        float trackBotS = sBase * 0.60f, trackBotV = vBase * 0.30f;
        prevTrackBot = ColorMath.hsvToRgb(hBase, trackBotS, trackBotV);

        boolean healDamChained = fieldLockEdits[1];
        int healH = fieldEdits[7], damH = fieldEdits[8];

        // Unchained intensity works as follows. CI up to 15 sets the top value, and each step
        // above 15 lowers the top saturation by one instead. GI minus 16 shifts the bottom,
        // raising value and lowering saturation by that amount, both clamped to 0-15. For example,
        // main S 12, CI 20 and GI 18 give top V 15 and top S 7; the delta of 2 gives bottom V 15
        // (17 clamped) and bottom S 5.
        if (!healDamChained) {
            int healCI = fieldEdits[10], healGI = fieldEdits[11];
            int hTopV = Math.min(15, healCI), hTopS = (healCI > 15) ? Math.max(0, tS - (healCI - 15)) : tS;
            int hDelta = healGI - 16;
            int hBotV = Math.max(0, Math.min(15, hTopV + hDelta)), hBotS = Math.max(0, Math.min(15, hTopS - hDelta));
            prevHealTop = deriveHex(healH, hTopS, hTopV);
            prevHealBot = deriveHex(healH, hBotS, hBotV);

            int damCI = fieldEdits[12], damGI = fieldEdits[13];
            int dTopV = Math.min(15, damCI), dTopS = (damCI > 15) ? Math.max(0, tS - (damCI - 15)) : tS;
            int dDelta = damGI - 16;
            int dBotV = Math.max(0, Math.min(15, dTopV + dDelta)), dBotS = Math.max(0, Math.min(15, dTopS - dDelta));
            prevDamTop = deriveHex(damH, dTopS, dTopV);
            prevDamBot = deriveHex(damH, dBotS, dBotV);
        } else {
            // When chained, heal and damage keep their own hues but reuse the main top and bottom
            // saturation and value.
            prevHealTop = deriveHex(healH, tS, tV);
            prevHealBot = deriveHex(healH, bS, bV);
            prevDamTop = deriveHex(damH, tS, tV);
            prevDamBot = deriveHex(damH, bS, bV);
        }

        // Overflow follows the same rules, using its own hue, intensity fields and chain flag.
        if (hasOverflow) {
            boolean overChained = fieldLockEdits[2];
            int oHue = fieldEdits[14];

            if (!overChained) {
                int overCI = fieldEdits[16], overGI = fieldEdits[17];
                int oTopV = Math.min(15, overCI), oTopS = (overCI > 15) ? Math.max(0, tS - (overCI - 15)) : tS;
                int oDelta = overGI - 16;
                int oBotV = Math.max(0, Math.min(15, oTopV + oDelta)), oBotS = Math.max(0, Math.min(15, oTopS - oDelta));
                prevOverTop = deriveHex(oHue, oTopS, oTopV);
                prevOverBot = deriveHex(oHue, oBotS, oBotV);
            } else {
                prevOverTop = deriveHex(oHue, tS, tV);
                prevOverBot = deriveHex(oHue, bS, bV);
            }
        }
    }

    /**
     * Converts quantized HSV to RGB without alpha: the hue is masked to 0-255 and divided by 255,
     * and saturation and value are clamped to 0-15 and divided by 15.
     */
    private int deriveHex(int h, int s, int v) {
        float hF = (h & 0xFF) / 255f;
        float sF = Math.max(0, Math.min(15, s)) / 15f;
        float vF = Math.max(0, Math.min(15, v)) / 15f;
        return ColorMath.hsvToRgb(hF, sF, vF) & 0xFFFFFF;
    }

    /**
     * Fills the two readout lines shown under the hex box.
     */
    private void updateDebugText() {
        rgbSequence.reset();
        rgbSequence.builder().append("└ RGB: (").append(selectedR).append(", ").append(selectedG).append(", ").append(selectedB).append(")");

        hsvSequence.reset();
        hsvSequence.builder().append("└ HSV: (").append(activeHue).append(", ").append(activeSat).append(", ").append(activeVal).append(")");
    }

    /**
     * Plays the haptic click at most once every 45 ms, so fast drags give a steady tick instead of
     * a burst.
     */
    private void tryPlayHapticSound() {
        long now = Util.m_137550_();
        long elapsed = now - lastSoundPlayTime;

        if (elapsed >= 45L) {
            SoundUtils.playMiniClick(1.6f, 0.15f);
            lastSoundPlayTime = now;
        }
    }

    @Override public void handleFocusLoss() { }

    /**
     * Draws the row label, scrolling within the space left of the button, then draws the button.
     */
    @Override
    protected void renderControl(GuiGraphics g, int mX, int mY, float pt) {
        var textY = m_252907_() + this.f_93619_ / 2 - 4;
        var availableLabelWidth = pickBtn.m_252754_() - m_252754_() - 4;

        RenderUtil.renderScrollingString(g, this.font, label.getString(), m_252754_() + 1, textY, availableLabelWidth, this.f_93619_, this.color | 0xFF000000, 1f, true);
        pickBtn.m_88315_(g, mX, mY, pt);
    }

    @Override public void tick() { }

    /**
     * Clicks on the row go only to the pick button.
     */
    @Override
    public boolean m_6375_(double mX, double mY, int button) {
        return pickBtn.m_6375_(mX, mY, button);
    }

    /**
     * Moves the pick button with the row, keeping the same vertical offset as the constructor.
     * pickBtn is assigned late in the constructor, so a call that arrives before then finds it
     * null.
     */
    @Override
    public void m_253211_(int y) {
        super.m_253211_(y);

        var centerY = y + this.f_93619_ / 2 - 7;
        if (pickBtn != null) pickBtn.m_253211_(centerY + 1);
    }

    @Override
    public void sync() {
        // Reads only the main-top fields, so after sync the button color reflects the main-top
        // color.
        this.activeHue = getIntField(EditorTab.MAIN_TOP.hueIdx).getter().apply(liveTrait);
        this.activeSat = getIntField(EditorTab.MAIN_TOP.satIdx).getter().apply(liveTrait);
        this.activeVal = getIntField(EditorTab.MAIN_TOP.valIdx).getter().apply(liveTrait);
        // Converting to RGB updates modifiedColor, so after a confirm the button tint matches the
        // trait.
        syncHsvToRgb();
        this.modifiedColor = pendingWindowColor & 0x00FFFFFF;
    }

    /**
     * The button body follows the row color and is forced to full opacity.
     */
    @Override
    public void updateColor(int cachedColor) {
        super.updateColor(cachedColor);
        pickBtn.setColor(cachedColor | 0xFF000000);
    }

    /**
     * Splits an RGB value, ignoring alpha, into channels and derives the quantized HSV.
     */
    public void setStateFromRgb(int rgb) {
        selectedR = (rgb >> 16) & 0xFF;
        selectedG = (rgb >> 8) & 0xFF;
        selectedB = rgb & 0xFF;
        syncRgbToHsv();
    }

    /**
     * Rebuilds pendingWindowColor from the exact channels and then derives quantized HSV from
     * them, so RGB edits stay exact while HSV rounds to 0-15 steps. For example, (255, 128, 0)
     * gives value 15 and saturation 15; it falls in the red sector with h = 128/255 = 0.502, so
     * hue = round(0.502/6*256) = 21.
     */
    public void syncRgbToHsv() {
        pendingWindowColor = (0xFF << 24) | (selectedR << 16) | (selectedG << 8) | selectedB;

        int max = Math.max(selectedR, Math.max(selectedG, selectedB));
        int min = Math.min(selectedR, Math.min(selectedG, selectedB));
        int delta = max - min;

        // Calculate Brightness
        activeVal = Math.round((max / 255f) * 15f);

        // Calculate Saturation
        if (max == 0) activeSat = 0;
        else {
            activeSat = Math.round(((float) delta / max) * 15f);

            // Calculate Hue
            if (delta != 0) {
                // The hue is updated only when delta is not 0, so grays keep the previous
                // activeHue; black, handled above, keeps it as well.
                float h;
                // Java's % keeps the sign of the dividend, so a red-dominant color with more blue
                // than green gives a negative h, which is corrected below.
                if (max == selectedR) h = ((float) (selectedG - selectedB) / delta) % 6f;
                else if (max == selectedG) h = ((float) (selectedB - selectedR) / delta) + 2f;
                else h = ((float) (selectedR - selectedG) / delta) + 4f;

                // Adds one full turn to negative results; for example, -0.5 becomes 5.5.
                if (h < 0) h += 6f;

                // Map the 6-sector hue degrees back to our 256-step ring
                activeHue = Math.round((h / 6f) * 256f) % 256;
            }
        }
        updateDebugText();
    }

    /**
     * Inverse of syncRgbToHsv, using the six-sector HSV formula. Dividing the hue by 256 keeps h6
     * below 6 (255 gives 5.98), so the sector is always 0-5. Example: hue 21, S 15, V 15 gives h6
     * 0.492, sector 0, t 0.492, RGB (255, 126, 0). So (255, 128, 0) comes back as a slightly
     * different color, which is why RGB drags snap on release.
     */
    public void syncHsvToRgb() {
        float h = (activeHue & 0xFF) / 256f;
        float s = Math.max(0, Math.min(15, activeSat)) / 15f;
        float v = Math.max(0, Math.min(15, activeVal)) / 15f;

        // Zero saturation gives a gray whose channels all equal the value scaled to 0-255; for
        // example, V 8 gives 136.
        if (s == 0) selectedR = selectedG = selectedB = Math.round(v * 255f);
        else {
            float h6 = h * 6f;
            float h6mod = h6 % 6f;
            int sector = (int) h6mod;
            float f = h6mod - sector;

            float p = v * (1f - s);
            float q = v * (1f - (s * f));
            float t = v * (1f - (s * (1f - f)));

            float r = 0f, g = 0f, b = 0f;
            switch (sector) {
                case 0 -> { r = v; g = t; b = p; }
                case 1 -> { r = q; g = v; b = p; }
                case 2 -> { r = p; g = v; b = t; }
                case 3 -> { r = p; g = q; b = v; }
                case 4 -> { r = t; g = p; b = v; }
                case 5 -> { r = v; g = p; b = q; }
            }

            selectedR = Math.round(r * 255f);
            selectedG = Math.round(g * 255f);
            selectedB = Math.round(b * 255f);
        }

        // Full alpha is added, then updateDebugText refreshes the readout.
        pendingWindowColor = (255 << 24) | (selectedR << 16) | (selectedG << 8) | selectedB;
        updateDebugText();
    }

    /**
     * Writes the active HSV into the active tab's fields and refreshes the previews. RGB and hex
     * edits use it because they change all three components at once. It does nothing while
     * activeTab is null.
     */
    private void updateValues() {
        if (activeTab != null) {
            if (activeTab.hueIdx != -1) fieldEdits[activeTab.hueIdx] = activeHue;
            if (activeTab.satIdx != -1) fieldEdits[activeTab.satIdx] = activeSat;
            if (activeTab.valIdx != -1) fieldEdits[activeTab.valIdx] = activeVal;
            computePreviewColors();
        }
    }

    /**
     * Tabs in on-screen order. Each names the fieldEdits positions for hue, saturation and value,
     * the fieldLockEdits slot of its chain flag, and whether it uses the special intensity layout.
     * Names come from translation keys built from the constant name, and the short-name width is
     * measured when the enum initializes, so the client font must already exist when the enum is
     * first used.
     */
    public enum EditorTab {
        /**
         * MAIN_TOP's lockIdx of -1 is never used as an index, because the tab is not special and
         * the main chain flag is read directly from slot 0.
         */
        MAIN_TOP(0, 1, 2, -1, false),
        MAIN_BOT(4, 5, 6, 0, false),
        /**
         * For special tabs, satIdx points at the GI field and valIdx at the CI field, matching the
         * positions read by computePreviewColors.
         */
        HEAL(7, 11, 10, 1, true),
        DAMAGE(8, 13, 12, 1, true),
        OVERFLOW(14, 17, 16, 2, true);

        public final int hueIdx, satIdx, valIdx, lockIdx, shortNameWidth;
        public final boolean specialBarState;

        public final Component longName, shortName;

        EditorTab(int hueIdx, int satIdx, int valIdx, int lockIdx, boolean special) {
            this.hueIdx = hueIdx;
            this.satIdx = satIdx;
            this.valIdx = valIdx;
            this.lockIdx = lockIdx;
            this.specialBarState = special;

            var key = "ui.parties.screen.bar_editor." + name().toLowerCase(Locale.ROOT);
            this.longName = Component.m_237115_(key);
            this.shortName = Component.m_237115_(key + ".short");
            this.shortNameWidth = Minecraft.m_91087_().f_91062_.m_92852_(shortName);
        }
    }

}
