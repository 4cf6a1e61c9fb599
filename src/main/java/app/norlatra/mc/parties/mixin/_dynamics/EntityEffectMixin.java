/*
 * Blocks mob effects on a living entity when whoever caused them is allied with it, by making
 * addEffect return false before vanilla runs. The cause is the entity passed to addEffect; when
 * that is null, it falls back to ActiveActionContext.currentlyTickingEntity (set by
 * LevelTickMixin), then to MagicEntityContext.getCaster(). Effects from the entity itself, and
 * effects whose type passes the m_19486_ check, are never blocked here.
 */
package app.norlatra.mc.parties.mixin._dynamics;

import app.norlatra.mc.parties._lytecore.api.compat.MixinCompat;
import app.norlatra.mc.parties._lytecore.api.team.AllianceAPI;
import app.norlatra.mc.parties.compat.modules.irons_spellbooks.MagicEntityContext;
import app.norlatra.mc.parties.mixin_util._lytecore.ActiveActionContext;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@MixinCompat(value = "dynamics.allied_effects",
        description = "Tracks ticking entities and prevents negative mob effects from applying to allied party members (includes Iron's Spells projectile support).",
        moduleUsages = 7,
        disabledEffect = "Splash potions, lingering clouds, and untraceable mob effects can apply negative debuffs to party allies.")
@Mixin(LivingEntity.class)
public abstract class EntityEffectMixin {

    @Inject(method = "addEffect(Lnet/minecraft/world/effect/MobEffectInstance;Lnet/minecraft/world/entity/Entity;)Z", at = @At("HEAD"), cancellable = true)
    private void parties_dyn$preventFriendlyDebuffs(MobEffectInstance effect, Entity source, CallbackInfoReturnable<Boolean> cir) {
        // A null effect, or one whose type passes m_19486_, returns without touching cir, so
        // vanilla applies it unchanged.
        if (effect == null || effect.m_19544_().m_19486_()) return;
        if (source == (Object) this) return; // Self-inflicted effects are always allowed.

        Entity actualSource = source;

        // No direct source: fall back to the entity currently ticking, then to an active spell caster.
        if (actualSource == null) {
            actualSource = ActiveActionContext.currentlyTickingEntity;
            if (actualSource == null) actualSource = MagicEntityContext.getCaster();
            // If no fallback source is found, or the fallback is the target itself, the effect is
            // allowed rather than blocked.
            if (actualSource == null || actualSource == (Object) this) return;
        }

        // Setting false at HEAD cancels the vanilla body, so the effect is not added and the
        // caller sees a failed add.
        if (AllianceAPI.areAllied(actualSource, (Entity) (Object) this)) {
            cir.setReturnValue(false);
        }
    }
}
