// Stand-in for the host's io.redspace.ironsspellbooks.entity.mobs.SummonedZombie (not the real class: see stubs/ in README.md).
package io.redspace.ironsspellbooks.entity.mobs;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** A zombie raised by a spell, fighting for its summoner (Iron's Spellbooks). */
public class SummonedZombie extends Mob implements IMagicSummon {
    public static final EntityType<SummonedZombie> TYPE = new EntityType<>("zombie", 1.95F);

    private final LivingEntity summoner;

    public SummonedZombie(Level level, LivingEntity summoner) {
        super(TYPE, level);
        this.summoner = summoner;
    }

    @Override
    public Entity getSummoner() {
        return summoner;
    }
}
