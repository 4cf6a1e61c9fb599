package app.norlatra.mc.parties.client.setup;

import app.norlatra.mc.parties._lytecore.api.compat.CompatFactory;
import app.norlatra.mc.parties._lytecore.client.gui.window.PopupManager;
import app.norlatra.mc.parties._lytecore.client.gui.window.PopupScaleEngine;
import app.norlatra.mc.parties._lytecore.common.data.SkinManager;
import app.norlatra.mc.parties.client.data.DimConfigCache;
import app.norlatra.mc.parties.client.data.HUDLayoutManager;
import app.norlatra.mc.parties.client.data.MockRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.ElementRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.SchemaRegistry;
import app.norlatra.mc.parties.client.render.AtlasManager;
import app.norlatra.mc.parties.client.util.ReflectionUtils;
import app.norlatra.mc.parties.util.TextUtils;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.lwjgl.glfw.GLFW;

/**
 * Setup and initialization for the Client side.
 * <p>
 * This class manages the client-side bootstrap, including:
 * <ul>
 *     <li><b>Resource Management:</b> Initializing the HUD {@link AtlasManager} instance.</li>
 *     <li><b>System Discovery:</b> Triggering discovery of UI elements.</li>
 *     <li><b>Lifecycle Hooks:</b> Running the FML setup and load-complete steps.</li>
 * </ul>
 * </p>
 */
@Mod.EventBusSubscriber(modid = "parties", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ClientSetup {

    /** Atlas for HUD elements. */
    private static AtlasManager HUD_MANAGER;

    /**
     * Creates the {@link AtlasManager} and registers it as a resource reload listener.
     *
     * @param event Global resource reload registration event.
     */
    @SubscribeEvent
    public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        // The atlas is created here and not in a static initializer, so getHudManager returns null
        // until this event has fired.
        HUD_MANAGER = new AtlasManager(Minecraft.m_91087_().m_91097_());

        event.registerReloadListener(HUD_MANAGER);
    }

    /**
     * Retrieves the primary HUD texture atlas.
     *
     * @return The active {@link AtlasManager} for drawing.
     */
    public static AtlasManager getHudManager() {
        return HUD_MANAGER;
    }

    /**
     * Registers the GUI overlays through the project's {@link ElementRegistry}.
     */
    @SubscribeEvent
    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        ElementRegistry.register(event);
    }

    /**
     * Main client initialization pipeline.
     * <p>
     * Migrates legacy templates, boots schemas, mock data and HUD elements,
     * and loads the dimension configs.
     * </p>
     *
     * @param event FML client setup event.
     */
    public static void init(FMLClientSetupEvent event) {
        // This block runs later on the main thread, so it completes after the DimConfigCache.init
        // call below, which runs at once on the calling thread.
        event.enqueueWork(() -> {
            // Move legacy layouts into the templates folder
            TemplateMigrationHelper.migrateLegacyLayouts();

            SkinManager.initMocks();

            CompatFactory.clientSetup();

            SchemaRegistry.bootSchemas();

            //Boot fake data
            MockRegistry.init();

            // HUD element discovery + init for cache
            ReflectionUtils.discoverAndLoadElements("parties");
            // Elements are discovered by reflection first, then ElementRegistry.boot runs on the
            // cache that discovery filled.
            ElementRegistry.boot();
        });

        DimConfigCache.init();

        // Development runs only: production builds keep the default title and window behaviour.
        if (!FMLEnvironment.production) {
            String username = Minecraft.m_91087_().m_91094_().m_92546_();

            // Custom title for development mode
            event.enqueueWork(() -> Minecraft.m_91087_().m_91268_().m_85422_("[DEBUG] Minecraft 1.20.1 - " + username));

            // always on top
            if (Boolean.getBoolean("dev.alwaysOnTop")) {
                // GLFW window functions must run on the main thread, hence the enqueueWork. The
                // flag is set only when the JVM is started with -Ddev.alwaysOnTop=true.
                event.enqueueWork(() -> {
                    long windowHandle = Minecraft.m_91087_().m_91268_().m_85439_();
                    GLFW.glfwSetWindowAttrib(windowHandle, GLFW.GLFW_FLOATING, GLFW.GLFW_TRUE);
                });
            }
        }
    }

    /**
     * Post-loading pipeline.
     * <p>
     * Executes once all core assets and configurations are ready:
     * <ul>
     *     <li>Initializes HUD Elements via {@link ElementRegistry#postBoot()}.</li>
     *     <li>Resets {@link PopupManager#getInfoStack() } back to default layer.</li>
     *     <li>Loads {@link HUDLayoutManager } data for displays + popups</li>
     *     <li>Bakes the text utility system via {@link TextUtils#bakeText} with Minecraft's font.</li>
     * </ul>
     * </p>
     *
     * @param event FML load complete event.
     */
    public static void postInit(FMLLoadCompleteEvent event) {
        event.enqueueWork(() -> {
            ElementRegistry.postBoot();
            PopupManager.getInfoStack().revertToDefault();
            HUDLayoutManager.registerDisplay(PopupManager.getInfoStack());
            PopupScaleEngine.inject();
            // The layout is loaded before recalculateWindows, so the windows are computed from the
            // loaded data.
            HUDLayoutManager.load();
            HUDLayoutManager.recalculateWindows();
            TextUtils.bakeText(Minecraft.m_91087_().f_91062_);
        });
    }

}
