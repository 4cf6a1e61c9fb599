// Stand-in for the host's net.minecraft.client.resources.TextureAtlasHolder (not the real class: see stubs/ in README.md).
package net.minecraft.client.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

// An atlas stitched on every resource reload from the sprite sources in "atlases/<info>.json".
// No pixels are read (only each PNG's size): the sprites are laid side by side, each an equal column of the atlas.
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

    /**
     * Runs the whole reload at once on the calling thread, unlike Minecraft's TextureAtlasHolder,
     * whose reload returns a future and splits the work into a preparation stage and an apply
     * stage around a preparation barrier.
     */
    @Override
    public void reload(ResourceManager resourceManager) {
        TreeMap<ResourceLocation, Resource> names = new TreeMap<>();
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
        List<ResourceLocation> ordered = new ArrayList<>(names.keySet());
        ordered.add(MISSING);
        Map<ResourceLocation, TextureAtlasSprite> stitched = new LinkedHashMap<>();
        float width = 1.0F / ordered.size();
        for (int i = 0; i < ordered.size(); i++) {
            int[] size = size(names.get(ordered.get(i)));
            stitched.put(ordered.get(i), new TextureAtlasSprite(atlasLocation, new SpriteContents(ordered.get(i), size[0], size[1]), i * width, 0.0F, (i + 1) * width, 1.0F));
        }
        sprites = stitched;
        textureManager.register(atlasLocation, stitched);
    }

    // "single": one texture; "directory": every texture under textures/<source>/
    private static void addSource(ResourceManager resourceManager, JsonObject source, TreeMap<ResourceLocation, Resource> names) {
        String type = source.get("type").getAsString();
        if (type.endsWith("single")) {
            String sprite = source.has("sprite") ? source.get("sprite").getAsString() : source.get("resource").getAsString();
            ResourceLocation name = ResourceLocation.parse(sprite);
            String file = "textures/" + name.m_135815_() + ".png";
            names.put(name, resourceManager.listResources("textures", id -> id.m_135827_().equals(name.m_135827_())
                    && id.m_135815_().equals(file)).values().stream().findFirst().orElse(null));
        } else if (type.endsWith("directory")) {
            String folder = "textures/" + source.get("source").getAsString() + "/";
            String prefix = source.has("prefix") ? source.get("prefix").getAsString() : "";
            for (Map.Entry<ResourceLocation, Resource> file : resourceManager.listResources(folder.substring(0, folder.length() - 1),
                    id -> id.m_135815_().endsWith(".png")).entrySet()) {
                String path = file.getKey().m_135815_();
                names.put(ResourceLocation.fromNamespaceAndPath(file.getKey().m_135827_(),
                        prefix + path.substring(folder.length(), path.length() - ".png".length())), file.getValue());
            }
        }
    }

    // A PNG's width and height from its header (16 x 16 when there is no file or it is not a PNG).
    private static int[] size(Resource png) {
        if (png != null) {
            try (DataInputStream in = new DataInputStream(png.open())) {
                in.skipNBytes(16);
                return new int[]{in.readInt(), in.readInt()};
            } catch (IOException e) {
                System.err.println("Couldn't read a sprite's size: " + e);
            }
        }
        return new int[]{16, 16};
    }

    // getSprite: the sprite of that name, or the missing sprite
    protected TextureAtlasSprite m_118901_(ResourceLocation name) {
        TextureAtlasSprite sprite = sprites.get(name);
        if (sprite == null) {
            sprite = sprites.get(MISSING);
        }
        return sprite != null ? sprite : new TextureAtlasSprite(atlasLocation, MISSING, 0.0F, 0.0F, 1.0F, 1.0F);
    }
}
