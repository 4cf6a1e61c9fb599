/*
 * Keeps the client's copy of a group of each GroupType in step with the server. The Action decides
 * which fields are sent and what the client does, and each factory fills only the fields its
 * action uses, leaving the rest null or false. encode and decode switch on the same action and use
 * the same field order in each case, so a change to one must be mirrored in the other. handle
 * applies each action through ClientGroupManager and posts chat messages for leader and
 * friendly-fire changes.
 */
package app.norlatra.mc.parties.common.network;

import app.norlatra.mc.parties._lytecore.client.util.ClientChatUtil;
import app.norlatra.mc.parties._lytecore.common.data.Side;
import app.norlatra.mc.parties._lytecore.common.network.AutoPacket;
import app.norlatra.mc.parties._lytecore.common.network.ILytePacket;
import app.norlatra.mc.parties.common.data.core.DataTypes;
import app.norlatra.mc.parties.common.group.ClientDataHandler;
import app.norlatra.mc.parties.common.group.ClientGroupManager;
import app.norlatra.mc.parties.common.group.GroupType;
import app.norlatra.mc.parties.common.group.TrackedGroup;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.network.NetworkEvent;

/**
 * Which fields hold data depends on the action. FULL_SYNC uses all of them. ADD and REMOVE use
 * groupId, an optional leader and the targets. UPDATE_LEADER uses only the leader,
 * FRIENDLY_FIRE_CHANGE uses only the flag, and DISBAND uses only the type.
 */
@AutoPacket(sentTo = Side.CLIENT)
public record SyncGroupPacket(SyncGroupPacket.Action action, GroupType type, UUID groupId, UUID leaderId, UUID[] targets,
                              boolean friendlyFire) implements ILytePacket {

    public enum Action {
        FULL_SYNC,
        ADD,
        REMOVE,
        UPDATE_LEADER,
        DISBAND,
        FRIENDLY_FIRE_CHANGE
    }

    public static SyncGroupPacket fullSync(GroupType type, UUID groupId, UUID leaderId, boolean friendlyFire, UUID... targets) {
        return new SyncGroupPacket(Action.FULL_SYNC, type, groupId, leaderId, targets, friendlyFire);
    }

    /**
     * The action is used as given and friendlyFire is always false, so a FULL_SYNC built here
     * would send the flag as off.
     */
    public static SyncGroupPacket modify(Action action, GroupType type, UUID groupId, UUID leaderId, UUID... targets) {
        return new SyncGroupPacket(action, type, groupId, leaderId, targets, false);
    }

    /**
     * UPDATE_LEADER sends the leader without a presence flag, so leaderId must be non-null here.
     */
    public static SyncGroupPacket updateLeader(GroupType type, UUID leaderId) {
        return new SyncGroupPacket(Action.UPDATE_LEADER, type, null, leaderId, null, false);
    }

    public static SyncGroupPacket updateFriendlyFire(GroupType type, boolean friendlyFire) {
        return new SyncGroupPacket(Action.FRIENDLY_FIRE_CHANGE, type, null, null, null, friendlyFire);
    }

    public static SyncGroupPacket disband(GroupType type) {
        return new SyncGroupPacket(Action.DISBAND, type, null, null, null, false);
    }

    public static SyncGroupPacket decode(FriendlyByteBuf buf) {
        // The action and type are read first, in the order encode writes them, because the action
        // decides the rest of the layout.
        Action action = buf.m_130066_(Action.class);
        GroupType type = buf.m_130066_(GroupType.class);
        UUID groupId = null, leaderId = null;
        UUID[] targets = null;
        boolean friendlyFire = false;

        switch (action) {
            case FULL_SYNC:
                groupId = buf.m_130259_();
                // A presence flag comes before the leader, so FULL_SYNC, ADD and REMOVE can carry
                // a group with no leader.
                leaderId = buf.readBoolean() ? buf.m_130259_() : null;
                friendlyFire = buf.readBoolean();
                targets = readTargets(buf);
                break;
            case UPDATE_LEADER:
                leaderId = buf.m_130259_();
                break;
            case FRIENDLY_FIRE_CHANGE:
                friendlyFire = buf.readBoolean();
                break;
            case ADD, REMOVE:
                groupId = buf.m_130259_();
                leaderId = buf.readBoolean() ? buf.m_130259_() : null;
                targets = readTargets(buf);
                break;
            // DISBAND carries nothing past the type; its groupId, leaderId and targets stay null.
            default:
                break;
        }
        return new SyncGroupPacket(action, type, groupId, leaderId, targets, friendlyFire);
    }

    private static UUID[] readTargets(FriendlyByteBuf buf) {
        // The count is a varint followed by that many UUIDs. A count of 0 yields an empty array
        // rather than null.
        int size = buf.m_130242_();
        UUID[] arr = new UUID[size];
        for (int i = 0; i < size; i++) arr[i] = buf.m_130259_();
        return arr;
    }

    @Override
    public void encode(FriendlyByteBuf buf) {
        buf.m_130068_(action());
        buf.m_130068_(type());

        switch (action) {
            case FULL_SYNC:
                buf.m_130077_(groupId);
                buf.writeBoolean(leaderId != null);
                if (leaderId != null) buf.m_130077_(leaderId);
                buf.writeBoolean(friendlyFire);
                // FULL_SYNC needs a non-null targets array here, and ADD and REMOVE need one
                // below; an empty array is written as a count of 0.
                buf.m_130130_(targets.length);
                for (UUID targetId : targets) {
                    buf.m_130077_(targetId);
                }
                break;
            case ADD, REMOVE:
                buf.m_130077_(groupId);
                buf.writeBoolean(leaderId != null);
                if (leaderId != null) {
                    buf.m_130077_(leaderId);
                }
                buf.m_130130_(targets.length);
                for (UUID t : targets) buf.m_130077_(t);
                break;
            case UPDATE_LEADER:
                buf.m_130077_(leaderId);
                break;
            case FRIENDLY_FIRE_CHANGE:
                buf.writeBoolean(friendlyFire);
                break;
            default:
                break;
        }
    }

    @Override
    public void handle(NetworkEvent.Context ctx) {
        switch (action) {
            case FULL_SYNC:
                // A new TrackedGroup is built from the packet with every target added as a member,
                // and it is then handed to setGroup under its type.
                TrackedGroup newGroup = new TrackedGroup(groupId, type, leaderId, friendlyFire);

                for (UUID t : targets) {
                    newGroup.addMember(t);
                }
                ClientGroupManager.setGroup(type, newGroup);
                break;
            case UPDATE_LEADER:
                ClientGroupManager.updateLeader(type, leaderId);
                LocalPlayer player = Minecraft.m_91087_().f_91074_;

                // The local player sees the promoted_target message if they are the new leader.
                // Everyone else sees promoted_source, filled with the leader's NAME from
                // client-side data.
                if (player != null && player.m_20148_().equals(leaderId)) {
                    ClientChatUtil.sendClientMsg(Component.m_237115_("parties.message.promoted_target").m_130940_(ChatFormatting.GREEN), true);
                } else {
                    ClientChatUtil.sendClientMsg(Component.m_237110_("parties.message.promoted_source", ClientDataHandler.getPlayerData(leaderId).getData(DataTypes.NAME)).m_130940_(ChatFormatting.GREEN), true);
                }
                break;
            case FRIENDLY_FIRE_CHANGE:
                TrackedGroup group = ClientGroupManager.getGroup(type);
                // The change is ignored when the client holds no group of that type. Enabling
                // friendly fire is shown in red and disabling it in green.
                if (group != null) {
                    group.setFriendlyFire(friendlyFire);

                    MutableComponent msg = friendlyFire
                            ? Component.m_237115_("parties.message.friendly_fire.enabled").m_130940_(ChatFormatting.RED)
                            : Component.m_237115_("parties.message.friendly_fire.disabled").m_130940_(ChatFormatting.GREEN);

                    ClientChatUtil.sendClientMsg(msg, true);
                }
                break;
            case ADD:
                // Each target is applied on its own, with the same groupId and leaderId for every
                // call.
                for (UUID t : targets) ClientGroupManager.updateGroupMembers(type, groupId, leaderId, t, true);
                break;
            case REMOVE:
                for (UUID t : targets) ClientGroupManager.updateGroupMembers(type, groupId, leaderId, t, false);
                break;
            case DISBAND:
                // Passing null to setGroup clears the client's group of this type.
                ClientGroupManager.setGroup(type, null);
                break;
            default:
                break;
        }
    }
}
