// Stand-in for the host's net.minecraft.world.entity.LivingEntity (not the real class: see stubs/ in README.md).
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;

/** A living entity: health (synced), absorption, attributes, effects and the items in its hands. */
public class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = new EntityDataAccessor<>(9);

    private final AttributeMap attributes = new AttributeMap(Attributes.f_22276_, Attributes.f_22284_, Attributes.f_22285_);
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<InteractionHand, ItemStack> hands = new LinkedHashMap<>();
    private float absorptionAmount;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        setHealth(getMaxHealth());
    }

    @Override
    protected void defineSynchedData() {
        super.defineSynchedData();
        entityData.define(DATA_HEALTH_ID, 1.0F);
    }

    @Override
    public void tick() {
        super.tick();
        tickEffects();
        if (f_19802_ > 0) f_19802_--;
    }

    // --- health ---

    /** getHealth */
    public float m_21223_() {
        return entityData.get(DATA_HEALTH_ID);
    }

    /** Stores the health, clamped to 0..max health. */
    public void setHealth(float health) {
        entityData.set(DATA_HEALTH_ID, Math.max(0.0F, Math.min(getMaxHealth(), health)));
    }

    public float getMaxHealth() {
        return (float) m_21051_(Attributes.f_22276_).m_22135_();
    }

    /** isDeadOrDying */
    public boolean m_21224_() {
        return m_21223_() <= 0.0F;
    }

    public void heal(float amount) {
        if (m_21223_() > 0.0F) setHealth(m_21223_() + amount);
    }

    /**
     * Deals damage: each armor point takes 4% off it, each toughness point 2% more (80% at most),
     * absorption takes it first, the rest comes off health. Returns false if the hit was ignored
     * (canceled LivingAttackEvent, dead, or within 10 ticks of the last hit).
     */
    public boolean hurt(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source))) return false;
        if (m_21224_() || f_19802_ > 0 || amount <= 0.0F) return false;
        double percent = Math.min(80.0D, 4.0D * m_21133_(Attributes.f_22284_) + 2.0D * m_21133_(Attributes.f_22285_));
        float damage = (float) (amount * (100.0D - percent) / 100.0D);
        float absorbed = Math.min(damage, m_6103_());
        setAbsorptionAmount(m_6103_() - absorbed);
        damage -= absorbed;
        if (damage > 0.0F) setHealth(m_21223_() - damage);
        f_19802_ = 10;
        if (m_21224_()) setPose(Pose.DYING);
        return true;
    }

    /** getAbsorptionAmount */
    public float m_6103_() {
        return absorptionAmount;
    }

    public void setAbsorptionAmount(float amount) {
        this.absorptionAmount = Math.max(0.0F, amount);
    }

    // --- attributes ---

    /** getAttributes */
    public AttributeMap m_21204_() {
        return attributes;
    }

    /** getAttribute: null if this entity does not have the attribute. */
    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.getInstance(attribute);
    }

    /** getAttributeValue: fails for an attribute this entity does not have. */
    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = m_21051_(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute.m_22087_());
        return instance.m_22135_();
    }

    // --- effects ---

    /** getActiveEffects */
    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    /** Adds the effect, or merges it into the one already active; false if nothing was applied. */
    public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
        MobEffectInstance current = activeEffects.get(effect.m_19544_());
        if (current == null) {
            activeEffects.put(effect.m_19544_(), effect);
            onEffectAdded(effect, source);
            return true;
        }
        if (current.update(effect)) {
            onEffectUpdated(current, true, source);
            return true;
        }
        return false;
    }

    public boolean removeEffect(MobEffect effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) return false;
        onEffectRemoved(removed);
        return true;
    }

    protected void tickEffects() {
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        while (it.hasNext()) {
            MobEffectInstance effect = it.next();
            if (effect.m_19544_() == MobEffects.HUNGER && this instanceof Player player && !m_9236_().m_5776_()) {
                player.m_36324_().addExhaustion(0.1F * (effect.m_19564_() + 1));
            }
            if (!effect.tick()) {
                it.remove();
                onEffectRemoved(effect);
            }
        }
    }

    protected void onEffectAdded(MobEffectInstance effect, @Nullable Entity source) {
        applyEffect(effect, true);
    }

    protected void onEffectUpdated(MobEffectInstance effect, boolean forced, @Nullable Entity source) {
        applyEffect(effect, true);
    }

    protected void onEffectRemoved(MobEffectInstance effect) {
        applyEffect(effect, false);
    }

    /** On the server, absorption sets 4 absorption points a level and health_boost adds 4 max health a level, while they last. */
    private void applyEffect(MobEffectInstance effect, boolean on) {
        if (m_9236_().m_5776_()) return;
        float amount = 4.0F * (effect.m_19564_() + 1);
        if (effect.m_19544_() == MobEffects.ABSORPTION) setAbsorptionAmount(on ? amount : 0.0F);
        if (effect.m_19544_() != MobEffects.HEALTH_BOOST) return;
        if (on) m_21051_(Attributes.f_22276_).addModifier(effect.m_19544_(), amount);
        else m_21051_(Attributes.f_22276_).removeModifier(effect.m_19544_());
        setHealth(m_21223_());
    }

    // --- hands ---

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.f_41583_);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }
}
