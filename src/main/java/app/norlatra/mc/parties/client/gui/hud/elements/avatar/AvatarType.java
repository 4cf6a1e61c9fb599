package app.norlatra.mc.parties.client.gui.hud.elements.avatar;

/**
 * Represents a type of avatar that can be rendered on the HUD.
 */
public enum AvatarType {
    NONE,
    SELF,
    ALL,
    /**
     * RADAR shows a compass for other players instead of a model.
     */
    RADAR,;
}
