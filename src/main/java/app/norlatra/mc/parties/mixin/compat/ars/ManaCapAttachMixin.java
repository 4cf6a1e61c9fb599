/*
 * Hooks the end of Ars Nouveau's capability attach step so that each living entity's mana
 * capability learns which entity owns it. It looks up the provider stored under ars_nouveau:mana
 * in the event's capability map. If that provider yields a mana capability implementing
 * IManaOwnerHolder, the entity is handed to it. ManaCapMixin uses that owner to copy mana changes
 * into party data.
 */
package app.norlatra.mc.parties.mixin.compat.ars;

import app.norlatra.mc.parties._lytecore.api.compat.MixinCompat;
import app.norlatra.mc.parties.compat.modules.ars_nouveau.IManaOwnerHolder;

import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.event.AttachCapabilitiesEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@MixinCompat(value = "compat.ars_nouveau.mana", 
              requiredMod = "ars_nouveau",
              moduleUsages = 2)
@Mixin(targets = "com.hollingsworth.arsnouveau.common.capability.ManaCapAttacher")
public abstract class ManaCapAttachMixin {

    @Inject(method = "attach", at = @At("TAIL"), remap = false)
    private static void onAttach(AttachCapabilitiesEvent<Entity> event, CallbackInfo ci) {
        // Non-living entities are skipped, so only living entities get an owner.
        if (!(event.getObject() instanceof LivingEntity living))
            return;

        ResourceLocation key = ResourceLocation.fromNamespaceAndPath("ars_nouveau", "mana");
        ICapabilityProvider provider = event.getCapabilities().get(key);
        // Entities without a provider under that key are left untagged.
        if (provider == null) return;

        // Record the owning entity on the freshly attached mana capability.
        provider.getCapability(CapabilityRegistry.MANA_CAPABILITY, null).ifPresent(manaCap -> {
            if (manaCap instanceof IManaOwnerHolder holder)
                holder.parties$setOwner(living);
        });
    }
}
