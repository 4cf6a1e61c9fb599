// Stand-in for the host's net.minecraft.sounds.SoundEvents (not the real class: see stubs/ in README.md).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** The sounds the mod plays. Where the caller does not tell what a sound is, its id is its field name. */
public class SoundEvents {
    /** UI button click (SoundUtils.playClick). */
    public static final Holder.Reference<SoundEvent> f_12490_ = new Holder.Reference<>(create("ui.button.click"));
    /** The chime played when an ally is protected from a hit. */
    public static final Holder.Reference<SoundEvent> f_12211_ = new Holder.Reference<>(create("f_12211_"));
    /** The short click of small UI controls. */
    public static final SoundEvent f_12067_ = create("f_12067_");
    /** Toast sliding in. */
    public static final SoundEvent f_12497_ = create("ui.toast.in");
    /** Toast sliding out. */
    public static final SoundEvent f_12498_ = create("ui.toast.out");
    /** Tutorial screen page sound. */
    public static final SoundEvent f_12493_ = create("f_12493_");
    /** The music track of the party tutorial screen (92 BPM). */
    public static final SoundEvent f_184218_ = create("f_184218_");

    private static SoundEvent create(String path) {
        return new SoundEvent(ResourceLocation.withDefaultNamespace(path));
    }
}
