// Stand-in for the host's com.mojang.blaze3d.systems.RenderSystem (not the real class: see stubs/ in README.md).
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

// Nothing is drawn: the render state calls are accepted and do nothing.
public class RenderSystem {
    private static final ResourceLocation[] SHADER_TEXTURES = new ResourceLocation[12];

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    public static void depthMask(boolean flag) {
    }

    public static void colorMask(boolean r, boolean g, boolean b, boolean a) {
    }

    public static void clear(int mask, boolean checkError) {
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
    }

    public static void setShaderColor(float r, float g, float b, float a) {
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        SHADER_TEXTURES[unit] = texture;
    }

    // the texture last bound to that unit
    public static ResourceLocation shaderTexture(int unit) {
        return SHADER_TEXTURES[unit];
    }

    public static void setShaderLights(Vector3f first, Vector3f second) {
    }
}
