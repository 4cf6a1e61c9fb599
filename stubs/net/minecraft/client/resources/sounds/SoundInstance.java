// Stand-in for the host's net.minecraft.client.resources.sounds.SoundInstance (not the real class: see stubs/ in README.md).
package net.minecraft.client.resources.sounds;

import net.minecraft.util.RandomSource;

public interface SoundInstance {
    // createUnseededRandom: the random source a new sound instance is given
    static RandomSource m_235150_() {
        return new RandomSource();
    }

    // getVolume
    float m_7769_();
}
