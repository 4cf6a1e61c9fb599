package app.norlatra.mc.parties.client.gui.hud.core;

import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.model.DisplayBundle;
import app.norlatra.mc.parties.client.gui.hud.core.model.ElementIdentity;
import app.norlatra.mc.parties.client.gui.hud.core.theme.ElementTheme;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitHolder;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitSchema;
import app.norlatra.mc.parties.client.gui.util.TextRenderUtils;
import app.norlatra.mc.parties.client.gui.util.TooltipBuilder;
import app.norlatra.mc.parties.client.render.util.RenderUtils;
import app.norlatra.mc.parties.client.util.ReflectionUtils;
import app.norlatra.mc.parties.common.data.PlayerData;
import app.norlatra.mc.parties.common.data.core.DataType;
import app.norlatra.mc.parties.common.data.core.EleType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector4f;

/**
 * Base abstract class defining the core rendering and domain lifecycle hooks for HUD elements.
 * <p>
 * Manages icon configurations, tooltip field assembly, and reflection caching.
 *
 * @param <G> The display data type of this element.
 * @param <C> The baked layout context type.
 */
public abstract class Element<G extends GameData, C> {
    /**
     * Shared placeholder context object. Identity comparison against it is the only meaningful
     * check.
     */
    public static final Object EMPTY_CONTEXT = new Object();
    public static final ResourceLocation partyPath = ResourceLocation.fromNamespaceAndPath("parties", "textures/partyicons.png");
    public static final ResourceLocation ICON_PATH = ResourceLocation.fromNamespaceAndPath("parties", "vanilla/icons_sheet");
    public final ElementTheme theme;
    protected final DataType<?>[] trackedTypes;
    // Core metadata descriptors
    private final int elementId;
    /**
     * The id comes from the enum ordinal, so masks are distinct only for ids 0 to 63. Java masks
     * the shift to 6 bits, so id 64 gives the same mask as id 0. For example, id 3 gives 0b1000,
     * which is 8.
     */
    private final long elementBitMask;
    private final ElementIdentity identity;

    private final List<TraitSchema> staticSchemas = new ArrayList<>();
    private final boolean isBaked = false;
    // Cache holding the display data type and constructor lookups.
    private ReflectionUtils.ElementReflectionCache<G, C> reflectionCache;

    /**
     * Creates the element and bakes its reflection cache.
     */
    public Element(EleType type, DataType<?>... data) {
        this(true, type, data);
    }

    /**
     * Creates the element, baking its reflection cache only if requested.
     */
    public Element(boolean bakeCache, EleType type, DataType<?>... data) {
        this.elementId = type.ordinal();
        this.elementBitMask = 1L << elementId;
        this.trackedTypes = data;
        // This is called before identity, theme and the reflection cache are assigned. Anything
        // registerDataTypes reads from this element is still unset at that point.
        ElementRegistry.registerDataTypes(this, data);
        this.identity = type.identity;
        this.theme = type.theme;

        // Without baking, reflectionCache stays null, and the base accepts, createDisplayData and
        // bakeContext all dereference it.
        if (bakeCache) {
            this.reflectionCache = ReflectionUtils.bakeCache(this, data);
        }
    }

    /**
     * Creates the element with an already baked reflection cache.
     */
    public Element(EleType type, ReflectionUtils.ElementReflectionCache<G, C> preBakedCache, DataType<?>... data) {
        // This repeats the field setup of the other constructor, so any new field must be assigned
        // in both.
        this.elementId = type.ordinal();

        this.elementBitMask = 1L << elementId;
        this.trackedTypes = data;
        ElementRegistry.registerDataTypes(this, data);
        this.identity = type.identity;
        this.theme = type.theme;
        this.reflectionCache = preBakedCache;
    }

    public RenderUtils.PixelScaleMode getPixelScaleMode() {
        return RenderUtils.PixelScaleMode.PHYSICAL_SCREEN;
    }

    public float getReferencePixelResolution() {
        return 16f;
    }

    /**
     * Determines if this component requires dynamic data.
     */
    public boolean requiresDynamicData() {
        return true;
    }

    /**
     * Checks whether the given data instance matches this element's display data type.
     */
    public boolean accepts(GameData data) {
        // GameData.class acts as a wildcard that accepts any data, null included. For other types,
        // isInstance returns false for null.
        if (reflectionCache.dataType() == GameData.class) return true;
        return reflectionCache.dataType().isInstance(data);
    }

    /**
     * Builds the tooltip and constructs the display data record for the given player.
     */
    public G createDisplayData(PlayerData data) {
        // The tooltip is assembled before placeholders are built. Both are finished before the
        // bundle is created.
        TooltipBuilder builder = TextRenderUtils.tooltip(this);

        assembleTooltip(builder, data);

        String[] customPlaceholders = buildPlaceholders(data);
        // A null placeholder array falls back to the builder's default bundle.
        DisplayBundle bundle = (customPlaceholders == null)
                ? builder.buildBundle()
                : builder.buildBundle(customPlaceholders);

        return ReflectionUtils.invokeDisplayConstructor(reflectionCache, this.trackedTypes, data, bundle);
    }

    /**
     * Adds each tracked data type to the tooltip.
     */
    protected void assembleTooltip(TooltipBuilder builder, PlayerData data) {
        // Entries are added in the order the data types were given to the constructor.
        for (DataType<?> type : trackedTypes) {
            builder.add(type, data);
        }
    }

    /**
     * Returns custom placeholder values for the tooltip, or null to use the defaults.
     */
    protected String[] buildPlaceholders(PlayerData data) {
        return null;
    }

    // --- Rendering Hooks ---

    /**
     * Draws the tooltip and returns its total height.
     */
    public int renderTooltip(GuiGraphics graphics, app.norlatra.mc.parties.client.gui.hud.core.model.DisplayBundle bundle, int drawX, int drawY, int mouseX, int mouseY) {
        RenderUtils.renderTooltip(
                this.theme.tooltipOuterTop,
                this.theme.tooltipOuterBot,
                RenderUtils.INNER_TOP_COLOR,
                this.theme.tooltipInnerBot,
                graphics,
                bundle,
                drawX,
                drawY
        );
        // This returns only the bundle height. The caller adds any offset from drawY.
        return bundle.totalHeight();
    }

    /**
     * Whether the element should be rendered for the given data.
     */
    public boolean shouldRender(G data, C ctx) {
        return true;
    }

    /**
     * Whether the element's text should be rendered for the given data.
     */
    public boolean shouldRenderText(G data, C ctx) {
        return true;
    }

    public boolean renderOffline() {
        return false;
    }

    public abstract void drawIconContent(GuiGraphics graphics, int x, int y, boolean colored);

    public C bakeContext(TraitHolder layout) {
        return ReflectionUtils.bakeContext(this.reflectionCache, layout);
    }

    // --- Getters ---

    public int getElementId() {
        return this.elementId;
    }

    public long getBitMask() {
        return this.elementBitMask;
    }

    public ElementIdentity getIdentity() {
        return this.identity;
    }

    public int[] getDefaultSize() {
        // A new array is returned on each call, so callers may modify it.
        return new int[]{9, 9};
    }

    public Vector4f calculateMaxTotalBounds(float geoW, float geoH, C layout) {
        // By default, the bounds equal the element rectangle at the origin, with no overflow
        // beyond geoW by geoH.
        return new Vector4f(0, 0, geoW, geoH);
    }
}
