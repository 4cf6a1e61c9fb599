/*
 * Sends Entity#isAlliedTo through AllianceAPI.evaluate before vanilla runs. An ALLIED or
 * NOT_ALLIED result decides the answer and skips vanilla. Any other result leaves cir untouched,
 * so vanilla scoreboard team logic decides. A per-entity flag stops nested checks on the same
 * entity from re-entering the API.
 */
package app.norlatra.mc.parties.mixin._lytecore.team;

import app.norlatra.mc.parties._lytecore.api.compat.MixinCompat;
import app.norlatra.mc.parties._lytecore.api.team.AllianceAPI;
import app.norlatra.mc.parties._lytecore.api.team.model.AlliedResult;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@MixinCompat(value = "core.alliance_check",
        description = "Intercepts vanilla Entity#isAlliedTo checks to integrate with the Team Alliance API.",
        moduleUsages = 7,
        disabledEffect = "Entities fall back to vanilla scoreboard team checks unless queried directly via AllianceAPI.")
@Mixin(Entity.class)
public abstract class EntityTeamMixin {

    /**
     * The flag is stored per instance, so a nested check started from a different entity still
     * goes through the API.
     */
    @Unique private boolean lytecore$isCheckingAlliance = false;

    @Inject(method = {"isAlliedTo(Lnet/minecraft/world/entity/Entity;)Z"}, at = @At("HEAD"), cancellable = true)
    private void parties$interceptAllianceChecks(Entity target, CallbackInfoReturnable<Boolean> cir) {

        if (target == null || (Object) this == target || lytecore$isCheckingAlliance)
            return;

        lytecore$isCheckingAlliance = true; // prevents recursion if alliance logic itself calls the vanilla alliance check.
        try {
            AlliedResult result = AllianceAPI.evaluate((Entity) (Object) this, target);

            if (result == AlliedResult.ALLIED) {
                cir.setReturnValue(true);
            } else if (result == AlliedResult.NOT_ALLIED) {
                cir.setReturnValue(false);
            }
        } finally {
            // Clearing in finally stops an exception from evaluate leaving the flag stuck, which
            // would send every later check on this entity straight to vanilla.
            lytecore$isCheckingAlliance = false;
        }
    }
}
