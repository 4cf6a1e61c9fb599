/*
 * Forge event handlers that keep server-side player data and group state in step with the server's
 * lifecycle and player events. ServerAboutToStartEvent builds the data-type dictionary, then
 * ServerStartingEvent attaches the persistent group state read from the overworld. Each server
 * tick runs party timeouts and, every 6000 ticks, moves leadership of groups whose leader has been
 * logged out too long; each player tick flushes that player's pending updates. Login and logout
 * create or drop the player's server data, refresh persistent group membership and rebuild the
 * party cache. Tracking start and stop change a pair's tracking state only when it is already
 * nonzero.
 */
package app.norlatra.mc.parties.common.event;

import app.norlatra.mc.parties.common.config.CommonConfig;
import app.norlatra.mc.parties.common.data.ServerDataHandler;
import app.norlatra.mc.parties.common.data.core.DataType;
import app.norlatra.mc.parties.common.data.core.DataTypes;
import app.norlatra.mc.parties.common.group.GroupType;
import app.norlatra.mc.parties.common.group.PersistentGroupState;
import app.norlatra.mc.parties.common.group.ServerGroupManager;
import app.norlatra.mc.parties.common.group.TrackedGroup;
import app.norlatra.mc.parties.common.group.TrackingStateManager;
import app.norlatra.mc.parties.common.group.party.ServerPartyController;
import app.norlatra.mc.parties.util.DimHelper;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "parties", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DataSync {
    /**
     * Counts end-phase server ticks; it is reset when it reaches 6000, so the leader check below
     * runs once per 6000 ticks.
     */
    private static int slowTickCounter = 0;
    
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Ticks fire in a start and an end phase; filtering to END keeps timeouts and the counter
        // from advancing twice per tick.
        if (event.phase != TickEvent.Phase.END) return;
        ServerPartyController.processTimeouts();

        //@formatter off
        if (++slowTickCounter >= 6000) {
            slowTickCounter = 0;
            long currentTime = System.currentTimeMillis();
            // The cooldown is in hours: a value of 2 gives 2 * 3,600,000 = 7,200,000 ms. The long
            // literal keeps the product in long arithmetic, so large hour values do not overflow
            // int.
            long gracePeriodMs = CommonConfig.leaderTransferCd * 3600000L;
            for (TrackedGroup group : ServerGroupManager.getAllGroups()) {
                // A cooldown of -1 never moves the crown; a logout time of 0 or less is skipped, so
                // only groups with a recorded leader logout older than the grace period have it moved.
                if (CommonConfig.leaderTransferCd >= 0 && group.getLeaderLogoutTime() > 0 && (currentTime - group.getLeaderLogoutTime()) > gracePeriodMs) {
                    ServerGroupManager.executeCrownTransfer(group);
                }
            }
        }
        //@formatter on
    }
    
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        //@formatter:off
        if (event.phase != TickEvent.Phase.END) return;
        // Pending updates are flushed in the END phase, so changes queued during the player's tick
        // go out together.
        if (event.player.m_9236_().m_5776_()
            || !(event.player instanceof ServerPlayer serverPlayer)) return;
        //@formatter:on
        ServerDataHandler.flushPendingUpdates(serverPlayer);
    }

    @SubscribeEvent()
    public static void onDimChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Records the destination dimension's id under DIMENSION for the player who moved.
        if (!event.getEntity().m_9236_().m_5776_() && event.getEntity() instanceof ServerPlayer serverPlayer)
            ServerDataHandler.setCustom(serverPlayer, DataTypes.DIMENSION,
                    DimHelper.getDimensionId(event.getTo().m_135782_()));
    }

    @SubscribeEvent()
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Respawn also writes DIMENSION, read from the respawned ServerPlayer itself rather than
        // from the event.
        if (event.getEntity() instanceof ServerPlayer serverPlayer)
            ServerDataHandler.setCustom(serverPlayer, DataTypes.DIMENSION,
                    DimHelper.getDimensionId(serverPlayer.m_284548_().m_46472_().m_135782_()));
    }

    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        //@formatter:off
        if (event.getEntity().m_9236_().f_46443_
                || !(event.getEntity() instanceof ServerPlayer p)) return;
        // Server data is created before group membership is restored, and the party cache is
        // rebuilt last, once the player is back in their group.
        ServerDataHandler.initiateServerPlayer(p);
        ServerGroupManager.reInitPersistentGroup(p);
        // If player was already in a party when they joined (or re-joined), ensure the cache is fresh
        TrackedGroup party = ServerGroupManager.getGroup(p.m_20148_(), GroupType.PARTY);
        if (party != null) {
            ServerPartyController.rebuildPartyCache(party);
        }
        //@formatter:on
    }

    @SubscribeEvent
    public static void onPlayerLeave(PlayerEvent.PlayerLoggedOutEvent event) {
        // @formatter:off
        if (event.getEntity().m_9236_().f_46443_) return;
        UUID id = event.getEntity().m_20148_();
        // The player's data is dropped and persistent group data saved before the party cache is
        // rebuilt, so the rebuilt cache reflects the departure.
        ServerDataHandler.removeServerPlayer(id);
        ServerGroupManager.updatePersistentData(id);
        TrackedGroup party = ServerGroupManager.getGroup(id, GroupType.PARTY);
        if (party != null) {
            ServerPartyController.rebuildPartyCache(party);
        }
        // @formatter:on
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (!event.getEntity().m_9236_().f_46443_) {
            // PlayerEvent.Clone fires when the player entity is replaced by a new instance; that
            // new instance is handed to updateServerPlayer.
            ServerDataHandler.updateServerPlayer((ServerPlayer) event.getEntity());
        }
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartingEvent event) {
        // DimHelper is initialised before the persistent group state is read from the overworld
        // and attached to ServerGroupManager.
        DimHelper.initServer(event.getServer());
        ServerLevel overworld = event.getServer().m_129783_();
        PersistentGroupState stateDrive = PersistentGroupState.get(overworld);
        ServerGroupManager.attachPersistentDrive(stateDrive);
    }

    @SubscribeEvent
    public static void onServerBooting(ServerAboutToStartEvent event) {
        // ServerAboutToStartEvent fires before ServerStartingEvent, so the dictionary exists
        // before the persistent group state is attached.
        DataType.buildServerDictionary();
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // @formatter:off
        if (event.getTarget() instanceof ServerPlayer targetPlayer
         && event.getEntity() instanceof ServerPlayer observer
         && TrackingStateManager.getTrackingState(observer.m_20148_(),
            targetPlayer.m_20148_()) != 0) {
            // Pairs with state 0 are left alone; any other state becomes 2 when the observer
            // starts tracking the target.
            TrackingStateManager.setTrackingState(observer.m_20148_(),
                    targetPlayer.m_20148_(),
                    2);
        }
        // @formatter:on
    }

    @SubscribeEvent
    public static void onStopTracking(PlayerEvent.StopTracking event) {
        // @formatter:off
        if (event.getTarget() instanceof ServerPlayer targetPlayer
                && event.getEntity() instanceof ServerPlayer observer
                && TrackingStateManager.getTrackingState(observer.m_20148_(),
                targetPlayer.m_20148_()) != 0) {
            // As above, only a nonzero state is changed; stopping tracking sets it to 4.
            TrackingStateManager.setTrackingState(observer.m_20148_(),
                    targetPlayer.m_20148_(),
                    4);
        }
        // @formatter:on
    }

}
