/*
 * Gates mixins and modules through one modules.properties file under the loader's config
 * directory. init loads the file once, and marks it for a rewrite when the file is missing, lacks
 * the banner header, or lists its keys out of sorted order. shouldApplyMixin reads a mixin's
 * MixinCompat annotation from its class bytes with ASM and hands the key and metadata to
 * registerMetadataAndEvaluate. That method merges the metadata, adds missing keys with a default,
 * and combines the configured flag with whether the required mod is loaded. flush deletes every
 * key no call registered, so it must run after all modules have registered, and then rewrites the
 * whole file grouped by category.
 */
package app.norlatra.mc.parties.mixin_util._lytecore;

import app.norlatra.mc.parties._lytecore.api.compat.MixinCompat;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.LoadingModList;

public class CentralModuleConfig {
    /**
     * Written only by registerMetadataAndEvaluate, and only for keys whose annotation sets
     * isTracked; holds the evaluated state, not the raw config value.
     */
    public static final Map<String, Boolean> TRACKED_STATES = new HashMap<>();

    /**
     * Key to "true"/"false" strings, holding what was read from the file plus defaults added for
     * newly registered keys.
     */
    private static final Properties properties = new Properties();
    /**
     * Metadata for each key registered during this run; its key set decides which properties flush
     * keeps.
     */
    private static final Map<String, ModuleMetadata> metadataCache = new LinkedHashMap<>();
    /**
     * Set whenever the file on disk differs from what flush would write; cleared only after a
     * successful write.
     */
    static boolean isDirty = false;
    private static boolean isInitialized = false;
    // Set when an existing file could not be read, so flush leaves that file untouched.
    private static boolean loadFailed = false;
    /**
     * Assigned by init; flush writes to this path.
     */
    private static Path configFile;

    /**
     * Runs once. A load failure is logged and keeps flush off the file; it still marks it
     * initialized, so there is no retry, and properties keep whatever was read before the error.
     */
    public static synchronized void init() {
        if (isInitialized) return;

        Path configDir;
        // Any Throwable from the loader lookup, linkage errors included, falls back to a path
        // relative to the working directory.
        try { configDir = FMLPaths.CONFIGDIR.get().resolve("parties"); }
        catch (Throwable ignored) { configDir = Path.of("config", "parties"); }
        configFile = configDir.resolve("modules.properties");

        try {
            if (Files.exists(configFile)) {
                try (InputStream in = Files.newInputStream(configFile)) {
                    properties.load(in);
                }

                // The file is read a second time as raw lines, because Properties does not keep
                // key order or comments, and both are needed for the layout check.
                List<String> lines = Files.readAllLines(configFile);
                boolean hasHeader = !lines.isEmpty() && lines.get(0).startsWith("# ====");

                List<String> keysInFile = new ArrayList<>();
                for (String line : lines) {
                    line = line.trim();
                    // Only lines containing '=' count, and the key is the text before the first
                    // '=' with its trailing spaces kept, so "a = true" yields "a ". Such a key
                    // fails the sort check, so the file is marked for a rewrite.
                    if (!line.isEmpty() && !line.startsWith("#") && line.contains("=")) {
                        keysInFile.add(line.substring(0, line.indexOf('=')));
                    }
                }
                List<String> sortedKeys = new ArrayList<>(keysInFile);
                Collections.sort(sortedKeys);

                // Example: a file listing b before a gives sortedKeys [a, b], which is not equal
                // to [b, a], so flush rewrites the file in sorted order.
                if (!hasHeader || !keysInFile.equals(sortedKeys)) {
                    isDirty = true;
                }
            } else {
                // With no file yet, the directory is created here so that flush can write into it,
                // and the first write is forced.
                Files.createDirectories(configDir);
                isDirty = true;
            }
        } catch (Exception e) {
            System.err.println("[LyteCore] Failed to load unified modules.properties configuration.");
            // Keeps flush from overwriting a file that exists but could not be read.
            loadFailed = true;
            e.printStackTrace();
        }

        // Set even after a failure, so a later call never retries the load.
        isInitialized = true;
    }

    public static boolean shouldApplyMixin(String mixinClassName) {
        init();

        CompatData data = extractMixinData(mixinClassName);
        // A mixin with no readable class resource, or with no MixinCompat value, is always
        // applied. Any other mixin defaults to enabled.
        if (data == null || data.key() == null || data.key().isEmpty()) return true;

        return registerMetadataAndEvaluate(data.key(), data.info(), data.isTracked(), true);
    }

    /**
     * Example: the file says true but requiredMod is not loaded, so the method returns false while
     * the stored value stays true.
     */
    public static synchronized boolean registerMetadataAndEvaluate(String key, ModuleMetadata info, boolean isTracked, boolean defaultEnabled) {
        init();
        // On a repeat registration of a key, the earlier entry's non-empty strings win and the
        // usage bits are ORed together.
        metadataCache.merge(key, info, ModuleMetadata::merge);

        if (!properties.containsKey(key)) {
            properties.setProperty(key, String.valueOf(defaultEnabled));
            isDirty = true;
        }

        // Any value other than a case-insensitive "true", including a value edited by hand into
        // something else, reads as disabled.
        boolean isConfigEnabled = Boolean.parseBoolean(properties.getProperty(key));
        boolean modIsPresent = isModPresent(info.requiredMod());
        boolean finalActiveState = isConfigEnabled && modIsPresent;

        // A later registration of the same key overwrites the recorded state.
        if (isTracked) TRACKED_STATES.put(key, finalActiveState);

        return finalActiveState;
    }

    public static boolean isModPresent(String reqMod) {
        // A null or empty id means there is no requirement. If the lookup throws, the mod counts
        // as present; if the list is null, the mod counts as absent.
        if (reqMod == null || reqMod.isEmpty()) return true;
        try { return LoadingModList.get() != null && LoadingModList.get().getModFileById(reqMod) != null; }
        catch (Throwable t) { return true; }
    }

    private record CompatData(String key, ModuleMetadata info, boolean isTracked) {}

    /**
     * The class is read as a resource rather than loaded, and its code, debug data and frames are
     * skipped because only class-level annotations are needed. Returns null when the resource is
     * missing, when no visible MixinCompat carries a value, or when any exception occurs.
     */
    private static CompatData extractMixinData(String mixinClassName) {
        String resourcePath = mixinClassName.replace('.', '/') + ".class";
        // Annotation descriptors in class files take the form "Lpkg/Name;", so the annotation
        // class name is converted to match.
        String mixinCompatDesc = "L" + MixinCompat.class.getName().replace('.', '/') + ";";

        try (InputStream in = CentralModuleConfig.class.getClassLoader().getResourceAsStream(resourcePath)) {
            if (in == null) return null;

            org.objectweb.asm.ClassReader reader = new org.objectweb.asm.ClassReader(in);
            org.objectweb.asm.tree.ClassNode node = new org.objectweb.asm.tree.ClassNode();
            reader.accept(node, org.objectweb.asm.ClassReader.SKIP_CODE | org.objectweb.asm.ClassReader.SKIP_DEBUG | org.objectweb.asm.ClassReader.SKIP_FRAMES);

            // Only runtime-visible annotations are checked here.
            if (node.visibleAnnotations != null) {
                for (org.objectweb.asm.tree.AnnotationNode ann : node.visibleAnnotations) {
                    if (ann.desc.equals(mixinCompatDesc)) {
                        String key = null;
                        String desc = "";
                        byte usages = 0;
                        String disabledEffect = "";
                        String requiredMod = "";
                        boolean isTracked = false;

                        if (ann.values != null) {
                            // ASM stores annotation values as a flat list alternating name and
                            // value, hence the step of 2. Attributes left at their declared
                            // default are not written to the class file, so the locals above
                            // supply their values.
                            for (int i = 0; i < ann.values.size(); i += 2) {
                                String name = (String) ann.values.get(i);
                                Object val = ann.values.get(i + 1);

                                switch (name) {
                                    case "value" -> key = (String) val;
                                    case "description" -> desc = (String) val;
                                    case "disabledEffect" -> disabledEffect = (String) val;
                                    case "moduleUsages" -> usages = val instanceof Number n ? n.byteValue() : 0;
                                    case "isTracked" -> isTracked = val instanceof Boolean b && b;
                                    case "requiredMod" -> requiredMod = (String) val;
                                }
                            }
                        }

                        if (key != null) {
                            return new CompatData(key, new ModuleMetadata(desc, usages, disabledEffect, requiredMod), isTracked);
                        }
                    }
                }
            }
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Example: mask 5 (1 | 4) gives "Core, Dynamics". Bits above 4 are ignored.
     */
    private static String parseUsages(byte mask) {
        List<String> modules = new ArrayList<>();
        if ((mask & 1) != 0) modules.add("Core");     // 1 << 0
        if ((mask & 2) != 0) modules.add("UI");       // 1 << 1
        if ((mask & 4) != 0) modules.add("Dynamics"); // 1 << 2
        return String.join(", ", modules);
    }

    /** Sorts keys, appends usage/effect descriptions, and writes out the properties file if modified. */
    public static synchronized void flush() {
        // Runs before the dirty and loadFailed checks, so keys nobody registered leave memory even
        // when the file is not written.
        boolean removedOldKeys = properties.keySet().removeIf(key -> !metadataCache.containsKey(key.toString()));
        if (removedOldKeys) isDirty = true;
        if (!isDirty || loadFailed) return;

        try (BufferedWriter writer = Files.newBufferedWriter(configFile)) {
            writer.write("# ==============================================================================");
            writer.newLine();
            writer.write("# Parties Module & Mixin Configuration");
            writer.newLine();
            writer.write("# Toggle internal features, mod integrations, and their associated mixins.");
            writer.newLine();
            writer.write("# ==============================================================================");
            writer.newLine();
            writer.newLine();

            // Sorting keeps keys that share the prefix before their first '.' next to each other,
            // so "ui.bars" and "ui.colors" fall under one UI header.
            List<String> sortedKeys = new ArrayList<>(properties.stringPropertyNames());
            Collections.sort(sortedKeys);
            String currentCategory = "";

            for (String key : sortedKeys) {
                String category = key.contains(".") ? key.substring(0, key.indexOf('.')) : "general";

                if (!category.equals(currentCategory)) {
                    currentCategory = category;
                    writer.write("# ------------------------------------------------------------------------------");
                    writer.newLine();
                    writer.write("# Category: " + category.toUpperCase(Locale.ROOT));
                    writer.newLine();
                    writer.write("# ------------------------------------------------------------------------------");
                    writer.newLine();
                }

                ModuleMetadata info = metadataCache.get(key);
                if (info != null) {
                    if (info.description() != null && !info.description().isEmpty()) {
                        // A multi-line description becomes one comment line per line, and both \n
                        // and \r\n breaks are accepted.
                        for (String line : info.description().split("\\r?\\n")) {
                            writer.write("# " + line);
                            writer.newLine();
                        }
                    }

                    List<String> metaTags = new ArrayList<>();
                    if (info.requiredMod() != null && !info.requiredMod().isEmpty()) metaTags.add("Requires Mod: " + info.requiredMod());
                    if (info.moduleUsages() > 0) metaTags.add("Used by: " + parseUsages(info.moduleUsages()));

                    if (!metaTags.isEmpty()) {
                        writer.write("#   [" + String.join(" | ", metaTags) + "]");
                        writer.newLine();
                    }

                    if (info.disabledEffect() != null && !info.disabledEffect().isEmpty()) {
                        writer.write("#   If Disabled: " + info.disabledEffect());
                        writer.newLine();
                    }
                }

                // Written as plain key=value lines, which the layout check in init reads back as
                // sorted.
                writer.write(key + "=" + properties.getProperty(key));
                writer.newLine();
                writer.newLine();
            }

            // Cleared only here, so a write that throws leaves the flag set and a later flush
            // tries again.
            isDirty = false;
        } catch (Exception e) {
            System.err.println("[Parties/Core] Failed to save the modules.properties configuration.");
            e.printStackTrace();
        }
    }

    public record ModuleMetadata(String description, byte moduleUsages, String disabledEffect, String requiredMod) {
        /**
         * This side's non-empty strings win over other's, and the usage masks are ORed, for
         * example 1 merged with 4 gives 5.
         */
        public ModuleMetadata merge(ModuleMetadata other) {
            String mergedDesc = (this.description != null && !this.description.isEmpty()) ? this.description : other.description;
            String mergedEffect = (this.disabledEffect != null && !this.disabledEffect.isEmpty()) ? this.disabledEffect : other.disabledEffect;
            byte mergedUsages = (byte)(this.moduleUsages | other.moduleUsages);
            String mergedMod = (this.requiredMod != null && !this.requiredMod.isEmpty()) ? this.requiredMod : other.requiredMod;
            return new ModuleMetadata(mergedDesc, mergedUsages, mergedEffect, mergedMod);
        }
    }
}
