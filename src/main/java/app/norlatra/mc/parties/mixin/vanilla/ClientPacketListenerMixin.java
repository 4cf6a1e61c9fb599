/*
 * Tracks which players the client sees as online by following player-list packets. Each UUID in a
 * removal packet is marked offline. Each entry of an update packet that carries the ADD_PLAYER
 * action is marked online. Both go through ClientDataHandler.updateOnlineState.
 */
package app.norlatra.mc.parties.mixin.vanilla;

import app.norlatra.mc.parties.common.group.ClientDataHandler;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public class ClientPacketListenerMixin {

    @Inject(method = "handlePlayerInfoRemove", at = @At("TAIL"))
    private void parties$onPlayerRemove(ClientboundPlayerInfoRemovePacket packet, CallbackInfo ci) {
        // Runs at TAIL, after the vanilla handler has already applied the removal.
        for (UUID uuid : packet.f_244383_()) {
            ClientDataHandler.updateOnlineState(uuid, false);
        }
    }

    @Inject(method = "handlePlayerInfoUpdate", at = @At("TAIL"))
    private void parties$onPlayerUpdate(ClientboundPlayerInfoUpdatePacket packet, CallbackInfo ci) {
        // Update packets without ADD_PLAYER leave the online state untouched. With it, every entry
        // in the packet is marked online, whatever other actions it carries.
        if (packet.m_246097_().contains(ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER)) {
            for (ClientboundPlayerInfoUpdatePacket.Entry entry : packet.m_246778_()) {
                UUID uuid = entry.f_244142_();
                ClientDataHandler.updateOnlineState(uuid, true);
            }
        }
    }
}
