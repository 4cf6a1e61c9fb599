package app.norlatra.mc.parties.client.gui.hud.core.render;

import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.model.ElementInstance;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Drawn every frame, after the batched background shapes and before the foreground batches.
 *
 * @param <G> The display data type.
 */
public interface IImmediateBgPass<G extends GameData> {

    /**
     * Only elements that return true are listed for the immediate background pass.
     */
    default boolean hasImmediateBg() {
        return true;
    }

    void renderImmediateBg(GuiGraphics g, G gameData, ElementInstance inst, float partialTicks);
}
