// Stand-in for the host's net.minecraft.world.effect.MobEffects (not the real class: see stubs/ in README.md).
package net.minecraft.world.effect;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

/** The effects the mod names, then those the host's console gives that change a stat; registered in this order, so their ids are 1, 2, 3, ... */
public class MobEffects {
    private static final Map<ResourceLocation, MobEffect> BY_NAME = new LinkedHashMap<>();
    /** Every effect registered here, by registry id. */
    public static final Map<ResourceLocation, MobEffect> REGISTRY = Collections.unmodifiableMap(BY_NAME);

    /** A harmful effect (drawn on the effects element's editor icon). */
    public static final MobEffect f_19594_ = register("bad_omen", new MobEffect(MobEffectCategory.HARMFUL, 0x0B6138));
    /** A beneficial effect (editor icon). */
    public static final MobEffect f_19605_ = register("regeneration", new MobEffect(MobEffectCategory.BENEFICIAL, 0xCD5CAB));
    /** A harmful effect (editor icon). */
    public static final MobEffect f_19615_ = register("wither", new MobEffect(MobEffectCategory.HARMFUL, 0x352A27));
    /** Sets 4 absorption points a level while it lasts (LivingEntity). */
    public static final MobEffect ABSORPTION = register("absorption", new MobEffect(MobEffectCategory.BENEFICIAL, 0x2552A5));
    /** Adds 4 max health a level while it lasts (LivingEntity). */
    public static final MobEffect HEALTH_BOOST = register("health_boost", new MobEffect(MobEffectCategory.BENEFICIAL, 0xF87D23));
    /** Adds 0.1 exhaustion a level each tick (LivingEntity, FoodData). */
    public static final MobEffect HUNGER = register("hunger", new MobEffect(MobEffectCategory.HARMFUL, 0x587653));

    private static MobEffect register(String name, MobEffect effect) {
        BY_NAME.put(ResourceLocation.withDefaultNamespace(name), effect);
        return MobEffect.register(name, effect);
    }
}
