// Stand-in for the host's net.minecraft.client.renderer.entity.ItemRenderer (not the real class: see stubs/ in README.md).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// Draws items; rendering is not rebuilt, so nothing is emitted.
public class ItemRenderer {
    private final BakedModel model = () -> false;

    // getModel: the model an item stack is drawn with
    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) {
        return model;
    }

    // render
    public void m_115143_(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay, BakedModel model) {
    }
}
