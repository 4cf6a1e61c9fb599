/*
 * Lists the HUD element kinds, each pairing an ElementIdentity with a color that the constructor
 * wraps in an ElementTheme.
 */
package app.norlatra.mc.parties.common.data.core;

import app.norlatra.mc.parties.client.gui.hud.core.model.ElementIdentity;
import app.norlatra.mc.parties.client.gui.hud.core.theme.ElementTheme;

public enum EleType {
    BACKGROUND  (new ElementIdentity("bg"), 0xFFD1EAFF),
    LEADER      (new ElementIdentity("leader"), 0xFFFFE600),
    AVATAR      (new ElementIdentity("avatar"), 0xFFFFE0C3),
    DIMENSION   (new ElementIdentity("dimension"), 0xFF93C263),
    EXPERIENCE  (new ElementIdentity("exp"), 0xFF7EFC20),
    HEALTH      (new ElementIdentity("health"), 0xFFFF0000),
    HUNGER      (new ElementIdentity("hunger"), 0xFFD2691E),
    ARMOR       (new ElementIdentity("armor"), 0xFFE6EBFF),
    TOUGHNESS   (new ElementIdentity("toughness"), 0xFF70FFF5),
    EFFECTS     (new ElementIdentity("status_effects"), 0xFFE0C3FF),
    MANA        (new ElementIdentity("mana_is", "irons_spellbooks"), 0xFF9CCAFF),
    CAST_BAR    (new ElementIdentity("cast_bar", "irons_spellbooks"), 0xFF00D2FF),
    MANA_A      (new ElementIdentity("mana_a", "ars_nouveau"), 0xFFD255FF)
    ;

    /**
     * Computed from values(), so it is 13 here and follows added constants; ids from getId run 0
     * to MAX_SIZE - 1.
     */
    public static final int MAX_SIZE = EleType.values().length;

    public final ElementIdentity identity;
    public final ElementTheme theme;

    EleType(ElementIdentity identity, int color) {
        this.identity = identity;
        // Each constant builds its own theme once, from its color.
        this.theme = new ElementTheme(color);
    }

    /**
     * The id is the ordinal, so inserting or reordering constants changes the id of every later
     * constant.
     */
    public int getId() { return this.ordinal(); }
}
