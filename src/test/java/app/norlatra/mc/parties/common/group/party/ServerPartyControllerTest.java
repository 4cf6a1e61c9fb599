/*
 * Drives a real host process through console lines and checks the chat, action bar and suggestion
 * output of the party commands, the leader hand-over after a restart, the social-screen invite and
 * the development-only debug commands. Each test hands HostRun a script, gets back the whole log
 * as one string and matches expected lines with inOrder. The restart test also edits the saved
 * party file and the config TOML between runs, so its runs share one folder and their order
 * matters.
 */
package app.norlatra.mc.parties.common.group.party;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.HostRun;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The /party commands, a party across restarts and the /pd debug commands, through the host. */
class ServerPartyControllerTest {

    /** Each line must appear, in this order. */
    private static void inOrder(String out, String... lines) {
        // The search start moves past each match, so a line expected twice must really appear
        // twice, and a line printed before an earlier expectation does not count.
        int at = 0;
        for (String line : lines) {
            int found = out.indexOf(line, at);
            assertTrue(found >= 0, "missing, in order: " + line + "\n" + out);
            at = found + line.length();
        }
    }

    /**
     * Gives the UUID text for a player name, as passed to the accept and decline commands that
     * name an inviter.
     */
    private static String uuid(String name) {
        return UUIDUtil.m_235879_(name).toString();
    }

    @Test
    void inviteAcceptDeclineExpireAndLeave(@TempDir Path dir) throws Exception {
        // Bob's first accept names Dev, the inviter, and joins; his second has nothing pending.
        // Cat's decline names Bob, so it finds no invite, and the extra tick after 1199 is what
        // makes Dev's invite expire. A party of two that loses Bob to leave is disbanded.
        String out = HostRun.run(dir, "", "join Bob", "join Cat", "suggest Dev /party invite",
                "Dev: /party invite Dev", "Dev: /p invite Bob", "Bob: /party decline", "Dev: /parties invite Bob",
                "Bob: /party accept " + uuid("Dev"), "Bob: /party accept", "Dev: /party invite Bob",
                "Dev: /party invite Cat", "tick 1199", "Cat: /party decline " + uuid("Bob"), "tick 1", "Cat: /party accept",
                "Bob: /party leave", "quit");
        // Expectations follow the script order; each is matched after the one before it.
        inOrder(out, "[host] server commands: party, p, parties\n", "suggestions: Bob, Cat\n",
                "[Dev chat] [Parties] You cannot invite yourself.",
                "[Bob chat] [Parties] Dev invited you to their party. [Accept] [Decline]", "[Dev chat] [Parties] Invited Bob to the party.",
                "[Bob chat] [Parties] You declined Dev's party invite.", "[Dev chat] [Parties] Bob declined your party invite.",
                "> Bob: /party accept " + uuid("Dev"), "[Bob chat] [Parties] Bob joined the party.", "[Dev chat] [Parties] Bob joined the party.",
                "[Bob chat] [Parties] You have no pending party invite.",
                "[Dev chat] [Parties] Bob is already in your party.",
                "[Cat chat] [Parties] Dev invited you to their party.",
                "> Cat: /party decline", "[Cat chat] [Parties] You have no pending party invite.",
                "[Cat chat] [Parties] The party invite from Dev expired.", "[Dev chat] [Parties] Your party invite to Cat expired.",
                "[Cat chat] [Parties] You have no pending party invite.",
                "[Dev chat] [Parties] Bob left the party.", "[Dev chat] [Parties] The party was disbanded.");
    }

    @Test
    void kickPromoteLeaveAndDisband(@TempDir Path dir) throws Exception {
        // The config is written before the first run, so a cap of three is in force at startup and
        // Dev's third invite, to Eve, finds the party full.
        Files.createDirectories(dir.resolve("run/config/parties"));
        Files.writeString(dir.resolve("run/config/parties/dynamics-common.toml"), "[\"-=PARTY MECHANICS=-\"]\nmaxPartySize = 3\n");
        // Kick suggestions list only members: Bob and Cat for Dev, none for Eve, who is outside.
        // After Dev promotes Bob, Dev may no longer kick or disband, yet can still invite Eve. Bob
        // leaving then passes the lead to Eve.
        String out = HostRun.run(dir, "", "join Bob", "join Cat", "join Eve",
                "Dev: /party invite Bob", "Bob: /party accept", "Dev: /party invite Cat", "Cat: /party accept", "Dev: /party invite Eve",
                "suggest Dev /party kick", "suggest Eve /party kick", "Bob: /party kick Cat", "Bob: /party promote Cat", "Dev: /party kick Eve", "Dev: /party promote Bob", "Dev: /party disband",
                "Bob: /party kick Cat", "Dev: /party invite Eve", "Eve: /party accept", "Bob: /party leave", "Eve: /party disband", "quit");
        inOrder(out, "[Dev chat] [Parties] Your party is full.", "suggestions: Bob, Cat\n", "suggestions: (none)\n",
                "[Bob chat] [Parties] Only the party leader can kick members.",
                "[Bob chat] [Parties] Only the party leader can promote members.",
                "[Dev chat] [Parties] Eve is not in your party.",
                "[Dev actionbar] Bob is now the party leader.",
                "[Dev chat] [Parties] Only the party leader can disband the party.",
                "[Cat chat] [Parties] You were kicked from the party.",
                "[Dev chat] [Parties] Eve joined the party.",
                "[Dev chat] [Parties] Bob left the party.", "[Dev actionbar] Eve is now the party leader.",
                "[Eve chat] [Parties] The party was disbanded.", "[Dev chat] [Parties] The party was disbanded.");
    }

    /** The party is saved and loaded again; the offline leader's crown passes once the cooldown is over, never at -1. */
    @Test
    void partyOutlivesRestartAndCrownPassesAfterCooldown(@TempDir Path dir) throws Exception {
        // The first run builds the Dev, Bob and Cat party and logs Dev out, so the saved group has
        // a leader logout time.
        HostRun.run(dir, "", "join Bob", "join Cat", "Dev: /party invite Bob", "Bob: /party accept",
                "Dev: /party invite Cat", "Cat: /party accept", "leave Dev", "quit");
        // Dev logged out two hours ago.
        File dat = dir.resolve("run/world/data/parties_persistent_groups.dat").toFile();
        // The file is gzip-compressed NBT, so it is read and written back with the compressed
        // calls.
        CompoundTag root = NbtIo.readCompressed(dat);
        // Reaches the first group stored under data and Groups; the party built above is the only
        // one.
        CompoundTag group = root.m_128469_("data").m_128437_("Groups", CompoundTag.ID).m_128728_(0);
        // 2 * 3600_000 = 7,200,000 ms, so the stored logout moves two hours into the past.
        group.m_128356_("LeaderLogoutTime", group.m_128454_("LeaderLogoutTime") - 2 * 3600_000L);
        NbtIo.writeCompressed(root, dat);

        // The TOML was written by the first run; its original text is kept in cooldown so later
        // runs can restore it or swap the value.
        Path config = dir.resolve("run/config/parties/dynamics-common.toml");
        String cooldown = Files.readString(config);
        Files.writeString(config, cooldown.replace("leaderTransferCooldown = 1", "leaderTransferCooldown = -1"));
        // Bob starts as the player and Dev stays offline. At -1 no hand-over happens even after
        // 6000 ticks, so Bob may not kick.
        String never = HostRun.run(dir, "--player Bob", "join Cat", "tick 6000", "Bob: /party kick Cat", "quit");
        assertFalse(never.contains("now the party leader"), never);
        inOrder(never, "[Bob chat] [Parties] Only the party leader can kick members.");

        Files.writeString(config, cooldown);
        // With the original cooldown back, the two hours already elapsed suffice: Bob is crowned
        // at login without any tick and can then kick Cat.
        String passed = HostRun.run(dir, "--player Bob", "join Cat", "Bob: /party kick Cat", "quit");
        inOrder(passed, "[Bob actionbar] You are now the party leader.", "[Bob chat] [Parties] Cat was kicked from the party.");
        // A limit of -1 keeps trailing empty pieces, so pieces minus one is the exact count: one
        // hand-over, not one per join.
        assertEquals(1, passed.split("now the party leader", -1).length - 1, passed);

        // At 0 the crown passes only from an offline leader: a member logging in leaves the online Bob leading.
        Files.writeString(config, cooldown.replace("leaderTransferCooldown = 1", "leaderTransferCooldown = 0"));
        // Dev's login resets nothing here: Bob is online, so at 0 the crown stays with him.
        String stays = HostRun.run(dir, "--player Bob", "join Dev", "quit");
        assertFalse(stays.contains("now the party leader"), stays);

        // A party made by accepting an offline inviter's invite starts the hand-over clock too.
        Path later = Files.createDirectories(dir.resolve("later"));
        // A fresh folder keeps this party apart from the one above; Bob accepts only after Dev has
        // left.
        HostRun.run(later, "", "join Bob", "Dev: /party invite Bob", "leave Dev", "Bob: /party accept", "quit");
        CompoundTag made = NbtIo.readCompressed(later.resolve("run/world/data/parties_persistent_groups.dat").toFile());
        assertTrue(made.m_128469_("data").m_128437_("Groups", CompoundTag.ID).m_128728_(0).m_128454_("LeaderLogoutTime") > 0, made.toString());
    }

    /** The "+" of a row invites that player; a second click within 15 s sends nothing. */
    @Test
    void socialScreenInvite(@TempDir Path dir) throws Exception {
        // The two clicks hit the same row's "+" with no tick or wait between them, which is within
        // the 15 s window.
        String out = HostRun.run(dir, "", "join Bob", "social", "render", "click 265 115", "click 265 115", "Bob: /party accept", "quit");
        inOrder(out, "[Bob chat] [Parties] Dev invited you to their party.", "[Dev chat] [Parties] Bob joined the party.");
        // Counts the invite line: it must appear once, not once per click.
        assertEquals(1, out.split("Dev invited you", -1).length - 1, out);
    }

    @Test
    void debugCommandsUnderDev(@TempDir Path dir) throws Exception {
        // The development flag adds pd to the server commands. party 2 sends two invites and
        // spawns two bots, so the first disband removes two entities and the second finds no
        // party.
        String out = HostRun.run(dir, "--dev", "join Bob", "Dev: /pd list Bob", "Dev: /pd set Bob parties:health 7",
                "Dev: /pd party 2", "Dev: /pd party disband", "Dev: /pd party disband", "quit");
        // The two "Invited" lines are matched one after the other, one for each bot.
        inOrder(out, "[host] server commands: pd, party, p, parties\n",
                "[Dev chat] [Parties] Data for Bob (Hover to view)",
                "[Dev chat] [Parties] Forcefully set Health to 7.0",
                "[Dev chat] [Parties] Invited", "[Dev chat] [Parties] Invited", "Spawned and hooked 2 physical bots.",
                "[Dev chat] Party disbanded. Eradicated 2 ghost entities.", "[Dev chat] You are not currently in a party.");
        // The disbanded bots are gone from the server's player list: only Dev and Bob leave at quit.
        assertEquals(2, out.split(" left\n", -1).length - 1, out);
    }
}
