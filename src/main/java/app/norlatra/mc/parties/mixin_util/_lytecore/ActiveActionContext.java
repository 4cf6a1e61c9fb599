package app.norlatra.mc.parties.mixin_util._lytecore;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the entity that is currently being ticked, or null if none.
 */
public class ActiveActionContext {
    /**
     * One static slot for the whole process, shared by every reader and writer.
     */
    @Nullable
    public static Entity currentlyTickingEntity = null;
}
