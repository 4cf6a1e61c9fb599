/*
 * Lays out and draws a party HUD as a row of lanes, one per roster entry, each shifted by its lane
 * index times the frame padding scaled by the anchor scale, plus a camera offset. attach builds an
 * ElementInstance for each element the blueprint gives traits to, links anchored contexts and
 * marks the layout dirty. resolveLayoutState then updates geometry, the frame hitbox, the active
 * element bitmasks and the animation routing table. Bit i of each 64-bit mask stands for element
 * id i, and pushMaskToStack turns set bits into index pushes on a RenderState's shape, texture or
 * text UpdaterMark stacks. render runs the batched pass, renderImmediateBg and renderImmediateFg
 * draw directly-painted elements, and while AltScreen.positioningActive is set, lanes past the
 * roster size use the mock states and game data.
 */
package app.norlatra.mc.parties.client.gui.hud.core.frame;

import app.norlatra.mc.parties.client.data.MockGenerators;
import app.norlatra.mc.parties.client.gui.hud.animation.ActiveAnimation;
import app.norlatra.mc.parties.client.gui.hud.animation.AnimationTypes;
import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.ElementRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.model.DisplayBundle;
import app.norlatra.mc.parties.client.gui.hud.core.model.ElementInstance;
import app.norlatra.mc.parties.client.gui.hud.core.render.ICachedImmediateBgPass;
import app.norlatra.mc.parties.client.gui.hud.core.render.ICachedImmediateFgPass;
import app.norlatra.mc.parties.client.gui.hud.core.render.IImmediateBgPass;
import app.norlatra.mc.parties.client.gui.hud.core.render.IImmediateFgPass;
import app.norlatra.mc.parties.client.gui.hud.core.spatial.AnchorableContext;
import app.norlatra.mc.parties.client.gui.hud.core.spatial.ElementGeometry;
import app.norlatra.mc.parties.client.gui.hud.core.trait.LayoutBlueprint;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitHolder;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitsCore;
import app.norlatra.mc.parties.client.gui.hud.elements.avatar.Avatar;
import app.norlatra.mc.parties.client.gui.hud.elements.panel.Background;
import app.norlatra.mc.parties.client.gui.screen.AltScreen;
import app.norlatra.mc.parties.client.gui.util.TextRenderUtils;
import app.norlatra.mc.parties.client.render.PartyRenderer;
import app.norlatra.mc.parties.client.render.RenderState;
import app.norlatra.mc.parties.client.render.util.UpdaterMark;
import app.norlatra.mc.parties.common.data.PlayerData;
import app.norlatra.mc.parties.common.group.ClientDataHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.UUIDUtil;

import org.joml.Vector4f;

/**
 * Layout state (instanceCache, masks, hitbox) is shared by every lane, while per-lane state lives
 * in the roster's RenderState or in mockStates. attach must run before any layout, size or render
 * call, because internalAnchor, internalSize and internalPadding are only set there.
 */
public class HUDFrame {

    /**
     * Lane count used while positioning. It sizes the roster, mockStates and mockGameDataMatrix,
     * and primeMockCartridges fills this many mock lanes.
     */
    private final int maxCapacity;
    /**
     * Indexed by lane number, so the render passes read only the entries at or above
     * roster.getSize().
     */
    private final RenderState[] mockStates;
    /**
     * One row per lane and one column per registered element id. primeMockCartridges fills each
     * row with the local player's game data, with the Avatar column replaced.
     */
    private final Object[][] mockGameDataMatrix;

    /**
     * Union of all element bounds for lane 0, without padding shift or camera offset. It is
     * rebuilt by recalculateFrameHitbox whenever the layout resolves.
     */
    private final FrameHitbox frameHitbox = new FrameHitbox();

    /**
     * Axis-aligned box grown by check. It starts inverted, so the first check call sets all four
     * edges.
     */
    public static class FrameHitbox {
        public float minX, minY, maxX, maxY;

        public FrameHitbox() {
            reset();
        }

        public void set(float minX, float minY, float maxX, float maxY) {
            this.minX = minX;
            this.minY = minY;
            this.maxX = maxX;
            this.maxY = maxY;
        }

        /**
         * Min edges at Float.MAX_VALUE and max edges at -Float.MAX_VALUE make an empty box:
         * contains is false for every point until check widens it. For example, after reset and
         * then check(0, 0, 10, 5), the box is exactly that rectangle.
         */
        public void reset() {
            this.minX = Float.MAX_VALUE;
            this.minY = Float.MAX_VALUE;
            this.maxX = -Float.MAX_VALUE;
            this.maxY = -Float.MAX_VALUE;
        }

        /**
         * Edges are inclusive, so a point lying on the border counts as inside.
         */
        public boolean contains(double mx, double my) {
            return mx >= minX && mx <= maxX && my >= minY && my <= maxY;
        }

        /**
         * Widens each edge on its own, so a box wholly inside the current one changes nothing.
         * Example: box (0,0,10,10) with check(-5,2,8,20) becomes (-5,0,10,20).
         */
        public void check(float hitboxMinX, float hitboxMinY, float hitboxMaxX, float hitboxMaxY) {
            if (hitboxMinX < this.minX) {
                this.minX = hitboxMinX;
            }
            if (hitboxMaxX > this.maxX) {
                this.maxX = hitboxMaxX;
            }
            if (hitboxMinY < this.minY) {
                this.minY = hitboxMinY;
            }
            if (hitboxMaxY > this.maxY) {
                this.maxY = hitboxMaxY;
            }
        }
    }

    /**
     * Maps a lane's UUID to PlayerData. A null result makes every render pass skip that lane.
     */
    private final Function<UUID, PlayerData> dataBus;
    /**
     * Ordered entities with their RenderState. Lane index i in every pass is the roster index.
     */
    private final HUDGroup roster;
    /**
     * Sized by element count. Its routing table is rebuilt in resolveLayoutState and
     * forceLayoutUpdate, and render feeds it triggers.
     */
    private final HUDAnimation animationController;
    /**
     * Indexed by element id. A slot is null when the blueprint gives that id no traits or the
     * registry returns no element, and every pass skips or masks out null slots.
     */
    private final ElementInstance[] instanceCache;

    /**
     * Per-lane step in unscaled units, taken from blueprint.getFrame() in attach. The render
     * passes and containsHitbox multiply it by internalAnchor.scale, while getActiveWidth and
     * getActiveHeight use it unscaled.
     */
    public TraitsCore.Frame internalPadding;
    /**
     * Element ids that have a bit in the shape, texture or text active mask, in ascending order.
     * renderStandardWeaved walks this list.
     */
    private int[] activeElementIndices = new int[0];

    /**
     * After rebuildActiveMasks, bit i is set only when element i has an instance, is visible, is
     * outside ElementRegistry.DISABLED_MASK, and is in the matching ElementRegistry global mask.
     */
    private long activeShapeMask;
    private long activeTexMask;
    private long activeTextMask;
    private long activeImmediateMask;

    private LayoutBlueprint currentBlueprint;
    private TraitsCore.RectSize internalSize;
    private TraitsCore.Base internalAnchor;

    /**
     * Added to every lane's offset in the render passes, but never to frameHitbox or
     * containsHitbox.
     */
    private float cameraOffsetX = 0;
    private float cameraOffsetY = 0;

    /**
     * Set by attach, setScale, reconcile and markLayoutDirty. It is cleared only at the end of
     * resolveLayoutState, which does nothing while the flag is false.
     */
    private boolean isLayoutDirty = false;

    /**
     * mockStates are created up front, so a mock lane always has a RenderState. mockGameDataMatrix
     * rows hold nulls until primeMockCartridges copies data into them.
     */
    public HUDFrame(int size, Function<UUID, PlayerData> dataBus) {
        this.maxCapacity = size;
        this.roster = new HUDGroup(size);

        int eleSize = ElementRegistry.getTotalElementCount();
        this.instanceCache = new ElementInstance[eleSize];

        this.animationController = new HUDAnimation(eleSize);
        this.dataBus = dataBus;

        this.mockStates = new RenderState[size];
        this.mockGameDataMatrix = new Object[size][ElementRegistry.getTotalElementCount()];
        for (int i = 0; i < size; i++) {
            this.mockStates[i] = new RenderState();
        }
    }

    public ElementInstance[] getInstanceCache() {
        return instanceCache;
    }

    /**
     * Does not dirty the layout, because the render passes read the offsets fresh each frame.
     */
    public void setCameraOffset(float x, float y) {
        this.cameraOffsetX = x;
        this.cameraOffsetY = y;
    }

    /**
     * Tests the mouse against the union of all roster lanes, in the same space as frameHitbox. It
     * returns false for an empty roster, even while positioning shows mock lanes.
     */
    public boolean containsHitbox(int mouseX, int mouseY) {
        int playerCount = roster.getSize();
        if (playerCount == 0) return false;

        // frameHitbox covers lane 0 only. Lane n is shifted by n times the scaled padding, so the last
        // lane decides the far edge. Min and max are both taken so negative padding also works.
        // Example: 3 players, padX = -20: shift -40, and minX extends 40 to the left.
        int iPad = playerCount - 1;
        float totalShiftX = iPad * (internalPadding.padX * internalAnchor.scale);
        float totalShiftY = iPad * (internalPadding.padY * internalAnchor.scale);

        float globalMinX = Math.min(frameHitbox.minX, frameHitbox.minX + totalShiftX);
        float globalMinY = Math.min(frameHitbox.minY, frameHitbox.minY + totalShiftY);
        float globalMaxX = Math.max(frameHitbox.maxX, frameHitbox.maxX + totalShiftX);
        float globalMaxY = Math.max(frameHitbox.maxY, frameHitbox.maxY + totalShiftY);

        return mouseX >= globalMinX && mouseX <= globalMaxX &&
                mouseY >= globalMinY && mouseY <= globalMaxY;
    }

    public int getSize() {
        return roster.getSize();
    }

    /**
     * Total unscaled width: one blueprint width plus padX for each extra lane. Example: width 100,
     * padX 20 and 4 lanes give 160. Zero lanes returns the bare width, and while positioning it
     * counts maxCapacity lanes.
     */
    public int getActiveWidth() {
        int size = getEffectiveRenderCount();
        return size == 0 ? internalSize.width : internalSize.width + ((size - 1) * internalPadding.padX);
    }

    public int getActiveHeight() {
        int size = getEffectiveRenderCount();
        return size == 0 ? internalSize.height : internalSize.height + ((size - 1) * internalPadding.padY);
    }

    public UUID getEntityAtIndex(int index) {
        return roster.getEntity(index);
    }

    /**
     * Gives each AnchorableContext a method reference to its target instance's getGeometry, so
     * later geometry updates are seen without relinking. A link index of -1 or an empty target
     * slot leaves the context unchanged.
     */
    private void relinkAnchors() {
        for (int i = 0; i < instanceCache.length; i++) {
            ElementInstance inst = instanceCache[i];
            if (inst != null && inst.ctx instanceof AnchorableContext) {
                AnchorableContext anchorCtx = (AnchorableContext) inst.ctx;
                int targetIndex = anchorCtx.getLinkIndex();
                if (targetIndex != -1 && instanceCache[targetIndex] != null) {
                    ElementInstance targetInst = instanceCache[targetIndex];
                    anchorCtx.linkAnchor(targetInst::getGeometry);
                }
            }
        }
    }

    /**
     * Slots for ids without traits keep any instance they already held. Relinking runs only after
     * all instances exist, so an element can anchor to one with a higher id.
     */
    public void attach(TraitsCore.Base anchor, LayoutBlueprint blueprint) {
        this.internalAnchor = anchor;
        this.internalSize = blueprint.getSize();
        this.internalPadding = blueprint.getFrame();
        this.currentBlueprint = blueprint;

        for (int i = 0; i < ElementRegistry.getTotalElementCount(); i++) {
            TraitHolder layout = blueprint.getElementTraits(i);
            if (layout != null) {
                Element<?, ?> el = ElementRegistry.get(i);
                if (el != null) {
                    instanceCache[i] = new ElementInstance(el, layout);
                }
            }
        }
        relinkAnchors();
        // Geometry, hitbox and masks are computed on the next resolveLayoutState, normally the
        // forced one at the start of render.
        markLayoutDirty();
    }

    /**
     * Writes into the padding object taken in attach without dirtying the layout. The render
     * passes read padding every frame, so the change shows on the next frame.
     */
    public void updatePadding(int offsetX, int offsetY) {
        this.internalPadding.padX = offsetX;
        this.internalPadding.padY = offsetY;
    }

    public TraitsCore.RectSize getSizeTrait() {
        return internalSize;
    }

    public LayoutBlueprint getBlueprintCopy() {
        return currentBlueprint.copy();
    }

    public LayoutBlueprint getBlueprint() {
        return currentBlueprint;
    }

    /**
     * Applies to roster lanes only; mock states keep their animations.
     */
    public void resetAnimations(int selectedIndex) {
        for (int i = 0; i < roster.getSize(); i++) {
            var state = roster.getState(i);
            if (state != null) {
                state.resetAnimations(selectedIndex);
            }
        }
    }

    public float getBaseScale() {
        return internalAnchor.scale;
    }

    /**
     * Scale feeds element geometry through geo.update(internalAnchor) and also the lane spacing,
     * so the layout is marked dirty.
     */
    public void setScale(float zoom) {
        this.internalAnchor.scale = zoom;
        markLayoutDirty();
    }

    public void getPresetInfo() {
    }

    /**
     * Builds each mock lane from the local player's data, using a name from the shuffled list and
     * a UUID derived from that name for the Avatar column. Names repeat by i % size, so 3 names
     * and 5 lanes give names 0, 1, 2, 0, 1. The marks are rebuilt from the active masks as they
     * stand at call time.
     */
    public void primeMockCartridges(PlayerData localData) {
        // With no local data, the mock rows and marks stay as they were.
        if (localData == null) return;

        List<String> shuffled = new ArrayList<>(MockGenerators.AVAILABLE_MOCK_NAMES);
        Collections.shuffle(shuffled);

        Object[] realGameData = localData.getGameData();
        int avatarId = Avatar.INSTANCE.getElementId();

        for (int i = 0; i < maxCapacity; i++) {
            // The values are copied into the lane's own row, so overwriting the Avatar column
            // below leaves the local player's array untouched.
            System.arraycopy(realGameData, 0, mockGameDataMatrix[i], 0, realGameData.length);
            String mockName = shuffled.get(i % shuffled.size());
            UUID mockId = UUIDUtil.m_235879_(mockName);
            DisplayBundle mockBundle = TextRenderUtils.tooltip(Avatar.INSTANCE).add("name", mockName).buildBundle();
            mockGameDataMatrix[i][avatarId] = new Avatar.AvatarState(mockId, mockBundle);

            // Clearing first keeps repeated priming from stacking duplicate marks.
            mockStates[i].shapeMarks.clear();
            mockStates[i].texMarks.clear();
            mockStates[i].textMarks.clear();
            pushMaskToStack(mockStates[i].shapeMarks, activeShapeMask);
            pushMaskToStack(mockStates[i].texMarks, activeTexMask);
            pushMaskToStack(mockStates[i].textMarks, activeTextMask);
        }
    }

    /**
     * Applies to roster lanes only; each RenderState handles the purge of that element id.
     */
    public void purgeElement(int elementId) {
        for (int i = 0; i < roster.getSize(); i++) {
            var state = roster.getState(i);
            if (state != null) state.purge(elementId);
        }
    }

    /**
     * Returns null when the lane has no RenderState; otherwise it returns the element's cache slot
     * for that lane.
     */
    public Object getCache(int eleIndex, int pIndex) {
        var state = roster.getState(pIndex);
        if (state == null) return null;
        return state.elementCaches[eleIndex];
    }

    /**
     * Does work only when the roster reports a change. It resolves the layout unforced and then
     * rebakes every lane in full, since a lane index may now hold a different player.
     */
    public void reconcile(java.util.List<UUID> targetOrder) {
        if (roster.reconcile(targetOrder)) {
            this.markLayoutDirty();
            // Skipped before attach, because resolving reads the blueprint and the anchor.
            if (currentBlueprint != null) this.resolveLayoutState(false);
            forceGlobalBake();
        }
    }

    public void forceGlobalBake() {
        for (int i = 0; i < roster.getSize(); i++) {
            forceBakeForPlayer(i);
        }
    }

    /**
     * Replaces one lane's three mark stacks with the full active masks, so every active element is
     * rebaked on the next flush. Immediate-only elements get no marks here.
     */
    public void forceBakeForPlayer(int playerIndex) {
        RenderState state = roster.getState(playerIndex);
        if (state == null) return;

        state.shapeMarks.clear();
        state.texMarks.clear();
        state.textMarks.clear();

        pushMaskToStack(state.shapeMarks, activeShapeMask);
        pushMaskToStack(state.texMarks, activeTexMask);
        pushMaskToStack(state.textMarks, activeTextMask);
    }

    public void markLayoutDirty() {
        this.isLayoutDirty = true;
    }

    /**
     * With forced set, each element goes through forceLayoutUpdate, which also pushes per-lane
     * marks and per-element routing; unforced, only geometry is updated. In both cases the masks
     * are then rebuilt from scratch, replacing the bits forceLayoutUpdate set.
     */
    public void resolveLayoutState(boolean forced) {
        if (!isLayoutDirty) return;

        for (int i = 0; i < instanceCache.length; i++) {
            if (instanceCache[i] != null) {
                if (forced) {
                    forceLayoutUpdate(i);
                } else {
                    instanceCache[i].geo.update(internalAnchor);
                }
            }
        }

        // Must follow the geometry loop, because bounds are taken from the updated geo.x, geo.y,
        // geo.w and geo.h.
        recalculateFrameHitbox();
        rebuildActiveMasks();
        animationController.buildRoutingTable(instanceCache, currentBlueprint);
        // Cleared last, so a throw in any step above leaves the layout dirty for the next call.
        isLayoutDirty = false;
    }

    /**
     * Updates one element's geometry, sets or clears its bits by visibility, rebuilds its route,
     * and pushes its id onto every roster lane's marks for each pass it is in globally. Example:
     * id 3 in only the shape and text global masks is pushed onto shapeMarks and textMarks. Pulses
     * follow the global masks, so hidden elements are pushed too.
     */
    public void forceLayoutUpdate(int selectedIndex) {
        ElementInstance inst = instanceCache[selectedIndex];
        long bit = (1L << selectedIndex);

        // An empty slot only drops its bits; it gets no routing and no marks.
        if (inst == null) {
            long mask = ~bit;
            this.activeShapeMask &= mask;
            this.activeTexMask &= mask;
            this.activeTextMask &= mask;
            this.activeImmediateMask &= mask;
            return;
        }

        inst.geo.update(internalAnchor);

        if (inst.baseTrait.visible) {
            this.activeShapeMask |= (ElementRegistry.GLOBAL_SHAPE_MASK & bit);
            this.activeTexMask |= (ElementRegistry.GLOBAL_TEX_MASK & bit);
            this.activeTextMask |= (ElementRegistry.GLOBAL_TEXT_MASK & bit);
            this.activeImmediateMask |= (ElementRegistry.GLOBAL_IMMEDIATE_MASK & bit);
        } else {
            long mask = ~bit;
            this.activeShapeMask &= mask;
            this.activeTexMask &= mask;
            this.activeTextMask &= mask;
            this.activeImmediateMask &= mask;
        }

        animationController.rebuildRoutingForElement(selectedIndex, inst, currentBlueprint);

        long shapePulse = bit & ElementRegistry.GLOBAL_SHAPE_MASK;
        long texPulse = bit & ElementRegistry.GLOBAL_TEX_MASK;
        long textPulse = bit & ElementRegistry.GLOBAL_TEXT_MASK;

        for (int i = 0; i < roster.getSize(); i++) {
            RenderState state = roster.getState(i);
            if (state != null) {
                pushMaskToStack(state.shapeMarks, shapePulse);
                pushMaskToStack(state.texMarks, texPulse);
                pushMaskToStack(state.textMarks, textPulse);
            }
        }
    }

    /**
     * Starts from the registry's global masks and clears the bits of null or hidden instances,
     * then applies DISABLED_MASK. It then lists the set bits of the shape, texture and text union,
     * so immediate-only elements are left out of activeElementIndices. Example: shape 0b0101 and
     * text 0b0110 give union 0b0111, so the indices are {0, 1, 2}.
     */
    public void rebuildActiveMasks() {
        this.activeShapeMask = ElementRegistry.GLOBAL_SHAPE_MASK;
        this.activeTexMask = ElementRegistry.GLOBAL_TEX_MASK;
        this.activeTextMask = ElementRegistry.GLOBAL_TEXT_MASK;
        this.activeImmediateMask = ElementRegistry.GLOBAL_IMMEDIATE_MASK;

        for (int i = 0; i < instanceCache.length; i++) {
            if (instanceCache[i] == null || !instanceCache[i].baseTrait.visible) {
                long mask = ~(1L << i);
                this.activeShapeMask &= mask;
                this.activeTexMask &= mask;
                this.activeTextMask &= mask;
                this.activeImmediateMask &= mask;
            }
        }

        // Applied after the visibility loop, so a disabled element stays off even when visible.
        long safeMask = ~ElementRegistry.DISABLED_MASK;
        this.activeShapeMask &= safeMask;
        this.activeTexMask &= safeMask;
        this.activeTextMask &= safeMask;
        this.activeImmediateMask &= safeMask;

        long totalRenderMask = this.activeShapeMask | this.activeTexMask | this.activeTextMask;
        int activeCount = Long.bitCount(totalRenderMask);
        this.activeElementIndices = new int[activeCount];

        int pointer = 0;
        for (int i = 0; i < instanceCache.length; i++) {
            if ((totalRenderMask & (1L << i)) != 0) {
                this.activeElementIndices[pointer++] = i;
            }
        }
    }

    /**
     * While positioning, every lane up to maxCapacity is drawn, and lanes past the roster size use
     * mock data.
     */
    public int getEffectiveRenderCount() {
        return (AltScreen.positioningActive) ? maxCapacity : roster.getSize();
    }

    /**
     * The flag is captured before resolveLayoutState clears it. It drives the extra text marks for
     * roster lanes and the full remark for mock lanes this frame.
     */
    public void render(GuiGraphics g, float partialTicks) {
        boolean layoutWasDirty = isLayoutDirty;
        this.resolveLayoutState(true);

        int renderCount = getEffectiveRenderCount();
        // Mock lanes look up the local client's PlayerData for the online flag and null check,
        // while their game data comes from mockGameDataMatrix.
        UUID mockDataId = ClientDataHandler.getClientId();

        for (int i = 0; i < renderCount; i++) {
            boolean isMockLane = AltScreen.positioningActive && i >= roster.getSize();
            var state = isMockLane ? mockStates[i] : roster.getState(i);
            UUID playerId = isMockLane ? mockDataId : roster.getEntity(i);
            var playerData = dataBus.apply(playerId);

            if (playerData == null) {
                continue;
            }

            // Example: lane 2, padX 30, scale 1.5 and camera x 10 give 2 * 45 + 10 = 100.
            float offsetX = (i * (internalPadding.padX * internalAnchor.scale)) + cameraOffsetX;
            float offsetY = (i * (internalPadding.padY * internalAnchor.scale)) + cameraOffsetY;
            boolean isOnline = playerData.isOnline();
            Object[] gameData = isMockLane ? mockGameDataMatrix[i] : playerData.getGameData();

            if (!isMockLane) {
                long globalDirtyMask = playerData.getElementDirtyMask().get();

                // Lanes with no dirty bits and a clean layout skip remarking and triggers, and
                // bake only from the marks they already have.
                if (globalDirtyMask != 0 || layoutWasDirty) {
                    syncToUpdaterMarks(state, globalDirtyMask, layoutWasDirty);
                    // Triggers fire only for element ids active in some pass, immediate included.
                    // Example: dirty 0b1100 with only bit 2 active gives signal 0b0100.
                    long animSignal = globalDirtyMask & (activeShapeMask | activeTexMask | activeTextMask | activeImmediateMask);
                    if (animSignal != 0) {
                        animationController.processTriggers(playerData, state, animSignal);
                    }
                }
            } else {
                // Mock lanes have no dirty bits, so they remark fully only when the layout
                // changed.
                if (layoutWasDirty) {
                    state.shapeMarks.clear();
                    state.texMarks.clear();
                    state.textMarks.clear();
                    pushMaskToStack(state.shapeMarks, activeShapeMask);
                    pushMaskToStack(state.texMarks, activeTexMask);
                    pushMaskToStack(state.textMarks, activeTextMask);
                }
            }

            // Bakes run before the draw, so the marks pushed above become commands in this same
            // frame.
            HUDPipeline.flushBakes(state, gameData, instanceCache, isOnline);
            renderStandardWeaved(state, g, partialTicks, offsetX, offsetY, isOnline);
        }
    }

    /**
     * Walks active elements in id order, handling shape, then texture, then text for each. In each
     * pass, an animation in that slot replaces the static command, but only while the lane is
     * online. Animations get the lane offsets on their fields and draw through g, while static
     * commands go to the PartyRenderer batchers with the same offsets.
     */
    public void renderStandardWeaved(RenderState state, GuiGraphics g, float partialTicks, float offsetX, float offsetY, boolean isOnline) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(offsetX, offsetY, 0.0F);

        PartyRenderer.ShapeCommand[] staticShapes = state.getShapes();
        PartyRenderer.TextureCommand[][] staticTextures = state.getTextures();
        PartyRenderer.TextCommand[] staticTexts = state.getTexts();

        for (int i = 0; i < activeElementIndices.length; i++) {
            int eleIndex = activeElementIndices[i];
            var inst = instanceCache[eleIndex];

            if (inst == null) continue;

            var animShape = state.activeShapeAnims[eleIndex];

            if (animShape != null && isOnline) {
                animShape.interpolate(partialTicks);
                animShape.offsetX = offsetX;
                animShape.offsetY = offsetY;

                animShape.activeType.logic().apply(animShape.oldData, animShape.currData, inst.ctx, inst.geo, animShape, g);
            } else {
                PartyRenderer.ShapeCommand sCmd = staticShapes[eleIndex];
                // Muted or missing commands are skipped. The background flag picks between the
                // background and foreground shape batchers.
                if (sCmd != null && !sCmd.isMuted()) {
                    if (sCmd.isBackground) {
                        PartyRenderer.getBgShapeBatcher().submit(sCmd, offsetX, offsetY);
                    } else {
                        PartyRenderer.getFgShapeBatcher().submit(sCmd, offsetX, offsetY);
                    }
                }
            }
            var animTex = state.activeTexAnims[eleIndex];
            if (animTex != null && isOnline) {
                animTex.interpolate(partialTicks);
                animTex.offsetX = offsetX;
                animTex.offsetY = offsetY;

                animTex.activeType.logic().apply(animTex.oldData, animTex.currData, inst.ctx, inst.geo, animTex, g);
            } else {
                PartyRenderer.TextureCommand[] tLayers = staticTextures[eleIndex];
                if (tLayers != null) {
                    // An element can have several texture layers, and each unmuted layer is
                    // submitted separately.
                    for (PartyRenderer.TextureCommand tex : tLayers) {
                        if (tex != null && !tex.isMuted()) {
                            PartyRenderer.getTextureBatch().submit(tex, offsetX, offsetY);
                        }
                    }
                }
            }
            var animText = state.activeTextAnims[eleIndex];
            if (animText != null && isOnline) {
                animText.interpolate(partialTicks);
                animText.offsetX = offsetX;
                animText.offsetY = offsetY;

                animText.activeType.logic().apply(animText.oldData, animText.currData, inst.ctx, inst.geo, animText, g);
            } else {
                PartyRenderer.TextCommand textCmd = staticTexts[eleIndex];
                if (textCmd != null && !textCmd.isMuted()) {
                    PartyRenderer.getTextBatch().submit(textCmd, offsetX, offsetY);
                }
            }
        }

        g.m_280168_().m_85849_();
    }

    /**
     * For each instance, adds the geo origin to the element's max total bounds, read as minX,
     * minY, maxX, maxY offsets. It stores the result as the instance's true bounds and widens
     * frameHitbox. Example: geo at (10,20) with bounds (-2,-2,50,12) gives (8,18,60,32).
     */
    private void recalculateFrameHitbox() {
        frameHitbox.reset();

        for (int i = 0; i < ElementRegistry.getTotalElementCount(); i++) {
            if (instanceCache[i] == null) continue;

            ElementGeometry geo = instanceCache[i].geo;
            // The origin itself also counts, so a bounds minimum above zero still leaves the min
            // edge at geo.x or geo.y.
            if (geo.x < frameHitbox.minX) frameHitbox.minX = geo.x;
            if (geo.y < frameHitbox.minY) frameHitbox.minY = geo.y;

            Element rawElement = ElementRegistry.get(i);
            Object ctx = instanceCache[i].ctx;
            Vector4f bounds = rawElement.calculateMaxTotalBounds(geo.w, geo.h, ctx);

            float hitboxMinX = geo.x + bounds.x;
            float hitboxMinY = geo.y + bounds.y;
            float hitboxMaxX = geo.x + bounds.z;
            float hitboxMaxY = geo.y + bounds.w;

            instanceCache[i].setTrueBounds(hitboxMinX, hitboxMinY, hitboxMaxX, hitboxMaxY);
            frameHitbox.check(hitboxMinX, hitboxMinY, hitboxMaxX, hitboxMaxY);
        }
    }

    /**
     * Replaces the stack's contents with the given indices, pushed in array order.
     */
    private void fillStack(UpdaterMark stack, int[] indices) {
        stack.clear();
        for (int i = 0; i < indices.length; i++) stack.push(indices[i]);
    }

    /**
     * Submits every unmuted static command in the state, without consulting the active masks or
     * animations.
     */
    private void submitToBatchers(RenderState state, float offsetX, float offsetY) {
        for (PartyRenderer.ShapeCommand cmd : state.getShapes()) {
            if (cmd != null && !cmd.isMuted()) {
                if (cmd.isBackground) {
                    PartyRenderer.getBgShapeBatcher().submit(cmd, offsetX, offsetY);
                } else {
                    PartyRenderer.getFgShapeBatcher().submit(cmd, offsetX, offsetY);
                }
            }
        }

        for (PartyRenderer.TextureCommand[] layers : state.getTextures()) {
            if (layers != null) {
                for (PartyRenderer.TextureCommand tex : layers) {
                    if (tex != null && !tex.isMuted()) PartyRenderer.getTextureBatch().submit(tex, offsetX, offsetY);
                }
            }
        }

        for (PartyRenderer.TextCommand text : state.getTexts()) {
            if (text != null && !text.isMuted()) PartyRenderer.getTextBatch().submit(text, offsetX, offsetY);
        }
    }

    /**
     * For each lane, draws the registry's immediate background elements, skipping any that are
     * muted for this pass, missing, blocked offline, lacking required data, or rejected by
     * shouldRender. Cached elements get the lane's elementCaches entry. It then plays the lane's
     * animations routed to IMMEDIATE_BG.
     */
    public void renderImmediateBg(GuiGraphics g, int curTicks, float partialTicks) {
        int renderCount = getEffectiveRenderCount();
        UUID mockDataId = ClientDataHandler.getClientId();

        for (int i = 0; i < renderCount; i++) {
            boolean isMockLane = AltScreen.positioningActive && i >= roster.getSize();
            var state = isMockLane ? mockStates[i] : roster.getState(i);
            UUID playerId = isMockLane ? mockDataId : roster.getEntity(i);
            var pData = dataBus.apply(playerId);

            if (pData == null) continue;

            boolean online = pData.isOnline();
            Object[] gameData = isMockLane ? mockGameDataMatrix[i] : pData.getGameData();

            float offsetX = (i * (internalPadding.padX * internalAnchor.scale)) + cameraOffsetX;
            float offsetY = (i * (internalPadding.padY * internalAnchor.scale)) + cameraOffsetY;

            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(offsetX, offsetY, 0.0F);

            int[] bgIndices = ElementRegistry.getImmediateBgIndices();
            for (int j = 0; j < bgIndices.length; j++) {
                int index = bgIndices[j];

                if (state.isImmediateMuted(index, AnimationTypes.RenderPass.IMMEDIATE_BG)) continue;

                ElementInstance inst = instanceCache[index];
                if (inst == null || (!online && !inst.element.renderOffline())) continue;

                GameData data = (GameData) gameData[index];
                // GameData.NONE is tolerated only by elements that do not require dynamic data.
                if (data == GameData.NONE && inst.element.requiresDynamicData()) continue;
                if (!inst.shouldRender(data)) continue;

                try {
                    if (inst.element instanceof ICachedImmediateBgPass) {
                        ICachedImmediateBgPass cachedEle = (ICachedImmediateBgPass) inst.element;
                        Object cache = state.elementCaches[index];
                        cachedEle.renderCachedBg(g, data, inst, cache, partialTicks);
                    } else {
                        IImmediateBgPass ele = (IImmediateBgPass) inst.element;
                        ele.renderImmediateBg(g, data, inst, partialTicks);
                    }
                } catch (Throwable t) {
                    ElementRegistry.tripGlobalBreaker(index, "Immediate BG Pass", t);
                }
            }

            // Animations play only for online lanes; offline lanes show just the static immediate
            // draws above.
            if (online) {
                for (int animIndex = 0; animIndex < state.activeCount; animIndex++) {
                    ActiveAnimation anim = state.animPool[animIndex];
                    if (anim.activeType.pass() == AnimationTypes.RenderPass.IMMEDIATE_BG) {
                        ElementInstance inst = instanceCache[anim.elementId];
                        anim.interpolate(partialTicks);
                        anim.activeType.logic().apply(anim.oldData, anim.currData, inst.ctx, inst.geo, anim, g);
                    }
                }
            }

            g.m_280168_().m_85849_();
        }
    }

    /**
     * Same per-lane filtering and cache handling as renderImmediateBg, but for IMMEDIATE_FG
     * elements. An offline lane draws the offline background at the Background element's geometry
     * in place of animations.
     */
    public void renderImmediateFg(GuiGraphics g, int curTicks, float partialTicks) {
        int renderCount = getEffectiveRenderCount();
        UUID mockDataId = ClientDataHandler.getClientId();

        for (int i = 0; i < renderCount; i++) {
            boolean isMockLane = AltScreen.positioningActive && i >= roster.getSize();
            var state = isMockLane ? mockStates[i] : roster.getState(i);
            UUID playerId = isMockLane ? mockDataId : roster.getEntity(i);
            var pData = dataBus.apply(playerId);

            if (pData == null) continue;

            boolean online = pData.isOnline();
            Object[] gameData = isMockLane ? mockGameDataMatrix[i] : pData.getGameData();

            float offsetX = (i * (internalPadding.padX * internalAnchor.scale)) + cameraOffsetX;
            float offsetY = (i * (internalPadding.padY * internalAnchor.scale)) + cameraOffsetY;

            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(offsetX, offsetY, 0.0F);

            int[] fgIndices = ElementRegistry.getImmediateFgIndices();
            for (int j = 0; j < fgIndices.length; j++) {
                int index = fgIndices[j];

                if (state.isImmediateMuted(index, AnimationTypes.RenderPass.IMMEDIATE_FG)) continue;

                ElementInstance inst = instanceCache[index];
                if (inst == null || (!online && !inst.element.renderOffline())) continue;

                GameData data = (GameData) gameData[index];
                if (data == GameData.NONE && inst.element.requiresDynamicData()) continue;
                if (!inst.shouldRender(data)) continue;

                try {
                    if (inst.element instanceof ICachedImmediateFgPass) {
                        ICachedImmediateFgPass ele = (ICachedImmediateFgPass) inst.element;
                        Object cache = state.elementCaches[index];
                        ele.renderCachedFg(g, data, inst, cache, partialTicks);
                    } else {
                        IImmediateFgPass ele = (IImmediateFgPass) inst.element;
                        ele.renderImmediateFg(g, data, inst, partialTicks);
                    }
                } catch (Throwable t) {
                    ElementRegistry.tripGlobalBreaker(index, "Immediate FG Pass", t);
                }
            }

            if (online) {
                for (int animIndex = 0; animIndex < state.activeCount; animIndex++) {
                    ActiveAnimation anim = state.animPool[animIndex];
                    if (anim.activeType.pass() == AnimationTypes.RenderPass.IMMEDIATE_FG) {
                        ElementInstance inst = instanceCache[anim.elementId];
                        anim.interpolate(partialTicks);
                        anim.activeType.logic().apply(anim.oldData, anim.currData, inst.ctx, inst.geo, anim, g);
                    }
                }
            } else {
                Background.renderOffline(instanceCache[Background.INSTANCE.getElementId()].geo, g);
            }

            g.m_280168_().m_85849_();
        }
    }

    /**
     * Shape and texture marks follow only the dirty bits, but text marks also take every active
     * text element when the layout changed. Example: dirty 0b0010, layoutWasDirty, text mask
     * 0b1011: the text stack gets 0b1011 and the shape stack gets bit 1 only if it is active.
     */
    public void syncToUpdaterMarks(RenderState state, long globalDirtyMask, boolean layoutWasDirty) {
        long shapePulse = globalDirtyMask & activeShapeMask;
        long texPulse = globalDirtyMask & activeTexMask;
        long textPulse = (globalDirtyMask | (layoutWasDirty ? activeTextMask : 0L)) & activeTextMask;

        pushMaskToStack(state.shapeMarks, shapePulse);
        pushMaskToStack(state.texMarks, texPulse);
        pushMaskToStack(state.textMarks, textPulse);
    }

    /**
     * Advances animations for roster lanes only; mock states are not ticked.
     */
    public void tick() {
        for (int i = 0; i < roster.getSize(); i++) {
            roster.getState(i).tickAnimations();
        }
    }

    /**
     * Pushes the set-bit indices lowest first, since mask & (mask - 1) clears the lowest set bit.
     * Example: 0b1010 pushes 1 and then 3, and a zero mask pushes nothing.
     */
    private void pushMaskToStack(UpdaterMark stack, long mask) {
        while (mask != 0) {
            int idx = Long.numberOfTrailingZeros(mask);
            stack.push(idx);
            mask &= (mask - 1);
        }
    }
}
