/*
 * Sent from a client to the server to ask that the player with the given UUID be invited. The
 * server takes the inviter from the sending connection, resolves the target from the UUID, and
 * hands both to the party controller's UI invite path.
 */
package app.norlatra.mc.parties.common.network;

import app.norlatra.mc.parties._lytecore.common.data.Side;
import app.norlatra.mc.parties._lytecore.common.network.AutoPacket;
import app.norlatra.mc.parties._lytecore.common.network.ILytePacket;
import app.norlatra.mc.parties.common.group.party.ServerPartyController;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

@AutoPacket(sentTo = Side.SERVER)
public record InvitePlayerPacket(UUID targetId) implements ILytePacket {

    public static InvitePlayerPacket decode(FriendlyByteBuf buf) {
        return new InvitePlayerPacket(buf.m_130259_());
    }

    @Override
    public void encode(FriendlyByteBuf buf) {
        buf.m_130077_(this.targetId);
    }

    @Override
    public void handle(NetworkEvent.Context ctx) {
        ServerPlayer inviter = ctx.getSender();
        // Without a sending player there is no inviter, so the request is dropped.
        if (inviter == null) return;

        ServerPlayer target = inviter.f_8924_.m_6846_().m_11259_(this.targetId);
        // If no player matches the UUID, the invite is dropped without any reply to the sender.
        if (target != null) {
            ServerPartyController.processUiInvite(inviter, target);
        }
    }
}
