/*
 * Saves and restores each HUD display's alignment, offsets and custom data in a JSON file, keyed
 * by display id. Displays must be registered before load, because load only applies entries whose
 * id is already in LAYOUTS and ignores the rest. When the file is missing, load writes the current
 * registered state instead of reading.
 */
package app.norlatra.mc.parties.client.data;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties._lytecore.client.gui.Alignment2D;
import app.norlatra.mc.parties._lytecore.client.gui.UIDisplay;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.loading.FMLPaths;

public class HUDLayoutManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_DIR = FMLPaths.CONFIGDIR.get().resolve("parties");
    private static final Path CONFIG_FILE = CONFIG_DIR.resolve("active_layouts.json");

    /**
     * Holds the display objects themselves, which load changes in place; getLayouts returns this
     * same map. Registering a second display with the same id replaces the first.
     */
    private static final Object2ObjectOpenHashMap<String, UIDisplay> LAYOUTS = new Object2ObjectOpenHashMap<>();

    public static void load() {
        if (!Files.exists(CONFIG_FILE)) {
            save();
            return;
        }

        // Any error stops the loop and is logged, such as an unknown alignment name for valueOf or
        // a missing offsetX. Displays updated before that point keep their new values.
        try (Reader reader = new FileReader(CONFIG_FILE.toFile())) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                UIDisplay display = LAYOUTS.get(entry.getKey());
                if (display != null) {
                    JsonObject node = entry.getValue().getAsJsonObject();
                    display.setAlignment(Alignment2D.valueOf(node.get("alignment").getAsString()));
                    display.setOffset(node.get("offsetX").getAsInt(), node.get("offsetY").getAsInt());

                    if (node.has("customData")) {
                        display.deserializeCustomData(node.getAsJsonObject("customData"));
                    }
                }
            }
        } catch (Exception e) {
            Parties.LOGGER_UI.err("Could not load layout file.", e);

        }
    }

    /**
     * Rewrites the whole file from the displays registered now, so entries for ids that are not
     * registered are dropped. Only IOException is caught, so other exceptions from
     * serializeCustomData reach the caller.
     */
    public static void save() {
        try {
            Files.createDirectories(CONFIG_DIR);
            JsonObject root = new JsonObject();
            for (UIDisplay display : LAYOUTS.values()) {
                JsonObject node = new JsonObject();
                node.addProperty("alignment", display.getAlignment().name());
                node.addProperty("offsetX", display.getOffsetX());
                node.addProperty("offsetY", display.getOffsetY());
                node.add("customData", display.serializeCustomData());
                root.add(display.getDisplayId(), node);
            }
            try (Writer writer = new FileWriter(CONFIG_FILE.toFile())) {
                GSON.toJson(root, writer);
            }
        } catch (IOException e) {
            Parties.LOGGER_UI.err("Could not save layout file.", e);
        }
    }

    public static void registerDisplay(UIDisplay display) {
        LAYOUTS.put(display.getDisplayId(), display);
    }

    public static Object2ObjectOpenHashMap<String, UIDisplay> getLayouts() {
        return LAYOUTS;
    }

    /**
     * Passes the same two values from Minecraft's window to every registered display.
     */
    public static void recalculateWindows() {
        LAYOUTS.values().forEach(display -> display.updateTotalPosition(
                Minecraft.m_91087_().m_91268_().m_85445_(),
                Minecraft.m_91087_().m_91268_().m_85446_()
        ));
    }
}
