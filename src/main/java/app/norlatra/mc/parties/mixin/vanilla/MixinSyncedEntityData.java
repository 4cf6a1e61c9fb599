/*
 * Hooks the end of SynchedEntityData.assignValues so that, for player entities on the side where
 * the level's f_46443_ flag is set, incoming float values under the health or absorption data ids
 * are copied into ClientDataHandler's per-player cache. The two ids are read once from the
 * accessor interfaces and kept in static fields shared by every instance. Each matching entry goes
 * through parties$updateCache, which stores it as a custom value under DataTypes.HEALTH or
 * DataTypes.ABSORB.
 */
package app.norlatra.mc.parties.mixin.vanilla;

import app.norlatra.mc.parties.common.data.core.DataType;
import app.norlatra.mc.parties.common.data.core.DataTypes;
import app.norlatra.mc.parties.common.group.ClientDataHandler;
import app.norlatra.mc.parties.mixin.accessors.LivingEntityAccessor;
import app.norlatra.mc.parties.mixin.accessors.PlayerAccessor;

import java.util.List;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SynchedEntityData.class)
public abstract class MixinSyncedEntityData {
    @Shadow @Final private Entity f_135344_;

    /**
     * -1 marks an unresolved id; both ids are filled in the same step, so testing HEALTH_ID alone
     * is enough to know both are set.
     */
    @Unique private static int HEALTH_ID = -1;
    @Unique private static int ABSORPTION_ID = -1;

    @Inject(method = "assignValues", at = @At("TAIL"))
    private void parties$onMetadataUpdate(List<SynchedEntityData.DataValue<?>> values, CallbackInfo ci) {
        if (!this.f_135344_.m_9236_().f_46443_) return;

        if (this.f_135344_ instanceof Player player) {
            // Data accessor ids are resolved lazily on first use
            if (HEALTH_ID == -1) {
                HEALTH_ID = LivingEntityAccessor.getHealthId().m_135015_();
                ABSORPTION_ID = PlayerAccessor.getAbsorptionId().m_135015_();
            }

            for (SynchedEntityData.DataValue<?> value : values) {
                int currentId = value.f_252469_();

                // The instanceof Float test skips any entry whose payload has another type, so a
                // matching id carrying a non-float value changes nothing.
                if (currentId == HEALTH_ID && value.f_252525_() instanceof Float healthValue) {
                    parties$updateCache(player, DataTypes.HEALTH, healthValue);
                } else if (currentId == ABSORPTION_ID && value.f_252525_() instanceof Float absorptionValue) {
                    parties$updateCache(player, DataTypes.ABSORB, absorptionValue);
                }
            }
        }
    }

    @Unique
    private void parties$updateCache(Player player, DataType<Float> type, float newValue) {
        // The value goes through ClientDataHandler.update's updater callback, which applies it to
        // the cache kept for this player.
        ClientDataHandler.update(player, updater -> {
            updater.setCustom(type, newValue);
        });
    }
}
