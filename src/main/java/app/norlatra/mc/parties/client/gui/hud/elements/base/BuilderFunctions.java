/*
 * Callback shapes that ElementBuilder collects and DynamicElement stores and calls for each render
 * pass. This lets an element's icon, visibility, shapes, textures and immediate drawing be given
 * as lambdas instead of subclass overrides.
 */
package app.norlatra.mc.parties.client.gui.hud.elements.base;

import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.model.ElementInstance;
import app.norlatra.mc.parties.client.render.PartyRenderer;

import net.minecraft.client.gui.GuiGraphics;

public interface BuilderFunctions {
    @FunctionalInterface
    interface IconDraw {
        void draw(GuiGraphics g, int x, int y, boolean selected, int themeColor);
    }

    @FunctionalInterface
    interface VisibilityGate<G extends GameData, C> {
        boolean test(G data, C ctx);
    }

    @FunctionalInterface
    interface ShapeCompute<G extends GameData> {
        void compute(G gameData, ElementInstance inst, PartyRenderer.ShapeCommand cmd);
    }

    /**
     * Receives the whole TextureCommand array at once. The count passed to ElementBuilder.textures
     * is what DynamicElement reports from getTextureCount.
     */
    @FunctionalInterface
    interface TextureCompute<G extends GameData> {
        void compute(G gameData, ElementInstance inst, PartyRenderer.TextureCommand[] cmd);
    }

    @FunctionalInterface
    interface ImmediateRender<G extends GameData> {
        void render(GuiGraphics g, G gameData, ElementInstance inst, float pt);
    }
}
