// Stand-in for the host's net.minecraft.server.PlayerAdvancements (not the real class: see stubs/ in README.md).
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;

/** One player's advancement progress, kept in a JSON file: advancement id -> criterion -> time obtained. */
public class PlayerAdvancements {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final File file;
    private final Map<String, Map<String, Long>> stored = new LinkedHashMap<>();
    private final Map<Advancement, AdvancementProgress> progress = new LinkedHashMap<>();

    public PlayerAdvancements(File file) {
        this.file = file;
        if (file.isFile()) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                Map<String, Map<String, Long>> read = GSON.fromJson(reader, new TypeToken<Map<String, Map<String, Long>>>() {}.getType());
                if (read != null) stored.putAll(read);
            } catch (IOException e) {
                throw new UncheckedIOException("Couldn't read player advancements " + file, e);
            }
        }
    }

    /** getOrStartProgress */
    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement, a -> {
            AdvancementProgress started = new AdvancementProgress(a.getCriteria());
            stored.getOrDefault(a.getId().toString(), Map.of()).forEach(started::grantProgress);
            return started;
        });
    }

    /** award: grants one criterion; true if it was not obtained before. */
    public boolean m_135988_(Advancement advancement, String criterion) {
        AdvancementProgress p = m_135996_(advancement);
        // In this stub, awarding only records the criterion and its time. In the game, completing
        // an advancement also grants its rewards and can announce it in chat.
        if (!p.grantProgress(criterion, System.currentTimeMillis())) return false;
        stored.put(advancement.getId().toString(), new LinkedHashMap<>(p.getObtained()));
        return true;
    }

    public void save() {
        try {
            file.getParentFile().mkdirs();
            try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
                // The file stores times as epoch milliseconds with no data version, unlike the
                // game's advancement file.
                GSON.toJson(stored, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Couldn't save player advancements " + file, e);
        }
    }
}
