// Stand-in for the host's net.minecraft.client.sounds.MusicManager (not the real class: see stubs/ in README.md).
package net.minecraft.client.sounds;

// No background music plays here, so there is nothing to stop.
public class MusicManager {
    // stopPlaying: stops the game's background music
    public void m_120186_() {
    }
}
