package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The party HUD and the debug item's info popup, run from host.Launch through console lines. */
class HudTest {

    /** A party of three: names, health (Carl's max raised), hunger, XP level, effect icon and timer, the leader's crown; Bob hurt: a ghost drains, then the bar settles. */
    @Test
    void partyHudDrawsTheMembersAndAnimatesDamage(@TempDir Path dir) throws Exception {
        String out = HostRun.run(dir, "", "join Bob", "join Carl", "Dev: /party invite Bob", "Bob: /party accept", "Dev: /party invite Carl",
                "Carl: /party accept", "xp Bob 100", "effect Bob regeneration 30", "effect Carl health_boost 30", "tick 60", "render", "hurt Bob 6", "tick 2", "render", "tick 40", "render");
        String[] frames = out.split("> render\n");
        assertEquals(4, frames.length, out);
        for (String drawn : List.of("\"Dev\"", "\"Bob\"", "\"Carl\"", "\"20/20 \"", "\"20+\"", "#FF81FF22 \"3\"", "\"27s\"", "parties:parties/leader",
                "minecraft:mob_effect/regeneration", "\"20/24 \"")) {
            assertTrue(frames[1].contains(drawn), drawn + "\n" + out);
        }
        String ghost = "gradient [73,111..91,116] #FFFFB2AA";
        assertTrue(frames[2].contains("\"14/20 \"") && frames[2].contains(ghost), out);
        assertTrue(frames[3].contains("gradient [31,111..73,116] #FFFF2222") && !frames[3].contains("#FFFFB2AA"), out);
    }

    /** Hovering Bob's health bar shows its tooltip only while the chat is open. */
    @Test
    void hoverWithChatOpenShowsTheTooltip(@TempDir Path dir) throws Exception {
        String out = HostRun.run(dir, "", "join Bob", "Dev: /party invite Bob", "Bob: /party accept", "tick 5", "hover 60 113", "render", "chat", "render");
        String[] frames = out.split("> render\n");
        assertFalse(frames[1].contains("Health: "), out);
        assertTrue(frames[2].contains("text [72,101..162,110] #FFFFFFFF \"Health: 20 / 20\""), out);
    }

    /** At scale 2 the party frame's hit test reaches the fourth lane: hovering its health bar shows the tooltip. */
    @Test
    void hoverReachesTheLastLaneOfAScaledFrame(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("run/config/parties"));
        Files.writeString(dir.resolve("run/config/parties/active_layouts.json"),
                "{\"parties_party\": {\"alignment\": \"TOP_LEFT\", \"offsetX\": 8, \"offsetY\": 8, \"customData\": {\"scale\": 2.0}}}");
        String out = HostRun.run(dir, "", "resize 1920 1080", "join Bob", "join Carl", "join Dan", "join Eve", "Dev: /party invite Bob", "Bob: /party accept",
                "Dev: /party invite Carl", "Carl: /party accept", "Dev: /party invite Dan", "Dan: /party accept", "Dev: /party invite Eve", "Eve: /party accept",
                "tick 5", "chat", "hover 220 461", "render");
        assertTrue(out.contains("text [232,449..322,458] #FFFFFFFF \"Health: 20 / 20\""), out);
    }

    /** After a resize (and its 10-tick settle) the self frame moves to its bottom-right anchor. */
    @Test
    void resizeMovesTheFramesToTheirAnchors(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("run/config/parties"));
        Files.writeString(dir.resolve("run/config/parties/active_layouts.json"), "{\"parties_self\": {\"alignment\": \"BOTTOM_RIGHT\", \"offsetX\": -8, \"offsetY\": -8}}");
        String out = HostRun.run(dir, "", "render", "resize 1280 720", "tick 5", "render", "tick 10", "render");
        String[] frames = out.split("> render\n");
        String before = "text [209,177..227,186] #FF9A97FF \"Dev\"";
        assertTrue(frames[1].contains(before) && frames[2].contains(before), out);
        assertTrue(frames[3].contains("text [422,297..440,306] #FF9A97FF \"Dev\""), out);
    }

    /**
     * In a development run the debug item pops "+5" up in the info stack and slimes may not spawn;
     * in production there is no such item and slimes spawn.
     */
    @Test
    void debugItemAndSlimeFilterInDevelopmentOnly(@TempDir Path dir) throws Exception {
        String dev = HostRun.run(dir, "--dev", "use Dev parties:debugger", "render", "spawn slime Dev", "spawn zombie Dev");
        assertTrue(dev.contains("text [334,163..343,168] #00FFFFFF \"+5 \""), dev);
        assertTrue(dev.contains("slime refused near Dev") && dev.contains("zombie spawned near Dev"), dev);
        String production = HostRun.run(dir, "", "use Dev parties:debugger", "spawn slime Dev");
        assertTrue(production.contains("Unknown item parties:debugger") && production.contains("slime spawned near Dev"), production);
    }
}
