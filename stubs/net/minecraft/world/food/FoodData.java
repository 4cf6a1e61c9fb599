// Stand-in for the host's net.minecraft.world.food.FoodData (not the real class: see stubs/ in README.md).
package net.minecraft.world.food;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

/** A player's hunger: food level (0-20), saturation and exhaustion. */
public class FoodData {
    private int f_38696_ = 20;       // foodLevel
    private float f_38697_ = 5.0F;   // saturationLevel
    private float exhaustionLevel;
    private int tickTimer;

    /** Eating adds food and saturation; saturation never exceeds the food level. */
    public void eat(int foodLevel, float saturationModifier) {
        this.f_38696_ = Math.min(foodLevel + this.f_38696_, 20);
        this.f_38697_ = Math.min(this.f_38697_ + foodLevel * saturationModifier * 2.0F, this.f_38696_);
    }

    /**
     * Once per player tick: exhaustion eats saturation, then food; a well-fed hurt player heals
     * every 80 ticks, a starving one takes damage every 80 ticks.
     */
    public void tick(Player player) {
        if (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (f_38697_ > 0.0F) {
                f_38697_ = Math.max(f_38697_ - 1.0F, 0.0F);
            } else {
                f_38696_ = Math.max(f_38696_ - 1, 0);
            }
        }
        if (f_38696_ >= 18 && player.isHurt()) {
            if (++tickTimer >= 80) {
                player.heal(1.0F);
                addExhaustion(6.0F);
                tickTimer = 0;
            }
        } else if (f_38696_ <= 0) {
            if (++tickTimer >= 80) {
                if (player.m_21223_() > 10.0F) player.hurt(new DamageSource("starve", null, null), 1.0F);
                tickTimer = 0;
            }
        } else {
            tickTimer = 0;
        }
    }

    public void addExhaustion(float exhaustion) {
        this.exhaustionLevel = Math.min(this.exhaustionLevel + exhaustion, 40.0F);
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
