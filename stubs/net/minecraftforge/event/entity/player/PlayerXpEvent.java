// Stand-in for the host's net.minecraftforge.event.entity.player.PlayerXpEvent (not the real class: see stubs/ in README.md).
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class PlayerXpEvent extends PlayerEvent {
    public PlayerXpEvent(Player player) {
        super(player);
    }

    /** Posted before a player gains XP points; listeners may change the amount or cancel the gain. */
    public static class XpChange extends PlayerXpEvent {
        private int amount;

        public XpChange(Player player, int amount) {
            super(player);
            this.amount = amount;
        }

        @Override
        public boolean isCancelable() {
            return true;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }
}
