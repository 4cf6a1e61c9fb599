// Stand-in for the host's net.minecraft.client.resources.sounds.SimpleSoundInstance (not the real class: see stubs/ in README.md).
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

// A one-shot sound.
public class SimpleSoundInstance extends AbstractSoundInstance {
    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, boolean relative) {
        super(sound, source, SoundInstance.m_235150_());
        this.f_119573_ = volume;
        this.pitch = pitch;
        this.f_119582_ = relative;
    }

    // forUI: a menu sound (given by its holder) at the default UI volume 0.25
    public static SimpleSoundInstance m_263171_(Holder<SoundEvent> sound, float pitch) {
        return m_119752_(sound.m_203334_(), pitch);
    }

    // forUI: a menu sound at the default UI volume 0.25
    public static SimpleSoundInstance m_119752_(SoundEvent sound, float pitch) {
        return m_119755_(sound, pitch, 0.25F);
    }

    // forUI: a menu sound (no world source, played at the listener)
    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound, null, volume, pitch, true);
    }
}
