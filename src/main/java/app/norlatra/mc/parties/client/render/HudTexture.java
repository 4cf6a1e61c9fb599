package app.norlatra.mc.parties.client.render;

import net.minecraft.resources.ResourceLocation;

/**
 * Textures the HUD draws from.
 */
public enum HudTexture {
    /**
     * The mod's HUD atlas, stitched by AtlasManager. Sprites in it are named like
     * "parties:vanilla/icons_sheet".
     */
    ATLAS(ResourceLocation.fromNamespaceAndPath("parties", "textures/atlas/hud.png"));

    public final ResourceLocation id;

    HudTexture(ResourceLocation id) {
        this.id = id;
    }
}
