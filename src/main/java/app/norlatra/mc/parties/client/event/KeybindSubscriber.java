/*
 * Defines three party key bindings in one category and registers them when Forge fires the key
 * mapping registration event on the mod bus. Each key pairs an id, a default key code, an input
 * mode and an action run with the client and the key.
 */
package app.norlatra.mc.parties.client.event;

import app.norlatra.mc.parties._lytecore.client.input.InputMode;
import app.norlatra.mc.parties._lytecore.client.input.LyteKey;
import app.norlatra.mc.parties._lytecore.client.registry.KeybindRegistry;
import app.norlatra.mc.parties.client.gui.screen.AltScreen;
import app.norlatra.mc.parties.client.gui.screen.EditorScreen;
import app.norlatra.mc.parties.client.render.TrackerOverlay;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "parties", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class KeybindSubscriber {

    private static final String CATEGORY = "key.categories.parties";

    /**
     * A default of -1 means no key is bound initially. The action opens EditorScreen with a null
     * first argument and both flags false.
     */
    public static final LyteKey CONFIG = new LyteKey(
            "parties",
            "config_screen",
            CATEGORY,
            -1,
            InputMode.EXCLUSIVE,
            (minecraft, key) -> minecraft.m_91152_(new EditorScreen(null, false, false))
    );

    /**
     * The action passes the key's current key code into AltScreen, so a rebinding is reflected in
     * the screen.
     */
    public static final LyteKey SHOW_MOUSE = new LyteKey(
            "parties",
            "alt_screen",
            CATEGORY,
            GLFW.GLFW_KEY_LEFT_ALT,
            InputMode.EXCLUSIVE,
            (minecraft, key) -> minecraft.m_91152_(new AltScreen(key.getKey().m_84873_()))
    );

    /**
     * Uses STANDARD mode, unlike the two EXCLUSIVE keys, and toggles the tracker overlay.
     */
    public static final LyteKey PARTY_TRACKER = new LyteKey(
            "parties",
            "toggle_party_tracker",
            CATEGORY,
            GLFW.GLFW_KEY_F7,
            InputMode.STANDARD,
            (minecraft, key) -> TrackerOverlay.toggleOverlay()
    );

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        KeybindRegistry.register(CONFIG);
        KeybindRegistry.register(SHOW_MOUSE);
        KeybindRegistry.register(PARTY_TRACKER);
    }
}
