package app.norlatra.mc.parties.client.render;

import app.norlatra.mc.parties.client.gui.hud.animation.ActiveAnimation;
import app.norlatra.mc.parties.client.gui.hud.animation.AnimationTypes;
import app.norlatra.mc.parties.client.gui.hud.animation.Easing;
import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.ElementRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.render.IShapePass;
import app.norlatra.mc.parties.client.gui.hud.core.render.IStatefulElement;
import app.norlatra.mc.parties.client.gui.hud.core.render.ITextPass;
import app.norlatra.mc.parties.client.gui.hud.core.render.ITexturePass;
import app.norlatra.mc.parties.client.render.util.UpdaterMark;

/**
 * Everything one frame lane (one party member) keeps between frames: the baked commands of each
 * element, the marks of elements waiting to be baked again, the element caches and the running
 * animations. All arrays are indexed by element id.
 */
public class RenderState {
    /**
     * Marks are drained every frame, but several layout updates may mark the same element before
     * the next frame, so there is room for far more marks than elements.
     */
    private static final int MARK_CAPACITY = 256;
    private static final int TEXTURE_CAPACITY = 8;

    public final UpdaterMark shapeMarks = new UpdaterMark(MARK_CAPACITY);
    public final UpdaterMark texMarks = new UpdaterMark(MARK_CAPACITY);
    public final UpdaterMark textMarks = new UpdaterMark(MARK_CAPACITY);

    /**
     * The cache of each stateful element, made once here; null for the others.
     */
    public final Object[] elementCaches;

    /**
     * The running animation of an element in that pass, or null. A running one is drawn instead
     * of the baked command.
     */
    public final ActiveAnimation[] activeShapeAnims;
    public final ActiveAnimation[] activeTexAnims;
    public final ActiveAnimation[] activeTextAnims;
    private final ActiveAnimation[] activeBgAnims;
    private final ActiveAnimation[] activeFgAnims;

    /**
     * Pre-built animations; the first activeCount are running. One per element and pass, so a
     * claim never runs out.
     */
    public final ActiveAnimation[] animPool;
    public int activeCount = 0;

    private final PartyRenderer.ShapeCommand[] shapes;
    private final PartyRenderer.TextureCommand[][] textures;
    private final PartyRenderer.TextCommand[] texts;

    /**
     * Builds the commands of every registered element that has the pass, so the registry must be
     * booted first.
     */
    public RenderState() {
        int count = ElementRegistry.getTotalElementCount();
        this.elementCaches = new Object[count];
        this.activeShapeAnims = new ActiveAnimation[count];
        this.activeTexAnims = new ActiveAnimation[count];
        this.activeTextAnims = new ActiveAnimation[count];
        this.activeBgAnims = new ActiveAnimation[count];
        this.activeFgAnims = new ActiveAnimation[count];
        this.shapes = new PartyRenderer.ShapeCommand[count];
        this.textures = new PartyRenderer.TextureCommand[count][];
        this.texts = new PartyRenderer.TextCommand[count];

        this.animPool = new ActiveAnimation[count * AnimationTypes.RenderPass.values().length];
        for (int i = 0; i < animPool.length; i++) animPool[i] = new ActiveAnimation();

        for (int i = 0; i < count; i++) {
            Element<?, ?> el = ElementRegistry.get(i);
            if (el == null) continue;

            if (el instanceof IShapePass<?> shp && shp.getInitialShapeSize() > 0) {
                shapes[i] = new PartyRenderer.ShapeCommand(shp.getInitialShapeSize());
            }
            if (el instanceof ITexturePass<?> txp && txp.getTextureCount() > 0) {
                textures[i] = new PartyRenderer.TextureCommand[txp.getTextureCount()];
                for (int j = 0; j < textures[i].length; j++) textures[i][j] = new PartyRenderer.TextureCommand(TEXTURE_CAPACITY);
            }
            if (el instanceof ITextPass<?> txt && txt.hasTextPass()) {
                texts[i] = new PartyRenderer.TextCommand();
            }
        }

        int[] stateful = ElementRegistry.getStatefulIndices();
        if (stateful != null) {
            for (int idx : stateful) elementCaches[idx] = ((IStatefulElement<?>) ElementRegistry.get(idx)).createCache();
        }
    }

    public PartyRenderer.ShapeCommand getShape(int elementId) {
        return shapes[elementId];
    }

    public PartyRenderer.ShapeCommand[] getShapes() {
        return shapes;
    }

    public PartyRenderer.TextureCommand[] getTextures(int elementId) {
        return textures[elementId];
    }

    public PartyRenderer.TextureCommand[][] getTextures() {
        return textures;
    }

    public PartyRenderer.TextCommand getText(int elementId) {
        return texts[elementId];
    }

    public PartyRenderer.TextCommand[] getTexts() {
        return texts;
    }

    /**
     * Starts a sequence for the element in the pass. A sequence already running there is
     * interrupted and its animation reused, so the first stage's setup hook sees what it was
     * drawing (its target is still in currData and its mem is kept). The hook runs after the stage
     * is loaded, so timings it writes stay, and its result becomes the start data.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void claim(int elementId, AnimationTypes.RenderPass pass, int stageCount, int loopCount,
                      AnimationTypes.Type[] types, Easing[] easings, int[] durations, int[] delays,
                      Object oldData, Object currData) {
        ActiveAnimation[] lane = lane(pass);
        ActiveAnimation anim = lane[elementId];
        boolean interrupt = anim != null;
        if (!interrupt) {
            if (activeCount >= animPool.length) return;
            anim = animPool[activeCount++];
            lane[elementId] = anim;
        }

        Object previousTarget = anim.currData;
        anim.setup(elementId, stageCount, loopCount, types, easings, durations, delays, oldData, currData);

        AnimationTypes.LifecycleHook hook = types[0].lifecycle();
        if (hook != null) {
            anim.currData = previousTarget;
            anim.oldData = hook.onSetup(anim, oldData, currData, interrupt);
            anim.currData = currData;
        }
    }

    /**
     * Stops the element's animation in the pass, if any; its baked command shows again.
     */
    public void kill(int elementId, AnimationTypes.RenderPass pass) {
        ActiveAnimation anim = lane(pass)[elementId];
        if (anim != null) release(anim);
    }

    /**
     * Advances every running animation by one tick and drops those that finished.
     */
    public void tickAnimations() {
        // Backwards, because release moves the last running animation into the freed slot.
        for (int i = activeCount - 1; i >= 0; i--) {
            ActiveAnimation anim = animPool[i];
            if (anim.tick()) release(anim);
        }
    }

    /**
     * Stops every animation of the element.
     */
    public void resetAnimations(int elementId) {
        for (AnimationTypes.RenderPass pass : AnimationTypes.RenderPass.values()) kill(elementId, pass);
    }

    /**
     * Stops the element's animations and mutes its baked commands, so nothing of it is drawn.
     */
    public void purge(int elementId) {
        resetAnimations(elementId);
        if (shapes[elementId] != null) shapes[elementId].vertexCount = 0;
        if (textures[elementId] != null) {
            for (PartyRenderer.TextureCommand layer : textures[elementId]) layer.vertexCount = 0;
        }
        if (texts[elementId] != null) texts[elementId].reset();
    }

    /**
     * True while an animation in that immediate pass draws the element instead of its own pass.
     */
    public boolean isImmediateMuted(int elementId, AnimationTypes.RenderPass pass) {
        return lane(pass)[elementId] != null;
    }

    private ActiveAnimation[] lane(AnimationTypes.RenderPass pass) {
        return switch (pass) {
            case SHAPE -> activeShapeAnims;
            case TEXTURE -> activeTexAnims;
            case TEXT -> activeTextAnims;
            case IMMEDIATE_BG -> activeBgAnims;
            case IMMEDIATE_FG -> activeFgAnims;
        };
    }

    /**
     * Frees the animation's slot in its lane and in the pool. The last running animation moves
     * into the freed pool slot.
     */
    private void release(ActiveAnimation anim) {
        for (AnimationTypes.RenderPass pass : AnimationTypes.RenderPass.values()) {
            ActiveAnimation[] lane = lane(pass);
            if (lane[anim.elementId] == anim) lane[anim.elementId] = null;
        }
        anim.clear();

        for (int i = 0; i < activeCount; i++) {
            if (animPool[i] == anim) {
                animPool[i] = animPool[activeCount - 1];
                animPool[activeCount - 1] = anim;
                activeCount--;
                return;
            }
        }
    }
}
