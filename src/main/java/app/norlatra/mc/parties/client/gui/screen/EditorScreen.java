package app.norlatra.mc.parties.client.gui.screen;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties._lytecore.api.gui.screen.DamageClosableScreen;
import app.norlatra.mc.parties._lytecore.client.gui.Alignment1D;
import app.norlatra.mc.parties._lytecore.client.gui.FloatingPalette;
import app.norlatra.mc.parties._lytecore.client.gui.ITickable;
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
import app.norlatra.mc.parties._lytecore.client.util.RenderUtil;
import app.norlatra.mc.parties._lytecore.common.util.math.ColorMath;
import app.norlatra.mc.parties.client.data.HUDLayoutManager;
import app.norlatra.mc.parties.client.data.MockRegistry;
import app.norlatra.mc.parties.client.data.model.PresetProfile;
import app.norlatra.mc.parties.client.event.KeybindSubscriber;
import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.ElementRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.SchemaRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.frame.HUDFrame;
import app.norlatra.mc.parties.client.gui.hud.core.trait.LayoutBlueprint;
import app.norlatra.mc.parties.client.gui.hud.core.trait.Trait;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitHolder;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitSchema;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitsCore;
import app.norlatra.mc.parties.client.gui.screen.widget.AbstractPropertyRow;
import app.norlatra.mc.parties.client.gui.screen.widget.BooleanPropertyRow;
import app.norlatra.mc.parties.client.gui.screen.widget.CompositeBarPropertyRow;
import app.norlatra.mc.parties.client.gui.screen.widget.CompositeHSVPropertyRow;
import app.norlatra.mc.parties.client.gui.screen.widget.ConstrainedIntPropertyRow;
import app.norlatra.mc.parties.client.gui.screen.widget.CyclePropertyRow;
import app.norlatra.mc.parties.client.gui.screen.widget.ElementList;
import app.norlatra.mc.parties.client.gui.screen.widget.HSVPropertyRow;
import app.norlatra.mc.parties.client.gui.screen.widget.Header;
import app.norlatra.mc.parties.client.gui.screen.widget.HexPropertyRow;
import app.norlatra.mc.parties.client.gui.screen.widget.IntPropertyRow;
import app.norlatra.mc.parties.client.gui.screen.widget.LinkTemplateWidget;
import app.norlatra.mc.parties.client.gui.screen.widget.PresetEntryPayload;
import app.norlatra.mc.parties.client.gui.screen.widget.PresetSelectionPayload;
import app.norlatra.mc.parties.client.gui.screen.widget.StringPropertyRow;
import app.norlatra.mc.parties.client.gui.screen.widget.TitlePropertyRow;
import app.norlatra.mc.parties.client.gui.screen.widget.meta.CompositeMetadata;
import app.norlatra.mc.parties.client.gui.screen.widget.meta.CompositeMetadataOBar;
import app.norlatra.mc.parties.client.gui.screen.widget.meta.CycleMetadata;
import app.norlatra.mc.parties.client.gui.screen.widget.meta.FormatCycleMetadata;
import app.norlatra.mc.parties.client.gui.screen.widget.meta.UIMetadata;
import app.norlatra.mc.parties.client.gui.screen.widget.meta.UIMetadataComposite;
import app.norlatra.mc.parties.client.gui.util.PresetUtils;
import app.norlatra.mc.parties.client.render.PartyRenderer;
import app.norlatra.mc.parties.client.render.util.RenderUtils;
import app.norlatra.mc.parties.client.util.ReflectionUtils;
import app.norlatra.mc.parties.common.group.GroupType;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.FMLPaths;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

/**
 * Main Parties UI Editor, houses the Inspector Pillar, the Right Side. Stage and Footer command palettes are usually the Center
 * of the UI.
 */
public class EditorScreen extends Screen implements DamageClosableScreen {
	//region Statics
	public static final List<TraitSchema> FRAME_SCHEMAS = new ArrayList<>();
	private static final Component OUT_OF_BOUNDS_MSG = Component.m_237115_("screen.parties.editor.out_of_bounds");
	private static final long ZOOM_TOAST_HOLD_MS = 1200;
	private static final long ZOOM_TOAST_FADE_MS = 400;
	private static final boolean resetActive = false;
	public static boolean isTextureMode = true;
	/**
	 * Selection index shared by every editor instance: -2 means the frame, 0 and up index
	 * ElementRegistry; setRawSelectedIndex takes a shifted raw index instead.
	 */
	public static int selectedElement = 0; // -2 selects the Frame
	//endregion

	//region Resources/Fields
	// Resources
	public final ResourceLocation TEX_BG = ResourceLocation.withDefaultNamespace("textures/block/smooth_basalt.png");
	public final ResourceLocation TEX_HEAD = ResourceLocation.withDefaultNamespace("textures/block/deepslate_tiles.png");
	public final ResourceLocation TEX_ELE = ResourceLocation.withDefaultNamespace("textures/block/sculk.png");

	// UI Internal state
	final ToastPopup copiedToast = new ToastPopup(Component.m_237115_("ui.parties.toast.preset_copied.title"), Component.m_237115_("ui.parties.toast.preset_copied.desc"), Items.f_42516_, 40);

	// Logic Trackers
	private final List<AbstractPropertyRow<?>> inspectorWidgets = new ArrayList<>();
	public final Viewport viewport = new Viewport();
	private final double[] hwCursorX = new double[1];
	private final double[] hwCursorY = new double[1];
	private final boolean fromAltScreen;
	private final boolean inPositionMode;
	private final int EXPANDED_WIDTH = 100;
	private final int COLLAPSED_WIDTH = 22;
	private final ToastDisplay toastDisplay = new ToastDisplay();
	private final boolean targetResetActive = false;

	//Editor Fields
	public LinkTemplateWidget linkWidget;
	public Runnable activeDragCallback = null;
	public ColorFloat activeColorFloats; //The active color for a field or palette item.
	public int activeColor = 0xFFFF0000; // Holds the active selected element's color.
	public TraitsCore.RectSize frameSize;  // Pre-zoom frame size.
	public float focusedScale = 1f;
	Button eleReset, reset; //Allows access from separate elements.
	Button undo, redo; //Allows access for system.
	Button preReset, preEleReset; //Allows access for the manager.
	Button save;
	WindowWidget window; //Contains either the Load or Save prompt data.

	//Display label UI
	PartyRenderer.ShapeCommand bg = new PartyRenderer.ShapeCommand(16);
	PartyRenderer.TextCommand txt = new PartyRenderer.TextCommand();
	//endregion

	//Flags/Tracking
	public ColorButton expandButton;
	private ElementList elementList;

	private double scrollAmount = 0;
	private int totalContentHeight = 0;
	private boolean isDraggingScrollbar = false;
	private boolean pendingLayoutUpdate = false;
	private boolean isLeftMouseHeld = false;
	private boolean hasPushedInCurrentDrag = false;
	private boolean isDraggingStage = false;
	private long lastZoomChangeTime = 0;
	private boolean wasWindowFocused = true;
	private long lastPresetDirPolledTime = -1;

	//Splitter Trackers - used for dragging the Splitter bar
	private boolean isDraggingSplitter = false;
	private boolean presetNameActive = true;
	private int ghostSplitterX = 0;

	/** Null = Default calculation. Non-null = User overridden absolute X coordinate. */
	private Integer manualPanelX = null;

	// Components/Widget Containers
	private Header header;
	private StagingSession session;
	public FloatingPalette stagePalette;
	private FloatingPalette defaultPalette, presetPalette, editPalette;
	public FloatingPalette viewPalette;
	private FloatingPalette loadPalette, savePalette;
	private int previewClones = 0;
	private ColorButton cloneCountBtn;

	// State Trackers
	private boolean renderGrid = true;
	private boolean allowStageDrag = true;
	private boolean wasGuiHidden;
	private boolean alreadyOpened = false;
	public int dynamicListWidth = 20;
	private int tickCount = 0;
	private int cachedColor = 0;

	private boolean expanded = false;
	private float expansionLerp = 0;

	// Schemas for the frame's padding and size traits
	static {
		// FRAME_SCHEMAS order (padding, then size) must match the order of the frame's traits,
		// because rebuildInspector pairs schemas and traits by index.
		TraitSchema paddingSchema = new TraitSchema();
		paddingSchema.setLocalizationName("frame_padding");
		ReflectionUtils.populateSchema(TraitsCore.Frame.class, paddingSchema, () -> LayoutBlueprint.createDefault().getFrame());
		FRAME_SCHEMAS.add(paddingSchema);

		TraitSchema sizeSchema = new TraitSchema();
		sizeSchema.setLocalizationName("frame_size");
		ReflectionUtils.populateSchema(TraitsCore.RectSize.class, sizeSchema, () -> LayoutBlueprint.createDefault().getSize());
		FRAME_SCHEMAS.add(sizeSchema);
	}

	/**
	 * Initializes the primary layout editor.
	 *
	 * @param initialProfile The configuration to load for editing.
	 * @param fromAltScreen  True if the editor was opened from the Position HUD in a nested way
	 * @param fromPosition   True if opened from the Position Mode HUD.
	 */
	public EditorScreen(PresetProfile initialProfile, boolean fromAltScreen, boolean fromPosition) {
		super(Component.m_237113_("Layout Editor"));
		// The session is created before the flags below are set.
		loadFrameForEditing(initialProfile);
		AltScreen.positioningActive = false;
		this.fromAltScreen = fromAltScreen;
		this.inPositionMode = fromPosition;
	}

	public void requestLayoutUpdate() {
		pendingLayoutUpdate = true;
	}

	public void onPresetFileDeleted(PresetProfile deleted) {
		// If the deleted file is the one being edited (names compared ignoring case), the session
		// falls back to the factory default.
		if (deleted != null && session.getActiveProfile().fileName().equalsIgnoreCase(deleted.fileName())) {
			session.loadPreset(PresetProfile.factoryDefault());
		}
		if (linkWidget != null) linkWidget.syncState();
	}

	@Override
	protected void m_7856_() {
		super.m_7856_();

		// An open window survives re-init, so only its position is recomputed for the new screen
		// size.
		if (window != null) window.centerWithin(this);

		// Initialize the element list
		elementList = new ElementList(0, 0, this);
		// The list is recreated on every init but carries the current expanded state over.
		elementList.setExpanded(expanded);

		// Initialize the toggle button
		expandButton = new ColorButton(0, 3, 13, 13, Component.m_237113_(""), 0x6536C3FF, b -> {
			expanded = !expanded;
			if (elementList != null) elementList.setExpanded(expanded);
		}) {
			@Override
			public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
				g.m_280168_().m_85836_();
				g.m_280168_().m_252880_(0, 0, 100.0F);

				RenderSystem.enableBlend();
				RenderSystem.defaultBlendFunc();

				g.m_280246_(1f, 0.85f, 0.65f, 1f); // Slight Orange Tint

				// Hover Detection
				f_93622_ = m_142518_() && m_5953_(mouseX, mouseY);
				if (f_93622_) CursorHelper.setHandCursor(6);
				int uvState = f_93622_ ? 2 : 1;
				// 4. Render Button Background from Sprite Sheet
				// UV is found by: Type Offset (v=46) + State Offset (Active=1: v=66, Hover=2: v=86)
				g.m_280027_(f_93617_, m_252754_(), m_252907_(), f_93618_, f_93619_, 20, 4, 200, 20, 0, 46 + (uvState * 20));
				g.m_280246_(1f, 1f, 1f, 1f);

				// 5. Directional Arrow (Unicode ◀ or ▶)
				String arrow = EditorScreen.this.isExpanded() ? "▶" : "◀";
				int textX = m_252754_() + (f_93618_ - 7) / 2; // Center 7px width arrow
				int textY = m_252907_() + (f_93619_ - 9) / 2;

				g.m_280056_(EditorScreen.this.getFont(), arrow, textX + 1, textY, 0xFFFFFF, false);

				g.m_280168_().m_85849_();
			}
		};

		m_142416_(expandButton);
		m_142416_(elementList);

		// Initialize Bottom Palettes
		stagePalette = new FloatingPalette(16, 16, new ButtonData[]{new ButtonData(0xFF00AAAA, true, Component.m_237115_("screen.parties.palette.grid"), Component.m_237115_("screen.parties.palette.grid.tooltip"), d -> renderGrid = !renderGrid), new ButtonData(0xFF00AAAA, true, Component.m_237115_("screen.parties.palette.move"), Component.m_237115_("screen.parties.palette.move.tooltip"), d -> allowStageDrag = !allowStageDrag), new ButtonData(0xFF00AAAA, false, Component.m_237115_("screen.parties.palette.resetstage"), Component.m_237115_("screen.parties.palette.resetstage.tooltip"), d -> centerStage()), new ButtonData(0xFF00AAAA, false, Component.m_237115_("screen.parties.palette.togglecount"), Component.m_237115_("screen.parties.palette.togglecount.tooltip"), d -> {
		}),
			new ButtonData(0xFF00AAAA, true, Component.m_237115_("screen.parties.palette.enableanim"), Component.m_237115_("screen.parties.palette.enableanim.tooltip"), d -> session.toggleAnimations()),
			new ButtonData(0xFF00AAAA, true, Component.m_237115_("screen.parties.palette.focusanim"), Component.m_237115_("screen.parties.palette.focusanim.tooltip"), d -> session.toggleSelectedAnimations())
		});

		// Index 3 is the "togglecount" entry in the ButtonData array above; its callback is empty
		// because clicks on it are handled in the mouse-click handler, which needs both buttons.
		// Reordering that array breaks this lookup.
		cloneCountBtn = stagePalette.getButtons().get(3);
		defaultPalette = new FloatingPalette(12, 12, new ButtonData[]{new ButtonData(0xFFFF7A7A, false, Component.m_237115_("screen.parties.palette.resetfactory"), Component.m_237115_("screen.parties.palette.resetfactory.tooltip"), d -> session.resetToFactory()), new ButtonData(0xFFFF7A7A, false, Component.m_237115_("screen.parties.palette.resetele_factory"), Component.m_237115_("screen.parties.palette.resetele_factory.tooltip"), d -> session.resetElementToFactory())
		});
		presetPalette = new FloatingPalette(12, 12, new ButtonData[]{new ButtonData(0xFF00AAAA, false, Component.m_237115_("screen.parties.palette.resetsave"), Component.m_237115_("screen.parties.palette.resetsave.tooltip"), d -> session.resetToPreset()), new ButtonData(0xFF00AAAA, false, Component.m_237115_("screen.parties.palette.resetele_save"), Component.m_237115_("screen.parties.palette.resetele_save.tooltip"), d -> session.resetElementToPreset())
		});

		// Add the Link Widget
		this.linkWidget = new LinkTemplateWidget(0, 3, this, () -> session.getActiveProfile(), () -> session.headerWidget.getCurrentVisualHeight(), this::handleFrameLinkToggle);
		this.m_142416_(this.linkWidget);

		editPalette = new FloatingPalette(12, 12, new ButtonData[]{new ButtonData(0xFFFFD8A3, false, Component.m_237115_("screen.parties.palette.undo"), d -> session.undo()), new ButtonData(0xFFFFD8A3, false, Component.m_237115_("screen.parties.palette.redo"), d -> session.redo())
		});

		viewPalette = new FloatingPalette(12, 12, new ButtonData(0xFFFFD8A3, false, Component.m_237115_("screen.parties.palette.toggletexture"), Tooltip.m_257550_(Component.m_237115_("screen.parties.palette.toggletexture.tooltip")), d -> isTextureMode = !isTextureMode, false));
		viewPalette.toggleBackground();

		loadPalette = new FloatingPalette(12, 12, 2, 2, new ButtonData[]{new ButtonData(0xFF00AAAA, false, Component.m_237115_("screen.parties.palette.load_preset"), Tooltip.m_257550_(Component.m_237115_("screen.parties.palette.load_preset.tooltip")), d -> initPresetLoadingWindow(), false), new ButtonData(0xFF00AAAA, false, Component.m_237115_("screen.parties.palette.paste"), Tooltip.m_257550_(Component.m_237115_("screen.parties.palette.paste.tooltip")), d -> loadPresetFromClipboard(), false)
		});

		savePalette = new FloatingPalette(12, 12, 2, 2, new ButtonData[]{new ButtonData(0xFF32CD32, false, Component.m_237115_("screen.parties.palette.save"), Tooltip.m_257550_(Component.m_237115_("screen.parties.palette.save.tooltip")), d -> {
			// A FILE-origin preset is saved in place under its existing name and description; any
			// other origin opens the save-as prompt.
			PresetProfile active = session.getActiveProfile();
			// If this is a sharable file, save directly to it.
			if (active.origin() == LayoutBlueprint.OriginType.FILE)
				savePresetToFile(active.fileName(), active.description());
			else
				initPresetSavingWindow(); // Otherwise ask for a file name
		}), new ButtonData(0xFF32CD32, false, Component.m_237115_("screen.parties.palette.saveas"), Tooltip.m_257550_(Component.m_237115_("screen.parties.palette.saveas.tooltip")), d -> initPresetSavingWindow()), new ButtonData(0xFF32CD32, false, Component.m_237115_("screen.parties.palette.copy"), Tooltip.m_257550_(Component.m_237115_("screen.parties.palette.copy.tooltip")), d -> session.copyToClipboard())
		});

		loadPalette.toggleBackground();
		savePalette.toggleBackground();

		// Button cache.
		List<ColorButton> buttonList = defaultPalette.getButtons();
		this.reset = buttonList.get(0);
		this.eleReset = buttonList.get(1);

		buttonList = presetPalette.getButtons();
		this.preReset = buttonList.get(0);
		this.preEleReset = buttonList.get(1);

		// The factory reset buttons start disabled; syncPaletteStates decides their real state
		// once the session is known.
		this.reset.f_93623_ = false;
		this.eleReset.f_93623_ = false;

		buttonList = editPalette.getButtons();
		this.undo = buttonList.get(0);
		this.redo = buttonList.get(1);

		buttonList = savePalette.getButtons();
		this.save = buttonList.get(0);

		editPalette.toggleBackground();
		editPalette.setPadding(4);

		defaultPalette.toggleBackground();
		presetPalette.toggleBackground();

		defaultPalette.setPadding(4);
		presetPalette.setPadding(4);

		m_142416_(viewPalette);
		m_142416_(stagePalette);
		m_142416_(savePalette);
		m_142416_(loadPalette);

		// Update UI and make sure everything regarding validation and palettes are correctly pre-set.
		// Invoked earlier to ensure correct starting values and to allow the state to consistently go to correct "minimization" states.
		updateClickedElement(EditorScreen.selectedElement, alreadyOpened);
		// centerStage reads viewport.panelX, which updateClickedElement sets through
		// rebuildInspector, so the selection update has to come first.
		centerStage();
		requestLayoutUpdate();

		int leftX = session.headerWidget.getCurrentWidth();
		this.loadPalette.updatePosition(6, 20, leftX + 8, 20, Alignment1D.LEFT);
		this.savePalette.updatePosition(6, 20, leftX + 8, 20, Alignment1D.RIGHT);

		// Init runs again on every resize. The guard ensures the original "hide GUI" setting is
		// captured only once, so a later init cannot overwrite the saved value with the forced
		// true.
		if (alreadyOpened)
			return;

		alreadyOpened = true;
		// The saved value is restored when the screen closes.
		wasGuiHidden = f_96541_.f_91066_.f_92062_;
		f_96541_.f_91066_.f_92062_ = true;
	}

	/// Synchronization method that syncs the selected elements to what is stored within the {@link StagingSession} and then
	/// syncs the widgets to the State.
	public void syncUI() {
		//Validator is expected to run on each widget so the validation system operates, syncing the fields is just inherently that.
		for (var widget : inspectorWidgets) {
			widget.sync();
		}
	}

	/// Checks if the scrollbar will be on the screen.
	public boolean scrollBarActive() {
		// Content taller than the area between the 20px header and 20px footer needs a scrollbar.
		return totalContentHeight > f_96544_ - 40;
	}

	/// Visual Width interpolation align with animation logic both for list expansion and staging pill expansion.
	private void updateExpansionLerp(float ticks) {
		float target = expanded ? 1.0f : 0.0f;
		// The step scales with partial ticks, and the list width follows the lerp from 22 to
		// 100px. Halfway (0.5) gives 61px.
		float speed = 0.15f * ticks;

		// Interpolate 0.0 to 1.0
		expansionLerp = Mth.m_14179_(speed, expansionLerp, target);

		// Calculate the actual pixel width
		this.dynamicListWidth = (int) Mth.m_14179_(expansionLerp, COLLAPSED_WIDTH, EXPANDED_WIDTH);

		// If the list is moving, we must also move the Stage Palette
		if (isExpanding()) {
			// Stage palettes are re-anchored only while the list is animating; the rest of the
			// time rebuildInspector positions them.
			stagePalette.updatePosition(0, f_96544_ - 64, viewport.panelX - dynamicListWidth, 64, Alignment1D.CENTER);
			viewPalette.updatePosition(0, f_96544_ - 20, viewport.panelX - dynamicListWidth - 2, 20, Alignment1D.RIGHT);
		}
	}

	/// Logic check to avoid widgets and interactions while the animation occurs.
	public boolean isExpanding() {
		float target = expanded ? 1.0f : 0.0f;
		// Within 0.001 of the target counts as settled, so the animation ends without waiting for
		// an exact float match.
		return Math.abs(expansionLerp - target) > 0.001f;
	}

	//region Stage Rendering Logic
	private void renderStageContent(GuiGraphics g, float ticks) {
		// An objects border is gray when valid and pulses red when out of bounds.
		int outlineColor = session.isValid() ? 0xFFAAAAAA : getErrorPulseColor(ticks);

		if (!session.isValid()) {
			// Drawn at the stage offset without a pose translation, so it is submitted at 0,0.
			txt.set(OUT_OF_BOUNDS_MSG, viewport.offsetX, viewport.offsetY - 12, 1, outlineColor, TraitsCore.ShadowType.DEFAULT);
			//Since we are not using an offsetted PoseStack then we do not need to offset the drawn element.
			PartyRenderer.getTextBatch().submit(txt, 0, 0);
		}

		// Every clone is drawn with the same frame instance, moved by updateOffsets before each
		// pass; each batch loop below repeats the same offsets.
		HUDFrame sandboxFrame = session.getSandboxFrame();
		float baseOffsetX = viewport.offsetX;
		float baseOffsetY = viewport.offsetY;

		// Calculate the pixel step for clones based on the frame's internal padding 
		float padX = sandboxFrame.internalPadding.padX * viewport.zoom;
		float padY = sandboxFrame.internalPadding.padY * viewport.zoom;

		// When the frame is selected, render at least 3 copies so the padding is visible.
		int renderCount = (selectedElement == StagingSession.FRAME_ID) ? Math.max(3, (1 + previewClones)) : 1 + previewClones;

		//region Core Static Rendering
		for (int i = 0; i < renderCount; i++) {
			// Clone i is shifted by i times the zoomed padding. Padding 10 at zoom 2 puts clones
			// 20px apart.
			float curOffsetX = baseOffsetX + (i * padX);
			float curOffsetY = baseOffsetY + (i * padY);

			//Manually change coordinates (ideally new variable for dynamic positioning)
			session.updateOffsets(curOffsetX, curOffsetY);

			g.m_280168_().m_85836_();
			sandboxFrame.render(g, ticks);
			g.m_280168_().m_85849_();
		}

		//Border & Background Render
		PartyRenderer.ShapeWriter writer = PartyRenderer.ShapeWriter.begin(bg);
		for (int i = 0; i < renderCount; i++) {
			float curOffsetX = baseOffsetX + (i * padX);
			float curOffsetY = baseOffsetY + (i * padY);

			// 1. Generate base alpha values from outlineColor 
			int curOutlineColor = outlineColor;
			int curBgColor = 0x22FFFFFF;

			// 2. Apply visual overrides for different clone indexes
			if (i == 1) {
				// 0xAA000000 == Index 1 used for FG
				// 0x22000000 == Index 1 used for BG
				curOutlineColor = 0xAA55FF55;
				curBgColor = 0x2255FF55;
			} else if (i == 2) {
				curOutlineColor = 0xAA5555FF;
				curBgColor = 0x225555FF;
			}

			// 3. Draw
			writer.quad(curOffsetX, curOffsetY, viewport.visualW, viewport.visualH, 0.0f, curBgColor).outline(curOffsetX, curOffsetY, viewport.visualW, viewport.visualH, 1.0f, 1.0f, curOutlineColor);
		}
		writer.end(true);
		PartyRenderer.getBgShapeBatcher().submit(bg, 0, 0);

		if (renderGrid) {
			PartyRenderer.getBgShapeBatcher().submit(viewport.renderGrid(f_96544_, dynamicListWidth), 0, 0);
		}
		// Background shapes, borders and grid are flushed before the immediate passes so those
		// draw over them.
		PartyRenderer.getBgShapeBatcher().flush();
		// ---------------------------------------------------------
		// 2. IMMEDIATE PASS (Timed Shaders & Text)
		// ---------------------------------------------------------
		// Render all clones to the Immediate Provider
		for (int i = 0; i < renderCount; i++) {
			float curOffsetX = baseOffsetX + (i * padX);
			float curOffsetY = baseOffsetY + (i * padY);
			session.updateOffsets(curOffsetX, curOffsetY);
			sandboxFrame.renderImmediateBg(g, tickCount, ticks);
		}

		// Foreground shapes and textures are flushed before the text batch, and the text is
		// uploaded before renderImmediateFg, so foreground passes layer over the text.
		PartyRenderer.getFgShapeBatcher().flush();
		PartyRenderer.getTextureBatch().flush();

		// FORCE THE DRAW: This uploads the batched letters to the GPU instantly
		PartyRenderer.getTextBatch().flush(g, Minecraft.m_91087_().f_91062_);

		for (int i = 0; i < renderCount; i++) {
			float curOffsetX = baseOffsetX + (i * padX);
			float curOffsetY = baseOffsetY + (i * padY);
			session.updateOffsets(curOffsetX, curOffsetY);
			sandboxFrame.renderImmediateFg(g, tickCount, ticks);
		}
		PartyRenderer.flushImmediateTex();
		PartyRenderer.flushImmediateFg();
		//endregion

		// 5. FINAL RESET: Return to original position for mouse hover logic
		session.updateOffsets(baseOffsetX, baseOffsetY);

		session.postCleanup(); // Reset any data that only exists for rendering.
	}
	//endregion

	//region Shared Logic & Math
	public float getTotalVisualW(int renderCount) {
		// The total width is the base frame plus (the number of padding gaps * pad size)
		return viewport.visualW + (Math.max(0, renderCount - 1) * session.getSandboxFrame().internalPadding.padX * viewport.zoom);
	}

	/**
	 * Adds one padding gap per extra copy. A 100px-high frame with padY 10, 3 copies and zoom 2
	 * gives 200 + 2 * 20 = 240.
	 */
	public float getTotalVisualH(int renderCount) {
		return viewport.visualH + (Math.max(0, renderCount - 1) * session.getSandboxFrame().internalPadding.padY * viewport.zoom);
	}

	/// Joint Handler for the Elements target scale and V/H size attribute.
	private void changeZoom(float delta) {
		// Zoom is clamped to 0.25..4.0; if clamping leaves it unchanged, nothing else is touched
		// and the zoom toast timer is not restarted.
		float oldZoom = viewport.zoom;
		viewport.zoom = Mth.m_14036_(viewport.zoom + delta, 0.25f, 4.0f);
		// Grid offsets are scaled by the same ratio so the grid stays aligned with the frame after
		// zooming.
		if (oldZoom != viewport.zoom) {
			float zoomRatio = viewport.zoom / oldZoom;
			lastZoomChangeTime = Util.m_137550_(); // Start the toast timer
			int stageZoneWidth = viewport.panelX - dynamicListWidth;
			float centerX = stageZoneWidth / 2.0f;
			float centerY = f_96544_ / 2.0f;
			// Zooms around the stage center instead of the frame origin: offset' = c - (c -
			// offset) * ratio. With c = 200, offset 100 and zoom 1 to 2, the new offset is 0, so
			// the point under the center stays put.
			viewport.offsetX = centerX - (centerX - viewport.offsetX) * zoomRatio;
			viewport.offsetY = centerY - (centerY - viewport.offsetY) * zoomRatio;
			viewport.gridOffsetX *= zoomRatio;
			viewport.gridOffsetY *= zoomRatio;
			viewport.visualW = (int) (frameSize.width * viewport.zoom);
			viewport.visualH = (int) (frameSize.height * viewport.zoom);
			session.updateOffsets(viewport.offsetX, viewport.offsetY);
			session.changeScale(viewport.zoom);
			viewport.markGridDirty();
		}
	}

	public int getStageWidth() {
		return viewport.panelX - dynamicListWidth;
	}

	public int getEditorWidth() {
		return f_96543_ - getStageWidth();
	}
	//endregion

	//region Core UI & Input
	@Override
	public void m_88315_(GuiGraphics g, int mX, int mY, float ignoredTicks) {
		//If during invocation the cursors location is different from the normal mX/mY a priority is given to the GLFW coordinate.
		GLFW.glfwGetCursorPos(Minecraft.m_91087_().m_91268_().m_85439_(), hwCursorX, hwCursorY);
		double guiScale = Minecraft.m_91087_().m_91268_().m_85449_();

		// GLFW reports cursor position in window pixels; dividing by the GUI scale maps it to GUI
		// coordinates. Example: raw 640 at scale 2 gives 320.
		int trueX = (int) (hwCursorX[0] / guiScale);
		int trueY = (int) (hwCursorY[0] / guiScale);

		//If the values differ force assign to avoid staging flickering
		//This happens as the GLFW origins at 0, 0 as the top-left corner of the screen, while the mX/mY fetched from the Render call is
		//offsetted relative to the scaledwidth and scaledHeight, which means that it can result in negative values, etc. When in reality
		//the relative position is the same.
		if (mX != trueX || mY != trueY) {
			// The GLFW-derived position always replaces the passed coordinates, so hover tests in
			// this frame use where the cursor really is.
			mX = trueX;
			mY = trueY;
		}

		float partialTicks = Minecraft.m_91087_().getPartialTick();
		int dynaX = viewport.panelX - dynamicListWidth;

		updateExpansionLerp(partialTicks);
		//region UI
		//1. Render the screen background.
		g.m_280168_().m_85836_();
		m_280273_(g);
		g.m_280262_();

		//2. Reset render state and clip to the stage.
		RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
		RenderSystem.enableBlend();
		RenderSystem.enableDepthTest();
		RenderSystem.defaultBlendFunc();
		g.m_280168_().m_85849_();
		// Stage content is scissored to the area left of the list, so zoomed or dragged frames
		// cannot draw over the list or inspector.
		g.m_280588_(0, 0, dynaX, f_96544_);
		RenderSystem.disableDepthTest();

		//3. The render call of the Frame Content to the Stage.
		renderStageContent(g, partialTicks);
		g.m_280262_();
		RenderSystem.enableDepthTest();

		//4. Disable the scissor and clear the depth buffer.
		g.m_280618_();
		// Clearing depth after the stage lets all following UI draw on top, whatever depth values
		// the frame rendering left behind.
		RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.f_91002_);

		//region UI Background
		//5. ElementList Rendering
		if (elementList != null) {
			elementList.m_252865_(dynaX);
			elementList.m_88315_(g, mX, mY, partialTicks);
		}

		//6. Expand Button Rendering
		if (expandButton != null) {
			expandButton.m_252865_(dynaX - 17);
			expandButton.m_88315_(g, mX, mY, partialTicks);
		}

		//7. Render the Backgrounds
		renderInspectorBackgrounds(g);

		// Render Separators (Using the new Linked Color)
		int dimmedColor = activeColor & 0x66FFFFFF;
		// ANDing the alpha with 0x66 caps it. An opaque 0xFFFF5555 becomes 0x66FF5555; a color
		// whose alpha is already below 0x66 loses bits rather than being raised.
		renderSeparators(g, dimmedColor);

		//8. Render all inspectorWidgets onto the UI.
		g.m_280588_(viewport.panelX + 1, 20, f_96543_, f_96544_ - 20);

		for (var widget : inspectorWidgets) {
			widget.m_88315_(g, mX, mY, partialTicks);
		}
		g.m_280618_();

		editPalette.m_87963_(g, mX, mY, partialTicks);
		defaultPalette.m_87963_(g, mX, mY, partialTicks);
		presetPalette.m_87963_(g, mX, mY, partialTicks);

		// 11. Render Scrollbar (Uses dimmed overlays for the track)
		int scrollAreaHeight = f_96544_ - 20 - 20;
		if (scrollBarActive()) {
			renderScrollbar(g, scrollAreaHeight, mX, dimmedColor);
		}

		//12. Render the Header Information.
		if (header != null) {
			header.m_88315_(g, mX, mY, partialTicks);
			g.m_280120_(dynaX, 20, f_96543_, 28, 100, dimmedColor, 0);
		}

		//13. Render Footer Gradient and 14. Renders Palette on top.
		g.m_280120_(dynaX, f_96544_ - 28, f_96543_, f_96544_ - 20, 100, 0, dimmedColor);
		stagePalette.m_87963_(g, mX, mY, partialTicks);
		viewPalette.m_87963_(g, mX, mY, partialTicks);
		//endregion

		// --- CURRENT ZOOM TOAST ---
		long timeSinceZoom = Util.m_137550_() - lastZoomChangeTime;
		// The zoom toast is fully visible for 1200ms, then fades linearly over 400ms.
		long totalToastTime = ZOOM_TOAST_HOLD_MS + ZOOM_TOAST_FADE_MS;

		if (timeSinceZoom < totalToastTime) {
			String zoomFormatted = String.format("%.2f", viewport.zoom);
			Component scaleComp = Component.m_237115_("screen.parties.trait.scale").m_130946_(": " + zoomFormatted + "x");
			int textWidth = f_96547_.m_92852_(scaleComp);

			// Align to the Stage Center
			int textX = dynaX / 2;
			// Places the toast 56px above the bottom edge, above the stage palette.
			int textY = f_96544_ - 40 - 12 - 4;

			float alphaScalar = 1.0f;
			if (timeSinceZoom > ZOOM_TOAST_HOLD_MS) {
				// At 1400ms after a zoom the scalar is 1 - 200/400 = 0.5, giving background alpha
				// 85 and text alpha 127.
				alphaScalar = 1.0f - (float) (timeSinceZoom - ZOOM_TOAST_HOLD_MS) / ZOOM_TOAST_FADE_MS;
			}

			int baseBgAlpha = 170;
			int baseTextAlpha = 255;
			int currentBgAlpha = (int) (baseBgAlpha * alphaScalar);
			int currentTextAlpha = (int) (baseTextAlpha * alphaScalar);

			// Minecraft's font renderer treats text alpha below 4 as fully opaque, so the toast
			// stops drawing there rather than flashing solid at the end of the fade.
			if (currentTextAlpha > 3) {
				int bgColor = (currentBgAlpha << 24);
				int textColor = (currentTextAlpha << 24) | 0xFFFFFF;

				RenderSystem.enableBlend();
				RenderSystem.defaultBlendFunc();
				g.m_280509_(textX - textWidth / 2 - 4, textY - 3, textX + textWidth / 2 + 4, textY + 11, bgColor);
				g.m_280653_(f_96547_, scaleComp, textX, textY, textColor);
			}
		}

		if (mX < dynaX && allowStageDrag) CursorHelper.setMoveCursor(1);

		//region Pane Splitter
		boolean isHoveringSplitter = mX >= dynaX - 4 && mX <= dynaX + 6;
		// Ignore the splitter while the stage is being dragged
		isHoveringSplitter = isHoveringSplitter && !isDraggingStage;
		int midY = f_96544_ / 2;

		if (isHoveringSplitter && !isDraggingSplitter) {
			CursorHelper.setHorizSizeCursor(2);
			g.m_280056_(f_96547_, "⣿", dynaX - 6, midY - 4, activeColor, true);
			RenderUtils.fillHorizontalGradient(g, dynaX - 8, 0, dynaX - 1, f_96544_, 100, 0, dimmedColor);
		} else {
			if (!isDraggingSplitter) {
				g.m_280056_(f_96547_, "⣿", dynaX - 6, midY - 4, 0x66666666, true);
			}
			RenderUtils.fillHorizontalGradient(g, dynaX - 8, 0, dynaX - 1, f_96544_, -96, 0, 0x44000000);
		}

		if (isDraggingSplitter) {
			g.m_280168_().m_85836_();
			g.m_280168_().m_252880_(0, 0, 1000.0F);
			g.m_280056_(f_96547_, "⣿", ghostSplitterX - 6, midY - 4, activeColor, true);
			g.m_280315_(ghostSplitterX, -1, f_96544_, activeColor);
			RenderUtils.fillHorizontalGradient(g, ghostSplitterX - 8, 0, ghostSplitterX, f_96544_, 0x00000000, 0, dimmedColor);
			g.m_280168_().m_85849_();
		}
		//endregion
		//endregion

		//region Window
		if (window == null) {
			session.headerWidget.render(g, mX, mY, partialTicks); // Render HUD Header above Overlay
			savePalette.m_87963_(g, mX, mY, partialTicks); // Render Preset Header above Overlay
			loadPalette.m_87963_(g, mX, mY, partialTicks);
			linkWidget.m_88315_(g, mX, mY, partialTicks);
		} else {
			window.m_88315_(g, mX, mY, ignoredTicks);
		}
		//endregion

		toastDisplay.renderOverlay(null, g, partialTicks, f_96543_, f_96544_);
		CursorHelper.globalUpdate();
	}

	public void syncPaletteStates() {
		// If the session hasn't finished initializing yet, wait a frame
		if (session == null) return;

		// Flags come from the session; palette buttons are enabled or disabled from them each time
		// a layout update runs.
		boolean isGlobalDirty = session.anyFieldModified();
		boolean isElementDirty = session.anyEleFieldModified();
		boolean isFactoryDefault = session.getActiveProfile().origin() == LayoutBlueprint.OriginType.DEFAULT;
		boolean isGlobalFactoryDirty = session.isModifiedFromFactory();
		boolean isEleFactoryDirty = session.isEleModifiedFromFactory();
		if (session.headerWidget != null) {
			session.headerWidget.syncCache(isGlobalDirty);

			int leftX = session.headerWidget.getCurrentWidth();
			this.loadPalette.updatePosition(6, 20, leftX + 8, 20, Alignment1D.LEFT);
			this.savePalette.updatePosition(6, 20, leftX + 8, 20, Alignment1D.RIGHT);
			if (this.linkWidget != null) {
				this.linkWidget.anchorNextToHeader(leftX + 11);
				this.linkWidget.syncState();
			}
		}

		if (undo != null) {
			undo.f_93623_ = session.canUndo();
			undo.m_257544_(session.canUndo() ? session.createHistoryTooltip("screen.parties.palette.undo.tooltip", session.getPeekUndo()) : null);
		}
		if (redo != null) {
			redo.f_93623_ = session.canRedo();
			redo.m_257544_(session.canRedo() ? session.createHistoryTooltip("screen.parties.palette.redo.tooltip", session.getPeekRedo()) : null);
		}

		if (preReset != null) preReset.f_93623_ = isGlobalDirty;
		if (reset != null) reset.f_93623_ = isGlobalFactoryDirty;
		if (eleReset != null) eleReset.f_93623_ = isEleFactoryDirty;
		if (preEleReset != null) preEleReset.f_93623_ = isElementDirty;
		// Save stays disabled for a factory-default profile even when modified, so the built-in
		// preset is never quick-saved.
		if (save != null) save.f_93623_ = isGlobalDirty && !isFactoryDefault;
	}

	public void clickMainWidgetMenu() {
		presetNameActive = !presetNameActive;
		savePalette.f_93624_ = presetNameActive;
		loadPalette.f_93624_ = presetNameActive;
		session.changeDisplayMode(presetNameActive);
	}
	//endregion

	//region Input & Scrolling
	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		if (window != null) {
			if (window.m_6375_(mouseX, mouseY, button))
				return true;
		}

		if (linkWidget != null && linkWidget.m_6375_(mouseX, mouseY, button)) {
			return true;
		}

		//region Header Canvas
		if (session.headerWidget.mouseClicked(mouseX, mouseY, button)) {
			if (loadPalette.f_93624_) {
				if (loadPalette.m_6375_(mouseX, mouseY, button)) return true;
			}
			if (savePalette.f_93624_) {
				if (savePalette.m_6375_(mouseX, mouseY, button)) return true;
			}
			clickMainWidgetMenu();
			return true;
		}
		//endregion

		if (button == 0) {
			// Left-press tracking is reset before any early return below, so undo squashing starts
			// fresh for every press, including splitter drags.
			isLeftMouseHeld = true;
			hasPushedInCurrentDrag = false;
		}

		int dynaX = viewport.panelX - dynamicListWidth;
		// The splitter hit zone runs from 4px left to 6px right of the stage edge, 11px in all.
		// The render pass uses the same range for the hover cursor, so change both together. It is
		// checked before the list, header and footer, so it wins over them.
		if (mouseX >= dynaX - 4 && mouseX <= dynaX + 6) {
			isDraggingSplitter = true;
			ghostSplitterX = dynaX;
			return true;
		}

		//region Mouse Interception for the ElementList Button
		if (expandButton != null && expandButton.m_6375_(mouseX, mouseY, button)) return true;
		//endregion

		//region Mouse Interception for the ElementList
		if (elementList != null && elementList.m_6375_(mouseX, mouseY, button)) return true;
		//endregion

		//region Mouse Interception for Inspector Header
		if (mouseY < 20) {
			if (header != null && header.m_6375_(mouseX, mouseY, button)) return true;
			// Header clicks right of the stage that the header did not handle are not passed on.
			if (mouseX > dynaX) return false;
		}
		//endregion

		//region Mouse Interception for General Footer
		if (mouseY > f_96544_ - 20) {
			boolean b = editPalette != null && editPalette.m_6375_(mouseX, mouseY, button);
			if (!b) b = defaultPalette != null && defaultPalette.m_6375_(mouseX, mouseY, button);
			if (!b) b = presetPalette != null && presetPalette.m_6375_(mouseX, mouseY, button);
			if (b) return b;
		}
		//endregion

		//region Mouse Scrollbar Interception
		if (button == 0 && scrollBarActive()) {
			int scrollbarX = f_96543_ - 10;
			if (mouseX >= scrollbarX && mouseX <= f_96543_) {
				isDraggingScrollbar = true;
				return true;
			}
		}
		//endregion

		//region Mouse Generator Zone
		if (mouseX < dynaX && allowStageDrag) {
			// Check if the mouse is actually over a palette button before dragging stage
			boolean clickedPalette = stagePalette != null && stagePalette.m_5953_(mouseX, mouseY);
			if (!clickedPalette) clickedPalette = viewPalette != null && viewPalette.m_5953_(mouseX, mouseY);
			if (!clickedPalette) isDraggingStage = true;
		}
		//endregion

		//region Mouse Button Interception
		if (cloneCountBtn != null && cloneCountBtn.m_5953_(mouseX, mouseY) && (button == 0 || button == 1)) {
			// Left click adds a clone and right click removes one; the count is the number of
			// extra copies beyond the base frame.
			int delta = (button == 0) ? 1 : -1;
			// Adding 5 before the modulo keeps the result in 0..4 when stepping down, so
			// right-clicking at 0 wraps to 4 instead of going negative.
			previewClones = (previewClones + delta + 5) % 5;
			cloneCountBtn.m_93666_(Component.m_237113_(previewClones == 0 ? "1x" : (1 + previewClones) + "x"));
			cloneCountBtn.m_7435_(Minecraft.m_91087_().m_91106_());
			return true;
		}
		//endregion

		return super.m_6375_(mouseX, mouseY, button);
	}

	/// Handles the logic for linking/unlinking the active preset from a group.
	private void handleFrameLinkToggle(GroupType targetGroup) {
		// Linking must point at a file. An unsaved non-file preset goes through the save prompt
		// and links only after Accept; Cancel abandons the link.
		PresetProfile active = session.getActiveProfile();

		// 1. Requirement Check: Modified presets are saved to a file before linking
		if (active.origin() != LayoutBlueprint.OriginType.FILE && session.anyFieldModified()) {
			// Open Save Window -> Then resume linking automatically
			initPresetSavingWindow(() -> executeFrameLink(targetGroup));
			return;
		}

		// A modified file preset is overwritten in place before linking, so the group links to the
		// saved state.
		if (active.origin() == LayoutBlueprint.OriginType.FILE && session.anyFieldModified()) {
			// Save changes to the existing file -> Then resume linking
			savePresetToFile(active.fileName(), active.description());
		}

		// Unmodified presets, including unmodified factory defaults, link directly.
		executeFrameLink(targetGroup);
	}

	private void executeFrameLink(GroupType targetGroup) {
		PresetProfile current = session.getActiveProfile();

		// Toggle the link in the registry
		boolean nowLinked = targetGroup.toggleTemplateLink(current);

		// Sync the widget to show the new state
		linkWidget.syncState();

		String pName = PresetUtils.formatPresetName(current.fileName());

		// toggleTemplateLink returns the new state; after an unlink the toast names the group's
		// own active profile.
		if (nowLinked) {
			queueToast(new ToastPopup(
				Component.m_237115_("ui.parties.toast.template_linked.title"),
				Component.m_237110_("ui.parties.toast.template_linked.desc", pName, targetGroup.getDisplayComponent()),
				Items.f_42026_, 60));
		} else {
			// If unlinked, the group automatically jumped back to its own file
			String restored = PresetUtils.formatPresetName(targetGroup.getActiveProfile().fileName());
			queueToast(new ToastPopup(
				Component.m_237115_("ui.parties.toast.template_unlinked.title"),
				Component.m_237110_("ui.parties.toast.template_unlinked.desc", restored, targetGroup.getDisplayComponent()),
				Items.f_42574_, 60));
		}
	}

	@Override
	public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
		// Intercept window dragging before anything else can process it
		if (window != null) {
			if (window.m_7979_(mouseX, mouseY, button, dragX, dragY))
				return true;
		}

		//region Mouse Drag Scroller
		if (isDraggingScrollbar) {
			int scrollAreaHeight = f_96544_ - 20 - 20;
			float scrollClickRatio = (float) totalContentHeight / scrollAreaHeight;
			int maxScroll = totalContentHeight - scrollAreaHeight;
			double lastScroll = scrollAmount;
			scrollAmount = Math.max(0, Math.min(maxScroll, scrollAmount + (dragY * scrollClickRatio)));
			if (scrollAmount != lastScroll) updateWidgetPositions();
			return true;
		}
		//endregion

		//region Mouse Drag Content
		if (isDraggingStage) {
			if (Screen.m_96638_()) viewport.onGridDrag(dragX, dragY);
			else {
				viewport.onDrag(dragX, dragY);
				session.updateOffsets(viewport.offsetX, viewport.offsetY);
			}
			return true;
		}
		//endregion

		if (isDraggingSplitter) {
			// These limits must match calculateInspectorX's manual branch; otherwise the ghost
			// line would show a position the release step then clamps somewhere else.
			int minInspectorWidth = 128;
			int maxInspectorWidth = 256;
			int minStageWidth = f_96543_ / 4;

			int ceilingPanelX = f_96543_ - minInspectorWidth;
			int floorPanelX = Math.max(minStageWidth + 100, f_96543_ - maxInspectorWidth);

			// The ghost line sits at the stage edge (panelX minus the list width), so the list
			// width is added to get a panel X and subtracted again after clamping.
			int desiredPanelX = (int) mouseX + dynamicListWidth;
			int clampedPanelX = Mth.m_14045_(desiredPanelX, floorPanelX, ceilingPanelX);

			ghostSplitterX = clampedPanelX - dynamicListWidth;
			return true;
		}
		return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
	}

	@Override
	public boolean m_6348_(double mouseX, double mouseY, int button) {
		//Intercept Window dragging before anything else can process it.
		if (window != null) {
			if (window.m_6348_(mouseX, mouseY, button))
				return true;
		}

		// An open window can consume the release and return above, so the drag callback may not
		// run here; the tick handler polls GLFW for the same case.
		if (button == 0 && activeDragCallback != null) {
			activeDragCallback.run();
			activeDragCallback = null;
		}

		isDraggingScrollbar = false;
		isDraggingStage = false;
		if (isDraggingSplitter) {
			isDraggingSplitter = false;
			// The panel X is committed only on release; during the drag only the ghost line moves.
			// The inspector is rebuilt with the scroll position kept as a ratio.
			manualPanelX = ghostSplitterX + dynamicListWidth;
			viewport.markGridDirty();
			updateClickedElement(selectedElement, true);
			if (button == 0) {
				isLeftMouseHeld = false;
				hasPushedInCurrentDrag = false;
			}
			return true;
		}
		boolean handled = super.m_6348_(mouseX, mouseY, button);
		if (button == 0) {
			isLeftMouseHeld = false;
			hasPushedInCurrentDrag = false;
		}
		return handled;
	}

	public void pushUndoState(int schemaIndex, int fieldIndex, Object val) {
		// The first push during a held left drag creates a new undo entry; later pushes in the
		// same drag are squashed into it, so one drag gives one undo step.
		boolean squash = isLeftMouseHeld && hasPushedInCurrentDrag;
		session.pushUndoState(selectedElement, schemaIndex, fieldIndex, val, squash);
		if (isLeftMouseHeld) hasPushedInCurrentDrag = true;
	}

	/**
	 * Main application background housing. This basically is the Background Gradient behind the Panes.
	 */
	@Override //Skip render darkbackground
	public void m_280273_(GuiGraphics g) {
		//region Background
		int stageW = viewport.panelX - dynamicListWidth - 1;
		// The layers use rising z from -100 to -95 so each gradient draws over the one before it.
		RenderUtil.fillSolid(g, 0, 0, stageW, f_96544_, -100, 0x440A121E);
		RenderUtils.fillVerticalGradient(g, 0, 0, stageW, 45, -99, 0x66000000, 0x00000000);
		RenderUtils.fillVerticalGradient(g, 0, f_96544_ - 45, stageW, f_96544_, -98, 0x00000000, 0x66000000);
		RenderUtils.fillHorizontalGradient(g, 0, 0, 30, f_96544_, -97, 0x44000000, 0x00000000);
		RenderUtils.fillDiagonalGradient(g, 0, 0, stageW, f_96544_, -95, 0x15FFFFFF, 0x00FFFFFF);
		//endregion
	}
	//endregion

	//region Data Sync & Command Helpers
	public void markSurgicalDataUpdate() {
		session.update(getSelectedIndex());
	}

	public void resetAnimations() {
		session.resetAnimationForIndex();
	}

	public boolean preciseModeActive() {
		return true;
	}

	private void renderScrollbar(GuiGraphics g, int scrollAreaHeight, int mX, int dimmedColor) {
		int scrollbarWidth = 1;
		int scrollbarX = f_96543_ - scrollbarWidth - 7;
		int padding = 3;
		int usableHeight = scrollAreaHeight - (padding * 2);
		float viewRatio = (float) scrollAreaHeight / totalContentHeight;
		int thumbHeight = ((int) (usableHeight * viewRatio)) + 1;
		// The thumb height is at least 1px because of the +1, and it shrinks as content grows.
		int thumbY = getThumbY();

		// Track Line
		g.m_280315_(scrollbarX - 6, 19, f_96544_ - 20, dimmedColor);
		// Top Handle (Dimmed)
		g.m_280656_(scrollbarX - 2, scrollbarX + 4, 20 + padding, dimmedColor);
		// Connector Line (Dimmed)
		g.m_280315_(scrollbarX + 1, 20 + padding, 20 + scrollAreaHeight - padding - 1, dimmedColor);
		// Bottom Handle (Dimmed)
		g.m_280656_(scrollbarX - 2, scrollbarX + 4, 20 + scrollAreaHeight - padding - 1, dimmedColor);
		// The highlighted handle row is used while dragging or when the cursor is within 12px of
		// the right edge.
		boolean isInteracting = isDraggingScrollbar || mX >= f_96543_ - 12;
		// Pick the row based on state
		int handleV = isInteracting ? 60 : 40;
		g.m_280246_(activeColorFloats.r, activeColorFloats.g, activeColorFloats.b, 0.75f);
		// Scrollbar Handle
		g.m_280027_(AbstractSliderButton.f_263683_, // The Vanilla widget texture atlas
			scrollbarX - 2, thumbY, 7, thumbHeight, 4, 4, // 4px scaling border
			200, 20,    // Texture sheet dimensions
			0,          // u (Always 0 for the track)
			handleV     // v (The row we just picked)
		);
		g.m_280246_(1f, 1f, 1f, 1f); // Always reset color if using shader tints for scrollbar
	}

	private int getScrollAreaHeight() {
		return f_96544_ - 20 - 20;
	}

	private int getThumbHeight(int scrollAreaHeight) {
		int padding = 3;
		int usableHeight = scrollAreaHeight - (padding * 2);
		float viewRatio = (float) scrollAreaHeight / totalContentHeight;
		return ((int) (usableHeight * viewRatio)) + 1;
	}

	private int getThumbY() {
		int scrollAreaHeight = getScrollAreaHeight();
		int thumbHeight = getThumbHeight(scrollAreaHeight);
		int padding = 3;
		int usableHeight = scrollAreaHeight - (padding * 2);

		int maxScroll = totalContentHeight - scrollAreaHeight;
		// When the content fits, the thumb sits at the top and no division by the max scroll
		// happens.
		if (maxScroll <= 0) return 20 + padding;

		float scrollPercent = (float) (scrollAmount / maxScroll);
		// The thumb travels from 23 to 23 + usable - thumb. At height 340: area 300, usable 294,
		// content 600 gives thumb 148 and max scroll 300; a scroll of 150 puts the thumb at 23 +
		// 73 = 96.
		return (20 + padding) + (int) (scrollPercent * (usableHeight - thumbHeight));
	}

	private void renderInspectorBackgrounds(GuiGraphics g) {
		int xOffset = viewport.panelX;
		// 1. Structural Seams
		if (EditorScreen.isTextureMode) {
			RenderUtils.renderBackground(g, TEX_HEAD, xOffset, 0, f_96543_, 20, 20, 200, 255);
			RenderUtils.renderBackground(g, TEX_HEAD, xOffset, f_96544_ - 20, f_96543_, 20, 20, 200, 255);

			// 2. Main Panel Body (Basalt/Stone)
			RenderUtils.renderBackground(g, TEX_BG, xOffset, 20, f_96543_, f_96544_ - 40, 32, 60, 255);
		} else {
			int headerFooterBg = 0xD6121212;
			int bodyBg = 0x55121212;

			g.m_280509_(xOffset, 0, f_96543_, 20, headerFooterBg);             // Header
			g.m_280509_(xOffset, f_96544_ - 20, f_96543_, f_96544_, headerFooterBg); // Footer

			// 2. Main Panel Body (Basalt/Stone)
			RenderUtils.renderBackground(g, TEX_BG, xOffset, 20, f_96543_, f_96544_ - 40, 32, 40, 120);
			g.m_280509_(xOffset, 20, f_96543_, f_96544_ - 20, bodyBg);
		}

		// 3. ELEMENT IDENTITY OVERLAY (Theming)
		// Extract RGB from the activeColor and wrap it in a subtle alpha
		int baseColor = activeColor & 0x00FFFFFF;
		// The element color is laid over the inspector body at low alpha: 0x06 in texture mode and
		// 0x10 otherwise.
		int washColor = baseColor | (isTextureMode ? 0x06000000 : 0x10000000);
		g.m_280509_(xOffset, 20, f_96543_, f_96544_ - 20, washColor);

		// 4. Side Gradients (transition into Stage)
		// Horizontal Gradients fading from the edge color at each side into transparency
		int edgeColor = baseColor | 0x11000000; // Slightly more visible at the very edges
		RenderUtils.fillHorizontalGradient(g, xOffset, 20, xOffset + 32, f_96544_ - 20, 0x00000000, edgeColor, baseColor);
		RenderUtils.fillHorizontalGradient(g, f_96543_ - 32, 20, f_96543_, f_96544_ - 20, 0x00000000, baseColor, edgeColor);
	}

	private void renderSeparators(GuiGraphics g, int dimmedColor) {
		g.m_280315_(viewport.panelX, -1, f_96544_, dimmedColor);
	}
	//endregion

	/** Called every client tick. */
	@Override
	public void m_86600_() {
		super.m_86600_();
		boolean isFocused = f_96541_.m_91302_();

		// Regaining focus while the preset list is open rescans the folder; the non-forced scan is
		// skipped when the folder's modification time is unchanged.
		if (isFocused && !wasWindowFocused && window != null && window.getBlueprint().getPayload() instanceof PresetSelectionPayload) {
			loadPresetsAsync(false);
		}

		wasWindowFocused = isFocused;

		if (window != null) window.tick();
		toastDisplay.tickLogic();
		// Catches a left-button release this screen never received, e.g. one consumed by the
		// window, so activeDragCallback still runs exactly once and is cleared.
		if (isLeftMouseHeld) {
			long windowHandle = Minecraft.m_91087_().m_91268_().m_85439_();
			if (GLFW.glfwGetMouseButton(windowHandle, 0) == GLFW.GLFW_RELEASE) {
				isLeftMouseHeld = false;
				hasPushedInCurrentDrag = false;
				if (activeDragCallback != null) {
					activeDragCallback.run();
					activeDragCallback = null;
				}
			}
		}


		// Recomputed every tick: white for the frame, otherwise the selected element's theme
		// color.
		activeColor = 0xFFFFFFFF; // Default white for frame
		if (session.getIndex() != StagingSession.FRAME_ID) {
			Element<?, ?> ele = ElementRegistry.get(session.getIndex());
			if (ele != null) {
				activeColor = ele.theme.getBaseColor();
			}
		}

		// Widgets are recolored only when the color changes. cachedColor starts at 0, so the first
		// tick recolors everything unless activeColor is 0.
		if (cachedColor != activeColor) {
			cachedColor = activeColor;
			float r = ((activeColor >> 16) & 0xFF) / 255.0f;
			float g = ((activeColor >> 8) & 0xFF) / 255.0f;
			float b = (activeColor & 0xFF) / 255.0f;
			activeColorFloats.setColors(r, g, b);
			// Propagate to all widgets
			inspectorWidgets.forEach(row -> row.updateColor(cachedColor));
		}

		// Layout requests are deferred to the tick, so several requests in one tick cause one
		// validation and palette sync.
		if (pendingLayoutUpdate) {
			executeLayoutUpdate();
			pendingLayoutUpdate = false;
		}

		tickCount++;

		// Tick the session
		if (session != null) {
			session.tick();
		}

		// Update all tickable children automatically
		for (Renderable r : this.f_169369_) {
			if (r instanceof ITickable t) t.tick();
		}

		// Auto-minimize logic for Selection HUD
		if (session != null && session.headerWidget != null) {
			// Hovering either preset palette keeps the header from auto-minimizing; when it
			// minimizes, both palettes are hidden with it.
			boolean palettesHovered =
				(loadPalette != null && loadPalette.m_274382_())
					||
					(savePalette != null && savePalette.m_274382_());
			session.headerWidget.tickAutoMinimize(palettesHovered, () -> {
				this.presetNameActive = false;
				this.savePalette.f_93624_ = false;
				this.loadPalette.f_93624_ = false;
			});
		}
	}

	private void executeLayoutUpdate() {
		// Resolve Scale on Visual Class instance
		viewport.visualW = (int) (frameSize.width * viewport.zoom);
		viewport.visualH = (int) (frameSize.height * viewport.zoom);

		// Run validation for warnings
		session.validate(frameSize);

		// Refresh palette button states (Enabled/Disabled)
		syncPaletteStates();
	}

	private int getErrorPulseColor(float partialTicks) {
		// sin(t / 10) has a period of about 63 ticks, so the red pulse repeats roughly every 3
		// seconds at 20 ticks per second, moving between gray and light red.
		float totalTicks = tickCount + partialTicks;
		float sine = (float) Math.sin(totalTicks / 10.0f);
		float alpha = (sine * 0.5f) + 0.5f;

		return ColorMath.lerpColor(0xFFAAAAAA, 0xFFFF8888, alpha);
	}

	public Font getFont() {
		return f_96547_;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void checkFormatTypeString() {
		for (var ele : inspectorWidgets) {
			if (ele instanceof StringPropertyRow srow) {
				UIMetadata md = srow.getMetadata();
				if (md instanceof UIMetadata.FormatValidationConstraint) {
					srow.sync();
				}
			}
		}
	}

	public int getInspectorX() {
		return viewport.panelX;
	}

	/**
	 * Refreshes the session target and rebuilds the inspector UI. Called when the user clicks a new element in the list.
	 */
	public void updateClickedElement(int internalIndex, boolean preserveScroll) {
		// The static selection and the session index are set together; the tick handler and the
		// renderer read them separately.
		selectedElement = internalIndex;
		session.setSelectedIndex(internalIndex);

		// The frame edits the blueprint's frame traits; any other index edits the session's
		// current element.
		TraitHolder state = (session.getIndex() == StagingSession.FRAME_ID) ? session.activeBlueprint.getFrameTraits() : session.getCurrentElement();

		rebuildInspector(state, preserveScroll);
	}

	/**
	 * Entry-point for selecting a UI element by its raw index from the {@link ElementList}. Handles conversion from UI row
	 * offsetting (where 0 is reserved for the Frame) to the internal registry mapping.
	 */
	public void setRawSelectedIndex(int rawIndex) {
		// internalIndex = -2  for Frame (rawIndex 0 or -2)
		// internalIndex >= 0 for Elements (rawIndex 1+)
		int internalIndex = (rawIndex == 0 || rawIndex == StagingSession.FRAME_ID) ? StagingSession.FRAME_ID : rawIndex - 1;
		// Raw row 0 (or an already internal -2) selects the frame; any other raw row is shifted
		// down by one, so raw row 3 selects element 2.
		updateClickedElement(internalIndex, false);
	}

	//region Inspector & Selection Logic

	@Override
	public boolean m_6050_(double mouseX, double mouseY, double delta) {
		if (window != null && window.m_6050_(mouseX, mouseY, delta))
			return true;
		if (super.m_6050_(mouseX, mouseY, delta))
			return true;

		int dynaX = viewport.panelX - dynamicListWidth;

		// Over the stage, the wheel zooms a fixed 0.25 step per event in its direction, whatever
		// the delta's size.
		if (mouseX < dynaX) {
			float rigidStep = delta > 0 ? 0.25f : -0.25f;
			changeZoom(rigidStep);
			return true;
		}

		int scrollAreaHeight = f_96544_ - 20 - 20;
		// When the content fits, the wheel resets the scroll and returns false so others may
		// handle it.
		if (totalContentHeight <= scrollAreaHeight) {
			this.scrollAmount = 0;
			return false;
		}

		int maxScroll = totalContentHeight - scrollAreaHeight;
		double scrollSpeed = 16.0;

		// 16px per wheel unit, clamped to 0..max scroll. Widgets are repositioned only when the
		// value actually changes.
		double nextScroll = Math.max(0, Math.min(maxScroll, scrollAmount - (delta * scrollSpeed)));
		if (nextScroll != scrollAmount) {
			scrollAmount = nextScroll;
			updateWidgetPositions();
			return true;
		}
		return false;
	}

	@Override
	public void m_7522_(@Nullable GuiEventListener listener) {
		// If something is being unfocused
		GuiEventListener old = m_7222_();
		// A property row losing focus is told first so it can commit or restore its value before
		// focus moves.
		if (old != listener && old instanceof AbstractPropertyRow<?> oldRow)
			oldRow.handleFocusLoss();
		super.m_7522_(listener);
	}

	/**
	 * Offsets the Y position of all Inspector widgets to simulate scrolling. Uses the current scrollAmount to shift widgets
	 * upward.
	 */
	private void updateWidgetPositions() {
		// Rows are laid out top to bottom from y = 20 minus the scroll; each row's own height sets
		// the next row's Y.
		int currentY = 20 - (int) scrollAmount;
		for (var widget : inspectorWidgets) {
			widget.m_253211_(currentY);
			currentY += widget.m_93694_(); // Standard Y-position update
		}
	}

	/**
	 * Inspector X is clamped between a floor that keeps at least a quarter of the width plus 100px
	 * for the stage and a ceiling that leaves the inspector at least 128px wide.
	 */
	private int calculateInspectorX() {
		int minInspectorWidth = 128;
		int maxInspectorWidth = 256;
		int minStageWidth = (f_96543_ / 4);
		int safeStageFloor = minStageWidth + 100;
		int ceilingX = f_96543_ - minInspectorWidth;
		int floorX, targetX;
		// A dragged splitter may widen the inspector up to 256px. Without a drag the floor is half
		// the screen and the target is the frame width plus 80. At width 800 the ceiling is 672,
		// the manual floor is 544 and the default floor is 400.
		if (manualPanelX != null) {
			floorX = Math.max(safeStageFloor, f_96543_ - maxInspectorWidth);
			targetX = manualPanelX;
		} else {
			floorX = Math.max(safeStageFloor, f_96543_ / 2);
			targetX = frameSize.width + 80;
		}
		viewport.panelX = Mth.m_14045_(targetX, floorX, ceilingX);
		return viewport.panelX;
	}

	public void closeFromAltScreen() {
		this.m_7379_();
		Minecraft.m_91087_().m_91152_(new AltScreen(KeybindSubscriber.SHOW_MOUSE.getMapping().getKey().m_84873_(), this.inPositionMode));
	}

	/**
	 * Handles key_down pressed within the screen.
	 *
	 * @param keyCode   Key code that was pressed
	 * @param scanCode  Scancode of the key
	 * @param modifiers bitmask of modifier keys
	 *
	 * @return true if the key press was processed (propagation halted).
	 */
	@Override
	public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
		if (window != null && window.m_7933_(keyCode, scanCode, modifiers))
			return true;

		// Escape first closes an open window, then returns to the alt screen when opened from it;
		// otherwise it falls through to the default handling.
		if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
			if (window != null) {
				closeActiveWindow();
				return true;
			} else if (this.fromAltScreen) {
				closeFromAltScreen();
				return true;
			}
		}

		if (super.m_7933_(keyCode, scanCode, modifiers)) return true;

		GuiEventListener focused = m_7222_();
		// Zoom keys are ignored while a text-like row is focused, so typing "-" or "=" edits the
		// field instead.
		boolean isTextActive = focused instanceof EditBox || focused instanceof StringPropertyRow || focused instanceof HexPropertyRow;

		if (!isTextActive && window == null) {
			if (keyCode == GLFW.GLFW_KEY_EQUAL || keyCode == GLFW.GLFW_KEY_KP_ADD) {
				changeZoom(0.25f);
				return true;
			} else if (keyCode == GLFW.GLFW_KEY_MINUS || keyCode == GLFW.GLFW_KEY_KP_SUBTRACT) {
				changeZoom(-0.25f);
				return true;
			}
		}
		return false;
	}

	public void onScaleChanged(float newScale) {
		this.focusedScale = newScale;
		// Every property row among the screen's renderables is re-synced, not just the inspector
		// list.
		for (var renderable : this.f_169369_) {
			if (renderable instanceof AbstractPropertyRow<?> row) {
				row.sync(); // Re-syncs the value and recalculates the HSV
			}
		}
	}

	//Keyboard & inputs
	public boolean isAnyFieldModified() {
		return session.anyFieldModified();
	}

	public boolean isElementFieldModified() {
		return session.anyEleFieldModified();
	}
	//endregion

	@Override
	protected void m_264313_(@Nullable GuiEventListener g) {
	}

	@Override
	public boolean m_5534_(char c, int modifiers) {
		if (window != null && window.m_5534_(c, modifiers)) return true;
		return super.m_5534_(c, modifiers);
	}
	//endregion

	//region Rebuild & Helper Methods

	private void rebuildInspector(TraitHolder state, boolean preserveScroll) {
		// Focus is cleared before the old rows are removed so no removed row stays focused.
		m_7522_(null);

		TraitsCore.Base baseTrait = state.get(TraitsCore.Base.class);
		this.focusedScale = (baseTrait == null) ? 1.0f : baseTrait.scale;

		// Scroll is kept as a fraction of the old maximum. Old max 200 and scroll 50 give 0.25;
		// with a new max of 400 the scroll becomes 100.
		double oldScrollRatio = 0;
		int scrollAreaHeight = f_96544_ - 40;
		int oldMaxScroll = totalContentHeight - scrollAreaHeight;
		if (preserveScroll && oldMaxScroll > 0)
			oldScrollRatio = scrollAmount / oldMaxScroll;

		for (var widget : inspectorWidgets) {
			m_169411_(widget);
		}
		inspectorWidgets.clear();

		final int basePadding = 12;
		viewport.panelX = calculateInspectorX();
		int availableHeight = f_96544_ - 40; // Header and Footer space
		Element<?, ?> ele = null;

		List<TraitSchema> schemas;
		if (session.getIndex() == StagingSession.FRAME_ID) {
			schemas = FRAME_SCHEMAS;
			activeColor = 0xFFFCFFD6; // Uniform Frame Color
		} else {
			ele = ElementRegistry.get(session.getIndex());
			schemas = SchemaRegistry.get(session.getIndex());
			activeColor = (ele != null) ? ele.theme.getBaseColor() : 0xFFFFFFFF;
		}

		// Height pre-calculation to determine scrollbar status
		int projectedHeight = 0;
		// Rough estimate of 28px per title and 24px per field, hidden fields included. It only
		// decides whether to reserve the scrollbar gutter before the rows exist; the real height
		// comes from the built rows.
		for (var schema : schemas) {
			if (schema.getTitle() != null) projectedHeight += 28;
			projectedHeight += schema.getFields().size() * 24;
		}
		// With a scrollbar the rows shift 4px left and lose 10px of width.
		boolean needsScrollbar = projectedHeight > availableHeight;
		int scrollbarSpace = needsScrollbar ? 10 : 0;
		int horizontalShift = needsScrollbar ? 4 : 0;
		int finalX = viewport.panelX + basePadding - horizontalShift;
		int finalPanelWidth = (f_96543_ - finalX) - basePadding - scrollbarSpace;
		int fullPillarWidth = f_96543_ - viewport.panelX;
		// Color Derivation from the activeColor
		float r = ((activeColor >> 16) & 0xFF) / 255.0F;
		float g = ((activeColor >> 8) & 0xFF) / 255.0F;
		float b = (activeColor & 0xFF) / 255.0F;
		activeColorFloats = new ColorFloat();
		activeColorFloats.setColors(r, g, b);

		//region Rebuild Header
		if (header != null) m_169411_(header);
		header = new Header(viewport.panelX, 0, fullPillarWidth, ele, this);

		//endregion
		//region X-Coord Content
		int currentY = 20;
		List<Trait> liveTraits = state.getTraits();

		for (int i = 0; i < schemas.size(); i++) {
			final int schemaIndex = i;
			var schema = schemas.get(i);
			// Schemas and live traits are paired by index, so trait i must be the one schema i
			// describes.
			Trait liveTrait = liveTraits.get(i);

			Component schemaTitle = schema.getTitle();
			if (schemaTitle != null) {
				var titleRow = new TitlePropertyRow(liveTrait, finalX, currentY, finalPanelWidth, 28, schemaTitle, this);
				inspectorWidgets.add(titleRow);
				m_142416_(titleRow);
				currentY += titleRow.m_93694_();
			}

			var fields = schema.getFields();
			for (int j = 0; j < fields.size(); j++) {
				var field = fields.get(j);
				// Hidden fields get no row, so fieldIndex j still follows the schema's own field
				// order.
				if (field.isHidden()) continue;
				AbstractPropertyRow<?> row = createRowForField(schema, field, liveTrait, finalX, currentY, finalPanelWidth, schemaIndex, j);
				inspectorWidgets.add(row);
				m_142416_(row);
				currentY += row.m_93694_();
			}
		}
		// Content height is measured from real row heights and excludes the 20px header.
		totalContentHeight = currentY - 20;
		if (preserveScroll) {
			int newMaxScroll = totalContentHeight - scrollAreaHeight;
			if (newMaxScroll > 0) {
				this.scrollAmount = oldScrollRatio * newMaxScroll;
				this.scrollAmount = Math.max(0, Math.min(newMaxScroll, this.scrollAmount));
			} else this.scrollAmount = 0;
		} else {
			this.scrollAmount = 0;
		}
		//endregion

		if (header != null) m_142416_(header);

		viewport.visualW = (int) (frameSize.width * viewport.zoom);
		viewport.visualH = (int) (frameSize.height * viewport.zoom);

		expandButton.m_252865_(viewport.panelX - dynamicListWidth - 20);
		elementList.m_252865_(viewport.panelX - 22);
		inspectorWidgets.forEach(widget -> widget.updateColor(cachedColor));
		updateWidgetPositions();

		checkFormatTypeString();

		this.stagePalette.updatePosition(0, f_96544_ - 64, viewport.panelX - dynamicListWidth, 64, Alignment1D.CENTER);
		this.viewPalette.updatePosition(0, f_96544_ - 20, viewport.panelX - dynamicListWidth - 2, 20, Alignment1D.RIGHT);
		this.editPalette.updatePosition(viewport.panelX, f_96544_ - 20, f_96543_ - viewport.panelX, 20, Alignment1D.RIGHT);
		this.presetPalette.updatePosition(viewport.panelX, f_96544_ - 20, f_96543_ - viewport.panelX, 20, Alignment1D.CENTER);
		this.defaultPalette.updatePosition(viewport.panelX, f_96544_ - 20, f_96543_ - viewport.panelX, 20, Alignment1D.LEFT);

		// Cleared again after the new rows are added, and each row's own focus state is purged, so
		// a rebuild never leaves a field focused.
		m_7522_(null);
		for (GuiEventListener widget : inspectorWidgets) {
			if (widget instanceof AbstractPropertyRow<?> row) row.purgeFocus();
		}
	}

	//Methods From the Sub/Bundled Classes
	public void centerStage() {
		// Must run after panelX is known (rebuildInspector sets it), because the stage zone is
		// panelX minus the list width.
		int stageZoneWidth = viewport.panelX - dynamicListWidth;

		// Center a stack of at least 3 copies when the frame is selected
		int renderCount = (selectedElement == StagingSession.FRAME_ID) ? Math.max(3, (1 + previewClones)) : 1 + previewClones;

		float baseTotalW = frameSize.width;
		float baseTotalH = frameSize.height;
		float baseShiftX = 0.0f;
		float baseShiftY = 0.0f;

		// With one copy the stack is just the frame; with more, padding may be negative, so the
		// stack can extend left of or above the base copy.
		if (renderCount > 1) {
			HUDFrame sandboxFrame = session.getSandboxFrame();
			float rawPadX = sandboxFrame.internalPadding.padX;
			float rawPadY = sandboxFrame.internalPadding.padY;

			// Calculate the absolute bounds of the clone stack in base space
			float minX = Math.min(0, rawPadX * (renderCount - 1));
			float maxX = Math.max(frameSize.width, frameSize.width + (rawPadX * (renderCount - 1)));
			float minY = Math.min(0, rawPadY * (renderCount - 1));
			float maxY = Math.max(frameSize.height, frameSize.height + (rawPadY * (renderCount - 1)));

			baseTotalW = maxX - minX;
			baseTotalH = maxY - minY;
			baseShiftX = -minX; // How far right we must shift to prevent negative coordinates
			baseShiftY = -minY; // How far down we must shift to prevent negative coordinates
		}

		// Look up optimal zoom for the combined stack
		float newZoom = getStageZoom(stageZoneWidth, baseTotalW, baseTotalH);

		// Toast Logic: Trigger HUD if zoom changed
		if (newZoom != viewport.zoom) {
			lastZoomChangeTime = Util.m_137550_();
		}

		viewport.zoom = newZoom;
		session.changeScale(viewport.zoom);

		viewport.visualW = (int) (frameSize.width * viewport.zoom);
		viewport.visualH = (int) (frameSize.height * viewport.zoom);

		// Stack extents are computed unscaled and scaled here once, so the centering below matches
		// what renderStageContent draws at this zoom.
		float scaledTotalW = baseTotalW * viewport.zoom;
		float scaledTotalH = baseTotalH * viewport.zoom;
		float scaledShiftX = baseShiftX * viewport.zoom;
		float scaledShiftY = baseShiftY * viewport.zoom;

		// Calculate the origin (0,0) of the combined stack so its visual center is perfectly in the pane
		viewport.offsetX = (stageZoneWidth / 2f) - (scaledTotalW / 2f) + scaledShiftX;
		// The whole clone stack is centered, then shifted by the scaled shift so the base copy's
		// origin lands correctly. With padX -10, 3 copies and zoom 1, the stack is width + 20 wide
		// and the base copy starts 20px right of the stack's left edge.
		viewport.offsetY = (f_96544_ / 2f) - (scaledTotalH / 2f) + scaledShiftY;

		session.updateOffsets(viewport.offsetX, viewport.offsetY);
		viewport.gridOffsetX = 0;
		viewport.gridOffsetY = 0;
		viewport.markGridDirty();
	}

	private <T> AbstractPropertyRow<T> createRowForField(TraitSchema schema, TraitSchema.Field<?> field, Trait trait, int x, int y, int panelWidth, int schemaIndex, int fieldIndex) {
		UIMetadata meta = field.metadata();

		// The row type is chosen from the field metadata type; CYCLE and composite cases also cast
		// the metadata to their own subclass.
		return (AbstractPropertyRow<T>) switch (field.metadata().type()) {
			case C_SLIDER_BOX -> new ConstrainedIntPropertyRow(trait, x, y, panelWidth, (TraitSchema.Field) field, this, schemaIndex, fieldIndex);
			case SLIDER_BOX -> new IntPropertyRow(trait, x, y, panelWidth, (TraitSchema.Field) field, this, schemaIndex, fieldIndex);
			case CHECK_BOX -> new BooleanPropertyRow(trait, x, y, panelWidth, (TraitSchema.Field) field, this, schemaIndex, fieldIndex);
			case CYCLE -> {
				CycleMetadata cycle = (CycleMetadata) meta;
				// Cycle values are the inclusive range min..max, so min 0 and max 3 give four
				// options.
				yield new CyclePropertyRow<>(trait, x, y, panelWidth, (TraitSchema.Field) field, this, IntStream.rangeClosed(cycle.min(), cycle.max()).boxed().toList(), cycle.formatter(), schemaIndex, fieldIndex);
			}
			case CYCLE_FORMAT -> {
				FormatCycleMetadata cycleF = (FormatCycleMetadata) meta;
				yield new CyclePropertyRow<>(trait, x, y, panelWidth, (TraitSchema.Field) field, this, IntStream.rangeClosed(cycleF.min(), cycleF.max()).boxed().toList(), cycleF.formatter(), schemaIndex, fieldIndex);
			}
			case STRING -> new StringPropertyRow(trait, x, y, panelWidth, (TraitSchema.Field) field, this, new String[0], schemaIndex, fieldIndex);
			case HEX -> new HSVPropertyRow(trait, x, y, panelWidth, (TraitSchema.Field) field, this, schemaIndex, fieldIndex);

			case COMPOSITE_HSV -> {
				CompositeMetadata compMeta = (CompositeMetadata) meta;
				String[] targets = compMeta.targets();

				// COMPOSITE_HSV targets must list hue, saturation and value field names in that
				// order.
				TraitSchema.Field<Integer> hueF = (TraitSchema.Field<Integer>) schema.getField(targets[0]);
				TraitSchema.Field<Integer> satF = (TraitSchema.Field<Integer>) schema.getField(targets[1]);
				TraitSchema.Field<Integer> valF = (TraitSchema.Field<Integer>) schema.getField(targets[2]);

				yield new CompositeHSVPropertyRow(trait, x, y, panelWidth, (TraitSchema.Field) field, hueF, satF, valF, this, schemaIndex, fieldIndex);
			}

			case COMPOSITE_BAR_COLOR, COMPOSITE_BAR_OVERFLOW -> {
				String[] targets = ((UIMetadataComposite) meta).targets();
				List<TraitSchema.Field<?>> bundledFields = new ArrayList<>(targets.length);
				for (String target : targets) {
					bundledFields.add(schema.getField(target));
				}

				// Determine if overflow elements should be drawn based on the metadata record instance
				boolean hasOverflow = (meta instanceof CompositeMetadataOBar);

				// The overflow controls appear only when the metadata is a CompositeMetadataOBar.
				yield new CompositeBarPropertyRow(trait, x, y, panelWidth, field, bundledFields, hasOverflow, this, schemaIndex, fieldIndex);
			}
		};
	}

	/**
	 * Picks zoom steps (0.5x, 1x, 2x, 4x) based on available space.
	 */
	private float getStageZoom(int workZoneWidth, float targetW, float targetH) {
		// The stage zone is allowed 20px more than its measured width before fitting. Example: a
		// 380px zone becomes 400; a 150x100 frame on a 300px-tall screen gives min(2.67, 3.0),
		// which snaps down to 2x.
		workZoneWidth += 20; // Extra room beyond the stage zone

		int margin = 0;

		// Calculate the max scaling that fits the element on screen
		float maxScaleW = (workZoneWidth - margin) / targetW;
		float maxScaleH = (f_96544_ - margin) / targetH;

		// We take the limiting dimension (if height is huge, height constrains zoom)
		float maxPossible = Math.min(maxScaleW, maxScaleH);

		// Snap to the highest step allowed to maintain crisp authoring
		if (maxPossible >= 4.0f) return 4.0f;
		// Steps only go down to 0.5, so a frame that doesn't fit even at 0.5x is still drawn at
		// 0.5x and overflows the stage.
		if (maxPossible >= 2.0f) return 2.0f;
		if (maxPossible >= 1.0f) return 1.0f;
		return 0.5f; // Absolute minimum
	}

	//region Staging & Management Methods
	private void loadFrameForEditing(PresetProfile profile) {
		// Profile source, in order: the explicit argument, the stashed profile, then the active
		// profile of the group in AltScreen.activeUITarget. The stashed blueprint is passed in
		// every case.
		if (session != null) session.closeSession();

		// Check Stash if no profile was explicitly passed
		if (profile == null) profile = PresetEditSession.INSTANCE.getStashedProfile();

		if (profile == null && AltScreen.activeUITarget instanceof GroupType gt) {
			profile = gt.getActiveProfile();
		}

		LayoutBlueprint stashed = PresetEditSession.INSTANCE.getStashedBlueprint();

		session = new StagingSession(this, profile, stashed);
		session.changeDisplayMode(this.presetNameActive);
		// frameSize is the unzoomed frame size; visual sizes are always derived from it times the
		// zoom.
		frameSize = session.getSandboxFrame().getSizeTrait();
	}

	private void initPresetSavingWindow(String preset) {
		if (window != null) return;
		DetailedEntryPayload presetPayload = new DetailedEntryPayload(Component.m_237115_("ui.parties.screen.preset_popup.desc"), true, Component.m_237115_("ui.parties.screen.preset_popup.header"), Component.m_237115_("ui.parties.screen.preset_popup.body"));

		presetPayload.setFilters(LyteEditBox.Filters.SAFE_FILENAME, LyteEditBox.Filters.SAFE_DESCRIPTION);
		presetPayload.setLimits(64, 512);

		// Both the close button and Cancel restore the pre-import preset.
		WindowPopup prompt = new WindowPopup(Component.m_237115_("ui.parties.screen.preset_popup_import.title"), presetPayload, null, true, //Display BOTH close buttons
			() -> closeActiveWindowAndRestore(preset),
			TypedButtonData.cancel(() -> closeActiveWindowAndRestore(preset)), TypedButtonData.accept(() -> savePresetToFile(presetPayload.getHeaderText(), presetPayload.getBodyText())));

		window = new WindowWidget(prompt);
		window.centerWithin(this);
		m_142416_(window);
	}

	private void closeActiveWindowAndRestore(String preset) {
		m_169411_(window);
		window = null;

		// Re-imports the previous export into the frame; -1 and -2 results show the old-version or
		// failed-import toast.
		int bitCount = PresetUtils.importBits(GroupType.SELF, session.getSandboxFrame(), preset);
		if (bitCount == -1) queueOldVerToast();
		if (bitCount == -2) queueFailedImportToast();
	}

	private void initPresetSavingWindow() {
		initPresetSavingWindow((Runnable) null);
	}

	private void initPresetSavingWindow(@Nullable Runnable onSavedCallback) {
		if (window != null) return;
		DetailedEntryPayload presetPayload = new DetailedEntryPayload(Component.m_237115_("ui.parties.screen.preset_popup.desc"), true, Component.m_237115_("ui.parties.screen.preset_popup.header"), Component.m_237115_("ui.parties.screen.preset_popup.body"));

		presetPayload.setFilters(LyteEditBox.Filters.SAFE_FILENAME, LyteEditBox.Filters.SAFE_DESCRIPTION);
		presetPayload.setLimits(64, 512);

		// The callback runs only on Accept, after the save attempt, so a cancelled prompt never
		// resumes the link.
		WindowPopup prompt = new WindowPopup(Component.m_237115_("ui.parties.screen.preset_popup.title"), presetPayload, null, true, this::closeActiveWindow, TypedButtonData.cancel(this::closeActiveWindow), TypedButtonData.accept(() -> {
			savePresetToFile(presetPayload.getHeaderText(), presetPayload.getBodyText());
			// A successful save closes the window; on failure it stays open and the callback is skipped.
			if (onSavedCallback != null && window == null) onSavedCallback.run();
		}));

		window = new WindowWidget(prompt);
		window.centerWithin(this);
		m_142416_(window);
	}

	//Will automatically center the window in the Screen.
	public void openCustomWindow(WindowPopup blueprint, int width) {
		// Only one window at a time; a request while one is open is ignored.
		if (window != null) return;
		window = new WindowWidget(blueprint);
		window.m_93674_(width);
		window.centerWithin(this);
		m_142416_(window);
	}

	private void initPresetLoadingWindow() {
		if (window != null) return;

		List<PresetEntryPayload> rackBlades = new ArrayList<>();
		PresetSelectionPayload listRack = new PresetSelectionPayload(rackBlades, 80, true, () -> loadPresetsAsync(true),
			(name, isRenaming) -> {
				if (isRenaming) queueRenameToast(name);
				else queueDeletionToast(name);
			});

		WindowPopup blueprint = new WindowPopup(Component.m_237115_("ui.parties.screen.preset_selection_popup.title"), listRack, null, true, this::closeActiveWindow, TypedButtonData.cancel(this::closeActiveWindow), TypedButtonData.load(() -> {
			PresetEntryPayload selected = listRack.getSelectedBlade();
			// Nothing happens without a selection. A failed load shows the old-version toast, and
			// the window closes either way.
			if (selected != null && selected.getProfile() != null) {
				if (session.loadPreset(selected.getProfile())) {
					queueLoadToast(selected.getName().getString());
				} else {
					queueOldVerToast();
				}
				closeActiveWindow();
			}
		}));

		window = new WindowWidget(blueprint);
		window.centerWithin(this);
		m_142416_(window);

		// Kick off the async directory parse immediately upon opening
		loadPresetsAsync(true);
	}

	private void loadPresetsAsync(boolean force) {
		// Only the preset selection window lists presets.
		if (!(window.getBlueprint().getPayload() instanceof PresetSelectionPayload listRack)) return;

		// The folder is scanned off the render thread; all list changes are made later on the main
		// thread.
		CompletableFuture.runAsync(() -> {
			Path presetDir = FMLPaths.CONFIGDIR.get().resolve("parties/templates");

			if (Files.exists(presetDir) && Files.isDirectory(presetDir)) {
				try {
					long currentModTime = Files.getLastModifiedTime(presetDir).toMillis();
					// Unless forced, a scan is skipped when the folder's modification time matches
					// the last scan. An unreadable or missing folder ends the scan without
					// changing the list.
					if (!force && currentModTime == lastPresetDirPolledTime) return;

					lastPresetDirPolledTime = currentModTime;
				} catch (IOException ignored) {
					return;
				}
			} else {
				return;
			}

			List<PresetEntryPayload> parsedPayloads = new ArrayList<>();

			if (Files.exists(presetDir) && Files.isDirectory(presetDir)) {
				try (Stream<Path> paths = Files.list(presetDir)) {
					// Only .json files with a "preset" string whose version decodes (not -1) are
					// listed; a file that fails to read or parse is skipped without affecting the
					// others.
					paths.filter(p -> p.toString().endsWith(".json")).forEach(path -> {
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
									// Version 1 shows no badge; other versions show "v" plus the
									// number.
									Component verComp = Component.m_237113_(version == 1 ? "" : "§3§ov" + version);
									Component descComp = rawDesc.isEmpty() ? Component.m_237115_("gui.parties.presets.no_desc").m_130938_(style -> style.m_131155_(true).m_178520_(0xFF555555)) : Component.m_237113_(rawDesc);

									// The blueprint is decoded only when the profile is requested,
									// not during the scan.
									Supplier<PresetProfile> profileSupplier = () -> {
										LayoutBlueprint loadedBlueprint = PresetUtils.decodeBlueprint(base64Code, rawTitle, LayoutBlueprint.OriginType.FILE);
										return new PresetProfile(rawTitle, rawDesc, LayoutBlueprint.OriginType.FILE, loadedBlueprint);
									};

									PresetEntryPayload payload = new PresetEntryPayload(nameComp, descComp, verComp, profileSupplier, false, path);
									payload.setOnSelect(() -> listRack.selectBlade(payload));
									parsedPayloads.add(payload);
								}
							}
						} catch (Exception ignored) {
						}
					});
				} catch (Exception e) {
					Parties.LOGGER_UI.err("Error occurred working with the preset loader.", e);
				}
			}

			if (f_96541_ != null) {
				f_96541_.m_6937_(() -> {
					// Results are applied only if this screen is still the current one; the window
					// is then re-measured and re-centered for the new list.
					if (f_96541_.f_91080_ == this && window != null && window.getBlueprint().getPayload() == listRack) {
						listRack.refreshBlades(parsedPayloads, f_96541_);
						window.pack(); // dynamically re-measure all bounds after blades finished rendering
						window.centerWithin(this);
					}
				});
			}
		});
	}

	private void loadPresetFromClipboard() {
		try {
			// The current frame is exported first so a cancelled save prompt can restore it.
			String oldPreset = PresetUtils.generateBitExport(session.getSandboxFrame()); //Export and store current in case of errors.
			int bitCount = PresetUtils.importBits(GroupType.SELF, session.getSandboxFrame(), Minecraft.m_91087_().f_91068_.m_90876_());
			if (bitCount == -1) {
				queueOldVerToast();
				return;
			}

			if (bitCount == -2) {
				queueFailedImportToast();
				return;
			}

			// The clipboard preset is already applied here; closing or cancelling the prompt
			// re-imports the exported copy, while Accept keeps it and saves it.
			initPresetSavingWindow(oldPreset);
		} catch (Exception e) {
			Parties.LOGGER_UI.err("Exception when Importing from Clipboard: {}", e);
		}
	}

	private void savePresetToFile(String fileName, String description) {
		String presetString = session.getBitExport();

		// 1. Sanitize filename (Windows/Linux compatible)
		// Allows alphanumeric, dot, dash, and underscore. Replaces others with _.
		String safeName = fileName.replaceAll("[^a-zA-Z0-9\\.\\-_]", "_");
		// Every character outside letters, digits, dot, dash and underscore becomes "_", so "My
		// Preset!" is saved as My_Preset_.json. Only an empty or all-blank name falls back to
		// unnamed_preset.
		if (safeName.isBlank()) safeName = "unnamed_preset";

		// 2. Locate config/parties/templates
		// FMLPaths.CONFIGDIR is the standard in Forge for the /config folder.
		Path configDir = FMLPaths.CONFIGDIR.get();
		Path targetDir = configDir.resolve("parties/templates");

		// An existing file with the same name is overwritten.
		Path targetFile = targetDir.resolve(safeName + ".json");

		try {
			// 3. Ensure the directory tree exists
			Files.createDirectories(targetDir);

			JsonObject payload = new JsonObject();
			payload.addProperty("preset", presetString);
			payload.addProperty("description", description);

			// 4. Write to file using GSON
			try (BufferedWriter writer = Files.newBufferedWriter(targetFile)) {
				// The profile becomes a FILE reference under the sanitized name, so later
				// quick-saves write to the same file.
				Parties.GSON.toJson(payload, writer);
			}

			// Force the loaded profile to become a FILE reference so the Quick-Save button
			// knows this specific filename is associated with the current UI canvas.
			PresetProfile updatedProfile = new PresetProfile(safeName, description, LayoutBlueprint.OriginType.FILE, session.activeBlueprint.copy());

			// Update the session to the saved profile
			session.updateActiveProfile(updatedProfile);

			// Update any live HUDs using this specific filename
			for (GroupType group : GroupType.getCachedValues()) {
				// Groups showing a file preset with this name (ignoring case) reload it, so live
				// HUDs follow the save.
				PresetProfile liveProfile = group.getActiveProfile();
				if (liveProfile != null && liveProfile.origin() == LayoutBlueprint.OriginType.FILE && liveProfile.fileName().equalsIgnoreCase(safeName))
					group.loadPresetProfile(updatedProfile);
			}

			HUDLayoutManager.save();
			PresetEditSession.INSTANCE.clearStash();
			syncPaletteStates();

			queueSaveToast(targetFile.toFile().getName());
			// The window closes only after a successful write; on failure it stays open and the
			// error is only logged.
			closeActiveWindow();
		} catch (Exception e) {
			Parties.LOGGER_UI.err("Error saving preset", e);
		}
	}
	//endregion

	//region Toasts
	public void queueSaveToast(String fileName) {
		queueToast(new ToastPopup(Component.m_237115_("ui.parties.toast.preset_saved.title"), Component.m_237110_("ui.parties.toast.preset_saved.desc", "§8/config/parties/templates/§6" + fileName), Items.f_220217_, 60));
	}

	public void queueDeletionToast(String fileName) {
		queueToast(new ToastPopup(Component.m_237115_("ui.parties.toast.preset_deleted.title"), Component.m_237110_("ui.parties.toast.preset_deleted.desc", "§6" + fileName + "§f"), Items.f_41996_, 60));
	}

	public void queueOldVerToast() {
		queueToast(new ToastPopup(Component.m_237115_("ui.parties.toast.old_preset.title"), Component.m_237115_("ui.parties.toast.old_preset.desc"), Items.f_41996_, 120));
	}

	public void queueFailedImportToast() {
		queueToast(new ToastPopup(Component.m_237115_("ui.parties.toast.fail_preset.title"), Component.m_237115_("ui.parties.toast.fail_preset.desc"), Items.f_41996_, 120));
	}

	private void queueRenameToast(String fileName) {
		queueToast(new ToastPopup(Component.m_237115_("ui.parties.toast.preset_renamed.title"), Component.m_237110_("ui.parties.toast.preset_renamed.desc", "§6" + fileName + "§f"), Items.f_42614_, 60));
	}

	public void queueLoadToast(String fileName) {
		queueToast(new ToastPopup(Component.m_237115_("ui.parties.toast.preset_loaded.title"), Component.m_237110_("ui.parties.toast.preset_loaded.desc", "§3" + fileName + "§f"), Items.f_41960_, 60));
	}

	public void queueToast(ToastPopup popup) {
		toastDisplay.push(popup);
	}
	//endregion

	//region Window & Cleanup Methods
	public void closeActiveWindow() {
		m_169411_(window);
		window = null;
	}

	@Override
	public void m_7379_() {
		CursorHelper.setDefaultCursor();
		// Restores the GUI-hidden setting captured on the first init, then ends the session and
		// resets mock data.
		f_96541_.f_91066_.f_92062_ = wasGuiHidden;
		if (session != null) session.closeSession();
		MockRegistry.resetAll();
		super.m_7379_();
	}

	public void playClick() {
	}

	@Override
	public boolean m_7043_() {
		return false;
	}

	public int getSelectedIndex() {
		return session.getIndex();
	}

	public void clickLinkWidgetMenu() {
		linkWidget.setExpanded(true);
	}

	public StagingSession.SessionHeaderWidget getStagingSessionWidget() {
		return session.headerWidget;
	}

	/**
	 * Mutable holder for the active color as 0..1 floats; rebuildInspector replaces it and the
	 * tick handler updates it in place.
	 */
	public static class ColorFloat {
		public float r, g, b;

		public void setColors(float r, float g, float b) {
			this.r = r;
			this.g = g;
			this.b = b;
		}
	}
	//endregion
}
