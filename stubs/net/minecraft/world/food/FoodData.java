// Stand-in for the host's net.minecraft.world.food.FoodData (not the real class: see stubs/ in README.md).
package net.minecraft.world.food;

import net.minecraft.world.entity.player.Player;

/** A player's hunger: food level (0-20) and saturation. */
public class FoodData {
    private int f_38696_ = 20;       // foodLevel
    private float f_38697_ = 5.0F;   // saturationLevel

    /** Eating adds the food points, and food points x modifier to saturation; food is capped at 20, saturation at the food level. */
    public void eat(int foodLevel, float saturationModifier) {
        f_38696_ = Math.min(20, f_38696_ + foodLevel);
        f_38697_ = Math.min(f_38696_, f_38697_ + foodLevel * saturationModifier);
    }

    /** Once per player tick; nothing here makes a player hungry, so it only carries the mod's hook. */
    public void tick(Player player) {
    }

    /** getFoodLevel */
    public int m_38702_() {
        return f_38696_;
    }

    /** getSaturationLevel */
    public float m_38722_() {
        return f_38697_;
    }
}
