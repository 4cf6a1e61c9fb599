/*
 * Resolves player skin textures by UUID, returning a default skin at once and filling a cache in
 * the background. A cache miss starts one lookup per UUID: first the session service with the
 * given UUID, then, if that gives no textures, a UUID resolved from the player name through the
 * Mojang profile API. Found textures are registered on the client thread under the original UUID;
 * failures put the name on a five-minute cooldown. Mock players get fixed name-derived UUIDs with
 * bundled textures pre-cached, so they never trigger lookups.
 */
package app.norlatra.mc.parties._lytecore.common.data;

import app.norlatra.mc.parties.Parties;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftSessionService;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.ResourceLocation;

public class SkinManager {
    /**
     * Filled only by registerMock; keys are the display names used by getEditorName.
     */
    public static final Map<String, UUID> MOCK_ROSTER = new ConcurrentHashMap<>();

    /**
     * Written by registerSkin, which runs through mc.execute, and by registerMock; getSkin
     * reads it directly.
     */
    private static final Map<UUID, ResourceLocation> SKIN_CACHE = new HashMap<>();
    /**
     * UUIDs with a lookup in flight; add returning false is what stops a second concurrent fetch
     * for the same UUID.
     */
    private static final Set<UUID> PENDING_REQUESTS = ConcurrentHashMap.newKeySet();

    /**
     * Lowercased name to the epoch-millisecond time before which name lookups are skipped.
     */
    private static final Map<String, Long> COOLDOWN_LOOKUPS = new ConcurrentHashMap<>();
    /**
     * Lowercased name to the UUID the profile API returned; entries are only added, never removed.
     */
    private static final Map<String, UUID> SESSION_NAME_CACHE = new ConcurrentHashMap<>();

    public static ResourceLocation getSkin(UUID uuid, String name) {
        // A null UUID gets the no-argument default skin and never starts a fetch.
        if (uuid == null) return DefaultPlayerSkin.m_118626_();

        ResourceLocation loc = SKIN_CACHE.get(uuid);
        if (loc != null) return loc;

        fetchSkinAsync(uuid, name);
        // Callers get the UUID-based default until a later call finds the cached entry.
        return DefaultPlayerSkin.m_118627_(uuid);
    }

    private static void fetchSkinAsync(UUID uuid, String name) {
        if (!PENDING_REQUESTS.add(uuid)) return;

        // The network work runs on the executor returned by Util.m_183991_(), not on the caller's
        // thread.
        Util.m_183991_().execute(() -> {
            GameProfile filled = null;
            try {
                Minecraft mc = Minecraft.m_91087_();
                MinecraftSessionService session = mc.m_91108_();

                // Only version-4 UUIDs are tried directly; any other version goes straight to the
                // name-based lookup.
                if (uuid.version() == 4) {
                    GameProfile profile = new GameProfile(uuid, name);
                    try {
                        filled = session.fillProfileProperties(profile, false);
                    }
                    catch (Exception netEx) {
                        Parties.LOGGER_CORE.err("Mojang Auth Service timed out or failed on primary lookup.");
                    }
                }

                // Reached when the direct lookup was skipped, threw, or returned a profile without
                // a textures property.
                if (!hasTextures(filled)) {
                    Optional<UUID> realUuid = resolveRealUuid(name);
                    if (realUuid.isPresent()) {
                        try {
                            GameProfile realProfile = new GameProfile(realUuid.get(), name);
                            filled = session.fillProfileProperties(realProfile, false);
                        }
                        catch (Exception e) {
                            Parties.LOGGER_CORE.err("Secondary texture lookup failed via Auth Service.");
                        }
                    }
                }

                // On success the skin is registered under the original UUID, not the resolved one,
                // so getSkin with the caller's UUID finds it; on failure the name starts a
                // five-minute cooldown.
                if (hasTextures(filled)) {
                    GameProfile finalFilled = filled;
                    // Routing through mc.execute keeps writes to the plain HashMap on the client
                    // thread.
                    mc.execute(() -> registerSkin(uuid, finalFilled));
                }
                else COOLDOWN_LOOKUPS.put(name.toLowerCase(Locale.ROOT), System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(5));
            }
            finally {
                // Cleared even after an exception, so a later getSkin call can start a fresh
                // attempt.
                PENDING_REQUESTS.remove(uuid);
            }
        });
    }

    private static void registerSkin(UUID originalId, GameProfile profile) {
        ResourceLocation skin = Minecraft.m_91087_().m_91109_().m_240306_(profile);
        SKIN_CACHE.put(originalId, skin);
    }

    private static boolean hasTextures(GameProfile profile) {
        return profile != null && profile.getProperties().containsKey("textures");
    }

    /**
     * Checks the cooldown, then the session cache, and only then the network.
     */
    private static Optional<UUID> resolveRealUuid(String name) {
        String lowerName = name.toLowerCase(Locale.ROOT);

        Long expiryTime = COOLDOWN_LOOKUPS.get(lowerName);
        if (expiryTime != null) {
            // An expired cooldown is removed and the lookup proceeds, e.g. a failure at time T
            // blocks calls until T plus 300000 ms.
            if (System.currentTimeMillis() < expiryTime) return Optional.empty();
            else COOLDOWN_LOOKUPS.remove(lowerName);
        }

        UUID cachedUuid = SESSION_NAME_CACHE.get(lowerName);
        if (cachedUuid != null) return Optional.of(cachedUuid);

        Optional<UUID> resolved = fetchExternal(name);
        // Empty results are not cached as names; they only set the cooldown.
        if (resolved.isEmpty()) COOLDOWN_LOOKUPS.put(lowerName, System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(5));
        else SESSION_NAME_CACHE.put(lowerName, resolved.get());

        return resolved;
    }

    private static Optional<UUID> fetchExternal(String name) {
        HttpURLConnection connection = null;
        // Any exception, from I/O, JSON parsing or a malformed id, is swallowed and ends in
        // Optional.empty().
        try {
            URL url = new URL("https://api.mojang.com/users/profiles/minecraft/" + name);
            connection = (HttpURLConnection) url.openConnection();
            // Each limit is 2500 ms, so a slow host fails within about 2.5 s to connect and 2.5 s
            // per read.
            connection.setConnectTimeout(2500);
            connection.setReadTimeout(2500);
            connection.setRequestProperty("User-Agent", "Java/17 (Minecraft Mod)");
            // Any status other than 200 skips parsing and returns empty.
            if (connection.getResponseCode() == 200) {
                try (InputStream is = connection.getInputStream(); InputStreamReader reader = new InputStreamReader(is, StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json != null && json.has("id")) {
                        String rawId = json.get("id").getAsString();
                        // Inserts dashes into undashed hex, e.g.
                        // "0123456789abcdef0123456789abcdef" becomes
                        // "01234567-89ab-cdef-0123-456789abcdef", the form UUID.fromString
                        // accepts.
                        return Optional.of(UUID.fromString(rawId.replaceFirst(
                                "(\\p{XDigit}{8})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}+)",
                                "$1-$2-$3-$4-$5")));
                    }
                }
            }
        }
        catch (Exception ignored) { }
        finally {
            if (connection != null) connection.disconnect();
        }
        return Optional.empty();
    }

    public static void initMocks() {
        registerMock("Steve", "wide/steve.png");
        registerMock("Alex", "slim/alex.png");

        registerMock("Sunny", "wide/sunny.png");
        registerMock("Kai", "wide/kai.png");
        registerMock("Makena", "slim/makena.png");
        registerMock("Zuri", "wide/zuri.png");
        registerMock("Efe", "slim/efe.png");
        registerMock("Ari", "slim/ari.png");
        registerMock("Noor", "slim/noor.png");
    }

    private static void registerMock(String name, String internalPath) {
        // The same name always yields the same UUID, so mock entries stay stable between runs.
        UUID mockId = UUIDUtil.m_235879_(name);
        MOCK_ROSTER.put(name, mockId);

        // For example "slim/alex.png" becomes textures/entity/player/slim/alex.png in the default
        // namespace.
        ResourceLocation skinLoc = ResourceLocation.withDefaultNamespace("textures/entity/player/" + internalPath);
        // Pre-filling the cache means getSkin returns this texture immediately and never fetches
        // for mocks.
        SKIN_CACHE.put(mockId, skinLoc);
    }

    public static String getEditorName() {
        if (MOCK_ROSTER.isEmpty()) return null;
        // Picks an index in [0, size) and skips that many keys; with the nine mocks from initMocks
        // that is 0 to 8, in the map's arbitrary key order.
        int targetIndex = ThreadLocalRandom.current().nextInt(MOCK_ROSTER.size());
        return MOCK_ROSTER.keySet()
                .stream()
                .skip(targetIndex)
                .findFirst().orElse(null);
    }
}
