// Stand-in for the host's net.minecraft.client.resources.sounds.AbstractSoundInstance (not the real class: see stubs/ in README.md).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final SoundEvent sound;
    protected final SoundSource source;
    protected float f_119573_ = 1.0F; // volume
    protected float pitch = 1.0F;
    protected boolean f_119578_; // looping
    protected int f_119579_; // delay (ticks) before a looping sound repeats
    protected boolean f_119582_; // relative: played at the listener, not at a position

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.sound = sound;
        this.source = source;
    }

    @Override
    public float m_7769_() {
        return f_119573_;
    }

    @Override
    public String toString() {
        return "sound " + sound.m_11660_() + " (" + (source == null ? "menu" : source) + ", volume " + f_119573_ + ", pitch " + pitch + (f_119578_ ? ", looping" : "") + ")";
    }
}
