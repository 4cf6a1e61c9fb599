// Stand-in for the host's net.minecraft.sounds.SoundSource (not the real class: see stubs/ in README.md).
package net.minecraft.sounds;

/** The volume category a sound plays under. */
public enum SoundSource {
    RECORDS,
    PLAYERS
}
