package app.norlatra.mc.parties.client.gui.hud.core.render;

import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.model.ElementInstance;
import app.norlatra.mc.parties.client.render.PartyRenderer;

/**
 * Baked texture pass: sprites written into one TextureCommand per layer.
 *
 * @param <G> The display data type.
 */
public interface ITexturePass<G extends GameData> {

    /**
     * Number of texture layers, the length of the command array. Only elements above 0 join the
     * texture mask.
     */
    default int getTextureCount() {
        return 1;
    }

    void computeTextures(G gameData, ElementInstance inst, PartyRenderer.TextureCommand[] cmd);

    /**
     * Every layer is opened without a texture and closed at once, so none of them draws.
     */
    default void writeEmptyTexture(PartyRenderer.TextureCommand[] cmd) {
        for (PartyRenderer.TextureCommand layer : cmd) {
            if (layer != null) PartyRenderer.TextureWriter.begin(layer, -1, null).end();
        }
    }
}
