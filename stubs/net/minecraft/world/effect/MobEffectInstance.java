// Stand-in for the host's net.minecraft.world.effect.MobEffectInstance (not the real class: see stubs/ in README.md).
package net.minecraft.world.effect;

/** An effect on an entity: its duration in ticks (-1 for infinite), amplifier and display flags. */
public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;

    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
    }

    /** getEffect */
    public MobEffect m_19544_() {
        return effect;
    }

    /** getDuration */
    public int m_19557_() {
        return duration;
    }

    /** getAmplifier */
    public int m_19564_() {
        return amplifier;
    }

    /** isAmbient */
    public boolean m_19571_() {
        return ambient;
    }

    /** isVisible: whether the effect shows (particles and icon). */
    public boolean m_19575_() {
        return visible;
    }

    /** isInfiniteDuration */
    public boolean m_267577_() {
        return duration == INFINITE_DURATION;
    }

    /**
     * Merges a new application of the same effect: the higher amplifier and the longer duration
     * (infinite the longest) stay, the flags come from the new one. Returns whether anything changed.
     */
    public boolean update(MobEffectInstance other) {
        boolean longer = !m_267577_() && (other.m_267577_() || other.duration > duration);
        boolean changed = longer || other.amplifier > amplifier || other.ambient != ambient || other.visible != visible;
        if (longer) duration = other.duration;
        amplifier = Math.max(amplifier, other.amplifier);
        ambient = other.ambient;
        visible = other.visible;
        return changed;
    }

    /** Counts one tick down; returns whether the effect is still active. */
    public boolean tick() {
        if (m_267577_()) return true;
        if (duration > 0) duration--;
        return duration > 0;
    }

    @Override
    public String toString() {
        return effect + " x " + (amplifier + 1) + ", Duration: " + (m_267577_() ? "infinite" : duration);
    }
}
