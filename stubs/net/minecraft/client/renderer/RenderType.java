// Stand-in for the host's net.minecraft.client.renderer.RenderType (not the real class: see stubs/ in README.md).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

// A named batch kind: vertex format, primitive mode and the state shards it is drawn with.
public class RenderType extends RenderStateShard {
    private static final RenderType GUI = m_173215_("gui", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 256, false, false,
            CompositeState.m_110628_().m_173292_(f_173104_).m_110685_(f_110139_).m_110663_(f_110113_).m_110691_(false));
    private static final RenderType GUI_TEXT_HIGHLIGHT = m_173215_("gui_text_highlight", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 256, false, false,
            CompositeState.m_110628_().m_173292_(f_173104_).m_110663_(f_110111_).m_110691_(false));
    private static final Map<String, RenderType> BY_TEXTURE = new ConcurrentHashMap<>();

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private CompositeState state;

    /**
     * bufferSize, affectsCrumbling and sortOnUpload are dropped here, whereas the game's
     * RenderType keeps all three and uses them when it draws a batch.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
    }

    // create: a render type drawn with the given composite state
    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        RenderType type = new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                () -> state.shards.forEach(RenderStateShard::setupRenderState),
                () -> state.shards.forEach(RenderStateShard::clearRenderState));
        type.state = state;
        return type;
    }

    // gui: untextured GUI quads
    public static RenderType m_285907_() {
        return GUI;
    }

    // guiTextHighlight: the selection highlight of a text field
    public static RenderType m_285783_() {
        return GUI_TEXT_HIGHLIGHT;
    }

    // entityTranslucent for a texture
    public static RenderType m_110473_(ResourceLocation texture) {
        return textured("entity_translucent", texture, f_110139_);
    }

    public static RenderType armorCutoutNoCull(ResourceLocation texture) {
        return textured("armor_cutout_no_cull", texture, f_110110_);
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture, boolean outline) {
        return textured("entity_cutout_no_cull" + (outline ? "_outline" : ""), texture, f_110110_);
    }

    private static RenderType textured(String name, ResourceLocation texture, RenderStateShard extra) {
        return BY_TEXTURE.computeIfAbsent(name + "|" + texture, key -> m_173215_(name, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, true, false,
                CompositeState.m_110628_().m_173292_(f_173066_).m_173290_(new TextureStateShard(texture, false, false))
                        .m_110685_(extra).m_110671_(f_110152_).m_110677_(f_110154_).m_110691_(true)));
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    @Override
    public String toString() {
        return "RenderType[" + name + (state == null ? "" : ":" + state.shards) + "]";
    }

    public static final class CompositeState {
        final List<RenderStateShard> shards;

        CompositeState(List<RenderStateShard> shards) {
            this.shards = shards;
        }

        // builder
        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        public static final class CompositeStateBuilder {
            /**
             * Unset slots stay absent and shards run in the order their slots were first set,
             * whereas the game's builder gives every unset slot a default shard and keeps a fixed
             * slot order.
             */
            private final Map<String, RenderStateShard> shards = new LinkedHashMap<>();

            private CompositeStateBuilder set(String slot, RenderStateShard shard) {
                shards.put(slot, shard);
                return this;
            }

            // setShaderState
            public CompositeStateBuilder m_173292_(RenderStateShard shard) {
                return set("shader", shard);
            }

            // setTextureState
            public CompositeStateBuilder m_173290_(RenderStateShard shard) {
                return set("texture", shard);
            }

            // setTransparencyState
            public CompositeStateBuilder m_110685_(RenderStateShard shard) {
                return set("transparency", shard);
            }

            // setCullState
            public CompositeStateBuilder m_110661_(RenderStateShard shard) {
                return set("cull", shard);
            }

            // setDepthTestState
            public CompositeStateBuilder m_110663_(RenderStateShard shard) {
                return set("depth_test", shard);
            }

            // setWriteMaskState
            public CompositeStateBuilder m_110687_(RenderStateShard shard) {
                return set("write_mask", shard);
            }

            // setLightmapState
            public CompositeStateBuilder m_110671_(RenderStateShard shard) {
                return set("lightmap", shard);
            }

            // setOverlayState
            public CompositeStateBuilder m_110677_(RenderStateShard shard) {
                return set("overlay", shard);
            }

            // createCompositeState (outline types are not kept apart here)
            public CompositeState m_110691_(boolean outline) {
                return new CompositeState(new ArrayList<>(shards.values()));
            }
        }
    }
}
