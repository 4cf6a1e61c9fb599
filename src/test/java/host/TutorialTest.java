/*
 * Drives the tutorial screen from a scripted console session and checks three things: the looping
 * music before and after the mute click, what given frames show, and the order of every step
 * counter printed while the two guided tours run.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The tutorial screen and the guided tutorials, run from host.Launch through console lines. */
class TutorialTest {

    /** Music and its mute button, a tab, then "Both": the Alt screen's 13 steps (one back), chained into the editor's 11. */
    @Test
    void tabsMuteAndGuidedTutorials(@TempDir Path dir) throws Exception {
        List<String> lines = new ArrayList<>(List.of("", "Dev: /party help", "tick 12", "sounds", "click 78 29", "sounds", "render",
                "click Features", "render", "hover 115 176", "render", "click General", "scroll 200 150 -20", "render", "click 298 187", "render", "click >", "render", "click <"));
        // Twenty-four render and next pairs cover the 13 steps of the first tour and the 11 of the
        // editor tour. The last "click >" goes past the final step and closes the screen.
        for (int i = 0; i < 24; i++) lines.addAll(List.of("render", "click >"));
        String out = HostRun.run(dir, lines.toArray(String[]::new));
        // Element 1 holds what the first "sounds" printed and element 2 what the second printed.
        // The mute click between them drops the volume from 0.5 to 0.001.
        String[] sounds = out.split("sounds: ");
        assertTrue(sounds[1].startsWith("sound ") && sounds[1].contains("(RECORDS, volume 0.5, pitch 1.0, looping)"), out);
        assertTrue(sounds[2].contains("(RECORDS, volume 0.001, pitch 1.0, looping)"), out);
        // frames[i] is the output that follows the i-th "render", so frames[0] is everything
        // before the first render.
        String[] frames = out.split("> render\n");
        assertTrue(frames[1].contains("#FFFF3333 \"✕\"") && frames[1].contains("\"Unmute Music\""), frames[1]);
        assertFalse(frames[1].contains("What Parties can do for you."), frames[1]);
        assertTrue(frames[2].contains("What Parties can do for you."), frames[2]);
        assertTrue(frames[3].contains("tooltip") && frames[3].contains("\"A guided tour\""), frames[3]);
        StringBuilder steps = new StringBuilder();
        // Every quoted "n / m" counter is collected in the order it was printed. The "1 / 13,2 /
        // 13," prefix comes from the renders before "click <" steps back.
        for (Matcher m = Pattern.compile("\"(\\d+ / \\d+)\"").matcher(out); m.find(); ) steps.append(m.group(1)).append(',');
        StringBuilder expected = new StringBuilder("1 / 13,2 / 13,");
        for (int i = 1; i <= 13; i++) expected.append(i).append(" / 13,");
        for (int i = 1; i <= 11; i++) expected.append(i).append(" / 11,");
        assertEquals(expected.toString(), steps.toString(), out);
        // The script ends here, so Dev leaves and the host saves and stops.
        assertTrue(out.endsWith("> click >\nclick: used\n[Dev screen] closed\nDev left\n[host] saved and stopped\n"), out);
    }
}
