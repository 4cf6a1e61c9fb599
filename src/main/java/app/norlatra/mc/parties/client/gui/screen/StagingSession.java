/*
 * Runs one editing session for a HUD layout. A working blueprint is copied from the active preset,
 * or taken from a saved draft, and attached to a sandbox HUDFrame that a SandboxDataBus feeds.
 * Each edit is recorded as a ModifiedData entry on an undo stack. Resets, undo and redo copy
 * serialized trait values into the live blueprint, or write single fields, then force relayouts
 * and ask the EditorScreen to resync. The isRestoring flag is raised during those copies so
 * pushUndoState ignores changes they cause. On close, the blueprint and both stacks are stashed in
 * PresetEditSession, and the constructor reuses any stacks stashed there.
 */
package app.norlatra.mc.parties.client.gui.screen;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties._lytecore.client.util.CursorHelper;
import app.norlatra.mc.parties._lytecore.common.util.math.ColorMath;
import app.norlatra.mc.parties.client.data.model.PresetProfile;
import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.ElementRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.SchemaRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.frame.HUDFrame;
import app.norlatra.mc.parties.client.gui.hud.core.trait.LayoutBlueprint;
import app.norlatra.mc.parties.client.gui.hud.core.trait.Trait;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitHolder;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitSchema;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitsCore;
import app.norlatra.mc.parties.client.gui.screen.widget.meta.PropertyType;
import app.norlatra.mc.parties.client.gui.util.PresetUtils;
import app.norlatra.mc.parties.client.util.SoundUtils;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

@SuppressWarnings("ALL")
public class StagingSession {
    /**
     * Id that stands for the frame rather than an element. Elements use 0 to the total count minus
     * one, and -1 as a ModifiedData element marks a whole-layout snapshot.
     */
    public static final int FRAME_ID = -2;
    /**
     * Upper bound on undo entries. Only pushUndoState trims to it, dropping the oldest entry once
     * a push makes the size 51.
     */
    private static final int MAX_UNDO_SIZE = 50;
    public final SessionHeaderWidget headerWidget;

    /**
     * The newest entry sits at the head, used through push, peek and pop. An entry holds either
     * one field's earlier value or, when its element or schema is -1, a full blueprint copy.
     */
    final ArrayDeque<ModifiedData> undoStack;
    final ArrayDeque<ModifiedData> redoStack;

    private final HUDFrame sandboxFrame;
    private final SandboxDataBus dataBus;
    private final EditorScreen screen;
    /**
     * Default layout built once per session. The factory resets copy from it, and the factory
     * modification checks compare against it.
     */
    private final LayoutBlueprint factoryBaseline;
    /**
     * Live blueprint being edited and rendered by sandboxFrame. Only loadPreset replaces it as a
     * whole; every other path mutates its traits in place.
     */
    LayoutBlueprint activeBlueprint;
    /**
     * Selected element id, or FRAME_ID. Element-level resets and modification checks act on it. It
     * starts at 0, the first element.
     */
    private int selectedIndex = 0;
    /**
     * Result of the last validate call. It starts true, so the layout counts as valid until
     * validate runs.
     */
    private boolean isLayoutValid = true;
    /**
     * True while history or reset data is being written back, so edits the screen reports during
     * that time are not recorded again.
     */
    private boolean isRestoring = false;
    private PresetProfile activeProfile;

    /**
     * A non-null savedDraft is used as it is. Otherwise the preset baseline is copied, so edits
     * never change the baseline itself. History comes from PresetEditSession when it holds stacks,
     * so a reopened editor keeps its earlier undo and redo.
     */
    public StagingSession(EditorScreen screen, PresetProfile originalProfile, LayoutBlueprint savedDraft) {
        this.headerWidget = new SessionHeaderWidget();
        this.screen = screen;
        this.factoryBaseline = LayoutBlueprint.createDefault();
        this.activeProfile = originalProfile;

        if (savedDraft != null) {
            this.activeBlueprint = savedDraft;
        } else {
            this.activeBlueprint = this.activeProfile.baseline().copy();
        }

        var stash = PresetEditSession.INSTANCE.getUndoStack();
        this.undoStack = stash != null ? stash : new ArrayDeque<>();

        stash = PresetEditSession.INSTANCE.getRedoStack();
        this.redoStack = stash != null ? stash : new ArrayDeque<>();

        this.dataBus = new SandboxDataBus();

        // The frame is attached to activeBlueprint, so later trait changes to that blueprint are
        // what the sandbox shows. reconcile is given only the data bus's sandbox id.
        this.sandboxFrame = new HUDFrame(1, dataBus);
        sandboxFrame.attach(new TraitsCore.Base(0, 0), this.activeBlueprint);
        sandboxFrame.reconcile(List.of(dataBus.getSandboxId()));
    }

    public void resetAnimationForIndex() {
        this.sandboxFrame.resetAnimations(selectedIndex);
    }

    public void copyToClipboard() {
        // Builds the export code from the sandbox frame. A null code does nothing, so the copied
        // toast is queued only after a code has been handed to the client.
        String code = PresetUtils.generateBitExport(sandboxFrame);

        if (code != null) {
            Minecraft mc = Minecraft.m_91087_();
            mc.f_91068_.m_90911_(code);

            screen.queueToast(screen.copiedToast);
        }
    }

    /**
     * Whole-layout resets. Both run through flashSystem, so each one can be undone as a single
     * step.
     */
    public void resetToPreset() {
        flashSystem(activeProfile.baseline());
    }

    public void resetToFactory() {
        flashSystem(factoryBaseline);
    }

    /**
     * Per-selection resets act on selectedIndex, which may be FRAME_ID. flashSector ignores any
     * other id outside the element range.
     */
    public void resetElementToFactory() {
        flashSector(selectedIndex, factoryBaseline);
    }

    public void resetElementToPreset() {
        flashSector(selectedIndex, activeProfile.baseline());
    }

    // If the value hasn't changed, DO NOT APPLY!
    private <T> boolean applyValueIfChanged(TraitSchema.Field<T> field, Trait targetTrait, Trait sourceTrait) {
        // Both values are read through the field getter. The setter runs only when Objects.equals
        // finds them different, and the return value tells the caller whether onBatchUpdated is
        // needed.
        T sourceValue = field.getter().apply(sourceTrait);
        T targetValue = field.getter().apply(targetTrait);

        if (!Objects.equals(targetValue, sourceValue)) {
            field.setter().accept(targetTrait, sourceValue);
            return true;
        }

        return false;
    }

    /**
     * Pairs schema s with trait s of each holder by index, so both holders must list their traits
     * in schema order. Only fields marked serialize are copied. Each trait gets at most one
     * onBatchUpdated call, after all its fields, and only if something changed. A null holder or
     * schema list makes this a no-op.
     */
    private void copyHolderState(TraitHolder targetHolder, TraitHolder sourceHolder, List<TraitSchema> schemas) {
        if (targetHolder == null || sourceHolder == null || schemas == null) return;

        for (int s = 0; s < schemas.size(); s++) {
            TraitSchema schema = schemas.get(s);
            Trait targetTrait = targetHolder.getTraits().get(s);
            Trait sourceTrait = sourceHolder.getTraits().get(s);
            boolean mutated = false;

            for (int f = 0; f < schema.getFields().size(); f++) {
                TraitSchema.Field<?> field = schema.getFields().get(f);

                if (field.serialize()) {
                    mutated |= applyValueIfChanged(field, targetTrait, sourceTrait);
                }
            }

            if (mutated) targetTrait.onBatchUpdated();
        }
    }

    // Copies all state for a specific ID (-2 for Frame, 0 to N for Elements)
    private void copySectorState(int id, LayoutBlueprint targetBp, LayoutBlueprint sourceBp) {
        // Frame state uses the fixed frame schemas, and element state uses that element's
        // registered schemas. An id with no holder in the target blueprint is skipped.
        if (id == FRAME_ID) {
            copyHolderState(targetBp.getFrameTraits(), sourceBp.getFrameTraits(), EditorScreen.FRAME_SCHEMAS);
        } else {
            var targetActiveHolder = targetBp.getElementTraits(id);
            if (targetActiveHolder != null) {
                copyHolderState(targetActiveHolder, sourceBp.getElementTraits(id), SchemaRegistry.get(id));
            }
        }
    }

    // Copies ALL state (Frame + Elements)
    private void copyBlueprintState(LayoutBlueprint targetBp, LayoutBlueprint sourceBp) {
        // Copies the frame first, then every element id from 0 up to the registry count. Ids with
        // no target holder fall through as no-ops in copySectorState.
        copySectorState(FRAME_ID, targetBp, sourceBp);

        for (int i = 0; i < ElementRegistry.getTotalElementCount(); i++) {
            copySectorState(i, targetBp, sourceBp);
        }
    }

    /**
     * Replaces all serialized values of the working layout with the target's, as one undoable
     * step. The pushed entry has element -1 and a full copy of the current blueprint, so undo can
     * restore everything. Redo history is discarded because this starts a new branch. isRestoring
     * covers the copy and the screen syncs, so edits those syncs report are not recorded.
     */
    private void flashSystem(LayoutBlueprint targetBlueprint) {
        screen.m_7522_(null);
        undoStack.push(new ModifiedData(-1, -1, -1, activeBlueprint.copy()));
        redoStack.clear();
        isRestoring = true;

        copyBlueprintState(activeBlueprint, targetBlueprint);
        // Marks the frame layout dirty, then forces a relayout of every element, since any of them
        // may have changed.
        sandboxFrame.markLayoutDirty();
        updateAll();

        // The selection may be the frame or an element. Its Base scale is passed to the screen so
        // the scale control shows the restored value.
        var selectedHolder = selectedIndex == FRAME_ID
                ? activeBlueprint.getFrameTraits()
                : activeBlueprint.getElementTraits(selectedIndex);

        if (selectedHolder != null && selectedHolder.get(TraitsCore.Base.class) != null) {
            screen.onScaleChanged(selectedHolder.get(TraitsCore.Base.class).scale);
        }

        screen.requestLayoutUpdate();
        screen.syncUI();
        screen.syncPaletteStates();
        isRestoring = false;
    }

    /**
     * Works like flashSystem but for a single id. An id other than FRAME_ID outside 0 to count
     * minus one returns before anything is pushed. The entry stores the id with schema -1 and a
     * full blueprint copy, and undo copies back only that id's sector from it.
     */
    private void flashSector(int elementIndex, LayoutBlueprint targetBlueprint) {
        if (elementIndex != FRAME_ID && (elementIndex < 0 || elementIndex >= ElementRegistry.getTotalElementCount())) return;

        screen.m_7522_(null);

        undoStack.push(new ModifiedData(elementIndex, -1, -1, activeBlueprint.copy()));
        redoStack.clear();

        isRestoring = true;

        copySectorState(elementIndex, activeBlueprint, targetBlueprint);
        sandboxFrame.markLayoutDirty();
        update(elementIndex);

        var targetActiveHolder = elementIndex == FRAME_ID
                ? activeBlueprint.getFrameTraits()
                : activeBlueprint.getElementTraits(elementIndex);

        if (targetActiveHolder != null && targetActiveHolder.get(TraitsCore.Base.class) != null) {
            screen.onScaleChanged(targetActiveHolder.get(TraitsCore.Base.class).scale);
        }

        screen.requestLayoutUpdate();
        screen.syncUI();
        screen.syncPaletteStates();
        isRestoring = false;
    }

    /**
     * Applies a history entry in one of three modes, chosen by its ids. Element -1 restores the
     * whole blueprint. Schema -1 restores one sector from the stored blueprint. Anything else
     * writes the stored value into a single live field. Example: entry (3, 1, 2, 0.5f) sets field
     * 2 of schema 1 on element 3 to 0.5f and relayouts only element 3.
     */
    private void updateData(ModifiedData historyData) {
        if (historyData.element == -1) {
            copyBlueprintState(activeBlueprint, (LayoutBlueprint) historyData.value);
            sandboxFrame.markLayoutDirty();
            updateAll();
            screen.syncUI();
            screen.requestLayoutUpdate();
            return;
        }

        if (historyData.schema == -1) {
            copySectorState(historyData.element, activeBlueprint, (LayoutBlueprint) historyData.value);
            sandboxFrame.markLayoutDirty();
            update(historyData.element);
            screen.syncUI();
            screen.requestLayoutUpdate();
            return;
        }

        var field = getField(historyData.element, historyData.schema, historyData.field);
        var liveTrait = getLiveTrait(historyData.element, historyData.schema);

        ((BiConsumer<Trait, Object>) field.setter()).accept(liveTrait, historyData.value);
        // The setter is reached through an unchecked cast, so the stored value must have the
        // field's own type. onBatchUpdated then lets the trait react just as it does after a batch
        // copy.
        liveTrait.onBatchUpdated();

        update(historyData.element);
        screen.syncUI();
        screen.requestLayoutUpdate();
    }

    /**
     * Changes only the frame's display scale. No trait or history entry is touched.
     */
    public void changeScale(float scalar) {
        sandboxFrame.setScale(scalar);
    }

    public String getBitExport() {
        return PresetUtils.generateBitExport(sandboxFrame);
    }

    public boolean loadPreset(PresetProfile newProfile) {
        // A preset without a baseline is refused and nothing changes. Otherwise the working
        // blueprint becomes a fresh copy, the frame is reattached to it, and the screen takes the
        // new frame size trait.
        if (newProfile.baseline() == null) return false;

        this.activeProfile = newProfile;
        this.activeBlueprint = newProfile.baseline().copy();

        sandboxFrame.attach(new TraitsCore.Base(0, 0), activeBlueprint);
        sandboxFrame.markLayoutDirty();
        screen.frameSize = sandboxFrame.getSizeTrait();

        updateAll();
        screen.requestLayoutUpdate();
        screen.updateClickedElement(selectedIndex, true);

        // History and the stash are cleared after the reattach, because older entries describe the
        // previous preset's layout.
        reset();
        PresetEditSession.INSTANCE.clearStash();
        screen.centerStage();
        screen.syncPaletteStates();
        return true;
    }

    /**
     * Returns true at the first serialized field whose values differ under Objects.deepEquals, so
     * array values compare by content. Null holders count as unmodified. Like copyHolderState, it
     * pairs schemas and traits by index.
     */
    private boolean isTraitModified(TraitHolder active, TraitHolder base, List<TraitSchema> schemas) {
        if (active == null || base == null) return false;
        for (int s = 0; s < schemas.size(); s++) {
            TraitSchema schema = schemas.get(s);
            Trait activeTrait = active.getTraits().get(s);
            Trait baseTrait = base.getTraits().get(s);

            for (int f = 0; f < schema.getFields().size(); f++) {
                TraitSchema.Field<?> field = schema.getFields().get(f);
                if (!field.serialize()) continue;

                Object activeVal = field.getter().apply(activeTrait);
                Object baseVal = field.getter().apply(baseTrait);
                if (!Objects.deepEquals(activeVal, baseVal)) return true;
            }
        }
        return false;
    }

    /**
     * Compares against the active preset's baseline: the frame first, then each element id that
     * has a registered Element. Ids with no Element are skipped.
     */
    public boolean anyFieldModified() {
        var baseline = activeProfile.baseline();
        if (isTraitModified(activeBlueprint.getFrameTraits(), baseline.getFrameTraits(), EditorScreen.FRAME_SCHEMAS))
            return true;

        for (int i = 0; i < ElementRegistry.getTotalElementCount(); i++) {
            if (ElementRegistry.get(i) == null) continue;
            if (isTraitModified(activeBlueprint.getElementTraits(i), baseline.getElementTraits(i), SchemaRegistry.get(i)))
                return true;
        }
        return false;
    }

    /**
     * Same comparison, limited to the selected id. A selected id with no registered Element
     * reports false.
     */
    public boolean anyEleFieldModified() {
        var baseline = activeProfile.baseline();

        if (selectedIndex == FRAME_ID) {
            return isTraitModified(activeBlueprint.getFrameTraits(), baseline.getFrameTraits(), EditorScreen.FRAME_SCHEMAS);
        }

        if (ElementRegistry.get(selectedIndex) == null) return false;

        return isTraitModified(activeBlueprint.getElementTraits(selectedIndex), baseline.getElementTraits(selectedIndex), SchemaRegistry.get(selectedIndex));
    }

    /**
     * Factory variants compare with the session's default blueprint instead of the preset
     * baseline. Otherwise they follow the same frame-then-elements order.
     */
    public boolean isModifiedFromFactory() {
        if (isTraitModified(activeBlueprint.getFrameTraits(), factoryBaseline.getFrameTraits(), EditorScreen.FRAME_SCHEMAS))
            return true;

        for (int i = 0; i < ElementRegistry.getTotalElementCount(); i++) {
            if (ElementRegistry.get(i) == null) continue;
            if (isTraitModified(activeBlueprint.getElementTraits(i), factoryBaseline.getElementTraits(i), SchemaRegistry.get(i)))
                return true;
        }
        return false;
    }

    public boolean isEleModifiedFromFactory() {
        if (selectedIndex == FRAME_ID) {
            return isTraitModified(activeBlueprint.getFrameTraits(), factoryBaseline.getFrameTraits(), EditorScreen.FRAME_SCHEMAS);
        }

        if (ElementRegistry.get(selectedIndex) == null) return false;

        return isTraitModified(activeBlueprint.getElementTraits(selectedIndex), factoryBaseline.getElementTraits(selectedIndex), SchemaRegistry.get(selectedIndex));
    }

    public PresetProfile getActiveProfile() {
        return activeProfile;
    }

    /**
     * Swaps the profile without touching activeBlueprint. Later modification checks, preset resets
     * and the header text use the new profile's baseline and file name.
     */
    public void updateActiveProfile(PresetProfile updatedProfile) {
        this.activeProfile = updatedProfile;
    }

    public void toggleAnimations() {
        // Both toggles only flip flags on the data bus. The layout and the history are not
        // affected.
        dataBus.freezeUpdates = !dataBus.freezeUpdates;
    }

    public void toggleSelectedAnimations() {
        dataBus.updateSelectedOnly = !dataBus.updateSelectedOnly;
    }

    public HUDFrame getSandboxFrame() {
        return sandboxFrame;
    }

    public void tick() {
        dataBus.tickMockData();
        sandboxFrame.tick();
    }

    public void closeSession() {
        // The profile, blueprint and both stacks are stashed first. The stash is then cleared if
        // no serialized field differs from the preset baseline, so an unmodified session leaves
        // nothing to restore.
        PresetEditSession.INSTANCE.stashState(activeProfile, activeBlueprint, undoStack, redoStack);
        if (!anyFieldModified()) PresetEditSession.INSTANCE.clearStash();
    }

    /**
     * Builds a tooltip from four parts: the translated action key, a value line, a spacer line and
     * a source line. The kind of entry follows the same id rules as updateData: element -1 is a
     * full snapshot, schema -1 is a sector reset, and anything else is a single field.
     */
    public Tooltip createHistoryTooltip(String actionKey, ModifiedData data) {
        boolean isFull = data.element == -1;
        boolean isReset = !isFull && data.schema == -1;

        var main = Component.m_237115_(actionKey)
                .m_130940_(ChatFormatting.WHITE);
        var val = Component.m_237113_("\n");
        var border = Component.m_237113_("\n ");
        var source = Component.m_237113_("\n");

        if (isFull) {
            val.m_7220_(Component.m_237113_("Snapshot").m_130940_(ChatFormatting.GOLD));
            val.m_7220_(Component.m_237113_(" → ").m_130940_(ChatFormatting.DARK_GRAY));
            val.m_7220_(Component.m_237113_("Full Restore").m_130944_(ChatFormatting.WHITE, ChatFormatting.ITALIC));

            source.m_7220_(Component.m_237113_("Layout")
                    .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        } else {
            String targetName;
            int color;

            if (data.element == FRAME_ID) {
                targetName = "Frame";
                color = 0xFFFCFFD6;
            } else {
                Element<?, ?> element = ElementRegistry.get(data.element);
                // An element id with no registered Element yields an empty tooltip.
                if (element == null) return Tooltip.m_257550_(Component.m_237119_());

                targetName = element.getIdentity().name().getString();
                color = element.theme.getBaseColor();
            }

            if (isReset) {
                val.m_7220_(Component.m_237113_("Reset Component").m_130940_(ChatFormatting.GOLD));
                val.m_7220_(Component.m_237113_(" → ").m_130940_(ChatFormatting.DARK_GRAY));
                val.m_7220_(Component.m_237113_("Defaults").m_130944_(ChatFormatting.WHITE, ChatFormatting.ITALIC));
            } else {
                var field = getField(data.element, data.schema, data.field);
                val.m_7220_(Component.m_237115_("screen.parties.trait." + field.key()).m_130940_(ChatFormatting.GOLD));
                val.m_7220_(Component.m_237113_(" → ").m_130940_(ChatFormatting.DARK_GRAY));

                String formattedVal;
                // Packed HSV ints hold 8 bits of hue above 4 bits each of saturation and value.
                // Example: 0x80F8 gives h 128, s 15 and v 8, that is hue 0.5, saturation 1.0 and
                // value 8/15, before conversion to a hex colour.
                if (field.metadata().type() == PropertyType.COMPOSITE_HSV && data.value instanceof Integer packed) {
                    int h = (packed >> 8) & 0xFF;
                    int s = (packed >> 4) & 0xF;
                    int v = packed & 0xF;

                    float hFloat = h / 256f;
                    float sFloat = s / 15f;
                    float vFloat = v / 15f;

                    int rgb = ColorMath.hsvToRgb(hFloat, sFloat, vFloat);
                    formattedVal = "#" + ColorMath.toHex(rgb, false);
                } else if (data.value instanceof Object[]) {
                    formattedVal = "Bar Palette";
                } else {
                    formattedVal = String.valueOf(data.value);
                }

                val.m_7220_(Component.m_237113_(formattedVal).m_130940_(ChatFormatting.WHITE));
            }

            source.m_7220_(Component.m_237113_(targetName)
                    .m_130948_(Style.f_131099_.m_178520_(color).m_131155_(true)));
        }

        return Tooltip.m_257550_(main.m_7220_(val).m_7220_(border).m_7220_(source));
    }

    /**
     * Records a field's earlier value before an edit. Calls made while isRestoring is set are
     * dropped. With shouldSquash, a push for the same element, schema and field as the top entry
     * is dropped, so a run of edits to one field keeps only the first stored value. A push equal
     * to the top, with matching ids and a deepEquals value, is skipped too. Every accepted push
     * clears redo.
     */
    public void pushUndoState(int element, int schema, int field, Object value, boolean shouldSquash) {
        if (isRestoring) return;

        ModifiedData newData = new ModifiedData(element, schema, field, value);

        if (undoStack.isEmpty()) {
            Parties.LOGGER_UI.debug("PUSHING UNDO STATE: " + value);
            undoStack.push(newData);
            redoStack.clear();
            screen.syncPaletteStates();
            return;
        }

        ModifiedData top = undoStack.peek();

        if (shouldSquash && top.element == element && top.schema == schema && top.field == field) return;

        Parties.LOGGER_UI.debug("PUSHING UNDO STATE: " + value);

        if (!top.equals(newData)) {
            undoStack.push(newData);
            redoStack.clear();

            // removeLast drops the oldest entry, because new entries are pushed at the head.
            if (undoStack.size() > MAX_UNDO_SIZE) undoStack.removeLast();

            screen.syncPaletteStates();
        }
    }

    public void undo() {
        screen.m_7522_(null);

        if (undoStack.isEmpty()) return;

        // Before the entry is applied, the current state is pushed to redo in the same shape.
        // Snapshot entries store a blueprint copy, and field entries store the field's live value.
        // Example: popping (2, 0, 1, 10) while the field holds 14 pushes (2, 0, 1, 14) to redo and
        // sets the field back to 10.
        ModifiedData poppedItem = undoStack.pop();

        if (poppedItem.element == -1 || poppedItem.schema == -1) {
            redoStack.push(new ModifiedData(poppedItem.element, -1, -1, activeBlueprint.copy()));
        } else {
            var field = getField(poppedItem.element, poppedItem.schema, poppedItem.field);
            var liveTrait = getLiveTrait(poppedItem.element, poppedItem.schema);
            var flippedValue = field.getter().apply(liveTrait);

            redoStack.push(new ModifiedData(poppedItem.element, poppedItem.schema, poppedItem.field, flippedValue));
        }

        // Keeps pushUndoState from recording the writes that updateData and the screen syncs
        // cause.
        isRestoring = true;
        updateData(poppedItem);
        isRestoring = false;
        screen.syncPaletteStates();
    }

    /**
     * Mirror of undo: it pops from redo and pushes the current state onto undo. No MAX_UNDO_SIZE
     * trim is applied here.
     */
    public void redo() {
        screen.m_7522_(null);

        if (redoStack.isEmpty()) return;

        ModifiedData poppedItem = redoStack.pop();

        if (poppedItem.element == -1 || poppedItem.schema == -1) {
            undoStack.push(new ModifiedData(poppedItem.element, -1, -1, activeBlueprint.copy()));
        } else {
            var field = getField(poppedItem.element, poppedItem.schema, poppedItem.field);
            var liveTrait = getLiveTrait(poppedItem.element, poppedItem.schema);
            var flippedValue = field.getter().apply(liveTrait);

            undoStack.push(new ModifiedData(poppedItem.element, poppedItem.schema, poppedItem.field, flippedValue));
        }

        isRestoring = true;
        updateData(poppedItem);
        isRestoring = false;
        screen.syncPaletteStates();
    }

    /**
     * FRAME_ID resolves through the fixed frame schemas, and any other id through that element's
     * registered schemas. The indices must be in range for those lists.
     */
    public TraitSchema.Field<?> getField(int element, int schemaIndex, int fieldIndex) {
        if (element == FRAME_ID) return EditorScreen.FRAME_SCHEMAS.get(schemaIndex).getFields().get(fieldIndex);
        return SchemaRegistry.get(element).get(schemaIndex).getFields().get(fieldIndex);
    }

    /**
     * Reads from the current activeBlueprint, so after loadPreset it resolves against the new
     * blueprint.
     */
    public Trait getLiveTrait(int element, int schemaIndex) {
        if (element == FRAME_ID) return activeBlueprint.getFrameTraits().getTraits().get(schemaIndex);
        return activeBlueprint.getElementTraits(element).getTraits().get(schemaIndex);
    }

    public ModifiedData getPeekUndo() {
        return undoStack.peek();
    }

    public ModifiedData getPeekRedo() {
        return redoStack.peek();
    }

    /**
     * Unlike applyValueIfChanged, this writes the source value without comparing and reports
     * nothing back.
     */
    private <T> void applyValue(TraitSchema.Field<T> field, Trait targetTrait, Trait sourceTrait) {
        T value = field.getter().apply(sourceTrait);
        field.setter().accept(targetTrait, value);
    }

    public void reset() {
        undoStack.clear();
        redoStack.clear();
    }

    /**
     * Checks each element that has both Base and RectSize traits. Its box, with width and height
     * multiplied by Base scale, must lie inside frameSize starting at 0,0. Example: x 90, width 20
     * and scale 0.5 in a frame 100 wide ends at 100 and passes, while scale 0.6 ends at 102 and
     * fails. The first failure sets the flag false and stops the scan.
     */
    public void validate(TraitsCore.RectSize frameSize) {
        isLayoutValid = true;

        for (int i = 0; i < ElementRegistry.getTotalElementCount(); i++) {
            TraitHolder traits = activeBlueprint.getElementTraits(i);
            if (traits == null) continue;

            TraitsCore.Base base = traits.get(TraitsCore.Base.class);
            TraitsCore.RectSize size = traits.get(TraitsCore.RectSize.class);
            if (base == null || size == null) continue;

            float visualW = size.width * base.scale;
            float visualH = size.height * base.scale;

            if (base.x < 0 || base.y < 0 || base.x + visualW > frameSize.width || base.y + visualH > frameSize.height) {
                isLayoutValid = false;
                return;
            }
        }
    }

    public TraitHolder getCurrentElement() {
        return activeBlueprint.getElementTraits(selectedIndex);
    }

    public boolean isValid() {
        return isLayoutValid;
    }

    /**
     * Keeps the data bus's focused id in step with the selection.
     */
    public void setSelectedIndex(int element) {
        this.selectedIndex = element;
        this.dataBus.focusedElementId = element;
    }

    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    public void updateOffsets(float offsetX, float offsetY) {
        sandboxFrame.setCameraOffset(offsetX, offsetY);
    }

    public int getIndex() {
        return selectedIndex;
    }

    /**
     * A frame id is routed to the screen's layout request. An element id forces that element's
     * relayout in the frame.
     */
    public void update(int element) {
        if (element == FRAME_ID) {
            screen.requestLayoutUpdate();
            return;
        }

        sandboxFrame.forceLayoutUpdate(element);
    }

    /**
     * Forces a relayout of every registered element id. The frame itself is not included.
     */
    public void updateAll() {
        for (int i = 0; i < ElementRegistry.getTotalElementCount(); i++) {
            sandboxFrame.forceLayoutUpdate(i);
        }
    }

    public void postCleanup() {
        this.dataBus.postRenderCleanup();
    }

    public void changeDisplayMode(boolean shouldBeFocused) {
        this.headerWidget.focused = shouldBeFocused;
    }

    /**
     * Draws the session header showing the edited preset's file name, with a gold asterisk when
     * the session is modified. focusAnim moves between 0 and 1 with elapsed render time. Its first
     * 40% grows the panel, and each later fifth of the range draws one more accent edge. As an
     * inner class it reads the session's activeProfile directly.
     */
    public class SessionHeaderWidget {
        /**
         * Progress per millisecond. At 0.002, a full 0 to 1 transition takes 500 ms of render
         * time.
         */
        private static final float ANIM_SPEED = 0.002f;
        /**
         * Number of tickAutoMinimize calls with nothing hovered, while focused, before the header
         * collapses by itself.
         */
        private static final int HEADER_AUTO_MINIMIZE_TICKS = 160;
        private final int PADDING = 6;
        private final int PANEL_X = 4;
        private final int PANEL_Y = 4;
        boolean modified = false;
        boolean focused = false;
        private Component displayComponent;
        private int textWidth;
        private float focusAnim = 0f;
        private long lastRenderTime = 0;
        private int idleTicks = 0;
        public boolean isHoveredNow = false;

        /**
         * Base height is padding, font line height and padding. During the first 40% of focusAnim
         * it grows by up to 17 pixels. Example: focusAnim 0.2 gives p1 0.5, which adds 8 pixels
         * (8.5 truncated).
         */
        public int getCurrentVisualHeight() {
            float p1 = slice(focusAnim, 0f, 0.4f);
            int baseHeight = PADDING + Minecraft.m_91087_().f_91062_.f_92710_ + PADDING;
            int animHeightOffset = (int) ((5 + PADDING + 6) * p1);
            return baseHeight + animHeightOffset;
        }

        /**
         * Rebuilds and caches the header text, so it must be called again after the profile or
         * modified state changes. The width is cached with a 64 pixel minimum, so short names
         * still get a panel of at least that width.
         */
        public void syncCache(boolean modified) {
            MutableComponent comp = Component.m_237110_(
                    "screen.parties.editor.editing_prefix",
                    new Object[]{activeProfile.fileName()}
            );

            if (modified) {
                comp.m_7220_(Component.m_237113_("*").m_130940_(ChatFormatting.GOLD));
            }

            this.displayComponent = comp;
            this.textWidth = Math.max(64, Minecraft.m_91087_().f_91062_.m_92895_(comp.getString()));
            this.modified = modified;
        }

        /**
         * While focused, counts calls in which neither the header nor the palettes are hovered.
         * Any hover resets the count, and reaching the limit unfocuses the header and runs the
         * callback once. While unfocused, the count is held at 0.
         */
        public void tickAutoMinimize(boolean palettesHovered, Runnable onAutoMinimize) {
            if (focused) {
                if (!isHoveredNow && !palettesHovered) {
                    idleTicks++;
                    if (idleTicks >= HEADER_AUTO_MINIMIZE_TICKS) {
                        focused = false;
                        idleTicks = 0;
                        onAutoMinimize.run();
                    }
                } else {
                    idleTicks = 0;
                }
            } else {
                idleTicks = 0;
            }
        }

        public void render(GuiGraphics g, int mX, int mY, float partialTicks) {
            Font font = Minecraft.m_91087_().f_91062_;

            // The animation is driven by milliseconds between render calls, not by partialTicks.
            // The first call seeds lastRenderTime, so it sees a delta of 0 instead of the whole
            // clock value.
            long eventTime = Util.m_137550_();
            if (lastRenderTime == 0) lastRenderTime = eventTime;
            float deltaMs = (float) (eventTime - lastRenderTime);
            lastRenderTime = eventTime;

            if (focused && focusAnim < 1f) {
                focusAnim = Math.min(1f, focusAnim + (deltaMs * ANIM_SPEED));
            } else if (!focused && focusAnim > 0f) {
                focusAnim = Math.max(0f, focusAnim - (deltaMs * ANIM_SPEED));
            }

            float ease = focusAnim;
            int width = textWidth + PADDING * 2;
            int baseHeight = PADDING + font.f_92710_ + PADDING;

            // Splits the single progress value into four consecutive phases, each mapped to 0..1:
            // height growth, then the bottom, right and top accent traces.
            float p1 = slice(ease, 0.0f, 0.4f);
            float p2 = slice(ease, 0.4f, 0.6f);
            float p3 = slice(ease, 0.6f, 0.8f);
            float p4 = slice(ease, 0.8f, 1.0f);

            int animHeightOffset = (int) ((5 + PADDING + 6) * p1);
            int totalAnimHeight = baseHeight + animHeightOffset;

            // The hit test uses the animated height. The result is stored in isHoveredNow, which
            // tickAutoMinimize reads on later calls.
            boolean isHovered = mX >= PANEL_X && mX <= PANEL_X + width
                    && mY >= PANEL_Y && mY <= PANEL_Y + totalAnimHeight;
            this.isHoveredNow = isHovered;

            int colorTop = isHovered ? 0x90333333 : 0x901A1A1A;
            int colorBottom = isHovered ? 0x70555555 : 0x60333333;
            int focusedBg = 0xEE111111;

            int currentTop = ColorMath.lerpColor(colorTop, focusedBg, ease);
            int currentBottom = ColorMath.lerpColor(colorBottom, focusedBg, ease);

            int accentColor = modified ? 0xCCFFAA00 : 0xCC55FF55;

            // Math.round makes exp 0 until p1 reaches 0.5 and 1 after that, which enlarges the
            // background by one pixel.
            int exp = Math.round(1 * p1);
            g.m_280024_(PANEL_X - exp, PANEL_Y - exp, PANEL_X + width + (exp * 2), PANEL_Y + totalAnimHeight + exp, currentTop, currentBottom);

            // The left accent bar is always drawn at full height. The traces that follow run along
            // the bottom from left to right, up the right edge, and across the top from right to
            // left.
            g.m_280509_(PANEL_X, PANEL_Y, PANEL_X + 1, PANEL_Y + totalAnimHeight, accentColor);

            if (p2 > 0f) {
                int traceBottom = (int) ((width - 1) * p2);
                g.m_280509_(PANEL_X + 1, PANEL_Y + totalAnimHeight - 1, PANEL_X + 1 + traceBottom, PANEL_Y + totalAnimHeight, accentColor);
            }

            if (p3 > 0f) {
                int traceRight = (int) (totalAnimHeight * p3);
                g.m_280509_(PANEL_X + width, PANEL_Y + totalAnimHeight - traceRight, PANEL_X + width + 1, PANEL_Y + totalAnimHeight, accentColor);
            }

            if (p4 > 0f) {
                int traceTop = (int) ((width - 1) * p4);
                g.m_280509_(PANEL_X + width - traceTop, PANEL_Y, PANEL_X + width, PANEL_Y + 1, accentColor);
            }

            if (displayComponent != null) {
                int textX = PANEL_X + PADDING;
                int textY = PANEL_Y + PADDING;
                g.m_280614_(font, displayComponent, textX, textY, 0xFFFFFF, true);
            }

            if (isHovered) {
                if (focused) CursorHelper.setDefaultCursor(3);
                else CursorHelper.setHandCursor(3);
            }
        }

        /**
         * Maps ease linearly onto 0..1 across [start, end], clamped at both ends. Example: ease
         * 0.5 over 0.4..0.6 gives 0.5.
         */
        private float slice(float ease, float start, float end) {
            if (ease <= start) return 0f;
            if (ease >= end) return 1f;
            return (ease - start) / (end - start);
        }

        public int getCurrentWidth() {
            return textWidth;
        }

        public boolean mouseClicked(double mX, double mY, int button, boolean canEdit) {
            // The hit height here is a fixed 9 plus 18 times focusAnim, not the value from
            // getCurrentVisualHeight. A click inside plays a click sound. button and canEdit do
            // not affect the result.
            int currentVisualHeight = (PADDING + 9 + PADDING) + (int) ((6 + PADDING + 6) * focusAnim);
            boolean clicked = mX >= PANEL_X && mX <= PANEL_X + textWidth + (PADDING * 2)
                    && mY >= PANEL_Y && mY <= PANEL_Y + currentVisualHeight;

            if (clicked) {
                SoundUtils.playClick();
            }

            return clicked;
        }

        public boolean mouseClicked(double mX, double mY, int button) {
            // Same hit test and sound as the overload with canEdit.
            int currentVisualHeight = (PADDING + 9 + PADDING) + (int) ((6 + PADDING + 6) * focusAnim);
            boolean clicked = mX >= PANEL_X && mX <= PANEL_X + textWidth + (PADDING * 2)
                    && mY >= PANEL_Y && mY <= PANEL_Y + currentVisualHeight;

            if (clicked) SoundUtils.playClick();

            return clicked;
        }
    }

    /**
     * History entry whose ids locate a change and whose value holds either the earlier field value
     * or a LayoutBlueprint copy. equals compares values with deepEquals, so array values match by
     * content when pushUndoState checks for duplicates.
     */
    public record ModifiedData(int element, int schema, int field, Object value) {
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;

            if (obj instanceof ModifiedData that) {
                return element == that.element && schema == that.schema && field == that.field &&
                        Objects.deepEquals(value, that.value);
            }

            return false;
        }
    }
}
