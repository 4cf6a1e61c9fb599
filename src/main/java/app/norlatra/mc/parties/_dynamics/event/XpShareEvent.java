package app.norlatra.mc.parties._dynamics.event;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties._dynamics.data.RoundRobinState;
import app.norlatra.mc.parties._lytecore.api.compat.CompatModule;
import app.norlatra.mc.parties._lytecore.api.compat.IModCompat;
import app.norlatra.mc.parties._lytecore.api.team.TeamDataManager;
import app.norlatra.mc.parties._lytecore.api.team.model.TeamData;
import app.norlatra.mc.parties._lytecore.api.team.model.TeamProvider;
import app.norlatra.mc.parties._lytecore.common.registry.TeamRegistry;
import app.norlatra.mc.parties.common.config.CommonConfig;
import app.norlatra.mc.parties.common.config.PartiesGameRules;
import app.norlatra.mc.parties.mixin_util._dynamics.ISharedXpReceiver;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerXpEvent;
import net.minecraftforge.eventbus.api.EventPriority;

/**
 * Optional module that splits positive XP gains between the earner and eligible party members in
 * range. Leftover points rotate from one gain to the next.
 */
@CompatModule(
        value = "dynamics.xp_sharing",
        description = "Enables round-robin XP sharing among nearby party members.",
        disabledEffect = "Party XP sharing is completely disabled regardless of the allowXpShare gamerule.",
        moduleUsages = 4
)
public class XpShareEvent implements IModCompat {
    public static final TeamData<RoundRobinState> ROUND_ROBIN = TeamData.register("dynamics_xp_round_robin");

    /**
     * Static and shared across calls. It is filled by populateEligibleMembers, and each slot is
     * cleared as it is used.
     */
    private static final Player[] RECEIVER_BUFFER = new Player[10]; // Reusable buffer for performance


    @Override
    public void commonSetup() {
        Parties.LOGGER_DYN.info("Enabling Party XP Sharing module.");
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGH, false, PlayerXpEvent.XpChange.class, XpShareEvent::onXpGain);
    }

    /**
     * While the earner is receiving shared XP, the gain is left whole, so shared points are never
     * split again.
     */
    public static void onXpGain(PlayerXpEvent.XpChange event) {
        int originalXp = event.getAmount();
        // Zero and negative changes pass through unshared.
        if (originalXp <= 0) return;

        Player earner = event.getEntity();

        // 1. Gamerule Check
        if (!earner.m_9236_().m_46469_().m_46207_(PartiesGameRules.ALLOW_XP_SHARE)) return;

        // 2. Recursive Loop Prevention
        if (((ISharedXpReceiver) earner).isReceivingShared()) return;

        // 3. Team Resolution
        TeamProvider provider = TeamRegistry.getActiveProvider();
        // With no active provider, or a team id of -1, the earner keeps the whole gain.
        if (provider == null) return;

        int teamId = provider.getTeamRuntimeId(earner);
        if (teamId == -1) return;

        // Populate the buffer
        int eligibleCount = provider.populateEligibleMembers(earner, false, CommonConfig.shareRange, RECEIVER_BUFFER);

        // If nobody else is eligible, let the xp go by normally
        if (eligibleCount == 0) return;

        // 4. Fetch Round-Robin State
        RoundRobinState state = TeamDataManager.getOrCreateData(teamId, ROUND_ROBIN, RoundRobinState::new);
        if (state == null) return;


        // 5. Mathematics
        // Total actors are everyone eligible + the person who originally earned the XP
        int totalPlayers = eligibleCount + 1;

        // Example: 7 XP with 2 receivers gives 3 players, base 2, remainder 1. A counter of 4
        // gives startIndex 1, so buffer slot 0 gets 3 and the others get 2. All 7 points are paid
        // out.
        int baseSharedXp = originalXp / totalPlayers;
        int remainder = originalXp % totalPlayers;

        // Grab the current turn and advance the robin for the next orb
        int startIndex = state.getAndAdvance() % totalPlayers;


        // 6. Distribute XP to Receivers
        for (int i = 0; i < eligibleCount; i++) {
            Player luckyReceiver = RECEIVER_BUFFER[i];

            // Calculate this specific player's cut
            int finalShare = baseSharedXp;
            // Slot i+1 gets one extra point when it falls within the remainder turns counted from
            // startIndex. Remainder is below totalPlayers, so no slot is counted twice.
            if (remainder > 0) {
                for (int r = 0; r < remainder; r++) {
                    // Because the earner took index 0, display index 1 is the first receiver in our buffer
                    if ((startIndex + r) % totalPlayers == i + 1) {
                        finalShare++;
                        break;
                    }
                }
            }

            // With fewer XP than players the base is 0, so only players on a remainder turn
            // receive anything. For example, 1 XP among 3 players pays out a single point.
            if (finalShare > 0) {
                ((ISharedXpReceiver) luckyReceiver).receiveSharedXp(finalShare);
            }
            // Cleared so the static buffer keeps no player reference after the call.
            RECEIVER_BUFFER[i] = null; // Clear immediately
        }


        // 7. Reduce Earner's XP
        int earnerCut = baseSharedXp;

        // Did we pull the short straw and get a leftover point?
        if (remainder > 0) {
            for (int r = 0; r < remainder; r++) {
                // The earner is slot 0. Without a remainder turn its own gain can drop to 0.
                if ((startIndex + r) % totalPlayers == 0) {
                    earnerCut++;
                    break;
                }
            }
        }

        // Directly modify the XP gain amount.
        event.setAmount(earnerCut);
    }
}
