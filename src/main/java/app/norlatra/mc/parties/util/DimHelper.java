/*
 * Maps dimension locations to compact short ids and back, in tables that initServer rebuilds for
 * each server. Each level key the server yields takes the next id, except those whose namespace is
 * in FLATTENED_MODS. Each loaded mod from that set gets a single id under a shared "modid:dynamic"
 * location instead. getDimensionId, getDimensionLoc and the dictionary accessors read these static
 * tables, so initServer must run first.
 */
package app.norlatra.mc.parties.util;

import it.unimi.dsi.fastutil.objects.Object2ShortMap;
import it.unimi.dsi.fastutil.objects.Object2ShortOpenHashMap;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;

public class DimHelper {
    public static final Set<String> FLATTENED_MODS = Set.of(
            "rftoolsdim", "the_vault", "hyperbox", "skyblockbuilder",
            "dimdungeons", "tardis", "compactmachines"
    );

    private static final Object2ShortMap<ResourceLocation> DIM_TO_ID = new Object2ShortOpenHashMap<>();

    public static ResourceLocation[] ID_TO_DIM = new ResourceLocation[0];

    public static void initServer(MinecraftServer server) {
        DIM_TO_ID.clear();
        // -1 marks a miss, because 0 is a valid id.
        DIM_TO_ID.defaultReturnValue((short) -1);
        short currentId = 0;

        for (ResourceKey<Level> key : server.m_129784_()) {
            ResourceLocation loc = key.m_135782_();
            if (!FLATTENED_MODS.contains(loc.m_135827_())) {
                DIM_TO_ID.put(loc, currentId++);
            }
        }

        // All dimensions of a flattened mod share a single id
        for (String modId : FLATTENED_MODS) {
            if (ModList.get().isLoaded(modId)) {
                ResourceLocation dummyLoc = ResourceLocation.fromNamespaceAndPath(modId, "dynamic");
                // Every dimension of the mod later resolves to this one entry, whatever its path
                // is.
                DIM_TO_ID.put(dummyLoc, currentId++);
            }
        }

        // currentId now equals the number of ids handed out. Example: three ordinary dimensions
        // plus one loaded flattened mod give ids 0 to 3 and an array of length 4.
        ID_TO_DIM = new ResourceLocation[currentId];

        for (Object2ShortMap.Entry<ResourceLocation> entry : DIM_TO_ID.object2ShortEntrySet()) {
            ID_TO_DIM[entry.getShortValue()] = entry.getKey();
        }
    }

    public static short getDimensionId(Player player) {
        return getDimensionId(player.m_9236_().m_46472_().m_135782_());
    }

    public static short getDimensionId(ResourceLocation loc) {
        short id = DIM_TO_ID.getShort(loc);
        // A flattened namespace whose mod was not loaded at init has no dynamic entry, so the
        // second lookup returns -1.
        if (id != -1) return id;

        if (FLATTENED_MODS.contains(loc.m_135827_())) {
            return DIM_TO_ID.getShort(ResourceLocation.fromNamespaceAndPath(loc.m_135827_(), "dynamic"));
        }

        // Other unknown locations share id 0 with the first dimension assigned.
        return 0;
    }

    public static ResourceLocation getDimensionLoc(short id) {
        // Ids outside the table give null instead of throwing.
        return id < 0 || id >= ID_TO_DIM.length ? null : ID_TO_DIM[id];
    }

    public static int getDictSize() {
        return ID_TO_DIM.length;
    }

    /**
     * Returns the array the helper itself holds, so writing into it changes lookups by id.
     */
    public static ResourceLocation[] getServerDictionary() {
        return ID_TO_DIM;
    }

    public static String generatePrettyName(ResourceLocation loc, boolean isModFallback) {
        if (isModFallback) {
            String modid = loc.m_135827_();
            return ModList.get().getModContainerById(modid)
                    .map(container -> container.getModInfo().getDisplayName() + " Dimension")
                    .orElse(capitalizeWords(modid) + " Dimension");
        }

        // Example: "the_nether" becomes "The Nether" and is kept as is, while "deep_dark" becomes
        // "Deep Dark" and is returned as "The Deep Dark".
        String path = loc.m_135815_();
        String capitalized = capitalizeWords(path);

        return capitalized.startsWith("The ") ? capitalized : "The " + capitalized;
    }

    private static String capitalizeWords(String input) {
        // Empty pieces from doubled underscores are dropped. Only the first letter of each word is
        // raised and the rest is kept, so "my__dim" gives "My Dim".
        String[] words = input.split("_");
        StringBuilder sb = new StringBuilder();
        for (String word : words) {
            if (!word.isEmpty()) {
                sb.append(Character.toUpperCase(word.charAt(0)))
                        .append(word.substring(1)).append(" ");
            }
        }
        return sb.toString().trim();
    }
}
