package app.norlatra.mc.parties.client.gui.hud.core.render;

import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.model.ElementInstance;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Drawn every frame, after the batched shapes, textures and text.
 *
 * @param <G> The display data type.
 */
public interface IImmediateFgPass<G extends GameData> {

    /**
     * Only elements that return true are listed for the immediate foreground pass.
     */
    default boolean hasImmediateFg() {
        return true;
    }

    void renderImmediateFg(GuiGraphics g, G gameData, ElementInstance inst, float partialTicks);
}
