// Stand-in for the host's com.mojang.blaze3d.vertex.BufferUploader (not the real class: see stubs/ in README.md).
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    private static int drawnVertices;

    // drawWithShader: "draws" a finished batch; only the vertex total is kept
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        drawnVertices += buffer.vertexCount();
    }

    public static int drawnVertices() {
        return drawnVertices;
    }
}
