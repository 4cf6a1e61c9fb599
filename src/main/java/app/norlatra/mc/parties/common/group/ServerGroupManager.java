package app.norlatra.mc.parties.common.group;

import app.norlatra.mc.parties._lytecore.common.registry.PacketRegistry;
import app.norlatra.mc.parties.common.config.CommonConfig;
import app.norlatra.mc.parties.common.data.PlayerData;
import app.norlatra.mc.parties.common.data.ServerDataHandler;
import app.norlatra.mc.parties.common.data.core.DataType;
import app.norlatra.mc.parties.common.data.core.DataTypes;
import app.norlatra.mc.parties.common.group.party.ServerPartyController;
import app.norlatra.mc.parties.common.network.DataTypePacket;
import app.norlatra.mc.parties.common.network.EntityDataSnapshotPacket;
import app.norlatra.mc.parties.common.network.SyncGroupPacket;
import app.norlatra.mc.parties.mixin.accessors.ChunkMapAccessor;
import app.norlatra.mc.parties.mixin.accessors.TrackedEntityAccessor;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerPlayerConnection;
import net.minecraft.server.players.GameProfileCache;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The central authority for all group logic on the server.
 * Manages relationships, broadcasts updates, and coordinates leader migrations.
 */
public class ServerGroupManager {

	/**
	 * Groups by id. Every group id held in ENTITY_ROUTING_TABLE is expected to be a key here;
	 * lookups that miss are treated as "no group".
	 */
	private static final Map<UUID, TrackedGroup> ACTIVE_GROUPS = new Object2ObjectOpenHashMap<>();
	// Routing Table: EntityUUID → (GroupType → GroupUUID)
	private static final Map<UUID, Map<GroupType, UUID>> ENTITY_ROUTING_TABLE = new Object2ObjectOpenHashMap<>();
	/**
	 * Stays null until attachPersistentDrive runs; until then markStateDirty does nothing and
	 * changes are not flagged for saving.
	 */
	private static PersistentGroupState PERSISTENT_STATE_DRIVE;

	public static void attachPersistentDrive(PersistentGroupState state) {
		PERSISTENT_STATE_DRIVE = state;
	}

	public static void markStateDirty() {
		if (PERSISTENT_STATE_DRIVE != null) {
			PERSISTENT_STATE_DRIVE.m_77762_();
		}
	}

	// === --- GROUP OPERATIONS --- ===
	public static Iterable<TrackedGroup> getAllGroups() {
		return ACTIVE_GROUPS.values();
	}

	/**
	 * Replaces any group already held under the same id. The routing entries are rebuilt from the
	 * stored member set.
	 */
	public static void loadGroupFromDisk(TrackedGroup loadedGroup) {
		ACTIVE_GROUPS.put(loadedGroup.getGroupId(), loadedGroup);

		for (UUID memberId : loadedGroup.getMembers()) {
			mapEntityToGroup(memberId, loadedGroup.getType(), loadedGroup.getGroupId());
		}
	}

	/**
	 * Returns null when the entity has no route for this type or the routed group is no longer
	 * active.
	 */
	public static TrackedGroup getGroup(UUID entityId, GroupType type) {
		Map<GroupType, UUID> groups = ENTITY_ROUTING_TABLE.get(entityId);

		if (groups != null) {
			UUID groupId = groups.get(type);
			return groupId != null ? ACTIVE_GROUPS.get(groupId) : null;
		}

		return null;
	}

	/**
	 * Only sets up server state and the leader's route; no packet is sent here.
	 */
	public static TrackedGroup createGroup(GroupType type, UUID leaderId) {
		UUID groupId = UUID.randomUUID();
		TrackedGroup group = new TrackedGroup(groupId, type, leaderId);
		ACTIVE_GROUPS.put(groupId, group);
		mapEntityToGroup(leaderId, type, groupId);
		return group;
	}

	public static void addToGroup(UUID newMemberId, TrackedGroup group) {

		// 1. Broadcast the 'ADD' packet to EVERYONE in the group.
		// We must notify the existing members about the new arrival.
		SyncGroupPacket addPacket = SyncGroupPacket.modify(
				SyncGroupPacket.Action.ADD,
				group.getType(),
				group.getGroupId(),
				group.getLeader(),
				newMemberId);
		// Broadcast before the member is added so the newcomer does not get the ADD delta. The
		// newcomer receives the full roster below instead.
		broadcastToGroup(group, addPacket);

		// 2. Update memory (Routing Table & Group State)
		group.addMember(newMemberId);
		mapEntityToGroup(newMemberId, group.getType(), group.getGroupId());

		// 3. Prepare the Full Roster
		UUID[] allMembers = group.getMembers().toArray(new UUID[0]);

		// 4. Send Full Sync ONLY to the New Client
		SyncGroupPacket fullSyncPacket = SyncGroupPacket.fullSync(
				group.getType(),
				group.getGroupId(),
				group.getLeader(),
				group.isFriendlyFireEnabled(),
				allMembers);
		sendToEntity(newMemberId, fullSyncPacket);

		// Runs after the route is set, so the new member's snapshots reach online peers and vice
		// versa.
		dispatchHandshake(newMemberId, group);

		if (group.getType().isPersistent) {
			markStateDirty();
		}
		ServerPartyController.rebuildPartyCache(group);
	}

	public static void dispatchHandshake(UUID newMemberId, TrackedGroup group) {
		// 5. THE HANDSHAKE PROTOCOL
		// 5a. Package the new player's state
		PlayerData newMemberData = ServerDataHandler.getOrCreatePlayer(newMemberId);
		EntityDataSnapshotPacket newMemberSnapshot = new EntityDataSnapshotPacket(newMemberId,
				newMemberData.getSnapshotMap());

		// 5b. Send the new player's state to everyone else in the group
		// + GHOST INJECTION: Send Existing Friends TO New Player
		for (UUID existingMemberId : group.getMembers()) {
			if (existingMemberId.equals(newMemberId))
				continue;

			// CASE A: Friend is ONLINE -> Perform Full Handshake
			if (ServerDataHandler.getServerPlayer(existingMemberId).isPresent()) {

				// 1. Hot-Swap: Tell current members about the new guy
				sendToEntity(existingMemberId, newMemberSnapshot);

				// 2. Reverse Handshake: Tell new guy about this specific online member
				PlayerData existingData = ServerDataHandler.getOrCreatePlayer(existingMemberId);
				// Sent only to the new member. If the new member is offline, sendToEntity drops it
				// silently.
				sendToEntity(newMemberId, new EntityDataSnapshotPacket(existingMemberId, existingData.getSnapshotMap()));

				// 3. Initialize the mutual tracking state from current visibility
				ServerDataHandler.getServerPlayer(newMemberId).ifPresent(newPlayer -> {
					ServerDataHandler.getServerPlayer(existingMemberId).ifPresent(existingPlayer -> {
						// Computed from the new member's view only, then stored in both directions
						// as the starting value.
						int initialState = calculateInitialState(newPlayer, existingPlayer);
						TrackingStateManager.setTrackingState(newMemberId, existingMemberId, initialState);
						TrackingStateManager.setTrackingState(existingMemberId, newMemberId, initialState);
					});
				});

			} else {
				// CASE B: Friend is OFFLINE (Ghost Injection)
				// We send a fake snapshot to the new player so they see the member in the menu.
				Map<DataType<?>, Object> ghostSnapshot = new Object2ObjectOpenHashMap<>();
				// Offline members get only a name and IS_ONLINE=false. The name falls back to
				// "???" when the cache or the profile is missing.
				GameProfileCache cache = ServerLifecycleHooks.getCurrentServer().m_129927_();
				if (cache != null) {
					cache.m_11002_(existingMemberId).ifPresentOrElse(
							profile -> ghostSnapshot.put(DataTypes.NAME, profile.getName()),
							() -> ghostSnapshot.put(DataTypes.NAME, "???"));
				} else {
					ghostSnapshot.put(DataTypes.NAME, "???");
				}

				// Explicitly mark the member as offline
				ghostSnapshot.put(DataTypes.IS_ONLINE, false);

				// Send directly to the new player (Echo/Ghost packet)
				sendToEntity(newMemberId, new EntityDataSnapshotPacket(existingMemberId, ghostSnapshot));
			}
		}
	}

	/**
	 * The member is removed first, so the REMOVE broadcast reaches only those who stay. The leaver
	 * gets a disband packet instead.
	 */
	public static void removeFromGroup(UUID entityId, TrackedGroup group) {
		// 1. Remove member from the group object
		group.removeMember(entityId);
		// ----------------------------------------------------------------
		// PHANTOM CLEANUP: Clear "Seen" status for remaining members
		// ----------------------------------------------------------------
		// When A leaves, B says "Stop seeing A", and A says "Stop seeing B" (to clear
		// their view)
		for (UUID remainingMemberId : group.getMembers()) {
			// Tracking state is cleared both ways so no stale flags make broadcastDataUpdate send
			// to or about the leaver.
			TrackingStateManager.removeTrackingState(entityId, remainingMemberId);
			TrackingStateManager.removeTrackingState(remainingMemberId, entityId);
		}

		// 2. Remove group mapping from entity's routing table
		Map<GroupType, UUID> groups = ENTITY_ROUTING_TABLE.get(entityId);
		if (groups != null) {
			groups.remove(group.getType());
			if (groups.isEmpty()) {
				ENTITY_ROUTING_TABLE.remove(entityId);
			}
		}

		// 3. Notify the remaining members about the removal
		SyncGroupPacket removePacket = SyncGroupPacket.modify(
				SyncGroupPacket.Action.REMOVE,
				group.getType(),
				group.getGroupId(),
				group.getLeader(),
				entityId // The entity being removed
		);
		broadcastToGroup(group, removePacket);

		// 4. Send a dedicated "Clear" packet ONLY to the leaver
		SyncGroupPacket disbandPacket = SyncGroupPacket.disband(group.getType());
		sendToEntity(entityId, disbandPacket);

		if (group.getType().isPersistent) {
			markStateDirty();
		}

		ServerPartyController.rebuildPartyCache(group);
	}

	/**
	 * Disband is broadcast before the routes are purged, while the member set is still intact.
	 */
	public static void destroyGroup(TrackedGroup group) {
		// 1. Build the disband packet
		SyncGroupPacket disbandPacket = SyncGroupPacket.disband(group.getType());

		// 2. Broadcast 'Disband' to all remaining members
		broadcastToGroup(group, disbandPacket);

		// 3. Purge the individual entity routing records
		for (UUID member : group.getMembers()) {
			Map<GroupType, UUID> groups = ENTITY_ROUTING_TABLE.get(member);
			if (groups != null) {
				groups.remove(group.getType());
				if (groups.isEmpty()) {
					ENTITY_ROUTING_TABLE.remove(member);
				}
			}
		}

		// 4. Remove from the primary active groups registry
		ACTIVE_GROUPS.remove(group.getGroupId());

		if (group.getType().isPersistent) {
			markStateDirty();
		}

		ServerPartyController.removePartyData(group.getGroupId());
	}

	public static void broadcastToGroup(TrackedGroup group, SyncGroupPacket packet) {
		for (UUID memberId : group.getMembers()) {
			sendToEntity(memberId, packet);
		}
	}

	// === --- HELPERS --- ===
	// Overload for group sync packets
	private static void sendToEntity(UUID entityId, SyncGroupPacket packet) {
		ServerDataHandler.getServerPlayer(entityId).ifPresent(player -> {
			PacketRegistry.send(player, packet);
		});
	}

	private static void sendToEntity(UUID entityId, EntityDataSnapshotPacket packet) {
		ServerDataHandler.getServerPlayer(entityId).ifPresent(player -> {
			PacketRegistry.send(player, packet);
		});
	}

	/**
	 * One group per type per entity. Routing to a second group of the same type overwrites the
	 * earlier entry without touching that group's members.
	 */
	private static void mapEntityToGroup(UUID entityId, GroupType type, UUID groupId) {
		ENTITY_ROUTING_TABLE
				.computeIfAbsent(entityId, k -> new Object2ObjectOpenHashMap<>())
				.put(type, groupId);
	}

	public static TrackedGroup getGroupById(UUID groupId) {
		return ACTIVE_GROUPS.get(groupId);
	}

	/**
	 * Only members whose tracking state toward this entity shares a bit with the data type's flags
	 * receive the packet. A missing state reads as 0 and blocks sending.
	 */
	public static void broadcastDataUpdate(UUID entityId, DataType<?> type, DataTypePacket<?> packet) {
		Map<GroupType, UUID> groups = ENTITY_ROUTING_TABLE.get(entityId);
		if (groups == null)
			return;

		// Check against ALL their groups
		for (UUID groupId : groups.values()) {
			TrackedGroup group = ACTIVE_GROUPS.get(groupId);
			if (group == null)
				continue;

			for (UUID memberId : group.getMembers()) {
				if (memberId.equals(entityId))
					continue;

				// Only send if the member's tracking state matches the data type's flags
				if (requiresDataUpdates(entityId, memberId, type)) {
					ServerDataHandler.getServerPlayer(memberId).ifPresent(player -> {
						PacketRegistry.send(player, packet);
					});
				}
			}
		}
	}

	public static void broadcastLeaderUpdate(TrackedGroup group) {
		SyncGroupPacket updatePacket = SyncGroupPacket.updateLeader(group.getType(), group.getLeader());
		broadcastToGroup(group, updatePacket);
	}

	private static boolean requiresDataUpdates(UUID entityId, UUID memberId, DataType<?> type) {
		// Observer is the receiving member and target is the changed entity. Example: flags 6 &
		// state 2 = 2, so it sends; flags 4 & state 2 = 0, so it does not.
		int currentTrackingState = TrackingStateManager.getTrackingState(memberId, entityId);
		return (type.getFlags() & currentTrackingState) != 0;
	}

	// === VISIBILITY HANDSHAKE HELPER ===
	// Returns 2 if the observer currently sees the target entity, otherwise 4
	private static int calculateInitialState(ServerPlayer observer, ServerPlayer target) {
		// If m_9236_ differs, the target counts as unseen without consulting the tracker.
		if (observer.m_9236_() != target.m_9236_()) {
			return 4;
		}

		ChunkMap chunkMap = observer.m_284548_().m_7726_().f_8325_;

		if (chunkMap instanceof ChunkMapAccessor accessor) {
			Int2ObjectMap<?> entityMap = accessor.getEntityMap();
			Object trackerObject = entityMap.get(target.m_19879_());

			if (trackerObject instanceof TrackedEntityAccessor tAccessor) {
				Set<ServerPlayerConnection> seenBy = tAccessor.getSeenBy();

				// Seen only if the tracker for target.m_19879_() lists the observer's connection.
				// Any missing piece falls through to 4.
				if (seenBy.contains(observer.f_8906_)) {
					return 2;
				}
			}
		}

		return 4;
	}

	// === --- PERSISTENT GROUP LOGIC ---===
	public static void reInitPersistentGroup(ServerPlayer p) {
		// Called with a player object, so the full sync goes straight to that player rather than
		// through sendToEntity.
		Map<GroupType, UUID> map = ENTITY_ROUTING_TABLE.get(p.m_20148_());
		if (map == null)
			return;

		for (Map.Entry<GroupType, UUID> groupEntry : map.entrySet()) {
			if (groupEntry.getKey().isPersistent) {
				TrackedGroup group = getGroupById(groupEntry.getValue());
				if (group != null) {
					// 1. LEADER REBOOT SYNC: Check for logout timer status immediately
					if (group.getLeader().equals(p.m_20148_())) {
						if (group.getLeaderLogoutTime() > 0) {
							group.setLogoutTime(0);
							ServerGroupManager.markStateDirty();
						}
					} else {
						// Check if the current leader should be maintained or swapped
						ServerGroupManager.checkLeaderState(group);
					}

					// 2. SEND THE SINGLE TRUTH PACKET
					// This ensures Friendly Fire and Roster are accurate in one go.
					UUID[] allMembers = group.getMembers().toArray(new UUID[0]);
					SyncGroupPacket fullSyncPacket = SyncGroupPacket.fullSync(
							group.getType(),
							group.getGroupId(),
							group.getLeader(),
							group.isFriendlyFireEnabled(),
							allMembers);

					PacketRegistry.send(p, fullSyncPacket);

					dispatchHandshake(p.m_20148_(), group);
				}
			}
		}
	}

	/**
	 * Only groups this id leads are affected. Starts the migration clock, or transfers at once
	 * when the cooldown is 0.
	 */
	public static void updatePersistentData(UUID id) {
		// 1. Iterate through the routing table for this player
		Map<GroupType, UUID> map = ENTITY_ROUTING_TABLE.get(id);
		if (map == null)
			return;

		for (Map.Entry<GroupType, UUID> groupEntry : map.entrySet()) {
			TrackedGroup group = getGroupById(groupEntry.getValue());

			// 2. Check if this player is the LEADER
			if (group != null && group.getLeader().equals(id)) {

				// 3. FORCE TIMESTAMP UPDATE
				// This starts the "clock" for migration logic
				if (CommonConfig.leaderTransferCd == 0) {
					// With no other member online, nothing changes and no logout time is recorded.
					// A later checkLeaderState with cooldown 0 will try again.
					ServerGroupManager.executeCrownTransfer(group);
					continue;
				}

				group.setLogoutTime(System.currentTimeMillis());

				// 4. Persistence: Mark the world save as dirty
				if (groupEntry.getKey().isPersistent) {
					ServerGroupManager.markStateDirty();
				}
			}
		}
	}

	public static void checkLeaderState(TrackedGroup group) {
		// With no cooldown configured, transfer immediately from an offline leader without checking timestamps.
		if (CommonConfig.leaderTransferCd == 0) {
			if (ServerDataHandler.getServerPlayer(group.getLeader()).isEmpty()) {
				executeCrownTransfer(group);
			}
			return;
		}

		// If disabled (negative) or no logout recorded, there is nothing to migrate.
		if (CommonConfig.leaderTransferCd < 0 || group.getLeaderLogoutTime() == 0) {
			return;
		}

		// If the set migration period has elapsed, execute the transfer
		long gracePeriodMs = (long) CommonConfig.leaderTransferCd * 3600 * 1000;
		// Strictly greater, so the transfer happens only after the full period.
		if (System.currentTimeMillis() - group.getLeaderLogoutTime() > gracePeriodMs) {
			executeCrownTransfer(group);
		}
	}

	/**
	 * The new leader is the first online non-leader in the member set's iteration order, which is
	 * unspecified. With nobody online, the leader and the logout time stay as they are.
	 */
	public static void executeCrownTransfer(TrackedGroup group) {
		for (UUID memberId : group.getMembers()) {
			if (memberId.equals(group.getLeader()))
				continue;

			if (ServerDataHandler.getServerPlayer(memberId).isPresent()) {
				group.setLeader(memberId);
				group.setLogoutTime(0);

				broadcastLeaderUpdate(group);

				if (group.getType().isPersistent) {
					markStateDirty();
				}
				break;
			}
		}
	}

	public static void toggleFriendlyFire(TrackedGroup group, boolean state) {
		// Returns early when the type is unsupported or the value is unchanged, so no packet is
		// sent and no dirty mark is set.
		if (!group.getType().supportsFriendlyFire)
			return;
		if (group.isFriendlyFireEnabled() == state)
			return;

		group.setFriendlyFire(state);

		// Broadcast only to the members of THIS specific group
		SyncGroupPacket packet = SyncGroupPacket.updateFriendlyFire(group.getType(), state);
		for (UUID memberId : group.getMembers()) {
			ServerDataHandler.getServerPlayer(memberId).ifPresent(player -> {
				PacketRegistry.send(player, packet);
			});
		}

		if (group.getType().isPersistent)
			markStateDirty();
	}
}
