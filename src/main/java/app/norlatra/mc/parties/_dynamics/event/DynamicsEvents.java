/*
 * Forge-bus listeners that stop allies from hurting or targeting each other. Both handlers ask
 * AllianceAPI.areAllied and cancel the event at HIGHEST priority when it returns true.
 */
package app.norlatra.mc.parties._dynamics.event;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties._dynamics.util.Combat;
import app.norlatra.mc.parties._lytecore.api.team.AllianceAPI;
import app.norlatra.mc.parties._lytecore.common.registry.AllianceRegistry;
import app.norlatra.mc.parties.common.config.CommonConfig;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = Parties.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DynamicsEvents {
    /**
     * HIGHEST priority cancels the hit before lower-priority listeners see it. An allied attack
     * deals nothing and plays a block effect on the target, unless both the friendlyFire config and the
     * allowFriendlyFire gamerule allow it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingAttack(LivingAttackEvent event) {
        Entity target = event.getEntity();
        // Friendly fire goes through only when the config and the gamerule both allow it, and in
        // that case the short-circuit skips the alliance lookup entirely. Otherwise an attack from
        // an allied source is cancelled.
        if (!(CommonConfig.friendlyFire && target.m_9236_().m_46469_().m_46207_(AllianceRegistry.ALLOW_FRIENDLY_FIRE))
                && AllianceAPI.areAllied(event.getSource(), target)) {
            event.setCanceled(true);
            // The block effect plays only when the level's m_5776_ check returns false.
            if (!target.m_9236_().m_5776_()) {
                Combat.playBlockEffect(target);
            }
        }
    }

    /**
     * Cancelling a target change leaves the mob's target as it was, so the mob does not switch to
     * an allied target.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onSetAttackTarget(LivingChangeTargetEvent event) {
        Entity pet = event.getEntity();
        Entity proposedTarget = event.getNewTarget();
        if (AllianceAPI.areAllied(pet, proposedTarget)) {
            event.setCanceled(true);
        }
    }
}
