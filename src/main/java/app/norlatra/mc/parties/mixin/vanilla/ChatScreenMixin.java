/*
 * Draws the party frame tooltips during each render pass of the vanilla chat screen, passing the
 * current mouse position to RenderUtils.renderFrameTooltips.
 */
package app.norlatra.mc.parties.mixin.vanilla;

import app.norlatra.mc.parties._lytecore.api.compat.MixinCompat;
import app.norlatra.mc.parties.client.render.util.RenderUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@MixinCompat(
    value = "ui.chat_tooltips",
    description = "Renders Party UI tooltips while the vanilla Chat Screen is open.",
    moduleUsages = 2,
    disabledEffect = "Hover tooltips on the Party UI will not render while chatting."
)
@Mixin(ChatScreen.class)
public class ChatScreenMixin {
    
    /**
     * Runs on every render call, so the tooltips are redrawn each frame while chat is open. The
     * partialTick argument is not used.
     */
    @Inject(method = "render", at = @At("TAIL"))
    private void parties$onRenderChat(GuiGraphics g, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        // Injected at the TAIL so the party tooltips are drawn on top of the chat.
        RenderUtils.renderFrameTooltips(g, mouseX, mouseY);
    }
}
