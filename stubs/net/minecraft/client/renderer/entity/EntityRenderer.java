// Stand-in for the host's net.minecraft.client.renderer.entity.EntityRenderer (not the real class: see stubs/ in README.md).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

// Draws an entity; rendering is not rebuilt, so nothing is emitted.
public class EntityRenderer<T extends Entity> {
    // render
    public void m_7392_(T entity, float yaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
    }
}
