package app.norlatra.mc.parties.common.event;

import static org.junit.jupiter.api.Assertions.assertTrue;

import host.HostRun;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.UUIDUtil;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The first-join welcome, through the host. */
class PartyWelcomeHandlerTest {

    /** The first join awards parties:bettertogether and prints the welcome line 5 s later; a second join does neither. */
    @Test
    void firstJoinWelcomesOnce(@TempDir Path dir) throws Exception {
        String out = HostRun.run(dir, "", "join Bob", "wait 5.5", "leave Bob", "join Bob", "wait 5.5");
        String welcome = "[Bob chat] [Parties] Welcome to Parties! Team up with your friends.\nType /party help to learn how.";
        int first = out.indexOf(welcome);
        assertTrue(first >= 0 && first < out.indexOf("> leave Bob") && first == out.lastIndexOf(welcome), out);
        Path advancements = dir.resolve("run/world/advancements/" + UUIDUtil.m_235879_("Bob") + ".json");
        assertTrue(Files.readString(advancements).contains("\"parties:bettertogether\": {\n    \"welcomed\""));
    }
}
