package app.norlatra.mc.parties.mixin.compat.irons;

import app.norlatra.mc.parties._dynamics.compat.irons.HostileSpellReloadListener;
import app.norlatra.mc.parties._lytecore.api.compat.MixinCompat;
import app.norlatra.mc.parties.compat.modules.irons_spellbooks.MagicEntityContext;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Holds the caster of a hostile spell in MagicEntityContext while the spell takes effect, so that
 * EntityEffectMixin traces the effects it applies without a source to the caster.
 */
@MixinCompat(
        value = "compat.irons_spellbooks.allied_mechanics",
        requiredMod = "irons_spellbooks",
        moduleUsages = 4
)
@Mixin(value = AbstractSpell.class, remap = false)
public class HostileSpellCastMixin {

    /**
     * Only spells in the hostile spell tags count; any other spell's effects reach allies as
     * usual.
     */
    @Inject(method = "castSpell", at = @At("HEAD"), remap = false)
    private void parties_dyn$pushCaster(Level level, int spellLevel, ServerPlayer serverPlayer, CastSource castSource, boolean triggerCooldown, CallbackInfo ci) {
        if (HostileSpellReloadListener.isHostile((AbstractSpell) (Object) this)) MagicEntityContext.setCaster(serverPlayer);
    }

    @Inject(method = "castSpell", at = @At("RETURN"), remap = false)
    private void parties_dyn$popCaster(Level level, int spellLevel, ServerPlayer serverPlayer, CastSource castSource, boolean triggerCooldown, CallbackInfo ci) {
        MagicEntityContext.setCaster(null);
    }
}
