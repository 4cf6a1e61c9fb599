// Stand-in for the host's net.minecraft.world.damagesource.DamageSource (not the real class: see stubs/ in README.md).
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;

/**
 * What caused some damage: its kind ("player", "arrow", "magic", "starve"...), the entity that
 * dealt it directly (an arrow) and the entity responsible for it (the archer).
 */
public class DamageSource {
    private final String msgId;
    @Nullable private final Entity directEntity;
    @Nullable private final Entity causingEntity;

    public DamageSource(String msgId, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    /** getEntity: the entity responsible for the damage. */
    @Nullable
    public Entity m_7639_() {
        return causingEntity;
    }

    /** getDirectEntity: the entity that dealt the damage. */
    @Nullable
    public Entity m_7640_() {
        return directEntity;
    }

    @Override
    public String toString() {
        return "DamageSource (" + msgId + ")";
    }
}
