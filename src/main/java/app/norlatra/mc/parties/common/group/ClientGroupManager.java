/*
 * Keeps the client's view of its groups in a static map keyed by GroupType and mirrors every
 * change into ClientDataHandler and the matching HUD frame. The update methods (setGroup,
 * updateGroupMembers, updateLeader) change the map, register or release member entities, move the
 * IS_LEADER flag, and then rebuild the frame's member order through syncFrame. The map and the
 * inParty flag are shared static state. initLocalPlayer sets the client id that removals compare
 * against and that new groups fall back to as leader. Each GroupType's frame must already exist
 * (GroupType.initFrame) before any call here reaches reconcile.
 */
package app.norlatra.mc.parties.common.group;

import app.norlatra.mc.parties.client.config.ClientConfig;
import app.norlatra.mc.parties.common.data.core.DataTypes;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;

/**
 * Client-side group registry and UI bridge.
 * Responsibilities:
 * - Initializes the local player context.
 * - Maps GroupType to the client's TrackedGroups (PARTY and SELF).
 * - Orders members and reconciles the layout of the HUD frames.
 */
public class ClientGroupManager {

    /**
     * One group per GroupType. setGroup with null removes the key instead of storing null, so
     * loops over values() never meet a null group.
     */
    private static final Map<GroupType, TrackedGroup> CLIENT_GROUPS = new Object2ObjectOpenHashMap<>();

    // We store inParty explicitly so clients can configure whether or
    // not they wish to see their own frame client-side.
    private static boolean inParty = false;

    public static boolean isInParty() {
        return inParty;
    }

    /**
     * Registers the local player with ClientDataHandler and gives it a SELF group whose id and
     * leader are both the player's UUID. setGroup then flags the player as leader, and syncFrame
     * lists the leader first, so the SELF frame shows the player.
     */
    public static void initLocalPlayer(Player playerEntity) {
        UUID localPlayerId = playerEntity.m_20148_();
        ClientDataHandler.setLocalPlayer(localPlayerId, playerEntity);
        
        TrackedGroup selfGroup = new TrackedGroup(localPlayerId, GroupType.SELF, localPlayerId);
        setGroup(GroupType.SELF, selfGroup);
    }

    /**
     * Passes null for each type, so every group's leader flag is cleared, its members are released
     * and its frame is emptied; inParty ends false.
     */
    public static void clearAllGroups() {
        for (GroupType t : GroupType.getCachedValues()) {
            setGroup(t, null);
        }
    }

    /**
     * The local client always counts as tracked, even with no groups. Any other id is checked
     * against every current group in turn.
     */
    public static boolean isEntityTrackedAnywhere(UUID id) {
        if (id.equals(ClientDataHandler.getClientId())) return true;
        
        for (TrackedGroup g : CLIENT_GROUPS.values()) {
            if (g.contains(id)) return true;
        }
        return false;
    }

    public static TrackedGroup getGroup(GroupType type) {
        return CLIENT_GROUPS.get(type);
    }

    public static void setGroup(GroupType type, TrackedGroup group) {
        TrackedGroup oldGroup = CLIENT_GROUPS.get(type);
        
        // The old leader's flag is cleared in both branches. When the new group has the same
        // leader, the branch below sets the flag back to true.
        if (oldGroup != null && oldGroup.getLeader() != null) {
            ClientDataHandler.updateExistingData(oldGroup.getLeader(), DataTypes.IS_LEADER, false, false);
        }
        
        // Removal takes the map entry out before members are released, so lookups through this
        // class no longer see the old group while removeIfUntracked runs.
        if (group == null) {
            CLIENT_GROUPS.remove(type);
            if (type == GroupType.PARTY) inParty = false;
            type.getFrame().reconcile(List.of());
            
            if (oldGroup != null) {
                for (UUID oldMember : oldGroup.getMembers()) {
                    ClientDataHandler.removeIfUntracked(oldMember);
                }
            }
        } else {
            // On replacement, only old members missing from the new group are released. Members of
            // both groups stay tracked, and every new member is registered again.
            CLIENT_GROUPS.put(type, group);
            if (type == GroupType.PARTY) inParty = true;
            
            if (oldGroup != null) {
                for (UUID oldMember : oldGroup.getMembers()) {
                    if (!group.contains(oldMember)) {
                        ClientDataHandler.removeIfUntracked(oldMember);
                    }
                }
            }
            
            for (UUID memberId : group.getMembers()) 
                ClientDataHandler.addTrackedEntity(memberId);
            if (group.getLeader() != null) 
                ClientDataHandler.updateData(group.getLeader(), DataTypes.IS_LEADER, true);
            
            syncFrame(type, group);
        }
    }

    public static void updateGroupMembers(GroupType type, UUID groupId, UUID leaderId, UUID targetId, boolean isAdding) {
        if (isAdding) {
            // Checked before computeIfAbsent, because after that call the key is always present.
            boolean isNewGroup = !CLIENT_GROUPS.containsKey(type);

            // A null leader falls back to the local client's id. This fallback and groupId are
            // used only when no group of this type exists yet; an existing group keeps its own id
            // and leader.
            UUID effectiveLeader = (leaderId != null) ? leaderId : ClientDataHandler.getClientId();
            TrackedGroup group = CLIENT_GROUPS.computeIfAbsent(type, k -> 
                    new TrackedGroup(groupId, type, effectiveLeader));
            if (type == GroupType.PARTY) inParty = true;
            
            // When the group was just created here, make sure the leader
            // is tracked and flagged as leader.
            if (isNewGroup && effectiveLeader != null) {
                ClientDataHandler.addTrackedEntity(effectiveLeader);
                ClientDataHandler.updateData(effectiveLeader, DataTypes.IS_LEADER, true);
            }
            
            group.addMember(targetId);
            
            ClientDataHandler.addTrackedEntity(targetId);
            
            syncFrame(type, group);
        } else {
            // Removing the local player drops the whole group of this type, whatever members it
            // still has.
            if (targetId.equals(ClientDataHandler.getClientId())) {
                setGroup(type, null);
                return;
            }

            // A removal for a type that has no group is ignored.
            TrackedGroup group = CLIENT_GROUPS.get(type);
            if (group != null) {
                group.removeMember(targetId);
                ClientDataHandler.removeIfUntracked(targetId);
                
                // A group left with one member or none is dropped. For example, a party of the
                // local player and A has size 1 after A leaves and is cleared through setGroup.
                if (group.getSize() <= 1) {
                    setGroup(type, null);
                } else {
                    syncFrame(type, group);
                }
            }
        }
    }

    /**
     * Ignored when no group of this type exists. The old flag is cleared before the new one is
     * set, so when newLeaderId equals the old leader the flag still ends true.
     */
    public static void updateLeader(GroupType type, UUID newLeaderId) {
        TrackedGroup group = CLIENT_GROUPS.get(type);
        if (group != null) {
            UUID oldLeader = group.getLeader();
            if (oldLeader != null) {
                ClientDataHandler.updateExistingData(oldLeader, DataTypes.IS_LEADER, false, false);
            }
            
            group.setLeader(newLeaderId);
            
            ClientDataHandler.updateData(newLeaderId, DataTypes.IS_LEADER, true);
            
            syncFrame(type, group);
        }
    }

    /**
     * Builds the display order (leader first), honoring the user's UI preferences,
     * and passes it to the HUDFrame.
     */
    private static void syncFrame(GroupType type, TrackedGroup group) {
        // The local player appears in every non-PARTY frame, and in the PARTY frame only when
        // ClientConfig.localInParty is set.
        boolean addLocal = ClientConfig.localInParty || type != GroupType.PARTY;
        UUID leader = group.getLeader();
        UUID local = null;
        if (!addLocal) {
            // If the local player entity is not available, local stays null and nobody is filtered
            // out.
            LocalPlayer p = Minecraft.m_91087_().f_91074_;
            if (p != null) {
                local = p.m_20148_();
                // if the player is hiding themselves from their own party frame and they are the leader, don't list them
                if (local.equals(leader)) leader = null;
            }
        }
        List<UUID> displayOrder = getFilteredGroupList(group, leader, local);
        type.getFrame().reconcile(displayOrder);
    }

    /**
     * Puts the leader first, then the members in the group's own iteration order, skipping the
     * leader and the hidden local player. Example: members A, B, C with leader B and local C
     * hidden gives [B, A]. If C is the hidden leader, syncFrame passes a null leader and the
     * result is [A, B]. The leader is prepended even when it is not in the member set.
     */
    @NotNull
    private static List<UUID> getFilteredGroupList(TrackedGroup group, UUID leader, UUID local) {
        List<UUID> displayOrder = new ArrayList<>(group.getSize());
        
        if (leader != null) displayOrder.add(leader);
        
        for (UUID member : group.getMembers()) 
            if (!member.equals(leader) && !member.equals(local)) displayOrder.add(member);

        return displayOrder;
    }

    /**
     * Re-runs syncFrame so the party frame adds or drops the local player after localInParty
     * changes. The frame capacity chosen in initFrame is not changed here.
     */
    public static void handlePartyConfigChange() {
        TrackedGroup partyGroup = CLIENT_GROUPS.get(GroupType.PARTY);
        if (partyGroup != null) {
            syncFrame(GroupType.PARTY, partyGroup);
        }
    }

}
