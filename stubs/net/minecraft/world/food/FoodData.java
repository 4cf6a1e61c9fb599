// Stand-in for the host's net.minecraft.world.food.FoodData (not the real class: see stubs/ in README.md).
package net.minecraft.world.food;

import net.minecraft.world.entity.player.Player;

/** A player's hunger: food level (0-20), saturation and exhaustion. */
public class FoodData {
    private int f_38696_ = 20;       // foodLevel
    private float f_38697_ = 5.0F;   // saturationLevel
    private float exhaustion;

    /** Eating adds the food points, and food points x modifier to saturation; food is capped at 20, saturation at the food level. */
    public void eat(int foodLevel, float saturationModifier) {
        f_38696_ = Math.min(20, f_38696_ + foodLevel);
        f_38697_ = Math.min(f_38696_, f_38697_ + foodLevel * saturationModifier);
    }

    /** Once per player tick (on the server): every 4 exhaustion take a point of saturation, or of food when saturation is gone. */
    public void tick(Player player) {
        for (; exhaustion >= 4.0F; exhaustion -= 4.0F) {
            if (f_38697_ > 0.0F) f_38697_ = Math.max(0.0F, f_38697_ - 1.0F);
            else f_38696_ = Math.max(0, f_38696_ - 1);
        }
    }

    public void addExhaustion(float amount) {
        exhaustion += amount;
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
