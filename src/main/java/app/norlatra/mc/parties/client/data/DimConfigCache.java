/*
 * Holds per-dimension UI profiles (name, color and icon item) read from an active JSON file, plus
 * a separate catalog of every dimension seen, kept in a second file. init must run first. It
 * creates the folder, writes default files when they are missing, loads the catalog and then
 * builds PROFILES from the active file. getProfile answers only from PROFILES.
 * auditServerDictionary adds unseen server dimensions to the catalog and saves it, without
 * changing PROFILES.
 */
package app.norlatra.mc.parties.client.data;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties.client.data.model.DimConfigTemplate;
import app.norlatra.mc.parties.client.data.model.DimUIProfile;
import app.norlatra.mc.parties.util.DimHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

public class DimConfigCache {

    // The actual UI Overrides
    private static final Map<ResourceLocation, DimUIProfile> PROFILES = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // The living catalog of every dimension we have ever encountered
    private static Map<String, DimConfigTemplate> RAW_REFERENCE = new HashMap<>();

    /**
     * Both paths are set by init; every load and save method below depends on them.
     */
    private static Path activeFile;
    private static Path referenceFile;

    /**
     * Any exception is caught and logged, so a failed init can leave PROFILES empty or partly
     * filled, and getProfile then returns DEFAULT for unmatched ids. Existing files are never
     * overwritten here.
     */
    public static void init() {
        Path dir = FMLPaths.CONFIGDIR.get().resolve("parties").resolve("dimensions");
        activeFile = dir.resolve("active.json");
        referenceFile = dir.resolve("known_cache.json");

        try {
            Files.createDirectories(dir);

            // Active File (Clean and Literal)
            if (!Files.exists(activeFile)) {
                generateCleanActiveFile();
            }

            // Reference File (Cached Knowledge)
            if (!Files.exists(referenceFile)) {
                generateInitialReference();
                saveReferenceDisk();
            } else {
                loadReferenceDisk();
            }

            loadActiveDisk();

        } catch (Exception e) {
            Parties.LOGGER_UI.err("Failed to init dimension configs!", e);
        }
    }

    /**
     * Only called when the active file is missing, so edits made to an existing file survive.
     */
    private static void generateCleanActiveFile() throws Exception {
        // The active file only contains explicitly overridden or fallback dimensions.
        Map<String, DimConfigTemplate> defaults = new HashMap<>();
        defaults.put("minecraft:overworld", new DimConfigTemplate("The Overworld", "#FF93c263", "minecraft:grass_block"));
        defaults.put("minecraft:the_nether", new DimConfigTemplate("The Nether", "#FFCC4422", "minecraft:netherrack"));
        defaults.put("minecraft:the_end", new DimConfigTemplate("The End", "#FFD19FE8", "minecraft:end_portal_frame"));

        try (Writer writer = Files.newBufferedWriter(activeFile)) {
            GSON.toJson(defaults, writer);
        }
    }

    /**
     * Flattened mods are keyed by their bare mod id, which is the key auditServerDictionary checks
     * by namespace. Only loaded mods are seeded. The "dummy" path only gives generatePrettyName a
     * location in that namespace.
     */
    private static void generateInitialReference() {
        RAW_REFERENCE.clear();
        // If a dimension is NOT in this map, its name is generated at runtime and appended here.
        // It will NOT be written to the active file
        RAW_REFERENCE.put("minecraft:overworld", new DimConfigTemplate("The Overworld", "#FFE0FFE0", "minecraft:grass_block"));
        RAW_REFERENCE.put("minecraft:the_nether", new DimConfigTemplate("The Nether", "#FFCC4422", "minecraft:netherrack"));
        RAW_REFERENCE.put("minecraft:the_end", new DimConfigTemplate("The End", "#FFD19FE8", "minecraft:end_portal_frame"));

        // Seed reference with installed flattened mods
        for (String modid : DimHelper.FLATTENED_MODS) {
            if (ModList.get().isLoaded(modid)) {
                ResourceLocation dummyLoc = ResourceLocation.fromNamespaceAndPath(modid, "dummy");
                RAW_REFERENCE.put(modid, new DimConfigTemplate(DimHelper.generatePrettyName(dummyLoc, true), "#FF888888", "minecraft:bedrock"));
            }
        }
    }

    private static void loadActiveDisk() throws Exception {
        PROFILES.clear();
        // A file that parses to null, such as an empty one, leaves PROFILES empty. A key that
        // ResourceLocation.parse rejects throws out to init, and only the entries read before it
        // are kept.
        try (Reader reader = Files.newBufferedReader(activeFile)) {
            Type type = new TypeToken<Map<String, DimConfigTemplate>>(){}.getType();
            Map<String, DimConfigTemplate> readData = GSON.fromJson(reader, type);
            if (readData == null) return;

            for (Map.Entry<String, DimConfigTemplate> entry : readData.entrySet()) {
                String key = entry.getKey();
                DimConfigTemplate template = entry.getValue();

                // For example, "minecraft:the_nether" is parsed as written, while "somemod"
                // becomes "somemod:dynamic_fallback". That is the fallback key getProfile builds
                // from a location's m_135827_() value.
                ResourceLocation loc = key.contains(":") ? ResourceLocation.parse(key) :
                        ResourceLocation.fromNamespaceAndPath(key, "dynamic_fallback");

                PROFILES.put(loc, new DimUIProfile(template.name, parseColor(template.color), parseItem(template.icon)));
            }
        }
        Parties.LOGGER_UI.debug("Loaded {} active dimension overrides from dims.json", PROFILES.size());
    }

    private static void saveReferenceDisk() throws Exception {
        try (Writer writer = Files.newBufferedWriter(referenceFile)) {
            GSON.toJson(RAW_REFERENCE, writer);
        }
    }

    private static void loadReferenceDisk() throws Exception {
        try (Reader reader = Files.newBufferedReader(referenceFile)) {
            Type type = new TypeToken<Map<String, DimConfigTemplate>>(){}.getType();
            Map<String, DimConfigTemplate> readData = GSON.fromJson(reader, type);
            // The whole map is replaced, which is why RAW_REFERENCE is not final. A null parse
            // keeps the current map, which during init is the empty one from the field
            // initializer.
            if (readData != null) RAW_REFERENCE = readData;
        }
    }

    // Parsers
    private static int parseColor(String hex) {
        // "#FF93c263" becomes "0xFF93c263". Long.decode reads it as a long above the int range,
        // and the cast keeps its low 32 bits, so FF lands in the int's top byte. Null or
        // unparsable input returns 0xFF888888.
        try {
            if (hex.startsWith("#")) hex = hex.replace("#", "0x");
            return (int) Long.decode(hex).longValue();
        } catch (Exception e) { return 0xFF888888; }
    }

    /**
     * Returns an f_41905_ stack when the id fails to parse, the registry returns null, or the
     * registry returns f_41852_.
     */
    private static ItemStack parseItem(String itemString) {
        try {
            ResourceLocation itemLoc = ResourceLocation.parse(itemString);
            Item item = ForgeRegistries.ITEMS.getValue(itemLoc);
            if (item == null || item == Items.f_41852_) return new ItemStack(Items.f_41905_);
            return new ItemStack(item);
        } catch (Exception e) { return new ItemStack(Items.f_41905_); }
    }

    /**
     * Checks the exact location first, then the location formed from loc's m_135827_() value with
     * path dynamic_fallback, and finally DimUIProfile.DEFAULT.
     */
    public static DimUIProfile getProfile(ResourceLocation loc) {
        if (PROFILES.containsKey(loc)) return PROFILES.get(loc);

        ResourceLocation fallback = ResourceLocation.fromNamespaceAndPath(loc.m_135827_(), "dynamic_fallback");
        if (PROFILES.containsKey(fallback)) return PROFILES.get(fallback);

        return DimUIProfile.DEFAULT;
    }

    /**
     * Checks the server's dimension dictionary against the reference catalog.
     * Unknown dimensions get a generated pretty name, are added to the catalog
     * and the reference file is saved.
     */
    public static void auditServerDictionary(ResourceLocation[] serverDict) {
        // Set only when an entry is added, so the file is written at most once per call, and not
        // at all when every id is already known.
        boolean needsSaving = false;

        for (ResourceLocation loc : serverDict) {
            // Null entries in the array are skipped.
            if (loc == null) continue;

            // Strict Vanilla Format: exactly "modid:dimension_id"
            String exactKey = loc.toString();
            String namespace = loc.m_135827_();

            // 1. It is a perfect match?
            if (RAW_REFERENCE.containsKey(exactKey)) continue;

            // 2. It belongs to a flattened mod if hardcoded?
            if (DimHelper.FLATTENED_MODS.contains(namespace) && RAW_REFERENCE.containsKey(namespace)) {
                // A flattened mod stored under its bare id covers every dimension in that
                // namespace, so none of them gets its own entry.
                continue;
            }

            // 3. It is a completely unknown dimension. Generate the name and store it.
            String generatedName = DimHelper.generatePrettyName(loc, false);
            RAW_REFERENCE.put(exactKey, new DimConfigTemplate(generatedName, "#FF888888", "minecraft:bedrock"));

            needsSaving = true;
            Parties.LOGGER_UI.debug("Discovered dimension {}. Appending to dims_reference.json.", exactKey);
        }

        // A failed save is only logged; the new entries stay in memory.
        if (needsSaving) {
            try {
                saveReferenceDisk();
            } catch (Exception e) {
                Parties.LOGGER_UI.err("Failed to update dims_reference.json!", e);
            }
        }

        // The active file is untouched. Unknown dynamic dimensions resolve
        // to dynamic_fallback when the UI queries them.
    }
}
