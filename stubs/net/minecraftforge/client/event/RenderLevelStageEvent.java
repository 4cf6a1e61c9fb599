// Stand-in for the host's net.minecraftforge.client.event.RenderLevelStageEvent (not the real class: see stubs/ in README.md).
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraftforge.eventbus.api.Event;
import org.joml.Matrix4f;

/** Posted at each stage of drawing the world, with the camera's pose and projection. */
public class RenderLevelStageEvent extends Event {
    public enum Stage { AFTER_SKY }

    private final Stage stage;
    private final PoseStack poseStack;
    private final Matrix4f projectionMatrix;

    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, Matrix4f projectionMatrix) {
        this.stage = stage;
        this.poseStack = poseStack;
        this.projectionMatrix = projectionMatrix;
    }

    public Stage getStage() {
        return stage;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }
}
