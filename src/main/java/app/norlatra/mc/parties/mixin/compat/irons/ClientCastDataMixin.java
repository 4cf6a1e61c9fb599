/*
 * Mirrors the spellbook mod's client-side cast state into CastDataEncoder. When ClientMagicData
 * records a cast, the spell, its duration and its level go to triggerLocalSpellCast. When the
 * state is reset for a player, cancelCurrentCast runs for that UUID. Both hooks use require = 0,
 * so a target method that is absent leaves the injection unapplied instead of failing.
 */
package app.norlatra.mc.parties.mixin.compat.irons;

import app.norlatra.mc.parties._lytecore.api.compat.MixinCompat;
import app.norlatra.mc.parties.compat.modules.irons_spellbooks.CastDataEncoder;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.player.ClientMagicData;

import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@MixinCompat(
        value = "compat.irons_spellbooks.castbar",
        requiredMod = "irons_spellbooks",
        moduleUsages = 2
)
@Mixin(value = ClientMagicData.class, remap = false)
public class ClientCastDataMixin {

    @Inject(method = "setClientCastState", at = @At("TAIL"), remap = false, require = 0)
    private static void parties$setClientCastState(String spellId, int spellLevel, int castDuration, CastSource castSource, String castingEquipmentSlot, CallbackInfo ci) {
        // The spell is looked up from its string id through SpellRegistry before it is passed on.
        // The arguments go in the order spell, duration, level, which differs from the target's
        // level-then-duration order.
        CastDataEncoder.triggerLocalSpellCast(SpellRegistry.getSpell(spellId), castDuration, spellLevel);
    }

    @Inject(method = "resetClientCastState", at = @At("TAIL"), remap = false, require = 0)
    private static void parties$resetClientCastState(UUID playerUUID, CallbackInfo ci) {
        // A null UUID returns before cancelCurrentCast is called.
        if (playerUUID == null) return;

        CastDataEncoder.cancelCurrentCast(playerUUID, false);
    }
}
