// Stand-in for the host's net.minecraft.server.players.GameProfileCache (not the real class: see stubs/ in README.md).
package net.minecraft.server.players;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/** The profiles (UUID and name) of players seen before, kept in a JSON file ("usercache.json"). */
public class GameProfileCache {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final File file;
    private final Map<UUID, GameProfile> byId = new LinkedHashMap<>();

    public GameProfileCache(File file) {
        this.file = file;
        if (file.isFile()) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                JsonArray entries = GSON.fromJson(reader, JsonArray.class);
                if (entries != null) {
                    for (JsonElement entry : entries) {
                        JsonObject o = entry.getAsJsonObject();
                        UUID id = UUID.fromString(o.get("uuid").getAsString());
                        byId.put(id, new GameProfile(id, o.get("name").getAsString()));
                    }
                }
            } catch (IOException e) {
                // An unreadable file throws here, where the game's cache logs a warning and starts
                // empty.
                throw new UncheckedIOException("Couldn't read " + file, e);
            }
        }
    }

    public void add(GameProfile profile) {
        byId.put(profile.getId(), profile);
    }

    /** get by UUID */
    public Optional<GameProfile> m_11002_(UUID id) {
        return Optional.ofNullable(byId.get(id));
    }

    public void save() {
        JsonArray entries = new JsonArray();
        // Every entry is written with only name and uuid; the game's cache also writes an expiry
        // date and keeps only the 1000 most recently used.
        for (GameProfile profile : byId.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("name", profile.getName());
            o.addProperty("uuid", profile.getId().toString());
            entries.add(o);
        }
        try {
            file.getParentFile().mkdirs();
            try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
                GSON.toJson(entries, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Couldn't save " + file, e);
        }
    }
}
