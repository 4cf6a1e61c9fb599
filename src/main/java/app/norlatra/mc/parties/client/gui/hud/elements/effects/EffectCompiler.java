/*
 * Packs a player's effect instances into one long each, so the set can be stored and compared as
 * plain numbers; compile gathers each instance's fields and pack lays them out as bit fields.
 */
package app.norlatra.mc.parties.client.gui.hud.elements.effects;

import java.util.Collection;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;

public class EffectCompiler {
    private static final long[] EMPTY_EFFECTS = new long[0];

    public static long[] compile(Player player) {
        Collection<MobEffectInstance> activeEffects = player.m_21220_();
        if (activeEffects.isEmpty()) return EMPTY_EFFECTS;

        long[] packed = new long[activeEffects.size()];
        int index = 0;
        long currentTick = player.m_9236_().m_46467_();

        for (MobEffectInstance instance : activeEffects) {
            MobEffect effect = instance.m_19544_();
            int id = MobEffect.m_19459_(effect);
            int amp = instance.m_19564_();

            boolean isInstant = effect.m_8093_();
            // Instant effects expire 40 ticks past the current tick; others add the instance's
            // m_19557_ value to it.
            long expirationTick = isInstant ? (currentTick + 40) : (currentTick + instance.m_19557_());

            boolean isAmbient = instance.m_19571_();
            boolean showIcon = instance.m_19575_();

            packed[index++] = pack(id, expirationTick, amp, isAmbient, showIcon, effect.m_19486_(), instance.m_267577_(), isInstant);
        }

        return packed;
    }

    /**
     * Bits 0–15 hold the id, 16–47 the low 32 bits of the expiry (zero when infinite), 48–55 the
     * amplifier, and 56–59 the ambient, icon, beneficial and instant flags; e.g. id 1, expiry
     * 1000, amp 2 gives 1 | 1000<<16 | 2<<48.
     */
    public static long pack(int id, long expirationTick, int amp, boolean ambient, boolean showIcon, boolean beneficial, boolean isInfinite, boolean isInstant) {
        return (id & 0xFFFFL) | ((isInfinite ? 0L : expirationTick) & 0xFFFFFFFFL) << 16 | (amp & 0xFFL) << 48 | (ambient ? 1L << 56 : 0L) | (showIcon ? 1L << 57 : 0L) | (beneficial ? 1L << 58 : 0L) | (isInstant ? 1L << 59 : 0L);
    }
}
