/*
 * Keeps one shared Properties table of module switches, backed by modules.properties in a parties
 * folder under the Forge config directory. load reads the file if it exists and otherwise creates
 * the folder. isModuleEnabled answers from the table, adding "true" for unseen keys and marking
 * the table dirty. saveIfDirty writes the table back only after such an addition, so the expected
 * order is load, then queries, then save.
 */
package app.norlatra.mc.parties._lytecore.api.compat;

import app.norlatra.mc.parties.Parties;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Manages the optional Compatibility Modules config.
 */
public class CompatConfig {
    private static final Path CONFIG_DIR = FMLPaths.CONFIGDIR.get().resolve("parties");
    private static final Path CONFIG_FILE = CONFIG_DIR.resolve("modules.properties");

    private static final Properties properties = new Properties();
    /**
     * Set only when a default entry is added; cleared only after a successful store, so a failed
     * write is tried again on the next save.
     */
    private static boolean isDirty = false;

    public static void load() {
        try {
            if (Files.exists(CONFIG_FILE)) {
                try (InputStream in = Files.newInputStream(CONFIG_FILE)) {
                    properties.load(in);
                }
            } else {
                Files.createDirectories(CONFIG_DIR);
            }
        } catch (Exception e) {
            // A failed load is logged, not rethrown, so lookups still run against whatever the
            // table holds.
            Parties.LOGGER_CORE.err("Failed to load compat module configuration", e);
        }
    }

    public static boolean isModuleEnabled(String configKey) {
        // A missing key counts as enabled. A stored value other than a case-insensitive "true"
        // parses to false, so "yes" or "1" disable the module.
        if (!properties.containsKey(configKey)) {
            properties.setProperty(configKey, "true"); // Default generation state
            isDirty = true;
            return true;
        }
        return Boolean.parseBoolean(properties.getProperty(configKey));
    }

    public static void saveIfDirty() {
        if (!isDirty) return;
        try (OutputStream out = Files.newOutputStream(CONFIG_FILE)) {
            properties.store(out, "Optional Compatibility Modules");
            isDirty = false;
        } catch (Exception e) {
            Parties.LOGGER_CORE.err("Failed to save compat module configuration", e);
        }
    }
}
