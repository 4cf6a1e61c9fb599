/*
 * Syncs a server player's health and effect list to ServerDataHandler. Health is sent right after
 * each setHealth call. Effect changes only set a dirty flag, which the end of the next tick turns
 * into one EFFECTS update, so several effect changes within one tick cause a single send.
 */
package app.norlatra.mc.parties.mixin.vanilla;

import app.norlatra.mc.parties.common.data.ServerDataHandler;
import app.norlatra.mc.parties.common.data.core.DataTypes;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public class LivingEntityMixin {

    /**
     * Set by any of the three effect hooks and cleared at the end of tick. It exists on every
     * living entity, not only players.
     */
    @Unique
    private boolean parties$effectsDirty = false;

    @Inject(method = "setHealth", at = @At("TAIL"))
    public void parties$setHealth(float health, CallbackInfo ci) {
        LivingEntity entity = (LivingEntity) (Object) this;
        // Skips the hook when the f_46443_ flag of m_9236_() is set.
        if (entity.m_9236_().f_46443_) return;

        if (entity instanceof ServerPlayer player) {
            // Health is read back with m_21223_() after setHealth has finished instead of being
            // taken from the argument. It therefore reflects the stored value; for example,
            // setHealth(25) with a maximum of 20 sends 20.
            float clampedHealth = entity.m_21223_();
            ServerDataHandler.setCustom(player, DataTypes.HEALTH, clampedHealth);
        }
    }

    @Inject(method = "onEffectAdded", at = @At("TAIL"))
    private void parties$onServerEffectAdded(MobEffectInstance effectInstance, @org.jetbrains.annotations.Nullable Entity entity, CallbackInfo ci) {
        // The effect hooks only mark the flag. They run regardless of side or entity type.
        parties$effectsDirty = true;
    }

    @Inject(method = "onEffectUpdated", at = @At("TAIL"))
    private void parties$onServerEffectUpdated(MobEffectInstance effectInstance, boolean forced, @org.jetbrains.annotations.Nullable Entity entity, CallbackInfo ci) {
        parties$effectsDirty = true;
    }

    @Inject(method = "onEffectRemoved", at = @At("TAIL"))
    private void parties$onServerEffectRemoved(MobEffectInstance effectInstance, CallbackInfo ci) {
        parties$effectsDirty = true;
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void parties$onTick(CallbackInfo ci) {
        if (parties$effectsDirty) {
            // The flag is cleared before the side and type checks, so client-side or non-player
            // entities drop it without sending.
            parties$effectsDirty = false;
            LivingEntity thisEntity = (LivingEntity) (Object) this;
            if (thisEntity.m_9236_().m_5776_() || !(thisEntity instanceof ServerPlayer p)) return;
            // The whole effect list is fetched fresh through EFFECTS.fetchValue rather than built
            // from the effect that changed.
            ServerDataHandler.setCustom(p, DataTypes.EFFECTS, DataTypes.EFFECTS.fetchValue(p));
        }
    }
}
