// Stand-in for the host's net.minecraftforge.fml.config.ModConfig (not the real class: see stubs/ in README.md).
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** One registered config file; the host loads it with getSpec().load(configDir.resolve(getFileName())). */
public class ModConfig {
    public enum Type { COMMON, CLIENT }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ForgeConfigSpec spec, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    /** Relative to the config folder, e.g. "parties/ui-client.toml". */
    public String getFileName() {
        return fileName;
    }
}
