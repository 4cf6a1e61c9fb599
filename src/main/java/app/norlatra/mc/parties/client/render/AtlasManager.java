package app.norlatra.mc.parties.client.render;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.TextureAtlasHolder;
import net.minecraft.resources.ResourceLocation;

/**
 * The HUD atlas (HudTexture.ATLAS). It is stitched on every resource reload from the sprite list
 * in atlases/hud.json, and its sprites are looked up by name, e.g. "parties:vanilla/icons_sheet".
 */
public class AtlasManager extends TextureAtlasHolder {
    private static final ResourceLocation ATLAS_INFO = ResourceLocation.fromNamespaceAndPath("parties", "hud");

    public AtlasManager(TextureManager textureManager) {
        super(textureManager, HudTexture.ATLAS.id, ATLAS_INFO);
    }

    /**
     * The sprite of that name, or the missing sprite; public, so the HUD elements can draw it.
     */
    @Override
    public TextureAtlasSprite m_118901_(ResourceLocation name) {
        return super.m_118901_(name);
    }
}
