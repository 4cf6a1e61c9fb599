/*
 * Implements an Element whose behaviour comes entirely from callbacks copied out of an
 * ElementBuilder at construction. Each pass method forwards to its callback when one was set, and
 * otherwise falls back to a fixed default or to the Element superclass. Because the constructor
 * copies the builder's fields once, reassigning a builder setting afterwards does not affect an
 * element already built. One instance serves the shape, texture and text passes and both immediate
 * passes.
 */
package app.norlatra.mc.parties.client.gui.hud.elements.base;

import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.model.ElementInstance;
import app.norlatra.mc.parties.client.gui.hud.core.render.IImmediateBgPass;
import app.norlatra.mc.parties.client.gui.hud.core.render.IImmediateFgPass;
import app.norlatra.mc.parties.client.gui.hud.core.render.IShapePass;
import app.norlatra.mc.parties.client.gui.hud.core.render.ITextPass;
import app.norlatra.mc.parties.client.gui.hud.core.render.ITexturePass;
import app.norlatra.mc.parties.client.gui.hud.core.theme.FormatCategory;
import app.norlatra.mc.parties.client.gui.util.TooltipBuilder;
import app.norlatra.mc.parties.client.render.PartyRenderer;
import app.norlatra.mc.parties.client.util.ReflectionUtils;
import app.norlatra.mc.parties.common.data.PlayerData;
import app.norlatra.mc.parties.common.data.core.EleType;
import app.norlatra.mc.parties.util.TriConsumer;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphics;

import org.jetbrains.annotations.Nullable;

public class DynamicElement<G extends GameData, C> extends Element<G, C>
        implements IShapePass<G>, ITexturePass<G>, ITextPass<G>, IImmediateBgPass<G>, IImmediateFgPass<G> {

    private final BuilderFunctions.IconDraw iconDraw;
    private final BuilderFunctions.ImmediateRender<G> immediateBgLogic;
    private final BuilderFunctions.ImmediateRender<G> immediateFgLogic;
    private final BuilderFunctions.VisibilityGate<G, C> visibilityLogic;
    private final BuilderFunctions.VisibilityGate<G, C> textVisibilityLogic;
    private final Function<PlayerData, G> snapshotLogic;
    private final TriConsumer<G, ElementInstance, PartyRenderer.TextCommand> textModifier;
    private final Function<PlayerData, String[]> placeholderLogic;
    private final BiConsumer<TooltipBuilder, PlayerData> tooltipLogic;
    private final String[] textKeys;
    private final FormatCategory textCategory;
    private final boolean isStatic;
    private final boolean offlineRender;

    private final BuilderFunctions.ShapeCompute<G> shapeLogic;
    private final int shapeSize;
    private final BuilderFunctions.TextureCompute<G> textureLogic;
    private final int textureCount;

    /**
     * bakeCache receives the builder's state class, context class and tracked types, and the
     * tracked types are also passed to Element on their own. Unset callbacks stay null here, and
     * each pass method below checks for that.
     */
    @SuppressWarnings("unchecked")
    public DynamicElement(EleType type, ElementBuilder<G, C, ?> builder) {
        super(type, ReflectionUtils.bakeCache(builder.stateClass, builder.contextClass, builder.trackedTypes), builder.trackedTypes);
        this.iconDraw = builder.iconDraw;
        this.isStatic = builder.isStatic;
        this.shapeLogic = builder.shapeLogic;
        this.shapeSize = builder.shapeSize;
        this.textureLogic = builder.textureLogic;
        this.textureCount = builder.textureCount;
        this.immediateBgLogic = builder.immediateBgLogic;
        this.immediateFgLogic = builder.immediateFgLogic;
        this.visibilityLogic = builder.visibilityLogic;
        this.textVisibilityLogic = builder.textVisibilityLogic;
        this.textModifier = builder.textModifier;
        this.snapshotLogic = builder.snapshotLogic;
        this.textKeys = builder.textKeys;
        this.textCategory = builder.textCategory;
        this.placeholderLogic = builder.placeholderLogic;
        this.tooltipLogic = builder.tooltipLogic;
        this.offlineRender = builder.offlineRender;
    }

    @Override
    public void drawIconContent(GuiGraphics g, int x, int y, boolean selected) {
        // theme is inherited from Element, and its base colour becomes the IconDraw themeColor
        // argument. Without an icon callback nothing is drawn.
        if (iconDraw != null) iconDraw.draw(g, x, y, selected, theme.getBaseColor());
    }

    @Override
    public boolean requiresDynamicData() {
        // isStatic is false unless ElementBuilder.isStatic() was called, so an element needs
        // dynamic data by default.
        return !isStatic;
    }

    // Shape Pass
    @Override
    public int getInitialShapeSize() { return shapeSize; }

    @Override
    public void computeShapes(G gameData, ElementInstance inst, PartyRenderer.ShapeCommand cmd) {
        // With no shape callback the command is left untouched, even if shapeSize is above zero.
        if (shapeLogic != null) shapeLogic.compute(gameData, inst, cmd);
    }

    // Texture Pass
    @Override
    public int getTextureCount() { return textureCount; }

    @Override
    public void computeTextures(@Nullable G gameData, ElementInstance inst, PartyRenderer.TextureCommand[] cmd) {
        // gameData may be null, per the annotation, and is passed through unchanged, so texture
        // callbacks must cope with null.
        if (textureLogic != null) textureLogic.compute(gameData, inst, cmd);
    }

    // Text Pass
    @Override
    public String[] getStaticKeys() {
        // Returns a new empty array when no keys were set, so callers never receive null.
        return textKeys == null ? new String[0] : textKeys;
    }

    @Override
    public FormatCategory getFormatCategory() {
        // Falls back to SINGLE when no category was set.
        return textCategory != null ? textCategory : FormatCategory.SINGLE;
    }

    @Override
    public void computeText(G gameData, ElementInstance inst, PartyRenderer.TextCommand cmd) {
        // The default ITextPass behaviour runs first, so the textModifier sees its result in cmd
        // and can adjust it.
        ITextPass.super.computeText(gameData, inst, cmd);
        if (textModifier != null) textModifier.accept(gameData, inst, cmd);
    }

    // Immediate Passes
    @Override public boolean hasImmediateBg() { return immediateBgLogic != null; }
    /**
     * The callback is checked for null again, so calling this without first checking
     * hasImmediateBg does nothing instead of failing.
     */
    @Override public void renderImmediateBg(GuiGraphics g, G gameData, ElementInstance inst, float pt) { if (immediateBgLogic != null) immediateBgLogic.render(g, gameData, inst, pt); }
    @Override public boolean hasImmediateFg() { return immediateFgLogic != null; }
    @Override public void renderImmediateFg(GuiGraphics g, G gameData, ElementInstance inst, float pt) { if (immediateFgLogic != null) immediateFgLogic.render(g, gameData, inst, pt); }

    // Visibility & Snapshot
    @Override public boolean shouldRender(G data, C ctx) { return visibilityLogic == null || visibilityLogic.test(data, ctx); }
    /**
     * A missing text gate counts as visible. This gate is separate from visibilityLogic, so text
     * can be hidden while the element itself still renders.
     */
    @Override public boolean shouldRenderText(G data, C ctx) { return textVisibilityLogic == null || textVisibilityLogic.test(data, ctx); }
    /**
     * Without a snapshot callback, the Element default builds the display data.
     */
    @Override public G createDisplayData(PlayerData data) { return snapshotLogic != null ? snapshotLogic.apply(data) : super.createDisplayData(data); }
    @Override protected String[] buildPlaceholders(PlayerData data) { return placeholderLogic != null ? placeholderLogic.apply(data) : super.buildPlaceholders(data); }
    /**
     * A tooltip callback replaces the superclass tooltip instead of adding to it.
     */
    @Override protected void assembleTooltip(TooltipBuilder builder, PlayerData data) { if (tooltipLogic != null) tooltipLogic.accept(builder, data); else super.assembleTooltip(builder, data); }

    /**
     * Returns false unless offlineRender(true) was set on the builder.
     */
    @Override
    public boolean renderOffline() { return offlineRender; }
}
