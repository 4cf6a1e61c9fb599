package app.norlatra.mc.parties.common.group.party;

import app.norlatra.mc.parties.common.group.TrackedGroup;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Placeholder until the party rules are written (their own issue): the members its callers use, so that the tree compiles.
 */
public class ServerPartyController {
	public static void invitePlayer(ServerPlayer inviter, ServerPlayer target) { throw new UnsupportedOperationException("ServerPartyController"); }
	public static void acceptInvite(ServerPlayer player) { throw new UnsupportedOperationException("ServerPartyController"); }
	public static void acceptInvite(ServerPlayer player, UUID inviterUuid) { throw new UnsupportedOperationException("ServerPartyController"); }
	public static void declineInvite(ServerPlayer player) { throw new UnsupportedOperationException("ServerPartyController"); }
	public static void declineInvite(ServerPlayer player, UUID inviterUuid) { throw new UnsupportedOperationException("ServerPartyController"); }
	public static void leaveParty(ServerPlayer player) { throw new UnsupportedOperationException("ServerPartyController"); }
	public static void kickPlayer(ServerPlayer leader, ServerPlayer target) { throw new UnsupportedOperationException("ServerPartyController"); }
	public static void promotePlayer(ServerPlayer leader, ServerPlayer target) { throw new UnsupportedOperationException("ServerPartyController"); }
	public static void disbandParty(ServerPlayer leader) { throw new UnsupportedOperationException("ServerPartyController"); }
	public static void processTimeouts() { throw new UnsupportedOperationException("ServerPartyController"); }
	public static void rebuildPartyCache(TrackedGroup group) { throw new UnsupportedOperationException("ServerPartyController"); }
	public static void initPartyData(UUID groupId) { throw new UnsupportedOperationException("ServerPartyController"); }
	public static void removePartyData(UUID groupId) { throw new UnsupportedOperationException("ServerPartyController"); }
	public static void processUiInvite(ServerPlayer inviter, ServerPlayer target) { throw new UnsupportedOperationException("ServerPartyController"); }
}
