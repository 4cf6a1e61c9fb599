/*
 * Declares a setter and a getter so a server player can be attached to, and read back from, the
 * implementing object.
 */
package app.norlatra.mc.parties.mixin_util;

import net.minecraft.server.level.ServerPlayer;

public interface PlayerAwareFoodData {
    void parties$setPlayer(ServerPlayer player);
    ServerPlayer parties$getPlayer();
}
