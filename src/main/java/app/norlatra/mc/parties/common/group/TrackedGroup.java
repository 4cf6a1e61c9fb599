package app.norlatra.mc.parties.common.group;

import app.norlatra.mc.parties._lytecore.api.team.TeamDataManager;

import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;

/**
 * The member set is the roster. The leader is added on construction, but setLeader does not add
 * the new leader to it.
 */
public class TrackedGroup {
	// --- STATE ---
	private final UUID groupId;
	private final GroupType type;
	/**
	 * Only PARTY groups draw a runtime id; every other type holds -1.
	 */
	private final int runtimeId;
	private final ObjectOpenHashSet<UUID> members; // Set of members
	private UUID leader; // The player commanding the group
	private long leaderLogoutTime;
	private boolean friendlyFireEnabled;

	// === --- CONSTRUCTORS --- ===
	// For a new group being created
	public TrackedGroup(UUID groupId, GroupType type, UUID leader) {
		this.groupId = groupId;
		this.type = type;
		this.leader = leader;
		this.members = new ObjectOpenHashSet<>();
		// A null leader leaves the group with no members.
		if (leader != null)
			members.add(leader); // Leader is always the first member
		this.friendlyFireEnabled = false;
		// Only parties get a runtime id
		this.runtimeId = (type == GroupType.PARTY) ? TeamDataManager.generateRuntimeId() : -1;
	}

	// For an existing group being loaded from disk
	public TrackedGroup(UUID groupId, GroupType type, UUID leaderId, long leaderLogoutTime, boolean friendlyFireEnabled) {
		this(groupId, type, leaderId); // Call the other constructor
		this.leaderLogoutTime = leaderLogoutTime;
		this.friendlyFireEnabled = friendlyFireEnabled;
	}

	// For loading from disk
	public TrackedGroup(UUID id, GroupType type, UUID leaderId, boolean friendlyFire) {
		this(id, type, leaderId);
		this.friendlyFireEnabled = friendlyFire;
	}

	// --- ACCESSORS ---
	public UUID getGroupId() {
		return groupId;
	}

	public GroupType getType() {
		return type;
	}

	public UUID getLeader() {
		return leader;
	}

	public void setLeader(UUID newLeader) {
		this.leader = newLeader;
	}

	public int getRuntimeId() {
		return runtimeId;
	}

	// --- MEMBERSHIP MANAGEMENT ---
	public void addMember(UUID uuid) {
		members.add(uuid);
	}

	public void removeMember(UUID uuid) {
		members.remove(uuid);
	}

	public boolean contains(UUID uuid) {
		return members.contains(uuid);
	}

	public int getSize() {
		return members.size();
	}

	/**
	 * Read-only view backed by the live set, so it reflects later adds and removes.
	 */
	public Set<UUID> getMembers() {
		return Collections.unmodifiableSet(members);
	}

	public long getLeaderLogoutTime() {
		return leaderLogoutTime;
	}

	public void setLogoutTime(long l) {
		this.leaderLogoutTime = l;
	}

	public void setFriendlyFire(boolean enabled) {
		// Ignored for types without friendly fire, so the flag stays false for them.
		if (type.supportsFriendlyFire) {
			this.friendlyFireEnabled = enabled;
		}
	}

	public boolean isFriendlyFireEnabled() {
		return friendlyFireEnabled;
	}
}
