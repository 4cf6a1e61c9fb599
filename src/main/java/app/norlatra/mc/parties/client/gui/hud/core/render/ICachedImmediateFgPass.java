package app.norlatra.mc.parties.client.gui.hud.core.render;

import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.model.ElementInstance;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Immediate foreground pass that also receives the lane's cache. The frame calls renderCachedFg
 * for these elements instead of renderImmediateFg.
 *
 * @param <G> The display data type.
 * @param <C> The cache type.
 */
public interface ICachedImmediateFgPass<G extends GameData, C> extends IImmediateFgPass<G>, IStatefulElement<C> {

    void renderCachedFg(GuiGraphics g, G gameData, ElementInstance inst, C cache, float partialTicks);

    /**
     * Without a lane at hand, the pass draws against a fresh cache.
     */
    @Override
    default void renderImmediateFg(GuiGraphics g, G gameData, ElementInstance inst, float partialTicks) {
        renderCachedFg(g, gameData, inst, createCache(), partialTicks);
    }
}
