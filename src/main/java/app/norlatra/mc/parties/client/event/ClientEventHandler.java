/*
 * Client-side Forge event handlers covering several jobs. They keep tracked player data in step
 * with player entities joining and leaving, and mask GUI drawing with a stencil while AltScreen is
 * open. They also tick HUD frames with a debounced layout reflow, set up or clear group state on
 * login and logout, and replace tracked players' name tags with a tracker. The stencil test
 * enabled in onPreRenderGui stays on until onPostRenderGui disables it, and both check for the
 * same screen.
 */
package app.norlatra.mc.parties.client.event;

import app.norlatra.mc.parties._lytecore.client.event.ClientEvents;
import app.norlatra.mc.parties.client.config.ClientConfig;
import app.norlatra.mc.parties.client.data.HUDLayoutManager;
import app.norlatra.mc.parties.client.gui.hud.core.frame.HUDFrame;
import app.norlatra.mc.parties.client.gui.screen.AltScreen;
import app.norlatra.mc.parties.client.render.PartyTrackerRenderer;
import app.norlatra.mc.parties.client.render.TrackerOverlay;
import app.norlatra.mc.parties.common.group.ClientDataHandler;
import app.norlatra.mc.parties.common.group.ClientGroupManager;
import app.norlatra.mc.parties.common.group.GroupType;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

@Mod.EventBusSubscriber(modid = "parties", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientEventHandler {

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!event.getLevel().m_5776_()) return;

        if (event.getEntity() instanceof Player player) {
            // Only tracked players are handled; the entity is attached before its data is
            // initialised.
            if (ClientDataHandler.isActivelyTracking(player.m_20148_())) {
                ClientDataHandler.attachPlayerInstance(player);
                ClientDataHandler.initializeEntityData(player);
            }
        }
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        if (!event.getLevel().m_5776_()) return;

        if (event.getEntity() instanceof Player p) {
            // Despawn handling runs for every player leaving, whether tracked or not.
            ClientDataHandler.handlePlayerDespawn(p.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onPreRenderGui(RenderGuiEvent.Pre event) {
        if (!(Minecraft.m_91087_().f_91080_ instanceof AltScreen altScreen)) return;

        RenderTarget mainTarget = Minecraft.m_91087_().m_91385_();

        // The main render target gets a stencil buffer the first time it is needed, before any
        // stencil operation writes to it.
        if (!mainTarget.isStencilEnabled()) {
            mainTarget.enableStencil();
        }

        // 1. Enable OpenGL Stencil Testing
        GL11.glEnable(GL11.GL_STENCIL_TEST);
        // The write mask must allow all bits so the clear can reset the previous frame's stencil
        // values.
        GL11.glStencilMask(0xFF);
        RenderSystem.clear(GL11.GL_STENCIL_BUFFER_BIT, Minecraft.f_91002_);

        // 2. Write phase: paint the background shape
        GL11.glStencilFunc(GL11.GL_ALWAYS, 1, 0xFF);
        // REPLACE writes 1 wherever the shape covers. Colour and depth writes are off, so the
        // shape itself stays invisible.
        GL11.glStencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_REPLACE);
        RenderSystem.colorMask(false, false, false, false);
        RenderSystem.depthMask(false);

        // 3. Draw the background into the stencil buffer
        RenderSystem.setShader(GameRenderer::m_172808_);
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder builder = tesselator.m_85915_();
        Matrix4f poseMatrix = event.getGuiGraphics().m_280168_().m_85850_().m_252922_();
        // The shape is emitted in the GUI's current pose matrix and then drawn, which fills the
        // stencil.
        altScreen.drawStencil(builder, poseMatrix);
        tesselator.m_85914_();

        // 4. Revert state: the following GUI draws only outside the stencilled shape
        RenderSystem.colorMask(true, true, true, true);
        RenderSystem.depthMask(true);
        // A zero write mask freezes the stencil so the GUI drawn afterwards cannot alter it.
        GL11.glStencilMask(0x00);
        GL11.glStencilFunc(GL11.GL_NOTEQUAL, 1, 0xFF);
        GL11.glStencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_KEEP);
    }

    @SubscribeEvent
    public static void onPostRenderGui(RenderGuiEvent.Post event) {
        // Pairs with onPreRenderGui so the stencil test does not carry into other rendering.
        if (!(Minecraft.m_91087_().f_91080_ instanceof AltScreen)) return;

        // Clean up OpenGL state for the next frame!
        GL11.glDisable(GL11.GL_STENCIL_TEST);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase does work, so each client tick runs this once.
        if (event.phase == TickEvent.Phase.END) {
            // Tick every non-empty HUD frame
            GroupType[] groups = GroupType.getCachedValues();
            for (int i = 0, len = groups.length; i < len; i++) {
                HUDFrame frame = groups[i].getFrame();
                if (frame != null && frame.getSize() > 0) frame.tick();
            }

            // Fire debounced layout recalculation once the cooldown runs out
            if (ClientEvents.isLayoutDirty) {
                // Debounce: each tick decrements the cooldown. A cooldown of 3 counts down over
                // three ticks and the reflow runs on the fourth. The flag is cleared before the
                // reflow.
                if (ClientEvents.resizeCooldown > 0) {
                    ClientEvents.resizeCooldown--;
                } else {
                    ClientEvents.isLayoutDirty = false;

                    // Force a reflow of all HUDFrames across the screen
                    HUDLayoutManager.recalculateWindows();
                }
            }
        }
    }

    /**
     * HIGH priority lets the local player be registered before normal-priority login listeners
     * run.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onClientLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        ClientGroupManager.initLocalPlayer(event.getPlayer());
    }

    @SubscribeEvent
    public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientDataHandler.clearData();
        ClientGroupManager.clearAllGroups();
    }

    @SubscribeEvent
    public static void onRenderName(RenderNameTagEvent event) {
        if (!(event.getEntity() instanceof Player targetPlayer)) return;

        // Handle general hud hiding state
        if (TrackerOverlay.hideOverlay()) return;

        Minecraft mc = Minecraft.m_91087_();

        // Filters
        if (targetPlayer == mc.f_91074_) return;
        UUID targetId = targetPlayer.m_20148_();
        if (!ClientDataHandler.isActivelyTracking(targetId)) return;
        // A tracked player also needs a wrapper before the tracker can be drawn.
        if (ClientDataHandler.getWrapper(targetId) == null) return;

        // Distance
        assert mc.f_91074_ != null;
        double distSqr = mc.f_91074_.m_20280_(targetPlayer);
        // The squared distance is rooted and truncated, so 150 gives 12.24 and then 12.
        int distance = (int) Math.sqrt(distSqr);

        PartyTrackerRenderer.renderWorldSpaceTracker(
                targetPlayer,
                event.getPoseStack(),
                event.getMultiBufferSource(),
                ClientConfig.nameGlow ? 15728880 : event.getPackedLight(),
                distance);

        // DENY stops the default name tag from being drawn over the tracker.
        event.setResult(Event.Result.DENY);
    }
}
