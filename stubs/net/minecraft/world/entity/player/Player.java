// Stand-in for the host's net.minecraft.world.entity.player.Player (not the real class: see stubs/ in README.md).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerXpEvent;

/** A player: game profile, food, experience (level, progress, total) and synced absorption. */
public abstract class Player extends LivingEntity {
    private static final EntityDataAccessor<Float> DATA_PLAYER_ABSORPTION_ID = new EntityDataAccessor<>(15);

    private final GameProfile gameProfile;
    /** foodData */
    protected FoodData f_36097_ = new FoodData();
    /** experienceLevel */
    public int f_36078_;
    /** totalExperience */
    public int f_36079_;
    /** experienceProgress: 0..1 towards the next level. */
    public float f_36080_;

    public Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
    }

    @Override
    protected void defineSynchedData() {
        super.defineSynchedData();
        entityData.define(DATA_PLAYER_ABSORPTION_ID, 0.0F);
    }

    /** Forge's PlayerTickEvent comes before (START) and after (END) the tick. */
    @Override
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.tick();
        if (!m_9236_().m_5776_()) f_36097_.tick(this);
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return gameProfile;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile.getName());
    }

    @Override
    public String m_6302_() {
        return gameProfile.getName();
    }

    /** getFoodData */
    public FoodData m_36324_() {
        return f_36097_;
    }

    @Override
    public float m_6103_() {
        return entityData.get(DATA_PLAYER_ABSORPTION_ID);
    }

    @Override
    public void setAbsorptionAmount(float amount) {
        entityData.set(DATA_PLAYER_ABSORPTION_ID, Math.max(0.0F, amount));
    }

    /** giveExperiencePoints: adds (or with a negative amount removes) points, moving levels as they fill or empty; Forge's PlayerXpEvent.XpChange comes first. */
    public void m_6756_(int points) {
        PlayerXpEvent.XpChange change = new PlayerXpEvent.XpChange(this, points);
        if (MinecraftForge.EVENT_BUS.post(change)) return;
        points = change.getAmount();
        f_36079_ = (int) Math.max(0L, Math.min((long) f_36079_ + points, Integer.MAX_VALUE));
        float intoLevel = f_36080_ * getXpNeededForNextLevel() + points;
        while (intoLevel < 0.0F && f_36078_ > 0) {
            giveExperienceLevels(-1);
            intoLevel += getXpNeededForNextLevel();
        }
        intoLevel = Math.max(0.0F, intoLevel);
        while (intoLevel >= getXpNeededForNextLevel()) {
            intoLevel -= getXpNeededForNextLevel();
            giveExperienceLevels(1);
        }
        f_36080_ = intoLevel / getXpNeededForNextLevel();
    }

    /** Adds (or removes) whole levels; going below zero resets all experience. */
    public void giveExperienceLevels(int levels) {
        f_36078_ += levels;
        if (f_36078_ < 0) {
            f_36078_ = 0;
            f_36080_ = 0.0F;
            f_36079_ = 0;
        }
    }

    /** An enchanting table takes the levels an enchantment cost; going below zero resets all experience. */
    public void onEnchantmentPerformed(ItemStack stack, int levels) {
        f_36078_ -= levels;
        if (f_36078_ < 0) {
            f_36078_ = 0;
            f_36080_ = 0.0F;
            f_36079_ = 0;
        }
    }

    /** Points that fill the current level: a flat 10 at every level. */
    public int getXpNeededForNextLevel() {
        return 10;
    }
}
