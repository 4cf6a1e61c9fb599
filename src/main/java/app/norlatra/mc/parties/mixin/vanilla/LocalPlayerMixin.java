/*
 * After the client applies new experience values to the local player, packs the player's
 * experience with PlayerHelper.packExp and stores it as the local XP value. The packed value is
 * read from the player after the update, not from the method arguments.
 */
package app.norlatra.mc.parties.mixin.vanilla;

import app.norlatra.mc.parties.common.data.core.DataTypes;
import app.norlatra.mc.parties.common.group.ClientDataHandler;
import app.norlatra.mc.parties.util.PlayerHelper;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LocalPlayer.class)
public class LocalPlayerMixin {

    @Inject(method = "setExperienceValues", at = @At("TAIL"))
    private void onSetExperienceValues(float progress, int total, int level, CallbackInfo ci) {
        LocalPlayer player = (LocalPlayer) (Object) this;
        ClientDataHandler.updateLocal(updater ->
                updater.setCustom(DataTypes.XP, PlayerHelper.packExp(player))
        );
    }
}
