/*
 * Plays short interface sounds through the client's sound manager, which is fetched on first use
 * and kept in a static field for later calls.
 */
package app.norlatra.mc.parties.client.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public class SoundUtils {
    /**
     * Stays null until the first sound is played.
     */
    private static SoundManager manager;

    public static void playClick() { playUISound(SoundEvents.f_12490_); }

    private static void playUISound(Holder.Reference<SoundEvent> event) {
        if(manager == null) manager = Minecraft.m_91087_().m_91106_();
        manager.m_120367_(SimpleSoundInstance.m_119752_(event.m_203334_(), 1.0F));
    }

    /**
     * Pitch and volume are passed to the sound instance in that order.
     */
    public static void playMiniClick(float pitch, float volume) {
        if(manager == null) manager = Minecraft.m_91087_().m_91106_();
        manager.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12067_, pitch, volume));
    }
    /**
     * The default mini click uses pitch 1.5 and volume 0.15.
     */
    public static void playMiniClick() { playMiniClick(1.5F, 0.15F); }
}
