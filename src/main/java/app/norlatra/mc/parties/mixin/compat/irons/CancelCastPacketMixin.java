/*
 * Hooks the end of CancelCastPacket's static cancelCast so the CAST_DATA custom value held by
 * ServerDataHandler is reset whenever the server cancels a player's cast.
 */
package app.norlatra.mc.parties.mixin.compat.irons;

import app.norlatra.mc.parties._lytecore.api.compat.MixinCompat;
import app.norlatra.mc.parties.common.data.ServerDataHandler;
import app.norlatra.mc.parties.compat.modules.irons_spellbooks.CastBarModule;

import io.redspace.ironsspellbooks.network.casting.CancelCastPacket;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Clears the cast bar data of a player whose cast was cancelled on the server.
 */
@MixinCompat(
        value = "compat.irons_spellbooks.castbar",
        requiredMod = "irons_spellbooks",
        moduleUsages = 2
)
@Mixin(CancelCastPacket.class)
public class CancelCastPacketMixin {

    /**
     * The target method is static, so the handler is static too. Because it is injected at TAIL,
     * it runs only after the mod's own cancel logic has finished.
     */
    @Inject(method = "cancelCast", at = @At("TAIL"), remap = false)
    private static void parties$onServerCancelCast(ServerPlayer serverPlayer, boolean triggerCooldown, CallbackInfo ci) {
        // A null player returns early, and no cast data is written for it.
        if (serverPlayer == null) return;

        // Zero cast data hides the cast bar.
        ServerDataHandler.setCustom(serverPlayer, CastBarModule.CAST_DATA, 0L);
    }
}
