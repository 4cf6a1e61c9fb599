/*
 * Adds two per-player flags to client player entities through the GUIRenderer interface. Render
 * code can mark a player as being drawn in the UI or in a probe pass and read that back later.
 * Both flags start false and keep whatever the last setter call stored.
 */
package app.norlatra.mc.parties.mixin.vanilla;

import app.norlatra.mc.parties._lytecore.api.compat.MixinCompat;
import app.norlatra.mc.parties.client.render.GUIRenderer;

import net.minecraft.client.player.AbstractClientPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@MixinCompat(
        value = "ui.model_renderer",
        moduleUsages = 2
)
@Mixin(AbstractClientPlayer.class)
public abstract class AbstractClientPlayerMixin implements GUIRenderer {
    
    @Unique
    private boolean isRenderingInUI = false;

    @Unique
    private boolean isProbePass = false;

    @Override
    public void setRenderMode(boolean isUI) { isRenderingInUI = isUI; }
    
    @Override
    public boolean isRenderingInUI() { return isRenderingInUI; }

    @Override
    public boolean isProbePass() { return isProbePass; }

    @Override
    public void setProbePass(boolean isProbe) { this.isProbePass = isProbe; }
}
