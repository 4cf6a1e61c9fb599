/*
 * Copies an Ars Nouveau mana capability's current and maximum mana into party data for the player
 * who owns it. The owner is set from outside through parties$setOwner. After setMana or setMaxMana
 * finishes, the new value is written under AManaModule.MANA_A or MAX_MANA_A. Server players go to
 * ServerDataHandler; other players go to ClientDataHandler when their m_9236_().m_5776_() check
 * holds.
 */
package app.norlatra.mc.parties.mixin.compat.ars;

import app.norlatra.mc.parties._lytecore.api.compat.MixinCompat;
import app.norlatra.mc.parties.common.data.ServerDataHandler;
import app.norlatra.mc.parties.common.group.ClientDataHandler;
import app.norlatra.mc.parties.compat.modules.ars_nouveau.AManaModule;
import app.norlatra.mc.parties.compat.modules.ars_nouveau.IManaOwnerHolder;

import com.hollingsworth.arsnouveau.common.capability.ManaCap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@MixinCompat(value = "compat.ars_nouveau.mana", 
              requiredMod = "ars_nouveau",
              moduleUsages = 2)
@Mixin(ManaCap.class)
public abstract class ManaCapMixin implements IManaOwnerHolder {

    /**
     * The owner stays null until parties$setOwner is called. While it is null both hooks do
     * nothing, so mana changes made before the attach step are not recorded.
     */
    @Unique @Nullable private LivingEntity parties$owner;

    @Override
    public void parties$setOwner(@Nullable LivingEntity entity) { this.parties$owner = entity; }

    @Inject(method = "setMana", at = @At("TAIL"), remap = false)
    private void onSetMana(double mana, CallbackInfoReturnable<Double> cir) {
        if (parties$owner == null) return;

        if (parties$owner instanceof ServerPlayer serverPlayer) {
            // The value recorded is the argument passed to setMana, not whatever the capability
            // holds after the call.
            ServerDataHandler.setCustom(serverPlayer, AManaModule.MANA_A, mana);

        } else if (parties$owner.m_9236_().m_5776_() && parties$owner instanceof Player clientPlayer) {
            ClientDataHandler.setCustom(clientPlayer, AManaModule.MANA_A, mana);
        }
    }

    @Inject(method = "setMaxMana", at = @At("TAIL"), remap = false)
    private void onSetMaxMana(int maxMana, CallbackInfo ci) {
        if (parties$owner == null) return;

        if (parties$owner instanceof ServerPlayer serverPlayer) {
            ServerDataHandler.setCustom(serverPlayer, AManaModule.MAX_MANA_A, maxMana);

        } else if (parties$owner.m_9236_().m_5776_() && parties$owner instanceof Player clientPlayer) {
            ClientDataHandler.setCustom(clientPlayer, AManaModule.MAX_MANA_A, maxMana);
        }
    }
}
