package app.norlatra.mc.parties.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

/**
 * Measures a model instead of drawing it. A model drawn into SOURCE draws nothing; the consumer
 * only keeps the bounding box of the vertex positions it receives (already through the pose), so
 * the caller can find the model's visual centre.
 */
public class BoundsProbeConsumer implements VertexConsumer {
    public static final BoundsProbeConsumer INSTANCE = new BoundsProbeConsumer();

    /**
     * Hands out INSTANCE for every render type.
     */
    public static final MultiBufferSource SOURCE = new MultiBufferSource() {
        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return INSTANCE;
        }
    };

    private float minX, minY, maxX, maxY;
    private boolean hasData;

    private BoundsProbeConsumer() {
        reset();
    }

    /**
     * Forgets every vertex seen so far.
     */
    public void reset() {
        minX = Float.MAX_VALUE;
        minY = Float.MAX_VALUE;
        maxX = -Float.MAX_VALUE;
        maxY = -Float.MAX_VALUE;
        hasData = false;
    }

    /**
     * True once at least one vertex was seen since the last reset.
     */
    public boolean hasData() {
        return hasData;
    }

    /**
     * Middle of the box on X, e.g. vertices from 10 to 30 give 20.
     */
    public float visualCenterX() {
        return (minX + maxX) / 2.0f;
    }

    public float visualCenterY() {
        return (minY + maxY) / 2.0f;
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        minX = Math.min(minX, (float) x);
        minY = Math.min(minY, (float) y);
        maxX = Math.max(maxX, (float) x);
        maxY = Math.max(maxY, (float) y);
        hasData = true;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer m_7122_(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer m_7120_(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        return this;
    }

    @Override
    public void m_5752_() {
    }

    @Override
    public void m_7404_(int r, int g, int b, int a) {
    }

    @Override
    public void m_141991_() {
    }
}
