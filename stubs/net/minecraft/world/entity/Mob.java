// Stand-in for the host's net.minecraft.world.entity.Mob (not the real class: see stubs/ in README.md).
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

/** A living entity with its own mind (monsters, animals...): its attack target and leash holder (nothing is leashed here). */
public class Mob extends LivingEntity {
    @Nullable private LivingEntity target;

    public Mob(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** setTarget: Forge's LivingChangeTargetEvent is posted first; if canceled, the old target stays. */
    public void m_6710_(@Nullable LivingEntity target) {
        if (!MinecraftForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, target))) this.target = target;
    }

    /** getTarget */
    @Nullable
    public LivingEntity m_5448_() {
        return target;
    }

    /** getLeashHolder */
    @Nullable
    public Entity m_21524_() {
        return null;
    }
}
