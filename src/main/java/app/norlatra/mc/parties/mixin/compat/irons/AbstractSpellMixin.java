/*
 * Hooks the spellbook mod's AbstractSpell so that, after a cast attempt succeeds on the server,
 * predicted cast data for that spell and level is handed to CastDataEncoder for the casting
 * player. The MixinCompat annotation ties the hook to the castbar compat module and requires the
 * irons_spellbooks mod.
 */
package app.norlatra.mc.parties.mixin.compat.irons;

import app.norlatra.mc.parties._lytecore.api.compat.MixinCompat;
import app.norlatra.mc.parties.compat.modules.irons_spellbooks.CastDataEncoder;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@MixinCompat(
        value = "compat.irons_spellbooks.castbar",
        requiredMod = "irons_spellbooks",
        moduleUsages = 2
)
@Mixin(value = AbstractSpell.class)
public class AbstractSpellMixin {

    @Inject(method = "attemptInitiateCast", at = @At("RETURN"), remap = false)
    private void parties$attemptInitiateCast(ItemStack stack, int spellLevel, Level level, Player player, CastSource castSource, boolean triggerCooldown, String castingEquipmentSlot, CallbackInfoReturnable<Boolean> cir) {
        // The RETURN injection sees the result of attemptInitiateCast, so data is sent only when
        // it returned true and the player is a ServerPlayer. Failed attempts and client-side calls
        // send nothing.
        if (cir.getReturnValue() && player instanceof ServerPlayer p) {
            // The cast through Object is needed because the mixin class is not statically an
            // AbstractSpell, while at runtime this is the spell instance.
            CastDataEncoder.sendPredictedCastData((AbstractSpell) (Object) this, spellLevel, level, p);
        }
    }
}
