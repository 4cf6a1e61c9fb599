package app.norlatra.mc.parties._lytecore.api.gui.screen;

import net.minecraft.sounds.SoundEvent;

/**
 * Interface for screens that should have custom music.
 * This interface provides a way to specify custom music for a screen and
 * properties for how that music should be played. 
 *
 * <h2>Usage</h2>
 * <pre>
 * {@code
 * public class MyScreen extends Screen implements MusicScreen {
 *     public SoundEvent getScreenMusic() {
 *         return MySounds.CUSTOM_SCREEN_MUSIC;
 *     }
 *     @Override
 *     public boolean shouldLoop() {
 *         return true;
 *     }
 *     @Override
 *     public int stopTimerThreshold() {
 *         return 10;
 *     }
 * }
 * }
 * </pre>
 *
 * @implNote This is designed to work with screens that extend Minecraft's Screen class.
 * If a screen needs custom music, it should extend this interface and implement the music methods.
 */
public interface MusicScreen {
    
    /**
     * Returns the music to play when this screen is opened.
     *
     * @return The SoundEvent to play
     */
    SoundEvent getScreenMusic();
    
    /**
     * Returns whether the music should loop continuously.
     * Default implementation returns true (looping enabled).
     *
     * @return true if music should loop, false otherwise
     */
    default boolean shouldLoop() {
        // Looping is on unless overridden; a screen whose music should play once must return
        // false.
        return true;
    }

    /**
     * Returns the BPM of the music for visualization and synchronization.
     *
     * @return The BPM of the music
     */
    float getBpm();

    /**
     * Returns the threshold of the music stop timer.
     * Default implementation returns 10.
     *
     * @return The stop timer threshold
     */
    default int stopTimerThreshold() {
        // Used as-is unless overridden, so every screen shares the threshold of 10 by default.
        return 10;
    }

    /**
     * Returns the volume for the music when playing through the in-game system.
     * Value should be between 0.0F (silent) and 1.0F (full volume).
     * Default implementation returns 0.5F.
     *
     * @return The volume level (0.0F to 1.0F)
     */
    default float playVolume() {
        // Midpoint of the documented 0.0F to 1.0F range; nothing here clamps an overridden value,
        // so implementations must stay inside it.
        return 0.5F;
    }
}
