/*
 * While PartyRenderer.isRenderingGhost is set, both armor and entity texture lookups are cancelled
 * at their head and return RenderType.m_110473_ for the same texture instead.
 */
package app.norlatra.mc.parties.mixin.vanilla;

import app.norlatra.mc.parties._lytecore.api.compat.MixinCompat;
import app.norlatra.mc.parties.client.render.PartyRenderer;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@MixinCompat(value = "ui.model_renderer", moduleUsages = 2)
@Mixin(RenderType.class)
public abstract class RenderTypeMixin {
    @Inject(method = "armorCutoutNoCull", at = @At("HEAD"), cancellable = true)
    private static void forceArmorTranslucent(ResourceLocation location, CallbackInfoReturnable<RenderType> cir) {
        // The flag is read on every call, so only models drawn while the renderer holds it set are
        // affected; every other caller gets the normal render type.
        if (PartyRenderer.isRenderingGhost) {
            cir.setReturnValue(RenderType.m_110473_(location));
        }
    }

    /**
     * The full descriptor selects the two-argument overload; the outline flag is not passed on to
     * the replacement type.
     */
    @Inject(method = "entityCutoutNoCull(Lnet/minecraft/resources/ResourceLocation;Z)Lnet/minecraft/client/renderer/RenderType;", at = @At("HEAD"), cancellable = true)
    private static void forceSkinTranslucent(ResourceLocation location, boolean outline, CallbackInfoReturnable<RenderType> cir) {
        if (PartyRenderer.isRenderingGhost) {
            cir.setReturnValue(RenderType.m_110473_(location));
        }
    }
}
