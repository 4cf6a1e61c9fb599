package host;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Alt screen and the layout editor, run from host.Launch through console lines. */
class LayoutScreensTest {

    private static void assertHas(String frame, String... texts) {
        for (String text : texts) assertTrue(frame.contains("\"" + text + "\""), text + " in\n" + frame);
    }

    /**
     * The dock button is dragged; in positioning the party frame is selected, dragged, anchored, scaled,
     * reset, the grid toggled and a preset of templates/ loaded; damage closes the screen. After a restart, with the player
     * frame switched off in ui-client.toml, the HUD draws nothing and the party frame is where it was left, with its preset.
     */
    @Test
    void altScreenLayoutOutlivesARestart(@TempDir Path dir) throws Exception {
        Path config = dir.resolve("run/config/parties");
        Files.createDirectories(config.resolve("templates"));
        // a code as the editor saves it when the avatar's name is hidden
        Files.writeString(config.resolve("templates/mine.json"), "{\"preset\": \"AQJAAAA\", \"description\": \"Names hidden\"}");
        String first = HostRun.run(dir, "", "render", "key LEFT_ALT", "drag 84 231 64 221 1", "key ESCAPE",
                "key LEFT_ALT", "click 64 221", "wait 0.6", "render", "click 113 203", "wait 0.6", "render", "render",
                "drag 50 105 80 125", "render", "click 309 229", "click 205 230", "render",
                "click 167 230", "click 257 203", "click 245 203", "render", "render",
                "click 238 222", "wait 0.3", "tick 2", "hover 160 140", "render", "click 160 140", "click 261 182",
                "drag 50 105 80 125", "hurt Dev 2", "tick");
        String[] frames = first.split("> render\n");
        assertHas(frames[1], "Dev");
        assertTrue(frames[4].contains("#12FFFFFF") && !frames[8].contains("#12FFFFFF"), first);
        assertHas(frames[5], "Party", "(38, 112)");
        assertHas(frames[6], "Bottom right", "(0, 0)", "1.0x");
        assertHas(frames[7], "Top left", "(8, 96)", "0.5x");
        assertHas(frames[9], "Mine");
        assertTrue(first.substring(first.indexOf("> hurt Dev 2")).contains("[Dev screen] closed"), first);
        Path ui = config.resolve("ui-client.toml");
        assertTrue(Files.readString(ui).contains("menuButtonX = -155") && Files.readString(ui).contains("menuButtonY = -25"));

        Files.writeString(ui, Files.readString(ui).replace("playerFrameRenderMode = \"ON\"", "playerFrameRenderMode = \"OFF\""));
        String second = HostRun.run(dir, "", "render", "key LEFT_ALT", "click 64 221", "wait 0.6", "render",
                "click 113 203", "wait 0.6", "render", "click 50 120", "render", "key ESCAPE",
                "key key.parties.config_screen", "hurt Dev 2", "tick");
        frames = second.split("> render\n");
        assertTrue(frames[1].startsWith("frame 427x240, 0 drawn:"), second);
        assertHas(frames[4], "Party", "(38, 112)", "mine");
        assertTrue(second.substring(second.indexOf("> hurt Dev 2")).contains("[Dev screen] closed"), second);
    }

    /**
     * The config key opens the editor; the avatar's checkbox, slider, cycle, format string and colour are changed,
     * undone and redone; the layout is saved as a template, loaded, copied and pasted as another, linked to the party frame;
     * an unsaved change is found again as a draft after closing and reopening; damage closes the editor.
     */
    @Test
    void editorChangesSavesLoadsLinksAndKeepsADraft(@TempDir Path dir) throws Exception {
        String out = HostRun.run(dir, "", "key key.parties.config_screen", "tick 40", "click 288 97", "tick 5", "scroll 360 150 -20", "tick 5",
                "click 330 33", "drag 361 99 371 99", "click 399 77", "click 347 187", "click 380 209", "type $0 hp", "key ENTER",
                "click 370 165", "key END", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE",
                "key BACKSPACE", "type FF5555", "click 380 209", "tick 2",
                "click 401 230", "click 401 230", "tick 2", "render", "click 417 230", "click 417 230", "tick 2", "render",
                "click 94 30", "tick 5", "click 200 140", "type abc", "key LEFT_CONTROL down", "key Z", "key LEFT_CONTROL up",
                "click 160 109", "type mine", "click 261 179", "tick 5",
                "click 330 33", "tick 2", "click 84 30", "tick 2", "click 14 30", "wait 0.3", "tick 5",
                "hover 160 140", "render", "click 160 140", "click 261 182", "tick 5", "render",
                "click 28 30", "tick 5", "click 160 109", "type pasted", "click 261 179", "tick 5",
                "click 112 14", "wait 0.6", "render", "click 147 42", "tick 5",
                "click 330 33", "tick 2", "key ESCAPE", "key key.parties.config_screen", "tick 5", "render",
                "click 268 9", "render", "screen", "render", "screen", "hurt Dev 2", "tick");
        String[] frames = out.split("> render\n");
        assertHas(frames[1], "☐", "48", "Center", "Custom", "DDF3FF", "$0 h");
        assertHas(frames[2], "☐", "48", "Center", "Custom", "FF5555", "$0 hp");
        assertHas(frames[3], "☑", "Mine");
        assertHas(frames[4], "☐", "FF5555", "Editing: mine");
        assertHas(frames[5], "Editing: pasted");
        assertHas(frames[6], "Editing: pasted*");
        // the element list's expand arrow: the list widens from 22 px frame by frame
        List<Integer> widths = Pattern.compile("ElementList \\[\\d+,0 (\\d+)x").matcher(out.substring(out.indexOf("> click 268 9"))).results()
                .map(m -> Integer.parseInt(m.group(1))).toList();
        assertTrue(widths.size() == 2 && 22 < widths.get(0) && widths.get(0) < widths.get(1), out);
        assertTrue(out.substring(out.indexOf("> hurt Dev 2")).contains("[Dev screen] closed"), out);
        assertFalse(out.contains("Exception"), out);
        Path config = dir.resolve("run/config/parties");
        assertTrue(Files.exists(config.resolve("templates/mine.json")) && Files.exists(config.resolve("templates/pasted.json")));
        // text typed into the description at once is undone by Ctrl+Z before the save
        assertTrue(Files.readString(config.resolve("templates/mine.json")).contains("\"description\": \"\""), Files.readString(config.resolve("templates/mine.json")));
        assertTrue(Files.readString(config.resolve("active_layouts.json")).contains("\"profile_file\": \"pasted\""));
    }
}
