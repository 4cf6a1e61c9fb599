package app.norlatra.mc.parties.client.gui.hud.core.render;

import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.model.ElementInstance;
import app.norlatra.mc.parties.client.render.PartyRenderer;

/**
 * Texture pass that also receives the lane's cache. The pipeline calls computeCachedTextures for
 * these elements instead of computeTextures.
 *
 * @param <G> The display data type.
 * @param <C> The cache type.
 */
public interface ICachedTexturePass<G extends GameData, C> extends ITexturePass<G>, IStatefulElement<C> {

    void computeCachedTextures(G gameData, ElementInstance inst, C cache, PartyRenderer.TextureCommand[] cmd);

    /**
     * Without a lane at hand, the textures are computed against a fresh cache.
     */
    @Override
    default void computeTextures(G gameData, ElementInstance inst, PartyRenderer.TextureCommand[] cmd) {
        computeCachedTextures(gameData, inst, createCache(), cmd);
    }
}
