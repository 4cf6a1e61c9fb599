// Stand-in for the host's net.minecraftforge.registries.ForgeRegistries (not the real class: see stubs/ in README.md).
package net.minecraftforge.registries;

import net.minecraft.commands.synchronization.ArgumentTypeInfo;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new IForgeRegistry<>();
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new IForgeRegistry<>();
    public static final IForgeRegistry<ArgumentTypeInfo<?, ?>> COMMAND_ARGUMENT_TYPES = new IForgeRegistry<>();

    static {
        // the game's own items and effects are registered before any mod's
        Items.REGISTRY.forEach(ITEMS::register);
        MobEffects.REGISTRY.forEach(MOB_EFFECTS::register);
    }
}
