// Stand-in for the host's com.mojang.blaze3d.vertex.VertexConsumer (not the real class: see stubs/ in README.md).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public interface VertexConsumer {
    // vertex position
    VertexConsumer m_5483_(double x, double y, double z);

    // vertex colour
    VertexConsumer m_6122_(int r, int g, int b, int a);

    // texture uv
    VertexConsumer m_7421_(float u, float v);

    // overlay uv
    VertexConsumer m_7122_(int u, int v);

    // light uv
    VertexConsumer m_7120_(int u, int v);

    // normal
    VertexConsumer m_5601_(float x, float y, float z);

    // ends the vertex
    void m_5752_();

    // sets a colour used by every following vertex
    void m_7404_(int r, int g, int b, int a);

    // clears that colour
    void m_141991_();

    // vertex position transformed by the pose matrix
    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f v = matrix.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(v.x, v.y, v.z);
    }

    // colour from floats 0..1
    default VertexConsumer m_85950_(float r, float g, float b, float a) {
        return m_6122_((int) (r * 255.0F), (int) (g * 255.0F), (int) (b * 255.0F), (int) (a * 255.0F));
    }

    // colour from a packed ARGB int
    default VertexConsumer m_193479_(int argb) {
        return m_6122_(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24);
    }

    // overlay from a packed int
    default VertexConsumer m_86008_(int packed) {
        return m_7122_(packed & 0xFFFF, packed >> 16 & 0xFFFF);
    }

    // light from a packed int
    default VertexConsumer m_85969_(int packed) {
        return m_7120_(packed & 0xFFFF, packed >> 16 & 0xFFFF);
    }
}
