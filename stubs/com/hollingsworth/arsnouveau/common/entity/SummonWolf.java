// Stand-in for the host's com.hollingsworth.arsnouveau.common.entity.SummonWolf (not the real class: see stubs/ in README.md).
package com.hollingsworth.arsnouveau.common.entity;

import com.hollingsworth.arsnouveau.api.entity.ISummon;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** A wolf summoned by a spell, fighting for the player who cast it (Ars Nouveau). */
public class SummonWolf extends Mob implements ISummon {
    public static final EntityType<SummonWolf> TYPE = new EntityType<>("wolf", 0.85F);

    private final UUID owner;

    public SummonWolf(Level level, UUID owner) {
        super(TYPE, level);
        this.owner = owner;
    }

    @Override
    public UUID m_21805_() {
        return owner;
    }
}
