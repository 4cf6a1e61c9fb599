/*
 * Lets unsigned commands sent by the client run locally when Forge's ClientCommandHandler accepts
 * them, instead of sending them to the server.
 */
package app.norlatra.mc.parties.mixin._lytecore.util;

import app.norlatra.mc.parties._lytecore.api.compat.MixinCompat;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraftforge.client.ClientCommandHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@MixinCompat(value = "ui.client_chat_commands",
        moduleUsages = 2,
        description = "Attempts to run click action commands as a client command first before notifying the server.",
        disabledEffect = "The server won't find client-only commands and fail to run the command.")
@Mixin(ClientPacketListener.class)
public class MixinClientPacketListener {

    @Inject(method = "sendUnsignedCommand", at = @At("HEAD"), cancellable = true)
    private void parties$interceptClientClickCommand(String command, CallbackInfoReturnable<Boolean> cir) {
        // When runCommand returns false the injection does nothing, so vanilla sends the command
        // to the server as usual. Returning true from the cancelled method reports the command as
        // handled.
        if (ClientCommandHandler.runCommand(command)) {
            cir.setReturnValue(true); // run command as client, skipping server
        }
    }
}
