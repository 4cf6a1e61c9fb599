package app.norlatra.mc.parties.common.group.party;

import app.norlatra.mc.parties._lytecore.api.team.TeamDataManager;
import app.norlatra.mc.parties._lytecore.common.util.ChatUtil;
import app.norlatra.mc.parties.common.config.CommonConfig;
import app.norlatra.mc.parties.common.data.PartyData;
import app.norlatra.mc.parties.common.data.ServerDataHandler;
import app.norlatra.mc.parties.common.group.GroupType;
import app.norlatra.mc.parties.common.group.ServerGroupManager;
import app.norlatra.mc.parties.common.group.TrackedGroup;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * The party rules on the server: invites, joining, leaving, kicks, promotion and disbanding, over
 * ServerGroupManager (which sends the group packets). Mistakes are answered in chat.
 * Invite time is counted in server ticks by processTimeouts.
 */
public class ServerPartyController {
	// An invite lasts 60 s (in ticks).
	private static final int INVITE_TICKS = 1200;

	private record Invite(UUID inviter, String inviterName, UUID target, String targetName, long expiresAt) {}

	// Oldest first, so the newest invite for a player is the last match.
	private static final List<Invite> INVITES = new ArrayList<>();
	private static final Map<UUID, PartyData> PARTY_DATA = new Object2ObjectOpenHashMap<>();
	// Kept so removePartyData can purge the team data of a group that is already gone.
	private static final Object2IntOpenHashMap<UUID> RUNTIME_IDS = new Object2IntOpenHashMap<>();
	private static long tick;

	// === --- INVITES --- ===
	public static void invitePlayer(ServerPlayer inviter, ServerPlayer target) {
		TrackedGroup group = ServerGroupManager.getGroup(inviter.m_20148_(), GroupType.PARTY);
		String targetName = target.m_36316_().getName();

		if (inviter.m_20148_().equals(target.m_20148_())) {
			error(inviter, "You cannot invite yourself.");
		} else if (group != null && group.contains(target.m_20148_())) {
			error(inviter, targetName + " is already in your party.");
		} else if (group != null && group.getSize() >= CommonConfig.maxPartySize) {
			error(inviter, "Your party is full.");
		} else {
			String inviterName = inviter.m_36316_().getName();
			String uuid = inviter.m_20148_().toString();
			// A repeated invite replaces the earlier one and restarts its timer.
			INVITES.removeIf(i -> i.inviter.equals(inviter.m_20148_()) && i.target.equals(target.m_20148_()));
			INVITES.add(new Invite(inviter.m_20148_(), inviterName, target.m_20148_(), targetName, tick + INVITE_TICKS));

			tell(inviter.m_20148_(), "Invited " + targetName + " to the party.", ChatFormatting.GREEN);
			ChatUtil.sendMsg(target, Component.m_237113_(inviterName + " invited you to their party. ").m_130940_(ChatFormatting.YELLOW)
					.m_7220_(button("[Accept]", ChatFormatting.GREEN, "/party accept " + uuid))
					.m_7220_(Component.m_237113_(" "))
					.m_7220_(button("[Decline]", ChatFormatting.RED, "/party decline " + uuid)), false);
		}
	}

	/**
	 * The Social Interactions "+" button; its 15 s cooldown is kept by PlayerEntryMixin.
	 */
	public static void processUiInvite(ServerPlayer inviter, ServerPlayer target) {
		invitePlayer(inviter, target);
	}

	public static void acceptInvite(ServerPlayer player) {
		acceptInvite(player, null);
	}

	/**
	 * A null inviter takes the newest invite. Accepting while in another party leaves that party
	 * first; an inviter without a party becomes the leader of a new one.
	 */
	public static void acceptInvite(ServerPlayer player, UUID inviterUuid) {
		Invite invite = takeInvite(player, inviterUuid);
		if (invite == null) return;

		TrackedGroup group = ServerGroupManager.getGroup(invite.inviter, GroupType.PARTY);
		if (group != null && group.contains(player.m_20148_())) {
			error(player, "You are already in that party.");
			return;
		}
		if (group != null && group.getSize() >= CommonConfig.maxPartySize) {
			error(player, "That party is full.");
			return;
		}
		if (ServerGroupManager.getGroup(player.m_20148_(), GroupType.PARTY) != null) {
			leaveParty(player);
		}
		if (group == null) {
			group = ServerGroupManager.createGroup(GroupType.PARTY, invite.inviter);
			// An offline inviter starts the hand-over clock at once, as crown() does.
			if (ServerDataHandler.getServerPlayer(invite.inviter).isEmpty()) group.setLogoutTime(System.currentTimeMillis());
		}

		ServerGroupManager.addToGroup(player.m_20148_(), group);
		tellGroup(group, player.m_36316_().getName() + " joined the party.", ChatFormatting.GREEN);
	}

	public static void declineInvite(ServerPlayer player) {
		declineInvite(player, null);
	}

	public static void declineInvite(ServerPlayer player, UUID inviterUuid) {
		Invite invite = takeInvite(player, inviterUuid);
		if (invite == null) return;

		tell(player.m_20148_(), "You declined " + invite.inviterName + "'s party invite.", ChatFormatting.YELLOW);
		tell(invite.inviter, invite.targetName + " declined your party invite.", ChatFormatting.YELLOW);
	}

	/**
	 * Runs once per server tick: counts the tick and drops the invites that ran out.
	 */
	public static void processTimeouts() {
		++tick;
		if (INVITES.isEmpty()) return;

		INVITES.removeIf(invite -> {
			if (invite.expiresAt > tick) return false;
			tell(invite.target, "The party invite from " + invite.inviterName + " expired.", ChatFormatting.GRAY);
			tell(invite.inviter, "Your party invite to " + invite.targetName + " expired.", ChatFormatting.GRAY);
			return true;
		});
	}

	// === --- MEMBERSHIP --- ===
	/**
	 * Silent when the player is in no party: the command tells the player either way.
	 */
	public static void leaveParty(ServerPlayer player) {
		TrackedGroup group = ServerGroupManager.getGroup(player.m_20148_(), GroupType.PARTY);
		if (group != null) {
			removeMember(group, player.m_20148_(), player.m_36316_().getName() + " left the party.");
		}
	}

	public static void kickPlayer(ServerPlayer leader, ServerPlayer target) {
		TrackedGroup group = leaderGroup(leader, "kick members");
		if (group == null || !inGroup(leader, group, target)) return;

		removeMember(group, target.m_20148_(), target.m_36316_().getName() + " was kicked from the party.");
		error(target, "You were kicked from the party.");
	}

	public static void promotePlayer(ServerPlayer leader, ServerPlayer target) {
		TrackedGroup group = leaderGroup(leader, "promote members");
		if (group == null || !inGroup(leader, group, target)) return;

		// The clients announce the new leader when the leader update arrives.
		crown(group, target.m_20148_());
	}

	public static void disbandParty(ServerPlayer leader) {
		TrackedGroup group = leaderGroup(leader, "disband the party");
		if (group == null) return;

		tellGroup(group, "The party was disbanded.", ChatFormatting.RED);
		ServerGroupManager.destroyGroup(group);
	}

	// === --- PARTY DATA --- ===
	public static PartyData getPartyData(UUID groupId) {
		return PARTY_DATA.get(groupId);
	}

	public static void initPartyData(UUID groupId) {
		PARTY_DATA.computeIfAbsent(groupId, k -> new PartyData());
	}

	/**
	 * Called when a group ends. Runtime ids start at 1, so a party never cached purges nothing.
	 */
	public static void removePartyData(UUID groupId) {
		PARTY_DATA.remove(groupId);
		TeamDataManager.purgeTeamData(RUNTIME_IDS.removeInt(groupId));
	}

	/**
	 * Refreshes the online members of a party after any change of membership or presence.
	 */
	public static void rebuildPartyCache(TrackedGroup group) {
		if (group.getType() != GroupType.PARTY) return;

		RUNTIME_IDS.put(group.getGroupId(), group.getRuntimeId());
		initPartyData(group.getGroupId());
		PARTY_DATA.get(group.getGroupId()).updateOnlineCache(group.getMembers().stream()
				.map(ServerDataHandler::getServerPlayer)
				.flatMap(Optional::stream)
				.toArray(Player[]::new));
	}

	// === --- HELPERS --- ===
	private static Invite takeInvite(ServerPlayer player, UUID inviterUuid) {
		for (int i = INVITES.size() - 1; i >= 0; i--) {
			Invite invite = INVITES.get(i);
			if (invite.target.equals(player.m_20148_()) && (inviterUuid == null || invite.inviter.equals(inviterUuid))) {
				return INVITES.remove(i);
			}
		}
		error(player, "You have no pending party invite.");
		return null;
	}

	/**
	 * A party left with one member ends; a leader who goes hands the crown on.
	 */
	private static void removeMember(TrackedGroup group, UUID memberId, String note) {
		for (UUID id : group.getMembers()) {
			if (!id.equals(memberId)) tell(id, note, ChatFormatting.YELLOW);
		}

		if (group.getSize() <= 2) {
			tellGroup(group, "The party was disbanded.", ChatFormatting.RED);
			ServerGroupManager.destroyGroup(group);
			return;
		}

		ServerGroupManager.removeFromGroup(memberId, group);
		if (memberId.equals(group.getLeader())) {
			crown(group, group.getMembers().stream()
					.filter(id -> ServerDataHandler.getServerPlayer(id).isPresent())
					.findFirst().orElse(group.getMembers().iterator().next()));
		}
	}

	private static void crown(TrackedGroup group, UUID heir) {
		group.setLeader(heir);
		// An offline heir starts the hand-over clock at once, as a leader logging out does.
		group.setLogoutTime(ServerDataHandler.getServerPlayer(heir).isPresent() ? 0 : System.currentTimeMillis());
		ServerGroupManager.broadcastLeaderUpdate(group);
		ServerGroupManager.markStateDirty();
	}

	private static TrackedGroup leaderGroup(ServerPlayer player, String action) {
		TrackedGroup group = ServerGroupManager.getGroup(player.m_20148_(), GroupType.PARTY);
		if (group == null) {
			error(player, "You are not in a party.");
		} else if (!group.getLeader().equals(player.m_20148_())) {
			error(player, "Only the party leader can " + action + ".");
			return null;
		}
		return group;
	}

	private static boolean inGroup(ServerPlayer leader, TrackedGroup group, ServerPlayer target) {
		if (target.m_20148_().equals(leader.m_20148_())) {
			error(leader, "You cannot do that to yourself.");
			return false;
		}
		if (!group.contains(target.m_20148_())) {
			error(leader, target.m_36316_().getName() + " is not in your party.");
			return false;
		}
		return true;
	}

	private static MutableComponent button(String label, ChatFormatting color, String command) {
		return Component.m_237113_(label).m_130938_(style -> style.m_131140_(color)
				.m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command)));
	}

	private static void error(ServerPlayer player, String text) {
		ChatUtil.sendMsg(player, Component.m_237113_(text).m_130940_(ChatFormatting.RED), false);
	}

	private static void tell(UUID id, String text, ChatFormatting color) {
		ServerDataHandler.getServerPlayer(id).ifPresent(p -> ChatUtil.sendMsg(p, Component.m_237113_(text).m_130940_(color), false));
	}

	private static void tellGroup(TrackedGroup group, String text, ChatFormatting color) {
		for (UUID id : group.getMembers()) tell(id, text, color);
	}
}
