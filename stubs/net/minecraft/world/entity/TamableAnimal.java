// Stand-in for the host's net.minecraft.world.entity.TamableAnimal (not the real class: see stubs/ in README.md).
package net.minecraft.world.entity;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.world.level.Level;

/** An animal a player can tame (a wolf, a cat). */
public class TamableAnimal extends Mob implements OwnableEntity {
    @Nullable private UUID owner;

    public TamableAnimal(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    @Nullable
    public UUID getOwnerUUID() {
        return owner;
    }

    public void setOwnerUUID(@Nullable UUID owner) {
        this.owner = owner;
    }
}
