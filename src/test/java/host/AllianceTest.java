/*
 * Runs the alliance features through the host: protection between party members, XP sharing among
 * nearby members and the alliance API. Every test starts from the same script prefix, in which Bob
 * joins Dev's party and Carl stays outside, then appends its own lines. One test first runs the
 * host once so the default configs exist, edits them, then runs again.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Ally protection, XP sharing and the alliance API, each run from host.Launch through console lines. */
class AllianceTest {
    /**
     * After this prefix Dev and Bob share a party and Carl is an outsider.
     */
    private static final String[] PARTY = {"join Bob", "join Carl", "Dev: /party invite Bob", "Bob: /party accept"};
    /**
     * Start of a sound line the host prints; tests add the coordinates or expect it right after a
     * hurt line.
     */
    private static final String CHIME = "\n[sound] minecraft:f_12211_ at ";

    private static String run(Path dir, String options, String... lines) throws Exception {
        // One extra slot holds the options, since HostRun reads index 0 as options and the rest as
        // console lines.
        String[] all = new String[PARTY.length + lines.length + 1];
        all[0] = options;
        System.arraycopy(PARTY, 0, all, 1, PARTY.length);
        System.arraycopy(lines, 0, all, PARTY.length + 1, lines.length);
        return HostRun.run(dir, all);
    }

    private static void assertHas(String out, String... steps) {
        for (String step : steps) assertTrue(out.contains(step), step + "\n" + out);
    }

    /** A party member's hit, wolf and harmful effect spare an ally but not an outsider; a scoreboard team counts. */
    @Test
    void alliesAreProtected(@TempDir Path dir) throws Exception {
        // Bob and Carl join the same scoreboard team, so Bob's hit on Carl is blocked like a party
        // member's.
        String out = run(dir, "", "hurt Bob 4 by Dev", "hurt Bob 4 by Carl", "wolf Dev Bob", "wolf Dev Carl",
                "effect Bob minecraft:wither 5 by Dev", "effect Carl minecraft:wither 5 by Dev", "team Carl red", "team Bob red", "hurt Carl 4 by Bob");
        // A blocked hit still plays the sound and shows particles, and Bob keeps 20 health; Carl's
        // unblocked 4 leaves him at 16.
        assertHas(out, "> hurt Bob 4 by Dev" + CHIME + "0.0 64.0 0.0\n[particles] 6 dust 0.0 1.0 1.0 1.0", "Bob was not hurt, health 20.0", "Bob was hurt, health 16.0",
                "Dev's wolf takes no target", "Dev's wolf targets Carl", "Bob did not get minecraft:wither", "Carl got minecraft:wither",
                "> hurt Carl 4 by Bob" + CHIME);
    }

    /** The switches: friendlyFire (with the allowFriendlyFire gamerule), resolveTamed, enableVanillaProvider, xpShareRange = tracked_area. */
    @Test
    void configSwitchesAreRead(@TempDir Path dir) throws Exception {
        // This first run only writes the default config files that are edited next.
        HostRun.run(dir, "", "quit");
        Path configs = dir.resolve("run/config/parties");
        Files.writeString(configs.resolve("dynamics-common.toml"), Files.readString(configs.resolve("dynamics-common.toml"))
                .replace("friendlyFire = false", "friendlyFire = true").replace("\"vicinity\"", "\"tracked_area\""));
        Files.writeString(configs.resolve("core-common.toml"), Files.readString(configs.resolve("core-common.toml"))
                .replace("resolveTamed = true", "resolveTamed = false").replace("enableVanillaProvider = true", "enableVanillaProvider = false"));
        // Bob is moved 100 blocks away; with tracked_area he still gets a share, and Dev keeps 5
        // of the 9 XP. The gamerule turned off afterwards makes Dev's last hit blocked again.
        String out = run(dir, "", "hurt Bob 4 by Dev", "wolf Dev Bob", "team Carl red", "team Bob red", "allied Bob Carl",
                "move Bob 100 64 0", "tick 1", "xp Dev 9", "gamerule allowFriendlyFire false", "hurt Bob 4 by Dev");
        assertHas(out, "Bob was hurt, health 16.0", "Dev's wolf targets Bob", "AllianceAPI.evaluate PASS", "Dev xp level 0, total 5",
                "> hurt Bob 4 by Dev" + CHIME);
    }

    /** XP a member picks up is dealt round robin among members within the vicinity (32 blocks); none once allowXpSharing is false. */
    @Test
    void xpIsSharedRoundRobin(@TempDir Path dir) throws Exception {
        // Carl is 50 blocks off, beyond the 32-block vicinity, so he gets nothing. Two 9-point
        // grants alternate, 5 then 4 to Dev, giving 9 each. With sharing off, Dev keeps all 9,
        // reaching 18 and level 1.
        String out = run(dir, "", "Dev: /party invite Carl", "Carl: /party accept", "move Carl 50 64 0",
                "xp Dev 9", "xp Bob 0", "xp Dev 9", "xp Bob 0", "xp Carl 0", "gamerule allowXpSharing false", "xp Dev 9", "xp Bob 0");
        assertHas(out, "Dev xp level 0, total 5\n> xp Bob 0\nBob xp level 0, total 4", "Dev xp level 0, total 9\n> xp Bob 0\nBob xp level 0, total 9",
                "Carl xp level 0, total 0", "Dev xp level 1, total 18\n> xp Bob 0\nBob xp level 0, total 9");
    }

    /** AllianceAPI.evaluate/areAllied and TeamRegistry.getActiveProvider answer another mod for a party. */
    @Test
    void allianceApiAnswersForAParty(@TempDir Path dir) throws Exception {
        // Dev and Bob are allied; Dev and Carl are not, but Dev's team id is still 1; Carl has no
        // party, so his id is -1.
        String out = run(dir, "", "allied Dev Bob", "allied Dev Carl", "allied Carl Dev");
        assertHas(out, "AllianceAPI.evaluate ALLIED, areAllied true, active TeamProvider's team id 1",
                "AllianceAPI.evaluate PASS, areAllied false, active TeamProvider's team id 1",
                "AllianceAPI.evaluate PASS, areAllied false, active TeamProvider's team id -1");
    }
}
