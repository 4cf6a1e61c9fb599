package app.norlatra.mc.parties._lytecore.client.render;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "parties", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MatrixCache {
    /**
     * Both matrices are shared, mutable instances handed out by reference. Callers must copy them
     * before changing them.
     */
    private static final Matrix4f viewMatrix = new Matrix4f();
    private static final Matrix4f projMatrix = new Matrix4f();

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Updated once per frame at AFTER_SKY. Until the first frame, both matrices stay identity.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            // 1. Get the Projection Matrix directly from the vanilla event
            projMatrix.set(event.getProjectionMatrix());

            // 2. Get the View Matrix (Camera Rotation)
            viewMatrix.set(event.getPoseStack().m_85850_().m_252922_());

            // 3. Clear the translation so it represents the camera view direction
            viewMatrix.setTranslation(0, 0, 0);
        }
    }

    public static Matrix4f getViewMatrix() { return viewMatrix; }
    public static Matrix4f getProjectionMatrix() { return projMatrix; }
}
