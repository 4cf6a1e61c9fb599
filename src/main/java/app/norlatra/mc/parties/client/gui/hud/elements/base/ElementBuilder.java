/*
 * Fluent builder that gathers the callbacks, sizes and flags for one element type, then passes
 * itself to a new DynamicElement in build(). SELF is the concrete subclass type, so chained
 * setters keep returning that subclass and its own methods stay reachable mid-chain. Each setter
 * overwrites the previous value, so calling it twice keeps only the last one. Unset callbacks stay
 * null, and DynamicElement uses defaults for them.
 */
package app.norlatra.mc.parties.client.gui.hud.elements.base;

import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.model.ElementInstance;
import app.norlatra.mc.parties.client.gui.hud.core.theme.FormatCategory;
import app.norlatra.mc.parties.client.gui.util.TooltipBuilder;
import app.norlatra.mc.parties.client.render.PartyRenderer;
import app.norlatra.mc.parties.common.data.PlayerData;
import app.norlatra.mc.parties.common.data.core.DataType;
import app.norlatra.mc.parties.common.data.core.EleType;
import app.norlatra.mc.parties.util.TriConsumer;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * The unchecked cast lives in self(). It holds only while each subclass passes its own type as
 * SELF.
 */
@SuppressWarnings("unchecked")
public class ElementBuilder<G extends GameData, C, SELF extends ElementBuilder<G, C, SELF>> {
    protected final Class<G> stateClass;
    protected final Class<C> contextClass;
    /**
     * Starts as an empty array rather than null, so bakeCache and Element still receive an array
     * when track() is never called.
     */
    protected DataType<?>[] trackedTypes = new DataType<?>[0];

    protected BuilderFunctions.IconDraw iconDraw;
    protected BuilderFunctions.ImmediateRender<G> immediateBgLogic;
    protected BuilderFunctions.ImmediateRender<G> immediateFgLogic;
    protected String[] textKeys;
    protected FormatCategory textCategory;
    protected Function<PlayerData, String[]> placeholderLogic;
    protected BiConsumer<TooltipBuilder, PlayerData> tooltipLogic;
    protected BuilderFunctions.VisibilityGate<G, C> visibilityLogic;
    protected BuilderFunctions.VisibilityGate<G, C> textVisibilityLogic;
    protected TriConsumer<G, ElementInstance, PartyRenderer.TextCommand> textModifier;
    protected BuilderFunctions.ShapeCompute<G> shapeLogic;
    /**
     * These zeros are what getInitialShapeSize and getTextureCount report until shapes() or
     * textures() is called.
     */
    protected int shapeSize = 0;
    protected BuilderFunctions.TextureCompute<G> textureLogic;
    protected int textureCount = 0;
    protected Function<PlayerData, G> snapshotLogic;
    protected boolean isStatic = false;
    protected boolean offlineRender = false;

    protected EleType type;

    public ElementBuilder(EleType type, Class<G> stateClass, Class<C> contextClass) {
        this.type = type;
        this.stateClass = stateClass;
        this.contextClass = contextClass;
    }

    protected SELF self() { return (SELF) this; }

    public SELF isStatic() { this.isStatic = true; return self(); }
    /**
     * Replaces rather than appends: track(A) followed by track(B) leaves only B. The varargs array
     * is stored as passed.
     */
    public SELF track(DataType<?>... types) { this.trackedTypes = types; return self(); }

    public SELF icon(BuilderFunctions.IconDraw drawLogic) { this.iconDraw = drawLogic; return self(); }

    /**
     * The size and the callback are set in the same call, so a count is always paired with the
     * logic given alongside it.
     */
    public SELF shapes(int size, BuilderFunctions.ShapeCompute<G> logic) { this.shapeSize = size; this.shapeLogic = logic; return self(); }
    public SELF textures(int count, BuilderFunctions.TextureCompute<G> logic) { this.textureCount = count; this.textureLogic = logic; return self(); }

    /**
     * build() can be called more than once. Each element copies the fields as they stand at that
     * moment, but every element shares the same callback objects and text key array.
     */
    public Element<G, C> build() { return new DynamicElement<>(type, this); }

    /**
     * Both the category and the keys are replaced, and calling text with no keys stores an empty
     * array.
     */
    public SELF text(FormatCategory category, String... keys) { this.textCategory = category; this.textKeys = keys; return self(); }

    public SELF immediateBg(BuilderFunctions.ImmediateRender<G> logic) { this.immediateBgLogic = logic; return self(); }
    public SELF immediateFg(BuilderFunctions.ImmediateRender<G> logic) { this.immediateFgLogic = logic; return self(); }

    public SELF visibility(BuilderFunctions.VisibilityGate<G, C> logic) { this.visibilityLogic = logic; return self(); }
    public SELF textVisibility(BuilderFunctions.VisibilityGate<G, C> logic) { this.textVisibilityLogic = logic; return self(); }

    public SELF snapshot(Function<PlayerData, G> logic) { this.snapshotLogic = logic; return self(); }
    public SELF textModifier(TriConsumer<G, ElementInstance, PartyRenderer.TextCommand> logic) { this.textModifier = logic; return self(); }
    public SELF placeholders(Function<PlayerData, String[]> logic) { this.placeholderLogic = logic; return self(); }
    public SELF tooltip(BiConsumer<TooltipBuilder, PlayerData> logic) { this.tooltipLogic = logic; return self(); }

    /**
     * Unlike isStatic(), this takes a value, so it can also turn offline rendering back off.
     */
    public SELF offlineRender(boolean b) { this.offlineRender = b; return self(); }
}
