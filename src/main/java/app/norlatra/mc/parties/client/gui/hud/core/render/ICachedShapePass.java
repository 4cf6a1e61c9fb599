package app.norlatra.mc.parties.client.gui.hud.core.render;

import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.model.ElementInstance;
import app.norlatra.mc.parties.client.render.PartyRenderer;

/**
 * Shape pass that also receives the lane's cache. The pipeline calls computeCachedShapes for
 * these elements instead of computeShapes.
 *
 * @param <G> The display data type.
 * @param <C> The cache type.
 */
public interface ICachedShapePass<G extends GameData, C> extends IShapePass<G>, IStatefulElement<C> {

    void computeCachedShapes(G gameData, ElementInstance inst, C cache, PartyRenderer.ShapeCommand cmd);

    /**
     * Without a lane at hand, the shapes are computed against a fresh cache.
     */
    @Override
    default void computeShapes(G gameData, ElementInstance inst, PartyRenderer.ShapeCommand cmd) {
        computeCachedShapes(gameData, inst, createCache(), cmd);
    }
}
