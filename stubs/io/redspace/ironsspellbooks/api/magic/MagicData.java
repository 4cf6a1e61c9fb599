// Stand-in for the host's io.redspace.ironsspellbooks.api.magic.MagicData (not the real class: see stubs/ in README.md).
package io.redspace.ironsspellbooks.api.magic;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

/** An entity's mana and the spell it is casting (Iron's Spellbooks). */
public class MagicData {
    private static final Map<LivingEntity, MagicData> BY_ENTITY = new WeakHashMap<>();

    private float mana;
    private String castingSpellId = "";
    private LivingEntity target;

    /** The server-side data of an entity, made on first use. */
    public static synchronized MagicData getPlayerMagicData(LivingEntity entity) {
        return BY_ENTITY.computeIfAbsent(entity, e -> new MagicData());
    }

    public float getMana() {
        return mana;
    }

    public void setMana(float mana) {
        this.mana = mana;
    }

    /** The entity a targeted spell is aimed at (the mod keeps it as the cast's additional data), or null. */
    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public boolean isCasting() {
        return !castingSpellId.isEmpty();
    }

    public void initiateCast(String spellId) {
        this.castingSpellId = spellId;
    }

    public void resetCastingState() {
        initiateCast("");
    }
}
