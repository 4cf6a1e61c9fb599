// Stand-in for the host's net.minecraft.world.effect.MobEffect (not the real class: see stubs/ in README.md).
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.List;

/** A kind of status effect: its category (beneficial, harmful, neutral), colour and registry id. */
public class MobEffect {
    private static final List<MobEffect> BY_ID = new ArrayList<>();

    private final MobEffectCategory category;
    private final int color;
    private final boolean instantenous;
    private int id = -1;
    private String descriptionId;

    public MobEffect(MobEffectCategory category, int color) {
        this(category, color, false);
    }

    public MobEffect(MobEffectCategory category, int color, boolean instantenous) {
        this.category = category;
        this.color = color;
        this.instantenous = instantenous;
    }

    /** Registers the effect under the next id and names it "effect.minecraft.<name>". */
    static MobEffect register(String name, MobEffect effect) {
        effect.id = BY_ID.size() + 1;
        effect.descriptionId = "effect.minecraft." + name;
        BY_ID.add(effect);
        return effect;
    }

    /** byId: null for an unknown id. */
    public static MobEffect m_19453_(int id) {
        return id >= 1 && id <= BY_ID.size() ? BY_ID.get(id - 1) : null;
    }

    /** getId */
    public static int m_19459_(MobEffect effect) {
        return effect.id;
    }

    /** isInstantenous: applied at once rather than over a duration. */
    public boolean m_8093_() {
        return instantenous;
    }

    /** getColor */
    public int m_19484_() {
        return color;
    }

    /** getDescriptionId */
    public String m_19481_() {
        return descriptionId;
    }

    /** isBeneficial */
    public boolean m_19486_() {
        return category == MobEffectCategory.BENEFICIAL;
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
