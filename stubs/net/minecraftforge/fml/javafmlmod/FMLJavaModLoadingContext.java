// Stand-in for the host's net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext (not the real class: see stubs/ in README.md).
package net.minecraftforge.fml.javafmlmod;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

/** Handed to the mod's constructor: its own MOD bus and the configs it registers. */
public class FMLJavaModLoadingContext {
    private final IEventBus modEventBus;
    private final List<ModConfig> configs = new ArrayList<>();

    public FMLJavaModLoadingContext(IEventBus modEventBus) {
        this.modEventBus = modEventBus;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, fileName));
    }

    /** The registered configs, in registration order, for the host to load. */
    public List<ModConfig> getConfigs() {
        return configs;
    }
}
