package app.norlatra.mc.parties.client.gui.hud.core.render;

import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.model.ElementInstance;
import app.norlatra.mc.parties.client.render.PartyRenderer;

/**
 * Baked shape pass: quads and gradients written once into a ShapeCommand and redrawn until the
 * element is marked again.
 *
 * @param <G> The display data type.
 */
public interface IShapePass<G extends GameData> {

    /**
     * Number of quads the command starts with. Only elements above 0 join the shape mask.
     */
    default int getInitialShapeSize() {
        return 1;
    }

    void computeShapes(G gameData, ElementInstance inst, PartyRenderer.ShapeCommand cmd);

    /**
     * Opens and closes the writer with nothing in between, so the command draws nothing. The
     * background flag is kept.
     */
    default void writeEmptyShape(PartyRenderer.ShapeCommand cmd) {
        PartyRenderer.ShapeWriter.begin(cmd).end(cmd.isBackground);
    }
}
