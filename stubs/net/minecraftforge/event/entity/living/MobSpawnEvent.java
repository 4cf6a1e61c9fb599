// Stand-in for the host's net.minecraftforge.event.entity.living.MobSpawnEvent (not the real class: see stubs/ in README.md).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraftforge.eventbus.api.Event;

public class MobSpawnEvent extends Event {
    private final Mob mob;

    public MobSpawnEvent(Mob mob) {
        this.mob = mob;
    }

    public Mob getEntity() {
        return mob;
    }

    /**
     * Posted before a spawned mob is set up. Canceling skips the setup; setSpawnCancelled(true)
     * also keeps the mob out of the world.
     */
    public static class FinalizeSpawn extends MobSpawnEvent {
        private boolean spawnCancelled;

        public FinalizeSpawn(Mob mob) {
            super(mob);
        }

        @Override
        public boolean isCancelable() {
            return true;
        }

        public void setSpawnCancelled(boolean cancel) {
            this.spawnCancelled = cancel;
        }

        public boolean isSpawnCancelled() {
            return spawnCancelled;
        }
    }
}
