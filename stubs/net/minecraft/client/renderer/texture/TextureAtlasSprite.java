// Stand-in for the host's net.minecraft.client.renderer.texture.TextureAtlasSprite (not the real class: see stubs/ in README.md).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

// A named region of a texture atlas, given by its UV bounds.
public class TextureAtlasSprite {
    private final ResourceLocation atlasLocation;
    private final ResourceLocation name;
    private final float u0;
    private final float u1;
    private final float v0;
    private final float v1;
    private final SpriteContents contents;

    // a sprite whose size is not known counts as 16 x 16 pixels
    public TextureAtlasSprite(ResourceLocation atlasLocation, ResourceLocation name, float u0, float v0, float u1, float v1) {
        this(atlasLocation, new SpriteContents(name, 16, 16), u0, v0, u1, v1);
    }

    public TextureAtlasSprite(ResourceLocation atlasLocation, SpriteContents contents, float u0, float v0, float u1, float v1) {
        this.atlasLocation = atlasLocation;
        this.contents = contents;
        this.name = contents.m_246162_();
        this.u0 = u0;
        this.v0 = v0;
        this.u1 = u1;
        this.v1 = v1;
    }

    // atlasLocation: the atlas this sprite lives in
    public ResourceLocation m_247685_() {
        return atlasLocation;
    }

    // contents: the sprite's name and pixel size
    public SpriteContents m_245424_() {
        return contents;
    }

    // getU0
    public float m_118409_() {
        return u0;
    }

    // getU1
    public float m_118410_() {
        return u1;
    }

    // getV0
    public float m_118411_() {
        return v0;
    }

    // getV1
    public float m_118412_() {
        return v1;
    }

    @Override
    public String toString() {
        return "TextureAtlasSprite[" + name + " in " + atlasLocation + "]";
    }
}
