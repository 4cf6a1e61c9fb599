/*
 * Bootstraps the mod. The constructor registers three config files, debug content in development
 * runs, command argument types, client setup hooks and gamerules, and hooks commonSetup onto the
 * mod event bus. When Forge later fires its common setup event, commonSetup initialises packets,
 * discovers and sets up mod-compat modules, and finally starts team registration. The static
 * loggers and the GSON instance are shared by the rest of the mod.
 */
package app.norlatra.mc.parties;

import app.norlatra.mc.parties._lytecore.api.compat.CompatFactory;
import app.norlatra.mc.parties._lytecore.common.config.LyteCoreConfig;
import app.norlatra.mc.parties._lytecore.common.data.DebugItem;
import app.norlatra.mc.parties._lytecore.common.registry.AllianceRegistry;
import app.norlatra.mc.parties._lytecore.common.registry.PacketRegistry;
import app.norlatra.mc.parties._lytecore.common.util.log.LyteLogger;
import app.norlatra.mc.parties.client.config.ClientConfig;
import app.norlatra.mc.parties.client.setup.ClientSetup;
import app.norlatra.mc.parties.common.config.CommonConfig;
import app.norlatra.mc.parties.common.config.PartiesGameRules;
import app.norlatra.mc.parties.common.event.CommandListener;
import app.norlatra.mc.parties.common.event.MiscEvents;
import app.norlatra.mc.parties.common.group.party.LyteCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod(Parties.MODID)
public class Parties {
    public static final String MODID = "parties";

    public static final LyteLogger LOGGER_UI = LyteLogger.create("Parties", "UI");
    public static final LyteLogger LOGGER_CORE = LyteLogger.create("Parties", "Core");
    public static final LyteLogger LOGGER_DYN = LyteLogger.create("Parties", "Dynamics");
    /**
     * Pretty-printed output with HTML escaping off, so characters such as < and = are written
     * literally rather than as unicode escapes.
     */
    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    public Parties(FMLJavaModLoadingContext context) {
        LOGGER_CORE.info("Parties Core Module Initialized.");
        IEventBus modEventBus = context.getModEventBus();
        context.registerConfig(ModConfig.Type.COMMON, LyteCoreConfig.SPEC, "parties/core-common.toml");

        // Debug items and the spawn-check listener are added only outside production environments,
        // such as a development launch.
        if (!FMLEnvironment.production) {
            DebugItem.ITEMS.register(modEventBus);
            MinecraftForge.EVENT_BUS.addListener(MiscEvents::onCheckSpawn);
        }

        LOGGER_UI.info("Parties UI Module Initialized.");
        modEventBus.addListener(this::commonSetup);
        MinecraftForge.EVENT_BUS.register(this);
        CommandListener.COMMAND_ARGUMENTS.register(modEventBus);

        // Client-Side Only Initialization
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            modEventBus.addListener(ClientSetup::init);
            modEventBus.addListener(ClientSetup::postInit);
        });

        context.registerConfig(ModConfig.Type.COMMON, CommonConfig.SPEC, "parties/dynamics-common.toml");
        context.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC, "parties/ui-client.toml");
        LOGGER_DYN.info("Parties Dynamics Module Initialized.");
        MinecraftForge.EVENT_BUS.register(this);

        PartiesGameRules.init();
    }

    /**
     * Called by the mod bus after the constructor registers it, in this order: packets, compat
     * modules, LyteCompat, then team registration.
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        PacketRegistry.init();

        LOGGER_CORE.info("Initializing Mod Support API");
        CompatFactory.discoverAndInstantiate();
        CompatFactory.commonSetup();
        LyteCompat.commonSetup();

        LOGGER_CORE.info("Initializing Team API");
        AllianceRegistry.initTeamRegistration();
    }
}
