// Stand-in for the host's net.minecraft.client.multiplayer.ClientPacketListener (not the real class: see stubs/ in README.md).
package net.minecraft.client.multiplayer;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetExperiencePacket;
import net.minecraft.network.protocol.game.ClientboundSetHealthPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateAttributesPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

// The client end of the connection: applies the server's packets to the client world.
public class ClientPacketListener {
    private final Minecraft minecraft;
    private final Map<UUID, PlayerInfo> playerInfo = new ConcurrentHashMap<>();
    private final Consumer<String> commandSender;

    // commandSender: passes a command line (without the slash) to the server
    public ClientPacketListener(Minecraft minecraft, Consumer<String> commandSender) {
        this.minecraft = minecraft;
        this.commandSender = commandSender;
    }

    // getPlayerInfo: the player-list entry of a player, null if unknown
    public PlayerInfo m_104949_(UUID id) {
        return playerInfo.get(id);
    }

    public void handlePlayerInfoUpdate(ClientboundPlayerInfoUpdatePacket packet) {
        if (packet.m_246097_().contains(ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER)) {
            for (ClientboundPlayerInfoUpdatePacket.Entry entry : packet.m_246778_()) {
                playerInfo.put(entry.f_244142_(), new PlayerInfo(entry.f_244142_()));
            }
        }
    }

    public void handlePlayerInfoRemove(ClientboundPlayerInfoRemovePacket packet) {
        for (UUID id : packet.f_244383_()) {
            playerInfo.remove(id);
        }
    }

    // an entity's synced values (health, absorption, ...)
    public void handleSetEntityData(ClientboundSetEntityDataPacket packet) {
        Entity entity = minecraft.f_91073_ == null ? null : minecraft.f_91073_.m_6815_(packet.id());
        if (entity != null) entity.getEntityData().assignValues(packet.packedItems());
    }

    // the local player's experience
    public void handleSetExperience(ClientboundSetExperiencePacket packet) {
        if (minecraft.f_91074_ != null) minecraft.f_91074_.setExperienceValues(packet.progress(), packet.total(), packet.level());
    }

    // the local player's health (food and saturation are read from the packet by its listeners)
    public void handleSetHealth(ClientboundSetHealthPacket packet) {
        LocalPlayer player = minecraft.f_91074_;
        if (player != null) {
            player.setHealth(packet.m_133247_());
        }
    }

    public void handleUpdateAttributes(ClientboundUpdateAttributesPacket packet) {
        if (minecraft.f_91073_ == null) return;
        if (minecraft.f_91073_.m_6815_(packet.m_133588_()) instanceof LivingEntity living) {
            for (ClientboundUpdateAttributesPacket.AttributeSnapshot snapshot : packet.m_133591_()) {
                AttributeInstance instance = living.m_21051_(snapshot.m_133601_());
                if (instance != null) {
                    instance.setBaseValue(snapshot.getBase());
                }
            }
        }
    }

    public void handleUpdateMobEffect(ClientboundUpdateMobEffectPacket packet) {
        if (minecraft.f_91073_ == null) return;
        if (minecraft.f_91073_.m_6815_(packet.m_133622_()) instanceof LivingEntity living) {
            living.addEffect(packet.getEffect());
        }
    }

    public void handleRemoveMobEffect(ClientboundRemoveMobEffectPacket packet) {
        if (minecraft.f_91073_ == null) return;
        Entity entity = packet.m_132901_(minecraft.f_91073_);
        if (entity instanceof LivingEntity living) {
            living.removeEffect(packet.getEffect());
        }
    }

    // a server message: shown in chat or on the action bar
    public void handleSystemChat(ClientboundSystemChatPacket packet) {
        if (minecraft.f_91074_ != null) minecraft.f_91074_.m_5661_(packet.content(), packet.overlay());
    }

    // sends a command without signing it; true once sent
    public boolean sendUnsignedCommand(String command) {
        commandSender.accept(command);
        return true;
    }
}
