/*
 * On login, grants the parties:bettertogether advancement and sends a chat message about "/party
 * help" to players whose progress on it fails the m_8193_ check. The work is delayed five seconds
 * on a single background scheduler, then handed back to the server's executor, so the advancement
 * and chat calls run there rather than on the scheduler thread.
 */
package app.norlatra.mc.parties.common.event;

import app.norlatra.mc.parties._lytecore.common.util.ChatUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "parties")
public class PartyWelcomeHandler {
    /**
     * One shared scheduler thread serves every login; it only waits out the delay and queues the
     * real work onto the server.
     */
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor();
    
    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        Advancement advancement = player.f_8924_.m_129889_().m_136041_(
                ResourceLocation.fromNamespaceAndPath("parties", "bettertogether"));
        // If the advancement is not registered, nothing is scheduled.
        if (advancement == null) return;
        
        if (!player.m_8960_().m_135996_(advancement).m_8193_()) {
            // After five seconds the scheduler thread queues the task on the server through
            // f_8924_.execute, so advancement progress and chat are changed from there.
            SCHEDULER.schedule(
                    () -> player.f_8924_.execute(() -> {
                        // Re-checks m_9232_ when the task runs, since the player's state can
                        // change during the five-second delay.
                        if (player.m_9232_()) return;
                        executeWelcomePayload(player, advancement);
                    }),
                    5L, TimeUnit.SECONDS);
        }
    }
    private static void executeWelcomePayload(ServerPlayer player, Advancement advancement) {
        // Every criterion name from the progress object's m_8219_ is passed to m_135988_ one at a
        // time.
        for (String criteria : player.m_8960_().m_135996_(advancement).m_8219_()) {
            player.m_8960_().m_135988_(advancement, criteria);
        }
        
        //@formatter:off
        MutableComponent combinedDesc = Component.m_237115_("advancements.parties.bettertogether.desc")
                .m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_("\n"))
                .m_7220_(Component.m_237110_("advancements.parties.bettertogether.desc2", "/party help")
                .m_130938_(style -> style
                        .m_131140_(ChatFormatting.GRAY)
                        .m_131155_(true)
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, 
                                Component.m_237113_("/party help").m_130940_(ChatFormatting.GOLD))))
                );
        //@formatter:on
        ChatUtil.sendMsg(player, combinedDesc, false);
        
    }
}
