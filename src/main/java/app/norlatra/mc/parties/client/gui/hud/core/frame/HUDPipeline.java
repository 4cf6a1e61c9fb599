/*
 * Bakes render output for the element indices queued on a RenderState, in three passes run in a
 * fixed order: shapes, then textures, then text. Each pass pops indices from its own mark stack
 * until the stack is empty. For each index it skips elements set in the disabled bitmask. It
 * writes empty output when the player is offline and the element does not render offline. It
 * leaves output untouched when data is NONE and the element needs dynamic data. Otherwise it
 * computes through the cached or plain interface. Any failure is reported to the registry's global
 * breaker with the element index.
 */
package app.norlatra.mc.parties.client.gui.hud.core.frame;

import app.norlatra.mc.parties.client.gui.hud.core.ElementRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.model.ElementInstance;
import app.norlatra.mc.parties.client.gui.hud.core.render.ICachedShapePass;
import app.norlatra.mc.parties.client.gui.hud.core.render.ICachedTextPass;
import app.norlatra.mc.parties.client.gui.hud.core.render.ICachedTexturePass;
import app.norlatra.mc.parties.client.gui.hud.core.render.IShapePass;
import app.norlatra.mc.parties.client.gui.hud.core.render.ITextPass;
import app.norlatra.mc.parties.client.gui.hud.core.render.ITexturePass;
import app.norlatra.mc.parties.client.render.PartyRenderer;
import app.norlatra.mc.parties.client.render.RenderState;

/**
 * Executes baking passes.
 */
public class HUDPipeline {

    /**
     * Each pass loops until its stack is empty and pops on every iteration, so all three mark
     * stacks are empty when this returns, whatever was skipped.
     */
    public static void flushBakes(RenderState state, Object[] gameData, ElementInstance[] instanceCache, boolean online) {
        bakeShapes(state, gameData, instanceCache, online);
        bakeTextures(state, gameData, instanceCache, online);
        bakeText(state, gameData, instanceCache, online);
    }

    private static void bakeShapes(RenderState state, Object[] gameData, ElementInstance[] instanceCache, boolean online) {
        int idx;
        while (!state.shapeMarks.isEmpty()) {

            // Popping comes before every check, so a skipped or failing element loses its mark and
            // is only baked again if something marks it anew.
            idx = state.shapeMarks.pop();

            // A disabled element's mark is still consumed.
            if ((ElementRegistry.DISABLED_MASK & (1L << idx)) != 0) {
                continue;
            }

            GameData data = (GameData) gameData[idx];
            ElementInstance inst = instanceCache[idx];

            // When offline, an element that does not render offline has its shape slot emptied
            // without reading its data, so no stale geometry remains.
            if (!online && !inst.element.renderOffline()) {
                try {
                    IShapePass ele = (IShapePass) inst.element;
                    ele.writeEmptyShape(state.getShape(idx));
                } catch (Throwable t) {
                    ElementRegistry.tripGlobalBreaker(idx, "bakeShapes (Offline Clear)", t);
                }
                continue;
            }

            // Skip if this specific element cannot render without data, regardless of other elements.
            if (data == GameData.NONE && inst.element.requiresDynamicData()) {
                continue;
            }

            try {
                IShapePass ele = (IShapePass) inst.element;
                if (inst.shouldRender(data)) {
                    // The cached variant also gets this element's slot in state.elementCaches, and
                    // is preferred over computeShapes when both interfaces are present.
                    if (inst.element instanceof ICachedShapePass elec) {
                        elec.computeCachedShapes(data, inst, state.elementCaches[idx], state.getShape(idx));
                    } else {
                        ele.computeShapes(data, inst, state.getShape(idx));
                    }
                } else {
                    // An element that exists but should not render gets an explicitly empty shape
                    // rather than keeping old output.
                    ele.writeEmptyShape(state.getShape(idx));
                }
            } catch (Throwable t) {
                // Any Throwable, including a ClassCastException when the element does not
                // implement IShapePass, is handed to the breaker, and the loop moves on to the
                // next mark.
                ElementRegistry.tripGlobalBreaker(idx, "bakeShapes", t);
            }
        }
    }

    private static void bakeTextures(RenderState state, Object[] gameData, ElementInstance[] instanceCache, boolean online) {
        int idx;
        while (!state.texMarks.isEmpty()) {

            idx = state.texMarks.pop();

            // Same disabled-bit test as the shape pass, applied to the texture stack.
            if ((ElementRegistry.DISABLED_MASK & (1L << idx)) != 0) {
                continue;
            }

            GameData data = (GameData) gameData[idx];
            ElementInstance inst = instanceCache[idx];

            if (!online && !inst.element.renderOffline()) {
                try {
                    ITexturePass ele = (ITexturePass) inst.element;
                    ele.writeEmptyTexture(state.getTextures(idx));
                } catch (Throwable t) {
                    ElementRegistry.tripGlobalBreaker(idx, "bakeTextures (Offline Clear)", t);
                }
                continue;
            }

            // Missing data for a data-dependent element keeps the previous textures unchanged.
            if (data == GameData.NONE && inst.element.requiresDynamicData()) {
                continue;
            }

            try {
                ITexturePass ele = (ITexturePass) inst.element;
                if (inst.shouldRender(data)) {

                    if (inst.element instanceof ICachedTexturePass elec) {
                        elec.computeCachedTextures(data, inst, state.elementCaches[idx], state.getTextures(idx));
                    } else {
                        ele.computeTextures(data, inst, state.getTextures(idx));
                    }
                } else {
                    ele.writeEmptyTexture(state.getTextures(idx));
                }
            } catch (Throwable t) {
                ElementRegistry.tripGlobalBreaker(idx, "bakeTextures", t);
            }
        }
    }

    private static void bakeText(RenderState state, Object[] gameData, ElementInstance[] instanceCache, boolean online) {
        int idx;
        while (!state.textMarks.isEmpty()) {

            idx = state.textMarks.pop();

            if ((ElementRegistry.DISABLED_MASK & (1L << idx)) != 0) {
                continue;
            }

            GameData data = (GameData) gameData[idx];
            ElementInstance inst = instanceCache[idx];

            // The text pass clears offline output by resetting the TextCommand slot directly
            // instead of calling an element method.
            if (!online && !inst.element.renderOffline()) {
                try {
                    state.getText(idx).reset();
                } catch (Throwable t) {
                    ElementRegistry.tripGlobalBreaker(idx, "bakeTextures (Offline Clear)", t);
                }
                continue;
            }

            if (data == GameData.NONE && inst.element.requiresDynamicData()) {
                continue;
            }

            try {
                ITextPass ele = (ITextPass) inst.element;
                PartyRenderer.TextCommand cmd = state.getText(idx);
                // Simple linear straight to POJO TextCommand slot
                if (inst.shouldRenderText(data)) {

                    // Text uses shouldRenderText rather than shouldRender, so text visibility can
                    // differ from shape and texture visibility for the same data.
                    if (inst.element instanceof ICachedTextPass elec) {
                        elec.computeCachedText(data, inst, state.elementCaches[idx], state.getText(idx));
                    } else {
                        ele.computeText(data, inst, state.getText(idx));
                    }
                } else {
                    // When text should not render, the command slot is reset so no old text is
                    // drawn.
                    cmd.reset();
                }
            } catch (Throwable t) {
                ElementRegistry.tripGlobalBreaker(idx, "bakeText", t);
            }
        }
    }
}
