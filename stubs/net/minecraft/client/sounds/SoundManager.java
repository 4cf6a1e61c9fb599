// Stand-in for the host's net.minecraft.client.sounds.SoundManager (not the real class: see stubs/ in README.md).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

// Plays nothing aloud: keeps the sounds that are playing.
public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    // play
    public void m_120367_(SoundInstance sound) {
        if (playing.contains(sound)) return;
        playing.add(sound);
    }

    // isActive: still playing
    public boolean m_120403_(SoundInstance sound) {
        return playing.contains(sound);
    }

    // Host side, once per client tick: ticks tickable sounds, drops stopped ones; one-shot sounds end here.
    public void tick() {
        playing.removeIf(sound -> {
            if (!(sound instanceof TickableSoundInstance tickable)) return true;
            if (!tickable.m_7801_()) tickable.m_7788_();
            return tickable.m_7801_();
        });
    }

    // Host side: the sounds playing now.
    public List<SoundInstance> playing() {
        return List.copyOf(playing);
    }
}
