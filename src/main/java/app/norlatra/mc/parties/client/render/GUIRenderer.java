package app.norlatra.mc.parties.client.render;

/**
 * Added to client players by a mixin, so a player model can be told it is drawn inside the HUD
 * rather than in the world.
 */
public interface GUIRenderer {

    /**
     * True while the player is drawn as a HUD paper doll.
     */
    void setRenderMode(boolean isUI);

    boolean isRenderingInUI();

    /**
     * True while the model is drawn only to measure its bounds, not to be seen.
     */
    boolean isProbePass();

    void setProbePass(boolean isProbe);
}
