// Stand-in for the host's com.mojang.blaze3d.vertex.BufferUploader (not the real class: see stubs/ in README.md).
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;

public class BufferUploader {
    // drawWithShader: "draws" a finished batch: its coloured GUI quads land on the frame being drawn
    // (see GuiGraphics), textured ones with the shader texture of unit 0
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        if (buffer.mode() == VertexFormat.Mode.QUADS && buffer.format().has("Color") && !buffer.format().has("Normal")) {
            GuiGraphics.drawnWithShader(buffer, buffer.format().has("UV0") ? RenderSystem.shaderTexture(0) : null);
        }
    }
}
