/*
 * A full-screen overlay for the party HUD that switches between three ScreenMode states. VISUAL
 * shows only a main button the user can drag, MENU slides in a small bar of buttons, and
 * POSITIONING widens that bar into an editor where a HUD display is clicked, dragged, re-anchored,
 * rescaled or given a preset. Each mode writes target values into targetBus. setMode copies the
 * current activeBus into startBus, and every render frame eases activeBus toward targetBus over
 * 500 ms and moves the widgets from it. An open WindowWidget popup, for picking or renaming preset
 * files, gets input first and replaces normal drawing. Layout changes set needsSaving and are
 * saved through HUDLayoutManager in m_7379_, which also writes a dragged main-button offset to
 * ClientConfig.
 */
package app.norlatra.mc.parties.client.gui.screen;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties._lytecore.api.gui.screen.DamageClosableScreen;
import app.norlatra.mc.parties._lytecore.api.gui.screen.TrackableScreen;
import app.norlatra.mc.parties._lytecore.client.gui.Alignment1D;
import app.norlatra.mc.parties._lytecore.client.gui.Alignment2D;
import app.norlatra.mc.parties._lytecore.client.gui.BorderController;
import app.norlatra.mc.parties._lytecore.client.gui.FloatingPalette;
import app.norlatra.mc.parties._lytecore.client.gui.TracedBorder;
import app.norlatra.mc.parties._lytecore.client.gui.UIDisplay;
import app.norlatra.mc.parties._lytecore.client.gui.UIScalable;
import app.norlatra.mc.parties._lytecore.client.gui.widget.ButtonData;
import app.norlatra.mc.parties._lytecore.client.gui.widget.ColorButton;
import app.norlatra.mc.parties._lytecore.client.gui.widget.LyteEditBox;
import app.norlatra.mc.parties._lytecore.client.gui.widget.TypedButtonData;
import app.norlatra.mc.parties._lytecore.client.gui.widget.WindowWidget;
import app.norlatra.mc.parties._lytecore.client.gui.window.DetailedEntryPayload;
import app.norlatra.mc.parties._lytecore.client.gui.window.ToastDisplay;
import app.norlatra.mc.parties._lytecore.client.gui.window.ToastPopup;
import app.norlatra.mc.parties._lytecore.client.gui.window.WindowPopup;
import app.norlatra.mc.parties._lytecore.client.util.CursorHelper;
import app.norlatra.mc.parties._lytecore.common.util.math.ColorMath;
import app.norlatra.mc.parties.client.config.ClientConfig;
import app.norlatra.mc.parties.client.data.HUDLayoutManager;
import app.norlatra.mc.parties.client.data.model.PresetProfile;
import app.norlatra.mc.parties.client.gui.hud.core.frame.HUDFrame;
import app.norlatra.mc.parties.client.gui.hud.core.trait.LayoutBlueprint;
import app.norlatra.mc.parties.client.gui.screen.widget.AnchorWidget;
import app.norlatra.mc.parties.client.gui.screen.widget.PresetEntryPayload;
import app.norlatra.mc.parties.client.gui.screen.widget.PresetSelectionPayload;
import app.norlatra.mc.parties.client.gui.util.PresetUtils;
import app.norlatra.mc.parties.client.render.PartyRenderer;
import app.norlatra.mc.parties.client.render.PartyRenderer.ShapeWriter;
import app.norlatra.mc.parties.client.render.util.RenderUtils;
import app.norlatra.mc.parties.common.data.PlayerData;
import app.norlatra.mc.parties.common.group.ClientDataHandler;
import app.norlatra.mc.parties.common.group.GroupType;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.FMLPaths;

import org.jetbrains.annotations.NotNull;
import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

import static app.norlatra.mc.parties.client.gui.screen.AltScreen.AnimTrack.*;

public class AltScreen extends Screen implements DamageClosableScreen, TrackableScreen {
    /**
     * Each constant names one animated value, and its ordinal indexes startBus, targetBus and
     * activeBus, so adding a constant grows all three arrays through TRACK_COUNT. RECT_L to RECT_B
     * are the edges of the menu bar, BG_DIM is the alpha byte of the screen dim, MENU_Y is the
     * bar's bottom line, and MAIN_BTN_X and MAIN_BTN_Y place the main and close buttons.
     */
    public enum AnimTrack {
        RECT_L, RECT_R, RECT_T, RECT_B, BTN_ALPHA, BG_DIM, MENU_Y, MAIN_BTN_X, MAIN_BTN_Y
    }

    /**
     * A transition reaches its target 500 ms after transitionStartTime, and render eases it with a
     * cubic curve over that span.
     */
    private static final float TRANSITION_DURATION_MS = 500f;
    /**
     * Progress added to borderAnim per millisecond in renderFrameWindow, so the selection outline
     * goes from 0 to 1 in 500 ms.
     */
    private static final float BORDER_SPEED = 0.002f;
    private static final int TRACK_COUNT = AnimTrack.values().length;
    /**
     * Static, and set by setMode to true only while the mode is POSITIONING; m_7379_ clears it so
     * it does not stay set after this screen closes.
     */
    public static boolean shouldForciblyRenderPlayerFrame = false;
    /**
     * When false, render skips RenderUtils.renderFrameTooltips outside POSITIONING; disableHover
     * and enableHover toggle it.
     */
    private boolean hoverEnabled = true;

    /**
     * Each mode has two halves. applyLogicalState sets the f_93624_ flag of every widget and the
     * static positioningActive, and writeTargets fills the values the animation moves toward. Both
     * read the widgets, so a mode can only be applied after m_7856_ has built them.
     */
    public enum ScreenMode {
        VISUAL {
            @Override
            public void applyLogicalState(AltScreen s) {
                positioningActive = false;
                s.mainButton.f_93624_ = true;
                s.closeButton.f_93624_ = false;
                s.posButtonClose.f_93624_ = false;
                s.advButton.f_93624_ = false;
                s.posButton.f_93624_ = false;
                s.menuPalette.f_93624_ = false;
                s.loadPresetButton.f_93624_ = false;
                s.verticalToggleButton.f_93624_ = false;
                s.anchorWidget.f_93624_ = false;
                s.scaleUp.f_93624_ = false;
                s.scaleDown.f_93624_ = false;
            }
            @Override
            public void writeTargets(float[] t, AltScreen s) {
                // The bar's horizontal edges shrink to an 18-pixel strip left of centre; with a
                // width of 480 they are 131 and 149. RECT_T and RECT_B are not written here
                // because render derives them from MENU_Y on every frame.
                t[RECT_L.ordinal()] = s.f_96543_ / 2.0f - 109;
                t[RECT_R.ordinal()] = s.f_96543_ / 2.0f - 91;
                t[BTN_ALPHA.ordinal()] = 1.0f;
                t[BG_DIM.ordinal()] = 0;
                t[MENU_Y.ordinal()] = s.f_96544_ + 50;
                // The main button goes back to the user's dock position in configMainX and
                // configMainY rather than to a fixed spot.
                t[MAIN_BTN_X.ordinal()] = s.configMainX;
                t[MAIN_BTN_Y.ordinal()] = s.configMainY;
            }
        },
        MENU {
            @Override
            public void applyLogicalState(AltScreen s) {
                positioningActive = false;
                s.mainButton.f_93624_ = false;
                s.closeButton.f_93624_ = true;
                s.posButtonClose.f_93624_ = false;
                s.advButton.f_93624_ = true;
                s.posButton.f_93624_ = true;
                s.menuPalette.f_93624_ = false;
                s.loadPresetButton.f_93624_ = false;
                s.verticalToggleButton.f_93624_ = false;
                s.anchorWidget.f_93624_ = false;
                s.scaleUp.f_93624_ = false;
                s.scaleDown.f_93624_ = false;
            }
            @Override
            public void writeTargets(float[] t, AltScreen s) {
                t[RECT_L.ordinal()] = s.f_96543_ / 2.0f - 109;
                t[RECT_R.ordinal()] = s.f_96543_ / 2.0f - 91;
                t[BTN_ALPHA.ordinal()] = 1.0f;
                // BG_DIM becomes the alpha byte of a black fill, so 50 here and 100 in POSITIONING
                // dim the screen in steps; 0 skips the fill entirely.
                t[BG_DIM.ordinal()] = 50;
                // The bar's bottom line sits on the screen's bottom edge, so the bar spans from
                // f_96544_ minus 46 to f_96544_.
                t[MENU_Y.ordinal()] = s.f_96544_;
                // In MENU and POSITIONING the main button is parked 106 pixels left of centre and
                // 15 above the bar's bottom line, ignoring the dock offsets.
                int baseLeft = s.f_96543_ / 2 - 106;
                t[MAIN_BTN_X.ordinal()] = baseLeft;
                t[MAIN_BTN_Y.ordinal()] = s.f_96544_ - 15;
            }
        },
        POSITIONING {
            @Override
            public void applyLogicalState(AltScreen s) {
                positioningActive = true;
                s.mainButton.f_93624_ = false;
                s.closeButton.f_93624_ = true;
                s.posButtonClose.f_93624_ = true;
                s.advButton.f_93624_ = true;
                s.posButton.f_93624_ = false;
                s.menuPalette.f_93624_ = true;
                s.loadPresetButton.f_93624_ = true;
                s.verticalToggleButton.f_93624_ = true;
                s.anchorWidget.f_93624_ = true;
                s.scaleUp.f_93624_ = true;
                s.scaleDown.f_93624_ = true;
                // Looked up once and passed to the primeMockCartridges call of every frame below.
                PlayerData localData = ClientDataHandler.getPlayerData(ClientDataHandler.getClientId());

                // For each group type that has a frame, the layout is marked dirty, resolved with
                // true, primed with local data and baked, in that order. Types whose frame is null
                // are skipped.
                for (GroupType type : GroupType.getCachedValues()) {
                    HUDFrame frame = type.getFrame();
                    if (frame != null) {
                        frame.markLayoutDirty();

                        frame.resolveLayoutState(true);

                        // positioningActive was set to true at the start of this method, so this
                        // branch runs for every frame that reaches it.
                        if (positioningActive) {
                            frame.primeMockCartridges(localData);
                        }

                        frame.forceGlobalBake();
                    }
                }
            }
            @Override
            public void writeTargets(float[] t, AltScreen s) {
                // With menuOnTop the bar's bottom line moves to 46, so the 46-pixel bar sits flush
                // with the top edge; otherwise it rests on the bottom edge.
                float targetY = menuOnTop ? 46 : s.f_96544_;
                t[RECT_T.ordinal()] = targetY - 46;
                t[RECT_B.ordinal()] = targetY;
                t[RECT_L.ordinal()] = s.f_96543_ / 2.0f - 109;
                // Only this mode widens the bar to 218 pixels centred on the screen; with a width
                // of 480 it spans 131 to 349.
                t[RECT_R.ordinal()] = s.f_96543_ / 2.0f + 109;
                t[BTN_ALPHA.ordinal()] = 1.0f;
                t[BG_DIM.ordinal()] = 100;
                t[MENU_Y.ordinal()] = targetY;
                int baseLeft = s.f_96543_ / 2 - 106;
                t[MAIN_BTN_X.ordinal()] = baseLeft;
                t[MAIN_BTN_Y.ordinal()] = targetY - 15;
            }
        };
        public abstract void applyLogicalState(AltScreen screen);
        public abstract void writeTargets(float[] targetBus, AltScreen screen);
    }

    /**
     * Clamps an index that is out of range to the first or last label instead of throwing, so -3
     * gives "0.5x" and 12 gives "4.0x".
     */
    public static String getScaleLabel(int index) {
        if (index < 0) index = 0;
        else if (index >= SCALE_LABELS.length) index = SCALE_LABELS.length - 1;
        return SCALE_LABELS[index];
    }

    /**
     * Clamps to 0.5..4.0, then rounds to the nearest half step. For 1.3, doubling gives 2.6, which
     * rounds to 3, so index 2 gives "1.5x"; 1.2 gives 2.4, which rounds to 2, so index 1 gives
     * "1.0x". The clamp keeps the index within 0..7, so the lookup stays inside the array.
     */
    public static String formatScale(float value) {
        if (value < 0.5f) value = 0.5f;
        else if (value > 4.0f) value = 4.0f;
        int stepIndex = Math.round(value * 2) - 1;
        return FORMATTED_STEPS[stepIndex];
    }

    /**
     * Eight labels for scale indices 0 to 7. changeScale and checkScaleLimits use 7 as the top
     * index, so the array length and those literals must change together.
     */
    private static final String[] SCALE_LABELS = {
            "0.5x", "1.0x", "1.5x", "2.0x", "2.5x", "3.0x", "3.5x", "4.0x"
    };
    private static final String[] FORMATTED_STEPS = {
            "0.5x", "1.0x", "1.5x", "2.0x", "2.5x", "3.0x", "3.5x", "4.0x"
    };

    //hud edit mode mechanics
    public static boolean positioningActive = false;
    /**
     * The display being edited. It is static, so the selection carries over to the next AltScreen,
     * whose constructor selects it again; selectDisplay stores GroupType.SELF in place of null.
     */
    public static UIDisplay activeUITarget = GroupType.SELF;
    /**
     * Static, so the bar's top or bottom placement carries over between screens; among the modes,
     * only POSITIONING.writeTargets reads it.
     */
    public static boolean menuOnTop = false;

    /**
     * Holds the two traced hover outlines; m_7856_ clears it before registering them again.
     */
    private final BorderController borderController = new BorderController();
    /**
     * The key that opened the screen; m_7933_ closes the screen on any other key while no popup is
     * open.
     */
    private final int triggerKey;
    private final ToastDisplay toastDisplay = new ToastDisplay();

    /**
     * Reused shape buffers. bgFade is rewritten each frame with the dim alpha, bgGrid is built in
     * m_7856_ by recalculateGrid, and frameSelector is filled by
     * RenderUtils.renderVisualPositionals.
     */
    private final PartyRenderer.ShapeCommand bgFade = new PartyRenderer.ShapeCommand(1);
    private final PartyRenderer.ShapeCommand frameSelector = new PartyRenderer.ShapeCommand(2);
    private final PartyRenderer.ShapeCommand bgGrid = new PartyRenderer.ShapeCommand(10);
    private final Component pos = Component.m_237115_("ui.parties.hud.position.title");
    private final Component layout = Component.m_237115_("ui.parties.hud.layout.title");
    private final Component scale = Component.m_237115_("ui.parties.hud.scale.title");

    /**
     * Animation state per AnimTrack ordinal: startBus holds the values when the current transition
     * began, targetBus where it ends, and activeBus the value drawn this frame. activeBus is
     * public and is read by drawStencil.
     */
    private final float[] startBus = new float[TRACK_COUNT];
    private final float[] targetBus = new float[TRACK_COUNT];
    public final float[] activeBus = new float[TRACK_COUNT];
    /**
     * Starting at 0 makes the first render see a very large elapsed time, so progress is already 1
     * and the values snap instead of animating.
     */
    private long transitionStartTime = 0;

    private Component name = null;
    private Component presetName = null;

    /**
     * Offset text shown in the editor box, refreshed after every change in this class that can
     * move the selected display.
     */
    private String coords = "";
    /**
     * Scale text, which is "?" when the selected display is not UIScalable.
     */
    private String scaleVal = "?";

    public ColorButton mainButton, closeButton, posButton, posButtonClose, advButton, loadPresetButton;
    private FloatingPalette menuPalette;
    private Button scaleUp, scaleDown;
    private boolean renderGrid = true;
    /**
     * positionDragged records that a drag moved the display, so the release recomputes its total
     * position; clickedWithinFrame is set by a left click that hit a display and gates dragging
     * it.
     */
    private boolean positionDragged = false;
    private boolean clickedWithinFrame = false;
    /**
     * Set by every layout change so that m_7379_ saves the layout on close.
     */
    private boolean needsSaving = false;
    private WindowWidget window;
    /**
     * Last-modified time of the presets folder at the previous scan, which lets a scan that is not
     * forced skip an unchanged folder.
     */
    private long lastPresetDirPolledTime = -1;
    /**
     * The focus state from the previous tick, so m_86600_ reacts only at the moment focus comes
     * back.
     */
    private boolean wasWindowFocused = true;

    public ColorButton verticalToggleButton;
    private AnchorWidget anchorWidget;

    /**
     * Dock position of the main button in VISUAL, in screen pixels; it comes from the config
     * offsets and changes with a right-button drag.
     */
    private float configMainX, configMainY;
    /**
     * isDraggingMenuBtn is true from a right press on the main button until its release;
     * wasConfigDragged then tells m_7379_ to write the new offsets.
     */
    private boolean isDraggingMenuBtn = false;
    private boolean wasConfigDragged = false;
    /**
     * Time of the previous renderFrameWindow call, giving the millisecond delta that advances
     * borderAnim; 0 means it has not been set yet.
     */
    private long lastFrameTime = 0;

    /**
     * Progress of the selection outline from 0 to 1; at 1 it is fully drawn and stops advancing.
     */
    private float borderAnim = 1.0f;

    private TracedBorder tracedPresetButton;
    private TracedBorder tracedAnchorButton;

    /**
     * When true, dismissing the popup window also closes this screen.
     */
    private final boolean closeOnWindowDismiss;
    private ScreenMode currentMode = ScreenMode.VISUAL;

    public AltScreen(int triggerKey) {
        this(triggerKey, false, false);
    }

    /**
     * positionMode only chooses the starting mode. The mode is applied when m_7856_ calls setMode
     * with forced set, because the widgets do not exist yet.
     */
    public AltScreen(int triggerKey, boolean positionMode) {
        this(triggerKey, positionMode, false);
    }

    public AltScreen(int triggerKey, boolean positionMode, boolean closeOnWindowDismiss) {
        super(Component.m_237113_("Focus Overlay"));
        this.closeOnWindowDismiss = closeOnWindowDismiss;
        // Colour cycling stays on while the screen is open; m_7379_ turns it off again.
        ColorMath.setColorCycle(true);
        this.triggerKey = triggerKey;
        // Selects the carried-over target again with isInit, so the name, coords and scale text
        // are rebuilt even though it is already active. The widget updates inside are skipped
        // because the widgets are still null here.
        selectDisplay(activeUITarget, true);
        if (positionMode) {
            currentMode = ScreenMode.POSITIONING;
        } else {
            currentMode = ScreenMode.VISUAL;
        }
    }

    /**
     * Restarts the selection outline, which renderFrameWindow then draws edge by edge over about
     * 500 ms.
     */
    public void triggerSelectionAnim() {
        borderAnim = 0.0f;
    }

    /**
     * Maps val linearly onto 0..1 between min and max and clamps outside that range: slice(0.5,
     * 0.4, 0.6) is 0.5 and slice(0.3, 0.4, 0.6) is 0.
     */
    private float slice(float val, float min, float max) {
        if (val <= min) return 0;
        if (val >= max) return 1;
        return (val - min) / (max - min);
    }

    /**
     * Turns the stored config offsets into absolute dock coordinates, and m_7379_ applies the
     * reverse to save them. With a width of 480, a height of 270 and offsets (10, -20), the dock
     * is at (250, 250).
     */
    private void applyVisualDockOffsets(int offsetX, int offsetY) {
        // X: Half screen width + user offset
        configMainX = (this.f_96543_ / 2.0f) + offsetX;
        // Y: Screen height + user offset
        configMainY = this.f_96544_ + offsetY;
    }

    /**
     * Moves the bar between top and bottom and restarts a transition from the current values. Only
     * POSITIONING targets read menuOnTop, so in other modes the targets stay the same and only the
     * arrow label changes.
     */
    private void toggleVerticalPosition() {
        menuOnTop = !menuOnTop;

        verticalToggleButton.m_93666_(Component.m_237113_(menuOnTop ? "▼" : "▲"));

        // Apply changes to logic state unconditionally
        currentMode.writeTargets(targetBus, this);

        // Start the transition from the current values
        System.arraycopy(activeBus, 0, startBus, 0, TRACK_COUNT);

        transitionStartTime = Util.m_137550_();
    }

    /**
     * Places the widgets from three animated values. The main and close buttons go to (mainX,
     * mainY), and the rest hang at fixed heights above the bar's bottom line baseLineY. scaleUp,
     * scaleDown and anchorWidget are not null-checked, so this may only run after m_7856_ has
     * built them.
     */
    private void syncWidgetPositions(int baseLineY, int mainX, int mainY) {
        if (mainButton != null) {
            mainButton.m_252865_(mainX);
            mainButton.m_253211_(mainY);
        }
        if (closeButton != null) {
            closeButton.m_252865_(mainX);
            closeButton.m_253211_(mainY);
        }

        if (loadPresetButton != null) loadPresetButton.m_253211_(baseLineY - 31);
        if (advButton != null) advButton.m_253211_(baseLineY - 29);
        if (posButton != null) posButton.m_253211_(baseLineY - 43);
        if (posButtonClose != null) posButtonClose.m_253211_(baseLineY - 43);

        scaleUp.m_253211_(baseLineY - 16);
        scaleDown.m_253211_(baseLineY - 16);

        int gridTop = baseLineY - 41;
        anchorWidget.m_253211_(gridTop);

        if (verticalToggleButton != null) {
            // The arrow sits 2 pixels below a bar at the top, or 14 pixels above a bar at the
            // bottom, keeping it on the side away from the screen edge; with baseLineY at 270 it
            // lands at y 210.
            int btnY = menuOnTop ? (baseLineY + 2) : (baseLineY - 46 - 14);
            verticalToggleButton.m_253211_(btnY);
        }
    }

    /**
     * Does nothing when the mode is unchanged, unless forced. startBus is taken from activeBus
     * before the new targets are written, so a mode change in the middle of a transition continues
     * from the current values instead of jumping. When forced, activeBus snaps straight to the
     * targets with no animation.
     */
    public void setMode(ScreenMode newMode, boolean forced) {
        if (this.currentMode != newMode || forced) {
            newMode.applyLogicalState(this);

            // Start the transition from the current values
            System.arraycopy(activeBus, 0, startBus, 0, TRACK_COUNT);
            this.currentMode = newMode;
            this.currentMode.writeTargets(targetBus, this);

            // Animate unless forced
            if (!forced) {
                transitionStartTime = Util.m_137550_();
            } else {
                System.arraycopy(targetBus, 0, activeBus, 0, TRACK_COUNT); // Snap visually immediately
            }

            shouldForciblyRenderPlayerFrame = this.currentMode == ScreenMode.POSITIONING;
        }
    }

    /**
     * Builds all widgets, then applies the current mode with forced set, builds the grid, checks
     * the scale limits and snaps the widgets to the bus. The widgets must be created before
     * setMode, because each mode's applyLogicalState writes to every one of them.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        m_169413_();

        // A starting spot 106 pixels left of centre and 15 above the bottom; with a width of 480
        // and a height of 270 that is (134, 255). syncWidgetPositions later moves the buttons to
        // the bus values.
        int left = this.f_96543_ / 2 - 102 - 4;
        int top = this.f_96544_ - 15;

        // Leaves this screen through m_7379_, so pending saves and static flags are dealt with,
        // before opening the EditorScreen.
        advButton = new ColorButton(left, top - 14, 12, "✎", tip("presetmenu"), 0xFF696969, btn -> {
            m_7379_();
            Minecraft.m_91087_().m_91152_(new EditorScreen(null, true, false));
        });
        m_142416_(advButton);

        // posButton and posButtonClose share one spot, and the mode's f_93624_ flags show only one
        // of them at a time; mainButton and closeButton work the same way.
        posButton = new ColorButton(left, top - 28, 12, "⎘", tip("posmenu"), 0xFFFFD8A3, btn -> {
            setMode(ScreenMode.POSITIONING, false);
        });
        posButtonClose = new ColorButton(left, top - 28, 12, "⎗", tip("posmenuclose"), 0xFFFF7A7A, btn -> {
            setMode(ScreenMode.MENU, false);
        });
        m_142416_(posButton);
        m_142416_(posButtonClose);

        mainButton = new ColorButton(left, top, 12, "\u2690", tip("mainmenu"), 0xFFFFD8A3, btn -> {
            setMode(ScreenMode.MENU, false);
        });
        m_142416_(mainButton);

        closeButton = new ColorButton(left, top, 12, "\u2690", tip("closemenu"), 0xFFFF7A7A, btn -> {
            setMode(ScreenMode.VISUAL, false);
        });
        m_142416_(closeButton);

        // Custom drawing for the arrow toggle. When f_93623_ is false the colour is halved. When
        // m_274382_ is true each channel rises by 30 percent, capped at 1.0, and the hand cursor
        // is requested, so a red of 0.9 becomes 1.0 and 0.5 becomes 0.65.
        verticalToggleButton = new ColorButton(this.f_96543_ / 2, this.f_96544_ - 60, 12, menuOnTop ? "▼" : "▲", tip("move_display"), 0xFFFFD8A3, btn -> toggleVerticalPosition()) {
            @Override
            public void m_87963_(GuiGraphics g, int mx, int my, float pt) {
                if (!f_93624_) return;
                Minecraft mc = Minecraft.m_91087_();

                float bgR = cachedR, bgG = cachedG, bgB = cachedB, bgA = cachedA;

                if (!f_93623_) {
                    bgR *= 0.5f;
                    bgG *= 0.5f;
                    bgB *= 0.5f;
                } else if (m_274382_()) {
                    bgR = Math.min(1.0f, bgR * 1.3f);
                    bgG = Math.min(1.0f, bgG * 1.3f);
                    bgB = Math.min(1.0f, bgB * 1.3f);
                    CursorHelper.setHandCursor(priority);
                }

                g.m_280246_(bgR, bgG, bgB, f_93625_ * bgA);
                RenderSystem.enableBlend();
                RenderSystem.disableDepthTest();
                RenderSystem.setShaderTexture(0, f_93617_);
                // When f_93622_ is false, m_280246_ is called again with white at a quarter alpha
                // before the m_280027_ call, after the tinted call above.
                if (!f_93622_) g.m_280246_(1.0f, 1.0f, 1.0f, 0.25f);
                g.m_280027_(f_93617_, this.m_252754_(), this.m_252907_(), this.m_5711_(), this.m_93694_(), 20, 4, 200, 20, 0, this.m_274533_());
                g.m_280246_(1.0f, 1.0f, 1.0f, 1.0f);

                int i = this.getFGColor();
                // Full text alpha when hovered, half otherwise
                this.m_280139_(g, mc.f_91062_, i | Mth.m_14167_(this.f_93625_ * (this.f_93622_ ? 255.0F : 128.0F)) << 24);
                RenderSystem.enableDepthTest();
            }
        };
        m_142416_(verticalToggleButton);

        // setAnchor is the callback for each cell of the grid, and refreshAnchorButtons then marks
        // the current target's alignment.
        anchorWidget = new AnchorWidget(0, 0, 54, 36, this::setAnchor);
        m_142416_(anchorWidget);
        refreshAnchorButtons();

        // The anchor grid starts 51 pixels right of centre, and the preset button below is placed
        // 50 pixels left of that.
        int gridLeft = this.f_96543_ / 2 + 51;
        anchorWidget.m_252865_(gridLeft);

        // Two toggles for the positioning editor: one flips renderGrid, the other resets the
        // selected display.
        menuPalette = new FloatingPalette(10, 10, 0, 2, new ButtonData[]{
                new ButtonData(0xFF00AAAA, true, Component.m_237115_("screen.parties.palette.grid"), tip("grid"), btn -> renderGrid = !renderGrid),
                new ButtonData(0xFFFF7A7A, false, Component.m_237115_("screen.parties.palette.resetlayout"), tip("resetlayout"), btn -> this.resetSelectedDisplay())
        });
        menuPalette.toggleBackground();

        // scaleUp and scaleDown sit 38 pixels apart, and checkScaleLimits sets their f_93623_
        // flags.
        scaleUp = new ColorButton(this.f_96543_ / 2 - 14, top - 1, 12, 12, Component.m_237113_(">"), tip("scaleup"), 0xFF00AAAA, btn -> changeScale(true), false);
        scaleDown = new ColorButton(this.f_96543_ / 2 - 52, top - 1, 12, 12, Component.m_237113_("<"), tip("scaledown"), 0xFF00AAAA, btn -> changeScale(false), false);
        m_142416_(scaleUp);
        m_142416_(scaleDown);

        // The label is the loaded preset's file name, or "Preset" when none has been set yet.
        loadPresetButton = new ColorButton(
                gridLeft - 50, top - 1, 48, 27,
                ((presetName == null ? Component.m_237113_("Preset") : presetName)),
                tip("load_preset"), 0x44E7E7E7, (btn) -> this.loadPresetWindow(), false
        ) {
            // Draws a 1-pixel frame from four strips that leave out the corner pixels.
            private void renderOutline(GuiGraphics g, int x, int y, int w, int h, int color) {
                g.m_280509_(x + 1, y, x + w - 1, y + 1, color);
                g.m_280509_(x + 1, y + h - 1, x + w - 1, y + h, color);
                g.m_280509_(x, y + 1, x + 1, y + h - 1, color);
                g.m_280509_(x + w - 1, y + 1, x + w, y + h - 1, color);
            }

            @Override
            public void m_87963_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
                if (!this.f_93624_) return;

                float curR = this.cachedR;
                float curG = this.cachedG;
                float curB = this.cachedB;
                float curA = this.cachedA;

                if (!this.f_93623_) {
                    curR *= 0.5f;
                    curG *= 0.5f;
                    curB *= 0.5f;
                } else if (this.m_274382_()) {
                    curR = Math.min(1.0f, curR * 1.3f);
                    curG = Math.min(1.0f, curG * 1.3f);
                    curB = Math.min(1.0f, curB * 1.3f);
                    CursorHelper.setHandCursor(priority);
                }

                // Packs the adjusted floats into ARGB, with alpha scaled by f_93625_; with curA at
                // 1.0 and f_93625_ at 0.5 the alpha byte is 127.
                int iA = (int) (curA * this.f_93625_ * 255.0f);
                int iR = (int) (curR * 255.0f);
                int iG = (int) (curG * 255.0f);
                int iB = (int) (curB * 255.0f);
                int borderColor = (iA << 24) | (iR << 16) | (iG << 8) | iB;

                // A darker fill is used while f_93622_ is true: alpha 0xAA instead of 0x44.
                int fillColor = this.f_93622_ ? 0xAA222222 : 0x44222222;
                guiGraphics.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, fillColor);

                this.renderOutline(guiGraphics, this.m_252754_(), this.m_252907_(), this.f_93618_, this.f_93619_, borderColor);

                // The hover shine runs from the border colour at alpha 0x44 to fully transparent,
                // inset by one pixel on each side.
                if (this.m_274382_() && this.f_93623_) {
                    int shineStart = (borderColor & 0x00FFFFFF) | (0x44 << 24);
                    guiGraphics.m_280024_(
                            this.m_252754_() + 1, this.m_252907_() + 1,
                            this.m_252754_() + this.f_93618_ - 1, this.m_252907_() + this.f_93619_ - 1,
                            shineStart, 0x00000000
                    );
                }

                int textColor = 0xFFFFAA00 | Mth.m_14167_(this.f_93625_ * 255.0f) << 24;

                // Two lines are drawn at the same x, 25 pixels right of the screen centre: the
                // layout title 9 pixels above the button's middle and the preset name 2 pixels
                // below it.
                Component title = AltScreen.this.layout;

                guiGraphics.m_280653_(
                            Minecraft.m_91087_().f_91062_,
                            title, AltScreen.this.f_96543_ / 2 + 25,
                            this.m_252907_() + this.f_93619_ / 2 - 9,
                        0x00AAAA
                );

                guiGraphics.m_280653_(
                        Minecraft.m_91087_().f_91062_,
                        this.m_6035_(), AltScreen.this.f_96543_ / 2 + 25,
                        this.m_252907_() + this.f_93619_ / 2 + 2,
                        textColor
                );
            }
        };
        m_142416_(loadPresetButton);

        // The dock position must be known before setMode, because the VISUAL targets copy
        // configMainX and configMainY.
        applyVisualDockOffsets(ClientConfig.BTN_X.get(), ClientConfig.BTN_Y.get());

        // Forced, so the first frame shows the mode's final layout instead of animating in from
        // zeros.
        setMode(currentMode, true);
        recalculateGrid();
        checkScaleLimits();

        // Places the widgets at once from the bus, because render only moves them while a
        // transition runs or while the bus differs from its targets.
        syncWidgetPositions(
                (int) activeBus[MENU_Y.ordinal()],
                (int) activeBus[MAIN_BTN_X.ordinal()],
                (int) activeBus[MAIN_BTN_Y.ordinal()]
        );

        borderController.clear();

        // Position and size are given as suppliers over activeBus and the widgets, not as fixed
        // numbers, so they can follow the bar as it moves.
        tracedPresetButton = new TracedBorder(
                0.002f,
                () -> f_96543_ / 2 + 1,
                () -> (int) activeBus[MENU_Y.ordinal()] - 31,
                () -> loadPresetButton.m_5711_(),
                () -> loadPresetButton.m_93694_(),
                () -> ColorMath.getColorWithAlpha(255)
        );

        tracedAnchorButton = new TracedBorder(
                0.002f,
                () -> anchorWidget.m_252754_() - 1,
                () -> anchorWidget.m_252907_() - 1,
                () -> anchorWidget.m_5711_() + 2,
                () -> anchorWidget.m_93694_() + 2,
                () -> ColorMath.getColorWithAlpha(255)
        );

        borderController.register(tracedPresetButton);
        borderController.register(tracedAnchorButton);

        // A popup that is still open when m_7856_ runs again is rescaled and recentred against the
        // current size.
        if (window != null) {
            window.scaleAndCenter(this, 0.6f, 0.88f, 300, 400);
        }
    }

    /**
     * Opens the preset picker unless a popup is already open. The list starts empty, and
     * loadPresetsAsync(true) fills it from disk after the window is added; the payload's refresh
     * callback does the same on demand.
     */
    private void loadPresetWindow() {
        if (window != null) return;

        List<PresetEntryPayload> rackBlades = new ArrayList<>();

        PresetSelectionPayload listRack = new PresetSelectionPayload(
                rackBlades,
                80,
                false,
                () -> loadPresetsAsync(true),
                (name, isRenaming) -> {
                    // The payload reports renames and deletions through one callback, and the flag
                    // chooses the matching toast.
                    if (isRenaming) queueRenameToast(name);
                    else queueDeletionToast(name);
                }
        );

        WindowPopup blueprint = new WindowPopup(
                Component.m_237115_("ui.parties.screen.preset_selection_popup.title"),
                listRack,
                null,
                true,
                this::closeActiveWindow,
                TypedButtonData.cancel(this::closeActiveWindow),
                TypedButtonData.load(() -> {
                    // Loading needs a selected entry that has a profile. A profile with no
                    // baseline only shows the old-preset toast and closes the window. The profile
                    // is applied only when the target is a GroupType; for other targets the window
                    // still closes and the layout is still saved.
                    PresetEntryPayload selected = listRack.getSelectedBlade();

                    if (selected != null && selected.getProfile() != null) {
                        if (selected.getProfile().baseline() == null) {
                            this.queueOldVerToast();
                            this.closeActiveWindow();
                            return;
                        }

                        if (activeUITarget instanceof GroupType targetGroup) {
                            targetGroup.loadPresetProfile(selected.getProfile());
                            presetName = Component.m_237113_(selected.getProfile().fileName());
                            if (loadPresetButton != null) loadPresetButton.m_93666_(presetName);

                            queueLoadToast(selected.getName().getString());
                        }

                        this.closeActiveWindow();
                        // Saved now, and again on close through needsSaving.
                        HUDLayoutManager.save();
                        needsSaving = true;
                    }
                })
        );

        window = new WindowWidget(blueprint);
        window.centerWithin(this);
        m_142416_(window);

        loadPresetsAsync(true);
    }

    /**
     * Removes the popup and clears the field that every input handler checks first. With
     * closeOnWindowDismiss set, the whole screen closes as well, on each path that ends here,
     * including cancel, load, accept and Escape.
     */
    public void closeActiveWindow() {
        m_169411_(window);
        window = null;
        if (this.closeOnWindowDismiss) {
            m_7379_();
        }
    }

    public void queueOldVerToast() {
        queueToast(new ToastPopup(
                Component.m_237115_("ui.parties.toast.old_preset.title"),
                Component.m_237115_("ui.parties.toast.old_preset.desc"),
                Items.f_41996_,
                120
        ));
    }

    /**
     * Steps the scale by one index, clamped to 0..7, and applies it only when the index actually
     * changes, so pressing past a limit does nothing. After a change, the total position is
     * recomputed for the new size, and the coords text and button limits are refreshed. Displays
     * that are not UIScalable are left alone.
     */
    private void changeScale(boolean isIncreasing) {
        if (activeUITarget instanceof UIScalable scalable) {
            needsSaving = true;
            float curScale = scalable.getScale();
            int currentIndex = PresetUtils.scaleToIndex(curScale);

            int newIndex = Math.max(0, Math.min(7, currentIndex + (isIncreasing ? 1 : -1)));

            if (newIndex != currentIndex) {
                scalable.setScale(PresetUtils.indexToScale(newIndex));

                activeUITarget.updateTotalPosition(this.f_96543_, this.f_96544_);
                this.coords = "(" + activeUITarget.getOffsetX() + ", " + activeUITarget.getOffsetY() + ")";
                checkScaleLimits();
            }
        }
    }

    /**
     * Turns off scaleDown at index 0 and scaleUp at index 7 through their f_93623_ flags and
     * refreshes scaleVal; a target that is not scalable shows "?" with both buttons off.
     */
    private void checkScaleLimits() {
        if (activeUITarget instanceof UIScalable scaleInstance) {
            int currentIndex = PresetUtils.scaleToIndex(scaleInstance.getScale());

            if (scaleUp != null) scaleUp.f_93623_ = currentIndex < 7;
            if (scaleDown != null) scaleDown.f_93623_ = currentIndex > 0;

            this.scaleVal = getScaleLabel(currentIndex);
        } else {
            this.scaleVal = "?";

            if (scaleUp != null) scaleUp.f_93623_ = false;
            if (scaleDown != null) scaleDown.f_93623_ = false;
        }
    }

    /**
     * Builds the grid into bgGrid with 1-pixel lines every 8 pixels, every fourth line (each 32
     * pixels) brighter. The loops include their end, so a width of 854 gives ceil(106.75) = 107
     * and therefore 108 vertical lines, the last at x 856, just past the edge.
     */
    private void recalculateGrid() {
        float minorSpacing = 8.0f;
        int linesX = (int) Math.ceil(this.f_96543_ / minorSpacing);
        int linesY = (int) Math.ceil(this.f_96544_ / minorSpacing);

        var writer = ShapeWriter.begin(bgGrid);

        for (int i = 0; i <= linesX; i++) {
            float currentX = i * minorSpacing;
            boolean isMajor = (i % 4 == 0);
            writer.quad(currentX, 0, 1, this.f_96544_, 0, isMajor ? 0x12FFFFFF : 0x04FFFFFF);
        }
        for (int i = 0; i <= linesY; i++) {
            float currentY = i * minorSpacing;
            boolean isMajor = (i % 4 == 0);
            writer.quad(0, currentY, this.f_96543_, 1, 0, isMajor ? 0x12FFFFFF : 0x04FFFFFF);
        }

        writer.end(true);
    }

    /**
     * Reverts the target, then rebuilds everything derived from it: total position, coords text,
     * scale limits and the anchor grid's highlight.
     */
    private void resetSelectedDisplay() {
        if (activeUITarget == null) return;
        needsSaving = true;
        activeUITarget.revertToDefault();
        this.activeUITarget.updateTotalPosition(this.f_96543_, this.f_96544_);
        this.coords = "(" + activeUITarget.getOffsetX() + ", " + activeUITarget.getOffsetY() + ")";
        checkScaleLimits();
        refreshAnchorButtons();
    }

    /**
     * Changes the target's alignment. When Screen.m_96638_ is true, the offset is recomputed so
     * the display keeps its place on screen; otherwise it snaps onto the anchor with a zero
     * offset. Either way the focused widget is dropped and the layout is saved.
     */
    private void setAnchor(Alignment2D displayAlignment) {
        if (activeUITarget == null) return;

        // Drop focus from the widget that triggered the change
        m_7522_(null);
        needsSaving = true;
        HUDLayoutManager.save();

        if (Screen.m_96638_()) {
            // Calculate current visual layout
            int currentAbsX = activeUITarget.getAbsoluteX();
            int currentAbsY = activeUITarget.getAbsoluteY();
            int targetWidth = activeUITarget.getWidth();
            int targetHeight = activeUITarget.getHeight();

            // Determine the baseline origin of the new anchor point
            int newAnchorX = switch (displayAlignment) {
                case TOP_CENTER, CENTER, BOTTOM_CENTER -> this.f_96543_ / 2 - targetWidth / 2;
                case TOP_RIGHT, CENTER_RIGHT, BOTTOM_RIGHT -> this.f_96543_ - targetWidth;
                // Left-aligned anchors
                default -> 0;
            };

            int newAnchorY = switch (displayAlignment) {
                case CENTER, CENTER_RIGHT, CENTER_LEFT -> this.f_96544_ / 2 - targetHeight / 2;
                case BOTTOM_CENTER, BOTTOM_RIGHT, BOTTOM_LEFT -> this.f_96544_ - targetHeight;
                // Top-aligned anchors
                default -> 0;
            };

            // Calculate exactly how many pixels away our elements are
            int newOffsetX = currentAbsX - newAnchorX;
            // For example, with a width of 480 and a target 100 wide at absolute x 300, switching
            // to TOP_RIGHT gives an anchor x of 380 and an offset of -80, so the display stays at
            // 300.
            int newOffsetY = currentAbsY - newAnchorY;

            // Shift the anchor without moving the element
            activeUITarget.setAlignment(displayAlignment);
            activeUITarget.setOffset(newOffsetX, newOffsetY);

        } else {
            // Snap to the anchor with no offset
            activeUITarget.setAlignment(displayAlignment);
            activeUITarget.setOffset(0, 0);
        }

        activeUITarget.updateTotalPosition(this.f_96543_, this.f_96544_);
        this.coords = "(" + activeUITarget.getOffsetX() + ", " + activeUITarget.getOffsetY() + ")";
        refreshAnchorButtons();
    }

    private void refreshAnchorButtons() {
        if (activeUITarget == null) return;
        Alignment2D currentAlign = activeUITarget.getAlignment();

        if (anchorWidget != null) anchorWidget.setAnchor(currentAlign);
    }

    /**
     * Builds a two-line tooltip from the keys screen.parties.tooltip.<name>.title, in gold, and
     * .desc, italic and dark grey, joined by a newline.
     */
    private Tooltip tip(String name) {
        String loc = "screen.parties.tooltip.";
        return Tooltip.m_257550_(
                Component.m_237115_(loc + name + ".title").m_130940_(ChatFormatting.GOLD)
                        .m_7220_(Component.m_237113_("\n"))
                        .m_7220_(Component.m_237115_(loc + name + ".desc").m_130940_(ChatFormatting.ITALIC).m_130940_(ChatFormatting.DARK_GRAY))
        );
    }

    /**
     * Draws one frame. An open popup dims the screen and is the only thing drawn, while the
     * transition clock keeps running, so a transition that finished under the popup snaps on the
     * next normal frame. Otherwise it advances the animation, then draws the dim, the bar, the
     * widgets, the positioning editor or the frame tooltips, and last the toasts.
     */
    @Override
    public void m_88315_(@NotNull GuiGraphics g, int mX, int mY, float disabledTicks) {
        // The partial tick is read from Minecraft instead of the disabledTicks argument, and that
        // value is passed to every nested render call.
        float partialTick = Minecraft.m_91087_().getPartialTick();

        if (window != null) {
            g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x66000000);
            window.m_88315_(g, mX, mY, partialTick);
            CursorHelper.globalUpdate();
            return;
        }

        long timeAlive = Util.m_137550_() - transitionStartTime;
        float currentProgress = Math.min(1.0f, timeAlive / TRANSITION_DURATION_MS);
        // Cubic ease-out: at 250 ms the progress is 0.5 and the eased progress is 1 - 0.125 =
        // 0.875, so most of the motion happens early.
        float easedProgress = 1.0f - (float) Math.pow(1.0f - currentProgress, 3);
        boolean isAnimating = currentProgress < 1.0f;

        if (isAnimating) {
            for (int i = 0; i < TRACK_COUNT; i++) {
                activeBus[i] = startBus[i] + (targetBus[i] - startBus[i]) * easedProgress;
            }
            syncWidgetPositions(
                    Math.round(activeBus[MENU_Y.ordinal()]),
                    Math.round(activeBus[MAIN_BTN_X.ordinal()]),
                    Math.round(activeBus[MAIN_BTN_Y.ordinal()])
            );
        } else if (!java.util.Arrays.equals(activeBus, targetBus)) {
            // After a transition ends, targets that changed without restarting the clock still
            // reach activeBus here; the equality check keeps widgets from being moved on every
            // idle frame.
            System.arraycopy(targetBus, 0, activeBus, 0, TRACK_COUNT);
            syncWidgetPositions(
                    Math.round(activeBus[MENU_Y.ordinal()]),
                    Math.round(activeBus[MAIN_BTN_X.ordinal()]),
                    Math.round(activeBus[MAIN_BTN_Y.ordinal()])
            );
        }

        int currentY = (int) activeBus[MENU_Y.ordinal()];

        // The bar's top and bottom always follow MENU_Y and override the RECT_T and RECT_B tracks,
        // which only POSITIONING writes targets for. The bar is 46 pixels tall, so a MENU_Y of 270
        // gives 224 to 270.
        activeBus[RECT_T.ordinal()] = currentY - 46;
        activeBus[RECT_B.ordinal()] = currentY;

        // The palette follows the bar, 18 pixels right of centre and 45 above its bottom line.
        menuPalette.updatePosition(((int) (this.f_96543_ / 2f) + 18), currentY - 45, 40, 16, Alignment1D.CENTER);

        // Repeats the arrow placement from syncWidgetPositions on every frame, so the arrow tracks
        // MENU_Y even on frames where no sync ran.
        if (verticalToggleButton != null) {
            int btnY = menuOnTop ? (currentY + 2) : (currentY - 46 - 14);
            verticalToggleButton.m_253211_(btnY);
        }

        int dimAlpha = (int) activeBus[BG_DIM.ordinal()];
        if (dimAlpha > 0) {
            // The alpha byte is shifted into place over black, so a BG_DIM of 100 gives
            // 0x64000000.
            ShapeWriter.begin(bgFade).quad(0, 0, this.f_96543_, this.f_96544_, -100, dimAlpha << 24).end(true);
            PartyRenderer.getBgShapeBatcher().submit(bgFade, 0, 0);
        }

        int rectL = (int) activeBus[RECT_L.ordinal()];
        int rectR = (int) activeBus[RECT_R.ordinal()];
        int rectT = (int) activeBus[RECT_T.ordinal()];
        int rectB = (int) activeBus[RECT_B.ordinal()];
        int outlineColor = 0x339BA7B4;
        // The bar's background, then a 1-pixel outline: the top and bottom rows run to rectR + 1
        // and the sides fill the space between them.
        g.m_280509_(rectL, rectT, rectR, rectB, 0x661A1D24);
        g.m_280509_(rectL, rectT, rectR + 1, rectT + 1, outlineColor);
        g.m_280509_(rectL, rectB - 1, rectR + 1, rectB, outlineColor);
        g.m_280509_(rectL, rectT + 1, rectL + 1, rectB - 1, outlineColor);
        g.m_280509_(rectR, rectT + 1, rectR + 1, rectB - 1, outlineColor);

        // BTN_ALPHA is 1.0 in every mode, so these four buttons are drawn fully opaque.
        float btnAlpha = activeBus[BTN_ALPHA.ordinal()];
        if (mainButton != null) mainButton.m_93650_(btnAlpha);
        if (closeButton != null) closeButton.m_93650_(btnAlpha);
        if (advButton != null) advButton.m_93650_(btnAlpha);
        if (posButton != null) posButton.m_93650_(btnAlpha);

        if (AltScreen.activeUITarget != null && this.currentMode == ScreenMode.POSITIONING) {
            renderFrameWindow(g, this.f_96547_, currentY);
        }

        menuPalette.m_87963_(g, mX, mY, partialTick);
        super.m_88315_(g, mX, mY, partialTick);

        // The editor layer: grid, selection visuals, and the outlines of the preset button and the
        // anchor grid, which are triggered while hovered and hidden otherwise.
        if (this.currentMode == ScreenMode.POSITIONING) {
            if (renderGrid) PartyRenderer.getBgShapeBatcher().submit(bgGrid, 0, 0);

            // inBox tells renderVisualPositionals whether the pointer is over the bar or the arrow
            // toggle.
            boolean inBox = mX >= rectL && mX <= rectR && mY >= rectT && mY <= rectB;

            if (!inBox) inBox = verticalToggleButton.m_274382_();

            RenderUtils.renderVisualPositionals(frameSelector, g, mX, mY, outlineColor, activeUITarget, inBox, renderGrid);
            PartyRenderer.getBgShapeBatcher().submit(frameSelector, 0, 0);

            borderController.tickAll();
            tracedPresetButton.render(g);
            tracedAnchorButton.render(g);

            if (loadPresetButton.m_274382_()) tracedPresetButton.trigger(); else tracedPresetButton.hide();
            if (anchorWidget.m_274382_()) tracedAnchorButton.trigger(); else tracedAnchorButton.hide();
        } else if (hoverEnabled) {
            RenderUtils.renderFrameTooltips(g, mX, mY);
        }

        toastDisplay.renderOverlay(null, g, partialTick, this.f_96543_, this.f_96544_);
        CursorHelper.globalUpdate();
    }

    /**
     * Draws the editor's info box, moved to 92 pixels left of centre and 44 above the bar's
     * bottom. It shows the selected display's name with a highlight and fade, its offsets and its
     * scale. The 200 by 42 outline is traced in four stages as borderAnim runs from 0 to 1.
     */
    private void renderFrameWindow(GuiGraphics g, Font font, int currentY) {
        ColorMath.tick();

        int accentColor = 0xFFDAF0FC;

        long currentTime = Util.m_137550_();
        // On the first call the delta is 0 instead of the whole clock value.
        if (lastFrameTime == 0) lastFrameTime = currentTime;
        float delta = currentTime - lastFrameTime;
        lastFrameTime = currentTime;

        if (borderAnim < 1.0f) {
            // At 0.002 per millisecond, a 16 ms frame adds 0.032, so the outline completes in
            // about 31 such frames.
            borderAnim = Math.min(1.0f, borderAnim + (delta * BORDER_SPEED));
        }

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(this.f_96543_ / 2f - 92, currentY - 44, 0);

        int boxW = 200;
        int boxH = 42;
        int bgTop = 0x901A1A1A;
        int bgBottom = 0x60333333;

        g.m_280024_(0, 0, boxW, boxH, bgTop, bgBottom);

        // Stages: the left edge over the first 40 percent (200 ms), then the bottom, right and top
        // edges over 20 percent each. At a borderAnim of 0.2, p1 is 0.5, so the left edge is drawn
        // 21 of its 42 pixels down, and p2 to p4 are still 0.
        float p1 = slice(borderAnim, 0.0f, 0.4f);
        float p2 = slice(borderAnim, 0.4f, 0.6f);
        float p3 = slice(borderAnim, 0.6f, 0.8f);
        float p4 = slice(borderAnim, 0.8f, 1.0f);

        if (p1 > 0) {
            int traceLeft = (int) (boxH * p1);
            g.m_280509_(0, 0, 1, traceLeft, accentColor);
        }
        // The bottom grows rightward from x 1, the right edge upward from the bottom, and the top
        // leftward from the right, so the trace runs without a gap around the box.
        if (p2 > 0) {
            int traceBottom = (int) ((boxW - 1) * p2);
            g.m_280509_(1, boxH - 1, 1 + traceBottom, boxH, accentColor);
        }
        if (p3 > 0) {
            int traceRight = (int) (boxH * p3);
            g.m_280509_(boxW - 1, boxH - traceRight, boxW, boxH, accentColor);
        }
        if (p4 > 0) {
            int traceTop = (int) ((boxW - 1) * p4);
            g.m_280509_(boxW - traceTop, 0, boxW, 1, accentColor);
        }

        int textX = 4;
        int lineY = 4;

        g.m_280430_(font, name, textX, lineY, 0xFFDDF3FF);

        // The highlight is the name's width minus 24 pixels, followed by a 48-pixel fade from
        // colorLeft, and from maxColor for the underline, toward the accent colour's RGB at zero
        // alpha.
        int textWidth = font.m_92852_(name) - 24;
        int fadeTail = 48;
        int maxColor = 0xFFDDF3FF;
        int colorLeft = 0x33DDF3FF;
        int colorRight = accentColor & 0x00FFFFFF;

        g.m_280509_(textX - 2, lineY - 2, textX + textWidth, lineY + 9, colorLeft);
        g.m_280509_(textX - 2, lineY + 9, textX + textWidth, lineY + 10, maxColor);

        RenderUtils.fillHorizontalGradient(g, textX + textWidth, lineY - 2, textX + textWidth + fadeTail, lineY + 9, 0x00000000, colorLeft, colorRight);
        RenderUtils.fillHorizontalGradient(g, textX + textWidth, lineY + 9, textX + textWidth + fadeTail, lineY + 10, 0x00000000, maxColor, colorRight);

        // The offsets text starts 2 pixels past the label's width, plus one pixel for the label's
        // own indent.
        g.m_280430_(font, pos, textX + 1, lineY + 14, 0x00AAAA);
        textWidth = font.m_92852_(pos) + 2;
        g.m_280488_(font, coords, textX + textWidth + 1, lineY + 14, 0xFFAA00);

        g.m_280430_(font, scale, textX + 1, lineY + 26, 0x00AAAA);
        g.m_280137_(font, scaleVal, textX + 61, lineY + 26, 0xFFAA00);

        g.m_280168_().m_85849_();
    }

    /**
     * Adds the bar rectangle from the current activeBus edges as one quad in
     * DefaultVertexFormat.f_85814_, starting at the bottom-left corner and going right, then up.
     * It starts the builder but neither finishes nor draws it; the caller does that.
     */
    public void drawStencil(BufferBuilder builder, Matrix4f matrix) {
        float rectL = activeBus[RECT_L.ordinal()];
        float rectR = activeBus[RECT_R.ordinal()];
        float rectT = activeBus[RECT_T.ordinal()];
        float rectB = activeBus[RECT_B.ordinal()];

        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        builder.m_252986_(matrix, rectL, rectB, 0.0F).m_5752_();
        builder.m_252986_(matrix, rectR, rectB, 0.0F).m_5752_();
        builder.m_252986_(matrix, rectR, rectT, 0.0F).m_5752_();
        builder.m_252986_(matrix, rectL, rectT, 0.0F).m_5752_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Opens a popup to rename an imported preset file and edit its description, after selecting
     * targetGroup. A missing or unreadable file returns without a popup. Closing an existing popup
     * first also closes the screen when closeOnWindowDismiss is set.
     */
    public void openImportedRenameWindow(GroupType targetGroup, String oldRawName) {
        if (this.window != null) closeActiveWindow();

        selectDisplay(targetGroup, true);

        Path presetDir = FMLPaths.CONFIGDIR.get().resolve("parties/templates");
        Path oldFile = presetDir.resolve(oldRawName + ".json");
        if (!Files.exists(oldFile)) return;

        String existingDesc = "";
        String existingCode = "";
        try (java.io.FileReader reader = new java.io.FileReader(oldFile.toFile())) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            if (root.has("description")) existingDesc = root.get("description").getAsString();
            if (root.has("preset")) existingCode = root.get("preset").getAsString();
        } catch (Exception e) {
            return;
        }

        // Copied into a local that is never reassigned, because existingCode is reassigned above
        // and the lambda below may only capture effectively final variables.
        String finalCode = existingCode;

        DetailedEntryPayload payload = new DetailedEntryPayload(
                Component.m_237115_("ui.parties.screen.preset_popup.desc"),
                true,
                Component.m_237115_("ui.parties.screen.preset_popup.header"),
                Component.m_237115_("ui.parties.screen.preset_popup.body")
        );
        payload.setFilters(LyteEditBox.Filters.SAFE_FILENAME, LyteEditBox.Filters.SAFE_DESCRIPTION);
        payload.setLimits(64, 512);
        payload.setInitialValues(oldRawName, existingDesc);

        WindowPopup blueprint = new WindowPopup(
                Component.m_237115_("ui.parties.screen.preset_rename_import.title"),
                payload,
                null,
                true,
                this::closeActiveWindow,
                TypedButtonData.cancel(this::closeActiveWindow),
                TypedButtonData.accept(() -> {
                    // Every character other than letters, digits, dot, hyphen and underscore
                    // becomes an underscore, so "My Preset!" becomes "My_Preset_". Spaces turn
                    // into underscores first, so only an empty header falls back to oldRawName.
                    String newName = payload.getHeaderText().replaceAll("[^a-zA-Z0-9.\\-_]", "_");
                    if (newName.isBlank()) newName = oldRawName;
                    String newDesc = payload.getBodyText();

                    Path newFile = presetDir.resolve(newName + ".json");

                    try {
                        JsonObject json = new JsonObject();
                        json.addProperty("preset", finalCode);
                        json.addProperty("description", newDesc);

                        // The new file is written before the old one is deleted, and the deletion
                        // is skipped when the name is unchanged, so saving under the same name
                        // only rewrites the file. Any failure is logged and leaves the popup open.
                        try (java.io.BufferedWriter writer = java.nio.file.Files.newBufferedWriter(newFile)) {
                            Parties.GSON.toJson(json, writer);
                        }

                        if (!oldFile.equals(newFile)) java.nio.file.Files.deleteIfExists(oldFile);

                        // The profile is rebuilt from the stored code under the new name, applied
                        // to targetGroup and then saved.
                        var bp = PresetUtils.decodeBlueprint(finalCode, newName, LayoutBlueprint.OriginType.FILE);
                        PresetProfile updated = new PresetProfile(newName, newDesc, LayoutBlueprint.OriginType.FILE, bp);

                        targetGroup.loadPresetProfile(updated);
                        HUDLayoutManager.save();
                        this.presetName = Component.m_237113_(newName);
                        if (loadPresetButton != null) loadPresetButton.m_93666_(presetName);

                        this.closeActiveWindow();
                        queueRenameToast(newName + ".json");
                    } catch (Exception ex) {
                        Parties.LOGGER_UI.err("Failed to rename imported preset", ex);
                    }
                })
        );

        this.window = new WindowWidget(blueprint);
        this.window.centerWithin(this);
        m_142416_(this.window);
    }

    /**
     * Key order: an open popup gets the key first, Shift is swallowed in POSITIONING, and Escape
     * closes a popup or else goes to the superclass. Any key other than triggerKey closes the
     * screen when no popup is open and returns false, while the trigger key itself falls through
     * to the superclass.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (this.window != null && this.window.m_7933_(keyCode, scanCode, modifiers)) {
            return true;
        }

        if (currentMode == ScreenMode.POSITIONING && (keyCode == GLFW.GLFW_KEY_LEFT_SHIFT || keyCode == GLFW.GLFW_KEY_RIGHT_SHIFT)) {
            return true;
        }

        if (keyCode == GLFW.GLFW_KEY_ESCAPE && window != null) {
            this.closeActiveWindow();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) return super.m_7933_(keyCode, scanCode, modifiers);

        if (keyCode != triggerKey && window == null) {
            m_7379_();
            return false;
        }

        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * When focus comes back while the preset picker is open, the folder is rescanned without
     * forcing, so an unchanged folder is not read again. The popup and the toasts are then ticked.
     */
    @Override
    public void m_86600_() {
        boolean isFocused = f_96541_.m_91302_();

        if (isFocused && !wasWindowFocused) {
            if (this.window != null) {
                if (this.window.getBlueprint().getPayload() instanceof PresetSelectionPayload) {
                    loadPresetsAsync(false);
                }
            }
        }
        wasWindowFocused = isFocused;

        if (this.window != null) this.window.tick();
        toastDisplay.tickLogic();
        super.m_86600_();
    }

    /**
     * A dragged main button is turned back into offsets from the screen's bottom centre, the
     * reverse of applyVisualDockOffsets: with a width of 480, a configMainX of 255.4 saves 15.
     * Pending layout edits are saved, and the static flags and colour cycling are reset so they do
     * not carry over past this screen.
     */
    @Override
    public void m_7379_() {
        if (wasConfigDragged) {
            int calculatedOffsetX = Math.round(configMainX - (this.f_96543_ / 2f));
            int calculatedOffsetY = Math.round(configMainY - this.f_96544_);

            ClientConfig.BTN_X.set(calculatedOffsetX);
            ClientConfig.BTN_Y.set(calculatedOffsetY);
            ClientConfig.SPEC.save();

            wasConfigDragged = false;
        }
        if (needsSaving) {
            HUDLayoutManager.save();
        }
        positioningActive = false;
        ColorMath.setColorCycle(false);
        CursorHelper.setDefaultCursor();
        shouldForciblyRenderPlayerFrame = false;
        super.m_7379_();
    }

    /**
     * Click routing: the popup comes first. A right click on the main button in VISUAL starts the
     * dock drag. In POSITIONING the palette comes next, then the widgets for left clicks, then the
     * bar, then the HUD displays. A click inside the bar that hits no widget returns false and
     * selects nothing.
     */
    @Override
    public boolean m_6375_(double mX, double mY, int button) {
        if (this.window != null && this.window.m_6375_(mX, mY, button)) return true;

        if (currentMode == ScreenMode.VISUAL && button == 1 && mainButton != null && mainButton.m_5953_(mX, mY)) {
            isDraggingMenuBtn = true;
            return true;
        }

        if (this.currentMode == ScreenMode.POSITIONING && menuPalette != null && menuPalette.m_6375_(mX, mY, button)) return true;

        if (this.currentMode == ScreenMode.POSITIONING && button == 0) {
            if (super.m_6375_(mX, mY, button)) return true;

            int rectL = (int) activeBus[RECT_L.ordinal()], rectR = (int) activeBus[RECT_R.ordinal()];
            int rectT = (int) activeBus[RECT_T.ordinal()], rectB = (int) activeBus[RECT_B.ordinal()];

            if (mX >= rectL && mX <= rectR && mY >= rectT && mY <= rectB) {
                this.clickedWithinFrame = false;
                return false;
            }

            // Hit-tests every stored layout, with edges counting as inside. The first one in the
            // map's iteration order that contains the point is selected, a click sound plays, and
            // clickedWithinFrame lets the drag that follows move it.
            for (UIDisplay display : HUDLayoutManager.getLayouts().values()) {
                rectL = display.getAbsoluteX();
                rectT = display.getAbsoluteY();
                rectR = rectL + display.getWidth();
                rectB = rectT + display.getHeight();

                if (mX >= rectL && mX <= rectR && mY >= rectT && mY <= rectB) {
                    selectDisplay(display, false);
                    Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
                    this.clickedWithinFrame = true;
                    return true;
                }
            }
            this.clickedWithinFrame = false;
            return false;
        }

        return super.m_6375_(mX, mY, button);
    }

    /**
     * Makes display the edit target, with null selecting GroupType.SELF. Selecting the current
     * target again is skipped unless isInit is set, so clicking the same display does not restart
     * the outline. For GroupType targets the preset name and scale text come from the group; every
     * target refreshes its limits, outline and anchor highlight.
     */
    public void selectDisplay(UIDisplay display, boolean isInit) {
        if (display == null) {
            display = GroupType.SELF;
        } else if (activeUITarget == display && !isInit) return;

        activeUITarget = display;
        name = display.getDisplayComponent();
        coords = "(" + display.getOffsetX() + ", " + display.getOffsetY() + ")";

        if (display instanceof GroupType type) {
            presetName = Component.m_237113_(type.getActiveProfile().fileName());
            if (loadPresetButton != null) loadPresetButton.m_93666_(presetName);
            scaleVal = formatScale(type.getScale());
        }

        checkScaleLimits();
        triggerSelectionAnim();
        refreshAnchorButtons();
    }

    /**
     * Drag routing: the popup comes first, then the main-button dock drag, then moving the
     * selected display when the press started on it in POSITIONING.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (this.window != null && this.window.m_7979_(mouseX, mouseY, button, dragX, dragY)) {
            return true;
        }

        if (isDraggingMenuBtn) {
            configMainX += dragX;
            configMainY += dragY;

            // Both activeBus and targetBus get the new value, so the animation neither pulls the
            // button back nor starts a new transition.
            activeBus[MAIN_BTN_X.ordinal()] = configMainX;
            targetBus[MAIN_BTN_X.ordinal()] = configMainX;
            activeBus[MAIN_BTN_Y.ordinal()] = configMainY;
            targetBus[MAIN_BTN_Y.ordinal()] = configMainY;

            syncWidgetPositions(
                    Math.round(activeBus[MENU_Y.ordinal()]),
                    Math.round(configMainX),
                    Math.round(configMainY)
            );
            return true;
        }

        if (!this.clickedWithinFrame) return super.m_7979_(mouseX, mouseY, button, dragX, dragY);

        if (activeUITarget != null && this.currentMode == ScreenMode.POSITIONING) {
            needsSaving = true;
            // Moves the display by the raw drag delta; the full position is recomputed on release
            // because positionDragged is set.
            activeUITarget.updateDraggedPosition((float) dragX, (float) dragY, this.f_96543_, this.f_96544_);
            this.positionDragged = true;
            coords = "(" + activeUITarget.getOffsetX() + ", " + activeUITarget.getOffsetY() + ")";
            return true;
        } else {
            return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
        }
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (this.window != null && this.window.m_6348_(mouseX, mouseY, button)) {
            return true;
        }

        // A right release ends a dock drag and marks it for saving on close. Any left release with
        // a target recomputes the total position if a drag happened, clears the drag flags, passes
        // the release to the superclass and always reports it as handled.
        if (isDraggingMenuBtn && button == 1) {
            isDraggingMenuBtn = false;
            wasConfigDragged = true;
            return true;
        }

        if (activeUITarget != null && button == 0) {
            if (positionDragged) activeUITarget.updateTotalPosition(this.f_96543_, this.f_96544_);
            positionDragged = false;
            this.clickedWithinFrame = false;
            super.m_6348_(mouseX, mouseY, button);

            return true;
        }
        this.clickedWithinFrame = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (this.window != null && this.window.m_6050_(mouseX, mouseY, delta)) {
            return true;
        }

        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (this.window != null && this.window.m_5534_(codePoint, modifiers)) {
            return true;
        }
        return super.m_5534_(codePoint, modifiers);
    }

    /**
     * Rescans the presets folder on CompletableFuture's default executor and hands the list to the
     * open picker. It skips when no picker is open, when the folder is missing, or, unless force
     * is set, when the folder's last-modified time matches the previous scan. The results are
     * applied through f_96541_.m_6937_, and only while this screen is still f_96541_.f_91080_ with
     * a popup open, since either may have changed during the scan.
     */
    private void loadPresetsAsync(boolean force) {
        if (this.window == null || !(this.window.getBlueprint().getPayload() instanceof PresetSelectionPayload listRack)) {
            return;
        }

        CompletableFuture.runAsync(() -> {
            Path presetDir = FMLPaths.CONFIGDIR.get().resolve("parties/templates");
            if (!Files.exists(presetDir) || !Files.isDirectory(presetDir)) return;

            try {
                long currentModTime = Files.getLastModifiedTime(presetDir).toMillis();
                if (!force && currentModTime == lastPresetDirPolledTime) return;
                lastPresetDirPolledTime = currentModTime;
            } catch (IOException e) {
                return;
            }

            List<PresetEntryPayload> parsedPayloads = new ArrayList<>();

            try (Stream<Path> paths = Files.list(presetDir)) {
                // Each .json file must parse, contain "preset" and give a version other than -1,
                // or it is skipped; any exception for one file is swallowed, so a bad file does
                // not stop the scan.
                paths.filter(path -> path.toString().endsWith(".json"))
                        .forEach(path -> {
                            try (FileReader reader = new FileReader(path.toFile())) {
                                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                                if (root.has("preset")) {
                                    String base64Code = root.get("preset").getAsString();
                                    int version = PresetUtils.extractVersion(base64Code);
                                    if (version != -1) {
                                        String rawTitle = path.getFileName().toString().replace(".json", "");
                                        String formattedTitle = PresetUtils.formatPresetName(rawTitle);
                                        String rawDesc = root.has("description") ? root.get("description").getAsString() : "";

                                        Component nameComp = Component.m_237113_(formattedTitle);
                                        // Version 1 shows no label; any other version shows "v"
                                        // followed by the number, with formatting codes.
                                        Component verComp = Component.m_237113_(version == 1 ? "" : "§3§ov" + version);
                                        Component descComp = rawDesc.isEmpty()
                                                ? Component.m_237115_("gui.parties.presets.no_desc")
                                                .m_130938_(style -> style.m_131155_(true).m_178520_(0xFF555555))
                                                : Component.m_237113_(rawDesc);

                                        // Decoding is wrapped in a supplier, so the scan only
                                        // reads the version; the blueprint is decoded when the
                                        // supplier is called.
                                        Supplier<PresetProfile> profileSupplier = () -> {
                                            LayoutBlueprint loadedBlueprint = PresetUtils.decodeBlueprint(base64Code, rawTitle, LayoutBlueprint.OriginType.FILE);
                                            return new PresetProfile(rawTitle, rawDesc, LayoutBlueprint.OriginType.FILE, loadedBlueprint);
                                        };

                                        PresetEntryPayload payload = new PresetEntryPayload(nameComp, descComp, verComp, profileSupplier, false, path);

                                        payload.setOnSelect(() -> listRack.selectBlade(payload));
                                        parsedPayloads.add(payload);
                                    }
                                }
                            } catch (Exception ignored) {}
                        });
            } catch (Exception e) {
                Parties.LOGGER_UI.err("Error occurred working with the preset loader.", e);
            }

            if (this.f_96541_ != null) {
                this.f_96541_.m_6937_(() -> {
                    if (this.f_96541_.f_91080_ == this && this.window != null) {
                        listRack.refreshBlades(parsedPayloads, this.f_96541_);
                        this.window.pack();
                        this.window.centerWithin(this);
                    }
                });
            }
        });
    }

    /**
     * Every toast goes through toastDisplay, which m_86600_ ticks and render draws last.
     */
    public void queueToast(ToastPopup popup) {
        toastDisplay.push(popup);
    }

    public void queueDeletionToast(String fileName) {
        queueToast(new ToastPopup(
                Component.m_237115_("ui.parties.toast.preset_deleted.title"),
                Component.m_237110_("ui.parties.toast.preset_deleted.desc", "§6" + fileName + "§f"),
                Items.f_41996_,
                60
        ));
    }

    private void queueRenameToast(String fileName) {
        queueToast(new ToastPopup(
                Component.m_237115_("ui.parties.toast.preset_renamed.title"),
                Component.m_237110_("ui.parties.toast.preset_renamed.desc", "§6" + fileName + "§f"),
                Items.f_42614_,
                60
        ));
    }

    /**
     * Uses the display name of activeUITarget, which selectDisplay never sets to null.
     */
    public void queueLoadToast(String fileName) {
        queueToast(new ToastPopup(
                Component.m_237115_("ui.parties.toast.preset_loaded.title"),
                Component.m_237110_("ui.parties.toast.preset_loaded2.desc", "§3" + fileName + "§f", "§6" + activeUITarget.getDisplayComponent().getString() + "§f"),
                Items.f_42146_,
                60
        ));
    }

    /**
     * Turns off frame tooltips outside POSITIONING until enableHover is called.
     */
    public void disableHover() {
        hoverEnabled = false;
    }

    public void enableHover() {
        hoverEnabled = true;
    }
}
