package app.norlatra.mc.parties.client.gui.hud.core.render;

import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.model.ElementInstance;
import app.norlatra.mc.parties.client.render.PartyRenderer;

/**
 * Text pass that also receives the lane's cache. The pipeline calls computeCachedText for these
 * elements instead of computeText.
 *
 * @param <G> The display data type.
 * @param <C> The cache type.
 */
public interface ICachedTextPass<G extends GameData, C> extends ITextPass<G>, IStatefulElement<C> {

    void computeCachedText(G gameData, ElementInstance inst, C cache, PartyRenderer.TextCommand cmd);
}
