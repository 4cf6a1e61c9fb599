// Stand-in for the host's net.minecraft.client.renderer.MultiBufferSource (not the real class: see stubs/ in README.md).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    // getBuffer: the vertex consumer that collects vertices of the given render type
    VertexConsumer m_6299_(RenderType renderType);

    // Collects one batch per render type until endBatch draws them all.
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> batches = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return batches.computeIfAbsent(renderType, type -> {
                BufferBuilder builder = new BufferBuilder();
                builder.m_166779_(type.mode(), type.format());
                return builder;
            });
        }

        // endBatch: draws every open batch
        public void m_109911_() {
            batches.forEach((type, builder) -> {
                type.setupRenderState();
                BufferUploader.m_231202_(builder.m_231175_());
                type.clearRenderState();
            });
            batches.clear();
        }
    }
}
