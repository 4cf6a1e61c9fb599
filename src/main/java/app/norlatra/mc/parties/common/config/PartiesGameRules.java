/*
 * Holds one game rule key, allowXpSharing, in the player category with a boolean value built from
 * true.
 */
package app.norlatra.mc.parties.common.config;

import net.minecraft.world.level.GameRules;

public class PartiesGameRules {

    public static final GameRules.Key<GameRules.BooleanValue> ALLOW_XP_SHARE = GameRules.m_46189_(
        "allowXpSharing",
        GameRules.Category.PLAYER,
        GameRules.BooleanValue.m_46250_(true)
    );

    /**
     * Empty; calling it loads the class, which creates the static key.
     */
    public static void init() {}
}
