/*
 * Copies the client's mana state into the local party data after each ClientMagicData.setMana
 * call. The mana value is read back from the shadowed playerMagicData rather than taken from the
 * argument. The local player's MAX_MANA attribute is sent alongside it, and both go through
 * ClientDataHandler.updateLocal under ManaModule keys.
 */
package app.norlatra.mc.parties.mixin.compat.irons;

import app.norlatra.mc.parties._lytecore.api.compat.MixinCompat;
import app.norlatra.mc.parties.common.group.ClientDataHandler;
import app.norlatra.mc.parties.compat.modules.irons_spellbooks.ManaModule;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.player.ClientMagicData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@MixinCompat(
        value = "compat.irons_spellbooks.mana",
        requiredMod = "irons_spellbooks",
        moduleUsages = 2
)
@Mixin(value = ClientMagicData.class, remap = false)
public class ClientManaDataMixin {
    /**
     * Shadow of the target's static MagicData field. It is read after setMana has run, so it holds
     * the value just stored.
     */
    @Shadow @Final private static MagicData playerMagicData;

    @Inject(method = "setMana", at = @At("TAIL"), remap = false)
    private static void parties$setMana(int playerMana, CallbackInfo ci) {
        // If the field is null, neither max mana nor mana is sent.
        if (playerMagicData != null) {
            float finalizedClientMana = playerMagicData.getMana();

            // Sync inner Max Mana attribute
            LocalPlayer p = Minecraft.m_91087_().f_91074_;
            // Max mana is skipped while there is no local player, but current mana is still sent.
            if (p != null) {
                double maxMana = p.m_21133_(AttributeRegistry.MAX_MANA.get());
                // Max mana is written before current mana, in a separate updateLocal call.
                ClientDataHandler.updateLocal(updater -> updater.setCustom(ManaModule.MAX_MANA, maxMana));
            }
            
            ClientDataHandler.updateLocal(updater -> updater.setCustom(ManaModule.MANA, finalizedClientMana));
        }
    }
}
