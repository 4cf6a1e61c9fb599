/*
 * Keeps one shared stash of a preset edit on the single INSTANCE: the profile, its layout
 * blueprint and the undo and redo deques. stashState stores the given references as they are, so
 * the deques passed in are the same objects that are later cleared or returned.
 */
package app.norlatra.mc.parties.client.gui.screen;

import app.norlatra.mc.parties.client.data.model.PresetProfile;
import app.norlatra.mc.parties.client.gui.hud.core.trait.LayoutBlueprint;

import java.util.ArrayDeque;

public class PresetEditSession {
    public static PresetEditSession INSTANCE = new PresetEditSession();

    private LayoutBlueprint stashedBlueprint;
    private PresetProfile stashedProfile;
    private ArrayDeque<StagingSession.ModifiedData> undoStack;
    private ArrayDeque<StagingSession.ModifiedData> redoStack;

    private PresetEditSession() {

    }

    /**
     * Empties both deques in place, so it needs an earlier stashState because the deques start out
     * null.
     */
    public void reset() {
        undoStack.clear();
        redoStack.clear();
    }

    public void stashState(PresetProfile profile, LayoutBlueprint blueprint, ArrayDeque<StagingSession.ModifiedData> undo, ArrayDeque<StagingSession.ModifiedData> redo) {
        this.stashedProfile = profile;
        this.stashedBlueprint = blueprint;
        this.undoStack = undo;
        this.redoStack = redo;
    }

    public LayoutBlueprint getStashedBlueprint() {
        return stashedBlueprint;
    }

    /**
     * Drops the blueprint and empties the deques in place, while the stashed profile and the deque
     * references are kept.
     */
    public void clearStash() {
        stashedBlueprint = null;
        if (undoStack != null) undoStack.clear();
        if (redoStack != null) redoStack.clear();
    }

    public ArrayDeque<StagingSession.ModifiedData> getUndoStack() {
        return undoStack;
    }

    public ArrayDeque<StagingSession.ModifiedData> getRedoStack() {
        return redoStack;
    }

    public PresetProfile getStashedProfile() {
        return stashedProfile;
    }
}
