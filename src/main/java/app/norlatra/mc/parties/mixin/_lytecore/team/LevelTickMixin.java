/*
 * Records, on the server side only, which entity Level is ticking. It sets
 * ActiveActionContext.currentlyTickingEntity at the start of guardEntityTick and clears it on
 * return. EntityEffectMixin reads that field as the fallback source for effects added without one.
 */
package app.norlatra.mc.parties.mixin._lytecore.team;

import app.norlatra.mc.parties._lytecore.api.compat.MixinCompat;
import app.norlatra.mc.parties.mixin_util._lytecore.ActiveActionContext;

import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@MixinCompat(value = "dynamics.allied_effects",
        moduleUsages = 4)
@Mixin(Level.class)
public abstract class LevelTickMixin {

    @Shadow @Final public boolean f_46443_; // isClientSide

    @Inject(method = "guardEntityTick", at = @At("HEAD"))
    private void parties$pushTickingContext(Consumer<Entity> consumer, Entity entity, CallbackInfo ci) {
        // Levels whose f_46443_ flag is set leave the field alone, so only server-side ticks write
        // it.
        if (!this.f_46443_) {
            ActiveActionContext.currentlyTickingEntity = entity;
        }
    }

    @Inject(method = "guardEntityTick", at = @At("RETURN"))
    private void parties$popTickingContext(Consumer<Entity> consumer, Entity entity, CallbackInfo ci) {
        if (!this.f_46443_) {
            // The field is reset to null rather than restored, so effects added outside any tick
            // find no ticking source.
            ActiveActionContext.currentlyTickingEntity = null;
        }
    }
}
