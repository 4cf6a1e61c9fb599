// Stand-in for the host's net.minecraft.client.renderer.texture.SpriteContents (not the real class: see stubs/ in README.md).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

// What a sprite holds: its name and its size in pixels (no pixels themselves).
public class SpriteContents {
    private final ResourceLocation name;
    private final int width;
    private final int height;

    public SpriteContents(ResourceLocation name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    // name
    public ResourceLocation m_246162_() {
        return name;
    }

    // width in pixels
    public int m_246492_() {
        return width;
    }

    // height in pixels
    public int m_245330_() {
        return height;
    }
}
