package app.norlatra.mc.parties.client.gui.hud.core.render;

import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.model.ElementInstance;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Immediate background pass that also receives the lane's cache. The frame calls renderCachedBg
 * for these elements instead of renderImmediateBg.
 *
 * @param <G> The display data type.
 * @param <C> The cache type.
 */
public interface ICachedImmediateBgPass<G extends GameData, C> extends IImmediateBgPass<G>, IStatefulElement<C> {

    void renderCachedBg(GuiGraphics g, G gameData, ElementInstance inst, C cache, float partialTicks);

    /**
     * Without a lane at hand, the pass draws against a fresh cache.
     */
    @Override
    default void renderImmediateBg(GuiGraphics g, G gameData, ElementInstance inst, float partialTicks) {
        renderCachedBg(g, gameData, inst, createCache(), partialTicks);
    }
}
