package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The tracker, run from host.Launch through console lines. */
class TrackerTest {

    /** A party member 20 blocks behind the local player: edge arrow and nameplate until F7, the avatar's radar compass always. */
    @Test
    void edgeArrowNameplateAndRadarCompass(@TempDir Path dir) throws Exception {
        String out = HostRun.run(dir, "", "join Bob", "Dev: /party invite Bob", "Bob: /party accept", "move Bob 0 64 -20",
                "render", "nametag Bob", "key F7", "render", "nametag Bob", "key F7", "render");
        String[] frames = out.split("> render\n");
        assertEquals(4, frames.length, out);
        // shown: the edge arrow and the compass's arrow, each with the distance; hidden: the compass's alone
        for (int i = 1; i < 4; i++) {
            int arrows = i == 2 ? 1 : 2;
            assertEquals(arrows, frames[i].split("parties:textures/gui/arrow.png").length - 1, frames[i]);
            assertEquals(arrows, frames[i].split("\"20m\"").length - 1, frames[i]);
        }
        assertTrue(frames[1].contains("name tag Bob: replaced, 1 drawn:\n  text") && frames[1].contains("\"Bob\""), out);
        assertTrue(frames[2].contains("name tag Bob: the game's, 0 drawn"), out);
    }
}
