// Stand-in for the host's net.minecraft.server.level.ServerPlayer (not the real class: see stubs/ in README.md).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import javax.annotation.Nullable;
import net.minecraft.commands.CommandSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundSetExperiencePacket;
import net.minecraft.network.protocol.game.ClientboundSetHealthPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

/** A player on the server: its server, connection, advancements and game mode. */
public class ServerPlayer extends Player implements CommandSource {
    /** server */
    public final MinecraftServer f_8924_;
    /** connection: set when the player joins (PlayerList.m_11261_). */
    public ServerGamePacketListenerImpl f_8906_;
    private final PlayerAdvancements advancements;
    private GameType gameMode = GameType.SURVIVAL;
    private boolean disconnected;
    private float lastSentHealth = -1.0F;
    private int lastSentFood = -1;
    private boolean lastSentSaturationZero = true;
    private int lastSentExp = -1;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
        this.advancements = server.m_6846_().getPlayerAdvancements(this);
    }

    /** After the tick, the client is told of its health and food when either changed or saturation ran out or came back, and of its experience when it changed. */
    @Override
    public void tick() {
        super.tick();
        boolean saturationZero = m_36324_().m_38722_() == 0.0F;
        if (f_8906_ != null && (m_21223_() != lastSentHealth || m_36324_().m_38702_() != lastSentFood || saturationZero != lastSentSaturationZero)) {
            lastSentHealth = m_21223_();
            lastSentFood = m_36324_().m_38702_();
            lastSentSaturationZero = saturationZero;
            f_8906_.m_9829_(new ClientboundSetHealthPacket(lastSentHealth, lastSentFood, m_36324_().m_38722_()));
        }
        if (f_8906_ != null && f_36079_ != lastSentExp) {
            lastSentExp = f_36079_;
            f_8906_.m_9829_(new ClientboundSetExperiencePacket(f_36080_, f_36079_, f_36078_));
        }
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** getAdvancements */
    public PlayerAdvancements m_8960_() {
        return advancements;
    }

    /** setGameMode: false if the player already was in that mode. */
    public boolean m_143403_(GameType gameMode) {
        if (this.gameMode == gameMode) return false;
        this.gameMode = gameMode;
        return true;
    }

    /** Command feedback and server messages go to the player's chat. */
    @Override
    public void sendSystemMessage(Component message) {
        m_5661_(message, false);
    }

    /** displayClientMessage: the line goes to the player's client, in chat or on the action bar. */
    public void m_5661_(Component message, boolean actionBar) {
        if (f_8906_ != null) f_8906_.m_9829_(new ClientboundSystemChatPacket(message, actionBar));
    }

    /** hasDisconnected */
    public boolean m_9232_() {
        return disconnected;
    }

    public void disconnect() {
        disconnected = true;
    }

    /** teleportTo: moves the player to a position, changing level if needed. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != m_9236_()) {
            m_284548_().removeEntity(this);
            m_6034_(x, y, z);
            level.addFreshEntity(this);
        } else {
            m_6034_(x, y, z);
        }
        setRot(yRot, xRot);
    }

    // The client is told of its own effect changes.

    @Override
    protected void onEffectAdded(MobEffectInstance effect, @Nullable Entity source) {
        super.onEffectAdded(effect, source);
        if (f_8906_ != null) f_8906_.m_9829_(new ClientboundUpdateMobEffectPacket(m_19879_(), effect));
    }

    @Override
    protected void onEffectUpdated(MobEffectInstance effect, boolean forced, @Nullable Entity source) {
        super.onEffectUpdated(effect, forced, source);
        if (f_8906_ != null) f_8906_.m_9829_(new ClientboundUpdateMobEffectPacket(m_19879_(), effect));
    }

    @Override
    protected void onEffectRemoved(MobEffectInstance effect) {
        super.onEffectRemoved(effect);
        if (f_8906_ != null) f_8906_.m_9829_(new ClientboundRemoveMobEffectPacket(m_19879_(), effect.m_19544_()));
    }
}
