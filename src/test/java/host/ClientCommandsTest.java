package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /pclient and the dimension profiles, run from host.Launch through console lines. */
class ClientCommandsTest {

    /**
     * A dimension of the login dictionary is catalogued; its namespace's profile in active.json names, colours and icons it; the reloads re-read.
     * ui-client.toml edited on disk while the game runs is read again; the edge arrow to a party member is gone after "reload config".
     */
    @Test
    void dimensionProfilesAndReloads(@TempDir Path dir) throws Exception {
        Path dims = Files.createDirectories(dir.resolve("run/config/parties/dimensions"));
        Files.writeString(dims.resolve("active.json"), "{\"minecraft:overworld\": {\"name\": \"The Overworld\", \"color\": \"#FF93c263\", \"icon\": \"minecraft:grass_block\"},"
                + " \"twilightforest\": {\"name\": \"Twilight Lands\", \"color\": \"#FF22AA44\", \"icon\": \"minecraft:bedrock\"}}");
        Path log = dir.resolve("host.log");
        Thread editor = new Thread(() -> {
            try {
                while (!Files.exists(log) || !Files.readString(log).contains("> wait 3")) Thread.sleep(50);
                Path ui = dir.resolve("run/config/parties/ui-client.toml");
                Files.writeString(ui, Files.readString(ui).replace("renderScreenArrow = true", "renderScreenArrow = false"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        editor.setDaemon(true);
        editor.start();
        String out = HostRun.run(dir, "--dev --dims twilightforest:twilight_forest", "dim Dev twilightforest:twilight_forest", "render", "tick 30", "render",
                "tick 80", "render", "Dev: /pclient reload", "Dev: /pclient reload dim", "Dev: /pclient reload config",
                "join Bob", "Dev: /party invite Bob", "Bob: /party accept", "dim Bob twilightforest:twilight_forest", "move Bob 30 64 0",
                "render", "wait 3", "Dev: /pclient reload config", "render");
        assertTrue(Files.readString(dims.resolve("known_cache.json")).contains("\"twilightforest:twilight_forest\": {\n    \"name\": \"The Twilight Forest\""));
        String[] frames = out.split("> render\n");
        assertTrue(frames[1].contains("\"item.minecraft.grass_block\""), frames[1]);
        assertTrue(frames[2].contains("#FF22AA44 \"Twilight\"") && frames[2].contains("#FF22AA44 \"Lands\""), frames[2]);
        assertTrue(frames[3].contains("\"item.minecraft.bedrock\""), frames[3]);
        assertTrue(frames[4].contains("parties:textures/gui/arrow.png") && out.contains("ui-client.toml (CLIENT) reloaded\n> Dev: /pclient reload config"), out);
        assertEquals(frames[4].split("gui/arrow.png").length - 2, frames[5].split("gui/arrow.png").length - 1, out);
        for (String reply : List.of("All client configs reloaded!", "Dimension configs reloaded!", "Client config (TOML) reloaded!")) assertTrue(out.contains(reply), out);
        // read at the start, then by "reload" and "reload dim", not by "reload config"
        assertEquals(3, out.split("Loaded 2 active dimension overrides").length - 1, out);
    }

    /** An import into the party frame, renamed through its [Rename]; a second import undone by its [Revert], once; codes and frames refused. */
    @Test
    void importRenameAndRevert(@TempDir Path dir) throws Exception {
        String out = HostRun.run(dir, "", "Dev: /pclient import party AQA", "chatclick [Rename]", "click 180 109", "type _mine", "click 261 179",
                "Dev: /pclient import party AQA", "chatclick [Revert]", "Dev: /pclient _revert PARTY imported_template_1",
                "Dev: /pclient import nope AQA", "Dev: /pclient import party AAA", "Dev: /pclient _revert party imported_template_1");
        assertTrue(out.contains("[Dev chat] [Parties] Layout imported into Party.\n ├ Saved as imported_template_1\n └ [Rename]  [Revert]\n"
                + "> chatclick [Rename]\nchat click: RUN_COMMAND /pclient _rename PARTY imported_template_1\n[Dev screen] AltScreen"), out);
        for (String line : List.of("[Parties] Party is back to its layout from before imported_template_1.", "[Parties] There is nothing to revert.",
                "[Parties] Unknown frame: NOPE", "[Parties] Import failed: this code is from an old version.", "[Parties] Revert failed: ")) {
            assertTrue(out.contains("[Dev chat] " + line), out);
        }
        Path config = dir.resolve("run/config/parties");
        try (var templates = Files.list(config.resolve("templates"))) {
            assertEquals(List.of("imported_template_1_mine.json"), templates.map(p -> p.getFileName().toString()).toList());
        }
        assertTrue(Files.readString(config.resolve("active_layouts.json")).contains("\"profile_file\": \"imported_template_1_mine\""));
        assertFalse(out.contains("Exception"), out);
    }

    /** A code whose payload breaks off is refused: nothing is saved or applied. */
    @Test
    void damagedImportIsRefused(@TempDir Path dir) throws Exception {
        String out = HostRun.run(dir, "", "Dev: /pclient import party Qf__________");
        assertTrue(out.contains("[Dev chat] [Parties] Import failed: the code is damaged or incomplete."), out);
        assertFalse(Files.exists(dir.resolve("run/config/parties/templates/imported_template_1.json")), out);
    }
}
