// Stand-in for the host's com.mojang.blaze3d.vertex.BufferBuilder (not the real class: see stubs/ in README.md).
package com.mojang.blaze3d.vertex;

// Keeps nothing but the count of finished vertices of the batch being built.
public class BufferBuilder implements VertexConsumer {
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private int vertices;

    // begin: starts a batch of the given mode and format
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
        this.vertices = 0;
    }

    // end: closes the batch and hands it over for drawing
    public RenderedBuffer m_231175_() {
        RenderedBuffer done = new RenderedBuffer(mode, format, vertices);
        vertices = 0;
        return done;
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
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
        vertices++;
    }

    @Override
    public void m_7404_(int r, int g, int b, int a) {
    }

    @Override
    public void m_141991_() {
    }

    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, int vertexCount) {
    }
}
