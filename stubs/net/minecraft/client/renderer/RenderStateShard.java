// Stand-in for the host's net.minecraft.client.renderer.RenderStateShard (not the real class: see stubs/ in README.md).
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

// One named piece of render state; nothing is set up on a GPU here, the two actions just run.
public class RenderStateShard {
    // position-colour shader
    protected static final RenderStateShard f_173104_ = new RenderStateShard("position_color_shader", () -> { }, () -> { });
    // entity translucent shader
    protected static final RenderStateShard f_173066_ = new RenderStateShard("entity_translucent_shader", () -> { }, () -> { });
    // translucent transparency
    protected static final RenderStateShard f_110139_ = new RenderStateShard("translucent_transparency", () -> { }, () -> { });
    // no culling
    protected static final RenderStateShard f_110110_ = new RenderStateShard("no_cull", () -> { }, () -> { });
    // no depth test
    protected static final RenderStateShard f_110111_ = new RenderStateShard("no_depth_test", () -> { }, () -> { });
    // depth test less-or-equal
    protected static final RenderStateShard f_110113_ = new RenderStateShard("lequal_depth_test", () -> { }, () -> { });
    // write colour only
    protected static final RenderStateShard f_110115_ = new RenderStateShard("color_write", () -> { }, () -> { });
    // lightmap on
    protected static final RenderStateShard f_110152_ = new RenderStateShard("lightmap", () -> { }, () -> { });
    // overlay on
    protected static final RenderStateShard f_110154_ = new RenderStateShard("overlay", () -> { }, () -> { });

    protected final String name;
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void setupRenderState() {
        setupState.run();
    }

    public void clearRenderState() {
        clearState.run();
    }

    @Override
    public String toString() {
        return name;
    }

    public static class TextureStateShard extends RenderStateShard {
        private final ResourceLocation texture;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture", () -> { }, () -> { });
            this.texture = texture;
        }

        @Override
        public String toString() {
            return name + "[" + texture + "]";
        }
    }
}
