// Stand-in for the host's net.minecraft.client.resources.TextureAtlasHolder (not the real class: see stubs/ in README.md).
package net.minecraft.client.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

// An atlas stitched on every resource reload from the sprite sources in "atlases/<info>.json".
// No pixels are read: the sprites are laid side by side, each an equal column of the atlas.
public class TextureAtlasHolder implements PreparableReloadListener {
    private static final ResourceLocation MISSING = ResourceLocation.withDefaultNamespace("missingno");

    private final TextureManager textureManager;
    private final ResourceLocation atlasLocation;
    private final ResourceLocation atlasInfoLocation;
    private volatile Map<ResourceLocation, TextureAtlasSprite> sprites = Map.of();

    public TextureAtlasHolder(TextureManager textureManager, ResourceLocation atlasLocation, ResourceLocation atlasInfoLocation) {
        this.textureManager = textureManager;
        this.atlasLocation = atlasLocation;
        this.atlasInfoLocation = atlasInfoLocation;
    }

    @Override
    public void reload(ResourceManager resourceManager) {
        TreeSet<ResourceLocation> names = new TreeSet<>();
        String infoPath = "atlases/" + atlasInfoLocation.m_135815_() + ".json";
        Map<ResourceLocation, Resource> infos = resourceManager.listResources("atlases",
                id -> id.m_135827_().equals(atlasInfoLocation.m_135827_()) && id.m_135815_().equals(infoPath));
        for (Resource info : infos.values()) {
            try (Reader reader = info.openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                for (JsonElement element : json.getAsJsonArray("sources")) {
                    addSource(resourceManager, element.getAsJsonObject(), names);
                }
            } catch (IOException | RuntimeException e) {
                System.err.println("Couldn't read atlas info " + atlasInfoLocation + ": " + e);
            }
        }
        List<ResourceLocation> ordered = new ArrayList<>(names);
        ordered.add(MISSING);
        Map<ResourceLocation, TextureAtlasSprite> stitched = new LinkedHashMap<>();
        float width = 1.0F / ordered.size();
        for (int i = 0; i < ordered.size(); i++) {
            stitched.put(ordered.get(i), new TextureAtlasSprite(atlasLocation, ordered.get(i), i * width, 0.0F, (i + 1) * width, 1.0F));
        }
        sprites = stitched;
        textureManager.register(atlasLocation, stitched);
    }

    // "single": one texture; "directory": every texture under textures/<source>/
    private static void addSource(ResourceManager resourceManager, JsonObject source, TreeSet<ResourceLocation> names) {
        String type = source.get("type").getAsString();
        if (type.endsWith("single")) {
            String sprite = source.has("sprite") ? source.get("sprite").getAsString() : source.get("resource").getAsString();
            names.add(ResourceLocation.parse(sprite));
        } else if (type.endsWith("directory")) {
            String folder = "textures/" + source.get("source").getAsString() + "/";
            String prefix = source.has("prefix") ? source.get("prefix").getAsString() : "";
            for (ResourceLocation file : resourceManager.listResources(folder.substring(0, folder.length() - 1),
                    id -> id.m_135815_().endsWith(".png")).keySet()) {
                String path = file.m_135815_();
                names.add(ResourceLocation.fromNamespaceAndPath(file.m_135827_(),
                        prefix + path.substring(folder.length(), path.length() - ".png".length())));
            }
        }
    }

    // getSprite: the sprite of that name, or the missing sprite
    public TextureAtlasSprite m_118901_(ResourceLocation name) {
        TextureAtlasSprite sprite = sprites.get(name);
        if (sprite == null) {
            sprite = sprites.get(MISSING);
        }
        return sprite != null ? sprite : new TextureAtlasSprite(atlasLocation, MISSING, 0.0F, 0.0F, 1.0F, 1.0F);
    }
}
