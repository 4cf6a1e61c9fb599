package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The compat modules, run with the other mods reported loaded; Carl stays outside Dev and Bob's party. */
class CompatTest {
    private static final String[] PARTY = {"join Bob", "join Carl", "Dev: /party invite Bob", "Bob: /party accept"};

    private static String[] lines(String options, String... more) {
        String[] all = new String[1 + PARTY.length + more.length];
        all[0] = options;
        System.arraycopy(PARTY, 0, all, 1, PARTY.length);
        System.arraycopy(more, 0, all, 1 + PARTY.length, more.length);
        return all;
    }

    /** Bob's Ars Nouveau mana reaches Dev's HUD; Bob's summon spares Dev, Carl's does not. */
    @Test
    void arsManaAndSummons(@TempDir Path dir) throws Exception {
        String out = HostRun.run(dir, lines("--mods ars_nouveau", "mana Bob 50 200", "tick 2", "render",
                "summon Bob ars_nouveau Dev", "summon Carl ars_nouveau Dev",
                "key key.parties.config_screen", "tick 40", "scroll 288 120 -1", "scroll 288 120 -1", "scroll 288 120 -1", "click 288 207", "tick 5", "render"));
        assertTrue(out.contains("\"50/200\""), out);
        assertTrue(out.contains("Bob's minecraft:wolf does not target Dev and does not hurt them"), out);
        assertTrue(out.contains("Carl's minecraft:wolf targets Dev and hurts them"), out);
        // the editor's element list skips the empty slots of mods not loaded; a click on the mana row selects it
        assertTrue(out.substring(out.lastIndexOf("> render")).contains("#FFD255FF \"Display Settings\""), out);
    }

    /** Iron's mana shows; casts (Bob's, synced; Dev's own) show cast bars that cancelling clears; an ally's summon and hostile spell spare Dev. */
    @Test
    void ironsManaCastBarSummonsAndHostileSpells(@TempDir Path dir) throws Exception {
        String out = HostRun.run(dir, lines("--mods irons_spellbooks", "mana Dev 40",
                "cast Bob irons_spellbooks:fireball 2", "cast Dev irons_spellbooks:fireball 1", "tick 3", "render",
                "cancelcast Bob", "cancelcast Dev", "render",
                "summon Bob irons_spellbooks Dev", "summon Carl irons_spellbooks Dev",
                "cast Bob irons_spellbooks:blight 1 Dev", "cast Carl irons_spellbooks:blight 1 Dev"));
        String[] frames = out.split("> render|> cancelcast Bob|> summon Bob");
        assertTrue(frames[1].contains("\"40/100\""), out);
        assertEquals(2, frames[1].split("\"spell.irons_spellbooks.fireball\"").length - 1, out);
        assertTrue(frames[1].contains("\"1.8\"") && frames[1].contains("\"0.8\""), out);
        assertTrue(!frames[3].contains("spell.irons_spellbooks.fireball"), out);
        assertTrue(out.contains("Bob's minecraft:zombie does not target Dev and does not hurt them"), out);
        assertTrue(out.contains("Carl's minecraft:zombie targets Dev and hurts them"), out);
        assertTrue(out.contains("Bob casts irons_spellbooks:blight level 1 (0 ticks); Dev has 0 effect(s)"), out);
        assertTrue(out.contains("Carl casts irons_spellbooks:blight level 1 (0 ticks); Dev has 1 effect(s)"), out);
    }
}
