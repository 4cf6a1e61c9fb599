/*
 * Runs one scripted console session in which Bob joins Dev's party, then reads back the "data"
 * lines it printed, in order. Each "data" command prints one line, so the assertions pick out the
 * stats at each point of the script by the line's position.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The stat sync, run from host.Launch through console lines. */
class StatSyncTest {

    /**
     * Bob's stats reach the local client's party data: nearby through the game's own entity data and attributes,
     * far off through the mod's packets (a 5% health change at once, a smaller one after the throttle).
     */
    @Test
    void memberStatsReachTheLocalClient(@TempDir Path dir) throws Exception {
        String out = HostRun.run(dir, "", "join Bob", "Dev: /party invite Bob", "Bob: /party accept",
                "hurt Bob 4", "armor Bob 8 2", "tick", "data Bob",
                "move Bob 0 64 1000", "tick 10", "hurt Bob 6", "data Bob", "tick 10", "hurt Bob 0.5", "data Bob", "tick 10", "data Bob",
                "heal Bob 5", "data Bob", "feed Bob 2", "xp Bob 30", "effect Bob regeneration 30", "dim Bob the_nether", "tick 60", "data Bob",
                "xp Dev 30", "tick", "data Dev", "leave Bob", "data Bob", "join Bob", "data Bob",
                "effect Bob absorption 20", "effect Bob health_boost 20", "effect Bob hunger 3 4", "tick 200", "data Bob");
        // Only lines that start with "data " are kept, so command echoes and other output never
        // shift the indexes below.
        List<String> data = out.lines().filter(l -> l.startsWith("data ")).toList();
        // The script has ten "data" commands: eight for Bob, one for Dev, and one for Bob after he
        // rejoins.
        assertEquals(10, data.size(), out);
        // The expected value puts 3 in the upper 32 bits and the raw bits of 0F (which are 0) in
        // the lower, so the text looked for is "xp=12884901888".
        String xp = "xp=" + ((3L << 32) | Float.floatToRawIntBits(0F));
        assertTrue(data.get(0).contains("health=16.0") && data.get(0).contains("armor=8.0") && data.get(0).contains("toughness=2.0"), out);
        assertTrue(data.get(1).contains("health=12.16"), out);
        // The 0.5 hurt is below the 5% step, so index 2 still shows index 1's health; the change
        // only arrives after the following "tick 10", at index 3.
        assertTrue(data.get(2).contains("health=12.16"), out);
        assertTrue(data.get(3).contains("health=11.84"), out);
        assertTrue(data.get(4).contains("health=16.84"), out);
        for (String s : List.of("saturation=6.0", xp, "dimension=1", "effects=[4")) assertTrue(data.get(5).contains(s), s + "\n" + out);
        // Index 6 is Dev's own line, checked for the same packed xp after his "xp Dev 30".
        assertTrue(data.get(6).contains(xp), out);
        // The leave and rejoin are read at indexes 7 and 8, through the prefix that follows the
        // name.
        assertTrue(data.get(7).startsWith("data Bob: offline"), out);
        assertTrue(data.get(8).startsWith("data Bob: online"), out);
        for (String s : List.of("absorb=4.0", "max_health=24.0", "hunger=18", "saturation=0.0")) assertTrue(data.get(9).contains(s), s + "\n" + out);
    }
}
