// Stand-in for the host's net.minecraft.client.renderer.texture.TextureManager (not the real class: see stubs/ in README.md).
package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

// Holds the texture atlases by location. No pixels are loaded. An atlas nobody stitched hands out
// a whole-atlas sprite for any name, made on first request.
public class TextureManager {
    private final Map<ResourceLocation, Map<ResourceLocation, TextureAtlasSprite>> atlases = new ConcurrentHashMap<>();

    // registers a stitched atlas, replacing the one before
    public void register(ResourceLocation atlas, Map<ResourceLocation, TextureAtlasSprite> sprites) {
        atlases.put(atlas, new ConcurrentHashMap<>(sprites));
    }

    public Function<ResourceLocation, TextureAtlasSprite> getAtlas(ResourceLocation atlas) {
        return name -> atlases.computeIfAbsent(atlas, key -> new ConcurrentHashMap<>())
                .computeIfAbsent(name, key -> new TextureAtlasSprite(atlas, key, 0.0F, 0.0F, 1.0F, 1.0F));
    }
}
