// Stand-in for the host's net.minecraft.client.resources.MobEffectTextureManager (not the real class: see stubs/ in README.md).
package net.minecraft.client.resources;

import java.util.function.Function;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;

// The icons of the mob effects: the mob effect atlas, one sprite per effect named after it.
public class MobEffectTextureManager {
    private static final ResourceLocation ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/mob_effects.png");

    private final Function<ResourceLocation, TextureAtlasSprite> atlas;

    public MobEffectTextureManager(TextureManager textureManager) {
        this.atlas = textureManager.getAtlas(ATLAS);
    }

    // get: the icon of an effect ("effect.minecraft.speed" is the sprite minecraft:speed)
    public TextureAtlasSprite m_118732_(MobEffect effect) {
        String id = effect.m_19481_();
        if (id == null || !id.startsWith("effect.") || id.indexOf('.', 7) < 0) {
            return atlas.apply(ResourceLocation.withDefaultNamespace("missingno"));
        }
        int dot = id.indexOf('.', 7);
        return atlas.apply(ResourceLocation.fromNamespaceAndPath(id.substring(7, dot), id.substring(dot + 1)));
    }
}
