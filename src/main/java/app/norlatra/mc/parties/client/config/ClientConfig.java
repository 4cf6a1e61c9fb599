/*
 * Declares the mod's client settings with Forge's config builder and copies most of them into
 * plain static fields that rendering code can read cheaply. The static block defines each entry
 * inside named sections and builds SPEC. When Forge loads or reloads a file, it posts mod-bus
 * events, and onLoad and onReload pass them through updateCache to reload, which copies each value
 * into its cache field. reload also turns the effect bar's texture-unit corners into 0..1
 * fractions and calls the party manager when the local-player setting flips. Until the first load
 * event, the cache fields keep their initializer values.
 */
package app.norlatra.mc.parties.client.config;

import app.norlatra.mc.parties._lytecore.common.data.TrackerVisibility;
import app.norlatra.mc.parties.client.gui.hud.elements.effects.FillDirection;
import app.norlatra.mc.parties.common.group.ClientGroupManager;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Registered on the mod event bus, which is where Forge posts the config Loading and Reloading
 * events.
 */
@Mod.EventBusSubscriber(modid = "parties", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ClientConfig {

    /**
     * Built once at the end of the static block; updateCache matches incoming configs against this
     * exact instance.
     */
    public static final ForgeConfigSpec SPEC;

    // --- RENDERING ---
    public static final ForgeConfigSpec.BooleanValue TOP_MOST_TOOLTIP;
    public static final ForgeConfigSpec.BooleanValue LOCAL_IN_PARTY;
    public static final ForgeConfigSpec.BooleanValue RENDER_SCREEN_ARROW;
    public static final ForgeConfigSpec.BooleanValue COLORIZE_AVATAR;
    public static final ForgeConfigSpec.BooleanValue COLORIZE_NAME;
    public static final ForgeConfigSpec.BooleanValue COLORIZE_WORLD_NAME;
    public static final ForgeConfigSpec.BooleanValue SHOW_OCCLUDED_TRACKER;
    public static final ForgeConfigSpec.BooleanValue NAME_GLOW;

    // Initial display coordinates
    public static final ForgeConfigSpec.IntValue BTN_X;
    /**
     * BTN_X and BTN_Y have no cache field in this class, and reload does not read them.
     */
    public static final ForgeConfigSpec.IntValue BTN_Y;

    // --- PARTY TRACKING ---
    public static final ForgeConfigSpec.EnumValue<TrackerVisibility> PARTY_TRACKING_TYPE;

    // --- EFFECT DURATION BAR ---
    public static final ForgeConfigSpec.IntValue EFFECT_BAR_START_X;
    /**
     * The four corners live in a 24-unit texture space, and the spec limits each to 0..24. reload
     * accepts start and end in either order.
     */
    public static final ForgeConfigSpec.IntValue EFFECT_BAR_START_Y;
    public static final ForgeConfigSpec.IntValue EFFECT_BAR_END_X;
    public static final ForgeConfigSpec.IntValue EFFECT_BAR_END_Y;
    public static final ForgeConfigSpec.EnumValue<FillDirection> EFFECT_BAR_DIRECTION;
    public static final ForgeConfigSpec.EnumValue<PlayerFrameRender> PLAYER_FRAME_RENDER;
    public static final ForgeConfigSpec.BooleanValue EFFECT_BAR_USE_POTION_COLOR;
    public static final ForgeConfigSpec.BooleanValue COLORIZE_BG;

    // --- INTERNAL DATA CACHE ---
    public static boolean topMostTooltip = true;
    /**
     * reload overwrites every field in this block from its spec entry, so render code reads these
     * fields instead of calling get() each frame.
     */
    public static boolean localInParty = false;
    public static boolean renderScreenArrow = false;
    public static boolean colorizeAvatar = false;
    public static boolean colorizeName = false;
    public static boolean colorizeWorldName = false;
    public static boolean colorizeBg = false;
    public static boolean nameGlow = false;

    public static TrackerVisibility partyTrackingType = TrackerVisibility.SHIFT;
    public static boolean showOccludedTracker = true;

    /**
     * Raw texture-unit corners as read, before they are ordered and normalized.
     */
    public static int effectBarStartX = 3;
    public static int effectBarStartY = 21;
    public static int effectBarEndX = 21;
    public static int effectBarEndY = 22;
    public static FillDirection effectBarDirection = FillDirection.LEFT_TO_RIGHT;
    public static boolean effectBarUsePotionColor = true;
    public static PlayerFrameRender playerFrameRender = PlayerFrameRender.ON;

    // Pre-calculated normalized UVs for use during rendering
    public static float effectBarNormStartX = 0.125f;
    /**
     * The initial values equal the default corners 3, 21, 21 and 22 divided by 24, e.g. 21 / 24 =
     * 0.875 and 22 / 24 ≈ 0.9167.
     */
    public static float effectBarNormStartY = 0.875f;
    public static float effectBarNormEndX = 0.875f;
    public static float effectBarNormEndY = 0.91666666666667f;

    static {
        // Each push opens a named section and each pop closes it. Entries defined in between
        // appear under that section, keyed by the define name rather than the Java field name.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // --- RENDERING SECTION ---
        builder.push("-=RENDERING=-");

        TOP_MOST_TOOLTIP = builder
                .comment("If TRUE: Only the first element's tooltip is rendered. If FALSE: Renders tooltips of all elements the mouse is hovering over.")
                .define("topMostTooltip", false);

        LOCAL_IN_PARTY = builder
                .comment("If TRUE: Renders the local player in the party list as well. If FALSE: Skips the local player in the party list.")
                .define("renderLocalInParty", false);

        RENDER_SCREEN_ARROW = builder
                .comment("If TRUE: Renders the pointer arrow texture that appears on screen pointing to nearby party members.")
                .define("renderScreenArrow", true);

        PARTY_TRACKING_TYPE = builder
                .comment(
                        "Determines how the world-space player tracker elements are rendered behind obstructions/walls.",
                        "  VANILLA - Standard behavior: tracker dims/becomes translucent when occluded by blocks.",
                        "  SHIFT   - Translucent behind blocks by default, but holding Shift forces full opacity and brightness (no culling).",
                        "  VISIBLE - Always renders at 100% full brightness and opacity through walls when visible."
                )
                .defineEnum("partyTrackingType", TrackerVisibility.VISIBLE);

        SHOW_OCCLUDED_TRACKER = builder
                .comment("If TRUE: Renders party member heads/distance when you lose line of sight, regardless of distance.")
                .define("showOccludedTracker", true);

        PLAYER_FRAME_RENDER = builder
                .comment(
                        "Enables the Player Frame under specific conditions.",
                        "  ON - Enables the player frame.",
                        "  PARTY - Enables the player frame only when party is active.",
                        "  OFF - Disables the player frame completely."
                ).defineEnum("playerFrameRenderMode", PlayerFrameRender.ON);

        builder.pop(); // End RENDERING section

        // --- UUID COLORIZER SECTION ---
        builder.push("-=COLORIZER=-");

        COLORIZE_NAME = builder
                .comment("If TRUE: Slightly tints player names to match their selected UUID color in the party UI.")
                .define("colorizeName", true);

        COLORIZE_WORLD_NAME = builder
                .comment("If TRUE: Slightly tints player nameplates to match their selected UUID color in the world.")
                .define("colorizeWorldName", true);

        NAME_GLOW = builder
                .comment("If TRUE: Makes the name/head icon vibrantly glow in the dark (at night time, in caves, etc)")
                .define("namePlateGlowsInDark", true);

        COLORIZE_BG = builder
                .comment("If TRUE: Slightly tints the frame backgrounds to match their selected UUID color in the party UI.")
                .define("colorizeBg", true);

        COLORIZE_AVATAR = builder
                .comment("If TRUE: Adds a colorized border to the player avatar's head on the party UI (if not rendering the player)")
                .define("colorizeAvatar", true);

        builder.pop(); // End UUID COLORIZER section

        builder.push("-=DISPLAY BUTTON=-");
        // Bounds of Integer.MIN_VALUE..Integer.MAX_VALUE accept any int, so negative offsets such
        // as the default -135 pass the range check.
        BTN_X = builder
                .comment("The X offset from the bottom center of the screen for the Display Menu icon.")
                .defineInRange("menuButtonX", -135, Integer.MIN_VALUE, Integer.MAX_VALUE);
        BTN_Y = builder
                .comment("The Y offset from the bottom center of the screen for the Display Menu icon.")
                .defineInRange("menuButtonY", -15, Integer.MIN_VALUE, Integer.MAX_VALUE);
        builder.pop();

        // --- EFFECT DURATION BAR SECTION ---
        builder.push("-=EFFECT DURATION BAR=-");

        // The spec's range check treats any value outside 0..24 as invalid for these four entries.
        EFFECT_BAR_START_X = builder
                .comment("Top-left X coordinate of the duration bar (out of 24 texture units).")
                .defineInRange("barStartX", 3, 0, 24);

        EFFECT_BAR_START_Y = builder
                .comment("Top-left Y coordinate of the duration bar (out of 24 texture units).")
                .defineInRange("barStartY", 21, 0, 24);

        EFFECT_BAR_END_X = builder
                .comment("Bottom-right X coordinate of the duration bar (out of 24 texture units).")
                .defineInRange("barEndX", 21, 0, 24);

        EFFECT_BAR_END_Y = builder
                .comment("Bottom-right Y coordinate of the duration bar (out of 24 texture units).")
                .defineInRange("barEndY", 22, 0, 24);

        EFFECT_BAR_DIRECTION = builder
                .comment(
                        "Fill/drain direction of the duration bar as time elapses:",
                        "  LEFT_TO_RIGHT - Depletes towards the left (or fills left-to-right)",
                        "  RIGHT_TO_LEFT - Depletes towards the right",
                        "  TOP_TO_BOTTOM - Depletes towards the top",
                        "  BOTTOM_TO_TOP - Depletes towards the bottom"
                )
                .defineEnum("fillDirection", FillDirection.LEFT_TO_RIGHT);

        EFFECT_BAR_USE_POTION_COLOR = builder
                .comment("If TRUE: Uses the MobEffect's potion color. If FALSE: Uses the beneficial/detrimental layout colors.")
                .define("usePotionColor", true);

        builder.pop(); // End EFFECT DURATION BAR section

        // build() must follow every define; entries are only part of SPEC if they are defined
        // before this call.
        SPEC = builder.build();
    }

    /**
     * Runs from updateCache after Forge has loaded the file backing SPEC, so every get() here has
     * a value to return.
     */
    public static void reload() {
        topMostTooltip = TOP_MOST_TOOLTIP.get();
        // The comparison reads the previous cached value, so it must run before the assignment.
        // For example, a cached false and a file value of true count as a change, and
        // handlePartyConfigChange runs once. A reload that leaves the value unchanged skips it. On
        // the first load the cache starts false, so a stored true also triggers the handler.
        boolean localInPartyChanged = localInParty != LOCAL_IN_PARTY.get();
        localInParty = LOCAL_IN_PARTY.get();
        if (localInPartyChanged) ClientGroupManager.handlePartyConfigChange();

        // Update visual uuid colorizers
        colorizeBg = COLORIZE_BG.get();
        colorizeName = COLORIZE_NAME.get();
        colorizeWorldName = COLORIZE_WORLD_NAME.get();
        colorizeAvatar = COLORIZE_AVATAR.get();
        nameGlow = NAME_GLOW.get();

        // Update overlay rendering toggles
        renderScreenArrow = RENDER_SCREEN_ARROW.get();
        partyTrackingType = PARTY_TRACKING_TYPE.get();
        showOccludedTracker = SHOW_OCCLUDED_TRACKER.get();

        effectBarStartX = EFFECT_BAR_START_X.get();
        effectBarStartY = EFFECT_BAR_START_Y.get();
        effectBarEndX = EFFECT_BAR_END_X.get();
        effectBarEndY = EFFECT_BAR_END_Y.get();
        effectBarDirection = EFFECT_BAR_DIRECTION.get();
        effectBarUsePotionColor = EFFECT_BAR_USE_POTION_COLOR.get();

        // Normalize the bar coordinates from 24 texture units to the 0..1 range.
        final float invFactor = 1.0f / 24.0f;
        // Min and max order each pair even when the user swaps start and end. For example, X start
        // 21 and end 3 still give 3/24 = 0.125 to 21/24 = 0.875. With the defaults, Y spans 21/24
        // = 0.875 to 22/24 ≈ 0.9167. Equal start and end give a zero-width span.
        effectBarNormStartX = Math.min(effectBarStartX, effectBarEndX) * invFactor;
        effectBarNormStartY = Math.min(effectBarStartY, effectBarEndY) * invFactor;
        effectBarNormEndX = Math.max(effectBarStartX, effectBarEndX) * invFactor;
        effectBarNormEndY = Math.max(effectBarStartY, effectBarEndY) * invFactor;

        playerFrameRender = PLAYER_FRAME_RENDER.get();
    }

    @SubscribeEvent
    public static void onLoad(final ModConfigEvent.Loading configEvent) {
        updateCache(configEvent);
    }

    @SubscribeEvent
    public static void onReload(final ModConfigEvent.Reloading configReloadEvent) {
        updateCache(configReloadEvent);
    }

    /**
     * Forge posts these events for every config the mod registers, so the identity check against
     * SPEC stops other configs from triggering reload.
     */
    private static void updateCache(final ModConfigEvent event) {
        if (event.getConfig().getSpec() == ClientConfig.SPEC) {
            ClientConfig.reload();
        }
    }
}
