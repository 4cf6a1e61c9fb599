// Stand-in for the host's net.minecraft.world.entity.projectile.Projectile (not the real class: see stubs/ in README.md).
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;

/** Something shot or thrown (an arrow, a potion), and who shot it; nothing here shoots one. */
public class Projectile extends Entity implements TraceableEntity {
    public Projectile(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    @Nullable
    public Entity m_19749_() {
        return null;
    }
}
