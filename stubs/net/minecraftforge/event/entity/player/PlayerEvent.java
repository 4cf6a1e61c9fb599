// Stand-in for the host's net.minecraftforge.event.entity.player.PlayerEvent (not the real class: see stubs/ in README.md).
package net.minecraftforge.event.entity.player;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class PlayerEvent extends Event {
    private final Player player;

    public PlayerEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() {
        return player;
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) {
            super(player);
        }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) {
            super(player);
        }
    }

    public static class PlayerRespawnEvent extends PlayerEvent {
        public PlayerRespawnEvent(Player player) {
            super(player);
        }
    }

    /** Posted for the new player object that replaces the old one on respawn or return from the End. */
    public static class Clone extends PlayerEvent {
        /**
         * Forge's Clone also takes the old player and a death flag (getOriginal, isWasDeath); this
         * stub keeps only the new player.
         */
        public Clone(Player newPlayer) {
            super(newPlayer);
        }
    }

    public static class PlayerChangedDimensionEvent extends PlayerEvent {
        private final ResourceKey<Level> to;

        /**
         * Forge's event also carries the source dimension (getFrom); this stub holds only the
         * destination.
         */
        public PlayerChangedDimensionEvent(Player player, ResourceKey<Level> to) {
            super(player);
            this.to = to;
        }

        public ResourceKey<Level> getTo() {
            return to;
        }
    }

    /** The player (getEntity) starts receiving updates about the target entity. */
    public static class StartTracking extends PlayerEvent {
        private final Entity target;

        public StartTracking(Player player, Entity target) {
            super(player);
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }

    public static class StopTracking extends PlayerEvent {
        private final Entity target;

        public StopTracking(Player player, Entity target) {
            super(player);
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }
}
