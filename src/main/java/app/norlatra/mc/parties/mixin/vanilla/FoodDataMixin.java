/*
 * Checks a server player's food data each tick and sends HUNGER and SATURATION to
 * ServerDataHandler only when they differ from the last values sent. The owning player must first
 * be set through parties$setPlayer; until then the tick hook does nothing.
 */
package app.norlatra.mc.parties.mixin.vanilla;

import app.norlatra.mc.parties.common.data.ServerDataHandler;
import app.norlatra.mc.parties.common.data.core.DataTypes;
import app.norlatra.mc.parties.mixin_util.PlayerAwareFoodData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FoodData.class)
public abstract class FoodDataMixin implements PlayerAwareFoodData {

    @Shadow private int f_38696_;    // foodLevel
    @Shadow private float f_38697_;  // saturationLevel

    @Unique
    private ServerPlayer parties$owner;

    /**
     * Starts at -1, below any food or saturation value, so the first tick that gets past the guard
     * sends both values.
     */
    @Unique
    private int parties$lastFoodLevel = -1;
    
    @Unique
    private float parties$lastSaturation = -1.0f;

    @Override
    @Unique
    public void parties$setPlayer(ServerPlayer player) {
        this.parties$owner = player;
    }

    @Override
    @Unique
    public ServerPlayer parties$getPlayer() {
        return this.parties$owner;
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void parties$syncFoodState(Player player, CallbackInfo ci) {
        // Uses the stored owner, not the tick's player argument. Returns when no owner is set or
        // when m_5776_() on its m_9236_() is true.
        if (parties$owner == null || parties$owner.m_9236_().m_5776_()) return;

        if (this.f_38696_ != parties$lastFoodLevel) {
            parties$lastFoodLevel = this.f_38696_;
            ServerDataHandler.setCustom(parties$owner, DataTypes.HUNGER, this.f_38696_);
        }
        // Floats are compared exactly, so any change in saturation, however small, triggers a
        // send.
        if (this.f_38697_ != parties$lastSaturation) {
            parties$lastSaturation = this.f_38697_;
            ServerDataHandler.setCustom(parties$owner, DataTypes.SATURATION, this.f_38697_);
        }
    }
}
