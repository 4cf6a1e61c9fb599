// Stand-in for the host's com.mojang.blaze3d.vertex.BufferBuilder (not the real class: see stubs/ in README.md).
package com.mojang.blaze3d.vertex;

import java.util.Arrays;

// Keeps the position, texture uv and colour of each finished vertex of the batch being built.
public class BufferBuilder implements VertexConsumer {
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private int vertices;
    private float[] xyuv = new float[64];
    private int[] colors = new int[16];
    private final float[] current = new float[4];
    private int currentColor = -1;

    // begin: starts a batch of the given mode and format
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
        this.vertices = 0;
    }

    // end: closes the batch and hands it over for drawing
    public RenderedBuffer m_231175_() {
        RenderedBuffer done = new RenderedBuffer(mode, format, vertices, Arrays.copyOf(xyuv, vertices * 4), Arrays.copyOf(colors, vertices));
        vertices = 0;
        return done;
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        current[0] = (float) x;
        current[1] = (float) y;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        currentColor = (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        current[2] = u;
        current[3] = v;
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
        if (vertices == colors.length) {
            xyuv = Arrays.copyOf(xyuv, xyuv.length * 2);
            colors = Arrays.copyOf(colors, colors.length * 2);
        }
        System.arraycopy(current, 0, xyuv, vertices * 4, 4);
        colors[vertices++] = currentColor;
    }

    @Override
    public void m_7404_(int r, int g, int b, int a) {
    }

    @Override
    public void m_141991_() {
    }

    // xyuv: x, y, u and v of each vertex (the position already in screen coordinates); colors: ARGB of each vertex
    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, int vertexCount, float[] xyuv, int[] colors) {
    }
}
