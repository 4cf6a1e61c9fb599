// Stand-in for the host's net.minecraft.client.resources.sounds.TickableSoundInstance (not the real class: see stubs/ in README.md).
package net.minecraft.client.resources.sounds;

// A sound the sound manager ticks each client tick until it reports itself stopped.
public interface TickableSoundInstance extends SoundInstance {
    // isStopped
    boolean m_7801_();

    // tick
    void m_7788_();
}
