package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What the start itself does, each run from host.Launch through console lines. */
class StartTest {

    /** The four config files are written on the first start, and a changed value is read on the next. */
    @Test
    void configsAreWrittenThenReadOnRestart(@TempDir Path dir) throws Exception {
        String first = HostRun.run(dir, "", "quit");
        Path configs = dir.resolve("run/config/parties");
        for (String file : List.of("core-common.toml", "dynamics-common.toml", "ui-client.toml", "modules.properties")) {
            assertTrue(Files.exists(configs.resolve(file)), file);
        }
        for (String step : List.of("Sealing PacketRegistry", "Unified discovery complete", "Registering Team Provider: Scoreboard Teams (Vanilla)")) {
            assertTrue(first.contains(step), first);
        }
        Path core = configs.resolve("core-common.toml");
        Files.writeString(core, Files.readString(core).replace("enableVanillaProvider = true", "enableVanillaProvider = false"));
        String second = HostRun.run(dir, "", "quit");
        assertFalse(second.contains("Scoreboard Teams (Vanilla)"), second);
        assertTrue(Files.readString(core).contains("enableVanillaProvider = false"));
    }

    /** The client start registers the HUD overlay, keys, atlas listener and client commands, and loads the layouts. */
    @Test
    void clientStartRegistersTheHud(@TempDir Path dir) throws Exception {
        String out = HostRun.run(dir, "--dev", "quit");
        for (String step : List.of("Building schemas for Element Slot 0: bg", "[host] overlays: toast_display, parties_hud",
                "key.parties.alt_screen=keysym.342", "[host] client reload listeners: AtlasManager", "[host] client commands: pclient")) {
            assertTrue(out.contains(step), out);
        }
        assertFalse(out.contains("Exception"), out);
        assertTrue(Files.readString(dir.resolve("run/config/parties/active_layouts.json")).contains("parties_self"));
    }

    /** /party help typed by the local player opens the tutorial screen on its client; a player without a client gets none. */
    @Test
    void partyHelpOpensTheTutorialScreen(@TempDir Path dir) throws Exception {
        String out = HostRun.run(dir, "", "join Bob", "Bob: /party help", "Dev: /party help", "screen");
        assertTrue(out.contains("> Dev: /party help\n[Dev screen] PartyTutorialScreen"), out);
        assertEquals(1, out.split("screen] ").length - 1, out);
    }

    /** A switch set to false in modules.properties keeps its mixin out on the next start (an ally's harmful effect lands). */
    @Test
    void moduleSwitchKeepsItsMixinOut(@TempDir Path dir) throws Exception {
        String[] lines = {"", "join Bob", "Dev: /party invite Bob", "Bob: /party accept", "effect Bob wither 5 0 by Dev", "quit"};
        String first = HostRun.run(dir, lines);
        assertTrue(first.contains("Bob did not get minecraft:wither"), first);
        Path modules = dir.resolve("run/config/parties/modules.properties");
        Files.writeString(modules, Files.readString(modules).replace("dynamics.allied_effects=true", "dynamics.allied_effects=false"));
        String second = HostRun.run(dir, lines);
        assertTrue(second.contains("Bob got minecraft:wither"), second);

        // A file that fails to parse (a malformed escape from a hand edit) is left as it is, switch included.
        Files.writeString(modules, "broken=\\uZZZZ\n" + Files.readString(modules));
        HostRun.run(dir, "", "quit");
        assertTrue(Files.readString(modules).contains("dynamics.allied_effects=false"), Files.readString(modules));
    }
}
