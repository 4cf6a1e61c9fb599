/*
 * Refreshes client-side party data after vanilla packets are handled. Attribute updates mark the
 * mapped data types of any player for refresh. Health packets copy health, hunger and saturation
 * into the local player's data. Effect add, update or remove packets re-read the local player's
 * whole effect list. Every hook runs at TAIL, so the vanilla handler has already applied the
 * packet before any data is read.
 */
package app.norlatra.mc.parties.mixin.vanilla;

import app.norlatra.mc.parties.common.data.core.DataType;
import app.norlatra.mc.parties.common.data.core.DataTypes;
import app.norlatra.mc.parties.common.group.ClientDataHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundSetHealthPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateAttributesPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public abstract class MixinClientPacketListener {

    // Scan-on-Update: marks the data types of the updated attributes for refresh
    @Inject(method = "handleUpdateAttributes", at = @At("TAIL"))
    private void parties$onAttributesUpdated(ClientboundUpdateAttributesPacket packet, CallbackInfo ci) {
        Level level = Minecraft.m_91087_().f_91073_;
        // Without a loaded level, the packet's entity cannot be resolved, so nothing is updated.
        if (level == null) return;

        // Entities that are not players, and ids not found in the level, are ignored.
        Entity entity = level.m_6815_(packet.m_133588_());
        if (entity instanceof Player living) {
            ClientDataHandler.update(living, updater -> {
                for (ClientboundUpdateAttributesPacket.AttributeSnapshot snapshot : packet.m_133591_()) {
                    // Attributes with no mapped data type are skipped. updater.set receives only
                    // the type, never a value from the snapshot.
                    DataType<?> type = DataType.fromAttribute(snapshot.m_133601_());
                    if (type != null) {
                        updater.set(type);
                        // A MAX_HEALTH change also marks HEALTH, so both are refreshed in the same
                        // update.
                        if (type == DataTypes.MAX_HEALTH) {
                            updater.set(DataTypes.HEALTH);
                        }
                    }
                }
            });
        }
    }

    // Health/Hunger Reset
    @Inject(method = "handleSetHealth", at = @At("TAIL"))
    private void parties$syncLocalHealth(ClientboundSetHealthPacket packet, CallbackInfo ci) {
        // All three values come straight from the packet rather than from the player entity, and
        // they are written in one updateLocal call.
        ClientDataHandler.updateLocal(updater -> {
            updater.setCustom(DataTypes.HEALTH, packet.m_133247_());
            updater.setCustom(DataTypes.HUNGER, packet.m_133250_());
            updater.setCustom(DataTypes.SATURATION, packet.m_133251_());
        });
    }

    // Effect Reset (Add/Update)
    @Inject(method = "handleUpdateMobEffect", at = @At("TAIL"))
    private void parties$onEffectAddedOrUpdated(ClientboundUpdateMobEffectPacket packet, CallbackInfo ci) {
        Player localPlayer = Minecraft.m_91087_().f_91074_;
        // Packets for other entities are ignored; the packet's entity id m_133622_() is compared
        // with the local player's id.
        if (localPlayer != null && packet.m_133622_() == localPlayer.m_19879_()) {
            ClientDataHandler.updateLocal(updater ->
                    updater.setCustom(DataTypes.EFFECTS, DataTypes.EFFECTS.fetchValue(localPlayer)));
        }
    }

    // Effect Reset (Remove)
    @Inject(method = "handleRemoveMobEffect", at = @At("TAIL"))
    private void parties$onEffectRemoved(ClientboundRemoveMobEffectPacket packet, CallbackInfo ci) {
        Level level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;

        // The remove packet resolves its target through the level, which is why the null check
        // above is needed. The match is by object identity with the local player.
        Entity targetEntity = packet.m_132901_(level);
        Player localPlayer = Minecraft.m_91087_().f_91074_;

        if (localPlayer != null && targetEntity == localPlayer) {
            ClientDataHandler.updateLocal(updater ->
                    updater.setCustom(DataTypes.EFFECTS, DataTypes.EFFECTS.fetchValue(localPlayer)));
        }
    }
}
