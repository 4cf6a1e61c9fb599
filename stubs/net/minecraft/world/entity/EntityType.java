// Stand-in for the host's net.minecraft.world.entity.EntityType (not the real class: see stubs/ in README.md).
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/** A kind of entity (T): its id and its bounding box height. */
public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = new EntityType<>("player", 1.8F);
    /** Slime. */
    public static final EntityType<?> f_20526_ = new EntityType<>("slime", 2.04F);

    private final ResourceLocation id;
    private final float height;

    public EntityType(String name, float height) {
        this.id = ResourceLocation.withDefaultNamespace(name);
        this.height = height;
    }

    public String getDescriptionId() {
        return "entity." + id.m_135827_() + "." + id.m_135815_();
    }

    public float getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
