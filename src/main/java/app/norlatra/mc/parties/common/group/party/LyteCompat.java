package app.norlatra.mc.parties.common.group.party;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties._lytecore.api.team.model.AbstractTeamProvider;
import app.norlatra.mc.parties._lytecore.api.team.model.AlliedResult;
import app.norlatra.mc.parties._lytecore.common.config.LyteCoreConfig;
import app.norlatra.mc.parties._lytecore.common.data.RangeType;
import app.norlatra.mc.parties._lytecore.common.registry.TeamRegistry;
import app.norlatra.mc.parties.common.data.PartyData;
import app.norlatra.mc.parties.common.group.GroupType;
import app.norlatra.mc.parties.common.group.ServerGroupManager;
import app.norlatra.mc.parties.common.group.TrackedGroup;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Plugs the parties into LyteCore's team API: members come from each party's PartyData online cache.
 */
public class LyteCompat {

	/**
	 * Runs before AllianceRegistry.initTeamRegistration, which registers the party alliance provider only once
	 * partiesUtilized is set.
	 */
	public static void commonSetup() {
		LyteCoreConfig.partiesUtilized = true;
		TeamRegistry.registerProvider(Parties.MODID, new AbstractTeamProvider() {
			@Override
			public Player[] getOnlineTeamMembers(UUID partyId) {
				PartyData data = ServerPartyController.getPartyData(partyId);
				return data == null ? new Player[0] : data.getRawOnlineCache();
			}

			// Members of the same party are ALLIED; anyone else is left to the next provider.
			@Override
			public AlliedResult areAllied(Entity a, Entity b) {
				TrackedGroup party = ServerGroupManager.getGroup(a.m_20148_(), GroupType.PARTY);
				return party != null && party.contains(b.m_20148_()) ? AlliedResult.ALLIED : AlliedResult.PASS;
			}

			@Override
			public int populateEligibleMembers(Entity source, boolean includeSource, RangeType range, Player[] out) {
				PartyData data = partyOf(source);
				return data == null ? 0 : data.getEligibleMembers((Player) source, includeSource, range, out);
			}

			@Override
			public int processTeamMembers(Entity source, Entity excluded, RangeType range, Consumer<Player> action) {
				PartyData data = partyOf(source);
				if (data == null) return 0;
				int count = 0;
				// A null action only counts, as TargetPool does.
				for (Player member : data.getRawOnlineCache()) {
					if (member == null || member == excluded || !range.check(source, member)) continue;
					if (action != null) action.accept(member);
					count++;
				}
				return count;
			}

			@Override
			public int getTeamRuntimeId(Player member) {
				TrackedGroup party = ServerGroupManager.getGroup(member.m_20148_(), GroupType.PARTY);
				return party == null ? -1 : party.getRuntimeId();
			}
		});
	}

	// Only players are party members.
	private static PartyData partyOf(Entity source) {
		TrackedGroup party = source instanceof Player ? ServerGroupManager.getGroup(source.m_20148_(), GroupType.PARTY) : null;
		return party == null ? null : ServerPartyController.getPartyData(party.getGroupId());
	}
}
