/*
 * Shows a blocked-hit cue on a victim entity, following the file's own "Play Sound" and "Summon
 * Particles" steps. It acts only when the victim's m_9236_() result is a ServerLevel. Both calls
 * use the same three victim coordinates, and the particles are lifted by half of m_20206_().
 */
package app.norlatra.mc.parties._dynamics.util;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

import org.joml.Vector3f;

public class Combat {
    public static void playBlockEffect(Entity victim) {
        // The pattern match both tests and binds: a level that is not a ServerLevel skips the
        // whole method, so nothing plays and nothing spawns.
        if (victim.m_9236_() instanceof ServerLevel serverLevel) {
            // Play Sound
            serverLevel.m_6263_(
                    null,
                    victim.m_20185_(), victim.m_20186_(), victim.m_20189_(),
                    SoundEvents.f_12211_.get(),
                    SoundSource.PLAYERS,
                    0.25F, 2.7F
            );

            // Summon Particles
            Vector3f wardColor = new Vector3f(0.0F, 1.0F, 1.0F); // Cyan: (R: 0, G: 255, B: 255)
            float particleSize = 1;

            // Six cyan dust particles are spread 0.3, 0.4 and 0.3 around the centre point, with a
            // speed of 0.15.
            serverLevel.m_8767_(
                    new DustParticleOptions(wardColor, particleSize),
                    victim.m_20185_(),
                    victim.m_20186_() + (victim.m_20206_() / 2.0), // Spawn at the core of the victim
                    victim.m_20189_(),
                    6, // Particle count
                    0.3, 0.4, 0.3, // Spread radius
                    0.15 // Speed
            );
        }
    }
}
