/*
 * Saves persistent groups with the server's world data and puts them back into ServerGroupManager
 * on load. Writing walks ServerGroupManager's current groups, skips types not marked isPersistent,
 * and stamps each entry with the write time. Loading skips entries stamped more than 30 days ago
 * or that fail to parse, and registers the rest with ServerPartyController and ServerGroupManager
 * while it builds the state. The state object holds no groups itself; ServerGroupManager is the
 * store that both directions go through.
 */
package app.norlatra.mc.parties.common.group;

import app.norlatra.mc.parties.common.group.party.ServerPartyController;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class PersistentGroupState extends SavedData {

    private static final String DATA_NAME = "parties_persistent_groups";

    /**
     * 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms, which is more than an int can hold, so the long
     * literal keeps the product from overflowing.
     */
    private static final long DECAY_TIME_MS = 30L * 24 * 60 * 60 * 1000;

    public static PersistentGroupState load(CompoundTag tag) {
        PersistentGroupState state = new PersistentGroupState();
        // 10 = compound tag type
        ListTag groupList = tag.m_128437_("Groups", 10);
        long currentTime = System.currentTimeMillis();
        boolean requiresDiskCleanup = false;
        
        for (int i = 0; i < groupList.size(); i++) {
            CompoundTag groupTag = groupList.m_128728_(i);

            long lastActive = groupTag.m_128454_("LastActive");
            // LastActive is the time of the last write, so a group is skipped when the world was
            // last saved with it more than 30 days before this load.
            if (currentTime - lastActive > DECAY_TIME_MS) {
                requiresDiskCleanup = true;
                continue;
            }

            try {
                UUID groupId = groupTag.m_128342_("GroupId");
                // valueOf throws IllegalArgumentException for an unknown type name, and the catch
                // turns that into skipping this entry.
                GroupType type = GroupType.valueOf(groupTag.m_128461_("GroupType"));
                long leaderLogoutTime = groupTag.m_128454_("LeaderLogoutTime");
                UUID leaderId = groupTag.m_128441_("LeaderId") ? groupTag.m_128342_("LeaderId") : null;
                // The stored flag counts only for types that support friendly fire.
                boolean friendlyFire = type.supportsFriendlyFire && groupTag.m_128471_("FriendlyFire");

                TrackedGroup group = new TrackedGroup(groupId, type, leaderId, leaderLogoutTime, friendlyFire);

                // Party data for the id is set up before the members are added and the group is
                // handed to ServerGroupManager.
                ServerPartyController.initPartyData(groupId);

                ListTag membersTag = groupTag.m_128437_("Members", 10);
                for (int j = 0; j < membersTag.size(); j++) {
                    CompoundTag memberTag = membersTag.m_128728_(j);
                    group.addMember(memberTag.m_128342_("Id"));
                }

                ServerGroupManager.loadGroupFromDisk(group);
            } catch (IllegalArgumentException e) {
                requiresDiskCleanup = true;
            }
        }

        // m_77762_ is called on the new state only when at least one entry was skipped.
        if (requiresDiskCleanup) {
            state.m_77762_();
        }

        return state;
    }

    /**
     * Passes load and the no-argument constructor with DATA_NAME. load also fills
     * ServerGroupManager, so it has effects beyond building the state.
     */
    public static PersistentGroupState get(ServerLevel overworld) {
        return overworld.m_8895_().m_164861_(
                PersistentGroupState::load,
                PersistentGroupState::new,
                DATA_NAME
        );
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag groupList = new ListTag();
        long currentTime = System.currentTimeMillis();

        // Builds the list from ServerGroupManager's live groups rather than from what was loaded.
        for (TrackedGroup group : ServerGroupManager.getAllGroups()) {

            if (!group.getType().isPersistent) continue;

            CompoundTag groupTag = new CompoundTag();
            groupTag.m_128362_("GroupId", group.getGroupId());
            groupTag.m_128359_("GroupType", group.getType().name());
            groupTag.m_128356_("LeaderLogoutTime", group.getLeaderLogoutTime());

            if (group.getType().supportsFriendlyFire) {
                groupTag.m_128379_("FriendlyFire", group.isFriendlyFireEnabled());
            }

            if (group.getLeader() != null) {
                groupTag.m_128362_("LeaderId", group.getLeader());
            }

            ListTag membersTag = new ListTag();
            for (UUID memberId : group.getMembers()) {
                CompoundTag memberTag = new CompoundTag();
                memberTag.m_128362_("Id", memberId);
                membersTag.add(memberTag);
            }

            groupTag.m_128365_("Members", membersTag);
            // Every saved group gets the current time, so the 30-day decay counts from the most
            // recent write.
            groupTag.m_128356_("LastActive", currentTime);

            groupList.add(groupTag);
        }
        tag.m_128365_("Groups", groupList);
        return tag;
    }
}
