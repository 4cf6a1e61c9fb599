/*
 * Lets a player receive shared experience in a way that other code can tell apart from normal
 * gains. receiveSharedXp raises a flag, passes the amount to m_6756_, then clears the flag.
 * isReceivingShared exposes that flag to code that runs during the call.
 */
package app.norlatra.mc.parties.mixin._dynamics;

import app.norlatra.mc.parties._lytecore.api.compat.MixinCompat;
import app.norlatra.mc.parties.mixin_util._dynamics.ISharedXpReceiver;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@MixinCompat(value = "dynamics.xp_sharing",
        moduleUsages = 4)
@Mixin(Player.class)
public abstract class PlayerXpSharingMixin implements ISharedXpReceiver {

    @Unique private boolean isReceivingShared = false;

    @Shadow public abstract void m_6756_(int xpPoints);

    @Override
    public void receiveSharedXp(int amount) {
        isReceivingShared = true;
        m_6756_(amount);
        isReceivingShared = false;
    }

    @Override
    public boolean isReceivingShared() {
        return isReceivingShared;
    }
}
