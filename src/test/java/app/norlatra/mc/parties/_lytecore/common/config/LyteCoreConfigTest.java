/*
 * Loads the common config spec from a temporary file and checks the defaults written there. It
 * then edits the file and reloads, checking that an in-range range and a provider switch are read
 * back, and that an out-of-range range falls back to 32.
 */
package app.norlatra.mc.parties._lytecore.common.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LyteCoreConfigTest {

    @Test
    void specIsWrittenThenReadBackIntoTheMasks(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("parties/core-common.toml");
        // The file does not exist yet, so loading it writes the defaults that the next assert
        // reads.
        LyteCoreConfig.SPEC.load(file);
        LyteCoreConfig.reload();
        String written = Files.readString(file);
        assertTrue(written.contains("vicinityRange = 32"), written);

        // An edited value is read back; one out of its range falls back to the default.
        Files.writeString(file, written.replace("vicinityRange = 32", "vicinityRange = 50").replace("enablePartyProvider = true", "enablePartyProvider = false"));
        LyteCoreConfig.SPEC.load(file);
        LyteCoreConfig.reload();
        // 50 squared is 2500.
        assertEquals(2500, LyteCoreConfig.vicinityRangeSquared);
        assertEquals(0, LyteCoreConfig.PROVIDER_MASK & LyteCoreConfig.RoutingProvider.PARTY.flag);

        Files.writeString(file, Files.readString(file).replace("vicinityRange = 50", "vicinityRange = 500"));
        LyteCoreConfig.SPEC.load(file);
        LyteCoreConfig.reload();
        assertEquals(32, LyteCoreConfig.vicinityRange);
    }
}
