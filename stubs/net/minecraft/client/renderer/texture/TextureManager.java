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

    // Names what a quad with these uvs shows: the atlas sprite under their centre, at the sprite pixel of
    // (u0, v0), e.g. "parties:vanilla/icons_sheet @52,0"; else the texture itself.
    public String describe(ResourceLocation texture, float u0, float v0, float u1, float v1) {
        float cu = (u0 + u1) / 2.0F, cv = (v0 + v1) / 2.0F;
        for (TextureAtlasSprite s : atlases.getOrDefault(texture, Map.of()).values()) {
            if (cu >= s.m_118409_() && cu <= s.m_118410_() && cv >= s.m_118411_() && cv <= s.m_118412_()) {
                int px = Math.round((u0 - s.m_118409_()) / (s.m_118410_() - s.m_118409_()) * s.m_245424_().m_246492_());
                int py = Math.round((v0 - s.m_118411_()) / (s.m_118412_() - s.m_118411_()) * s.m_245424_().m_245330_());
                return s.m_245424_().m_246162_() + " @" + px + "," + py;
            }
        }
        return String.valueOf(texture);
    }

    public Function<ResourceLocation, TextureAtlasSprite> getAtlas(ResourceLocation atlas) {
        return name -> atlases.computeIfAbsent(atlas, key -> new ConcurrentHashMap<>())
                .computeIfAbsent(name, key -> new TextureAtlasSprite(atlas, key, 0.0F, 0.0F, 1.0F, 1.0F));
    }
}
