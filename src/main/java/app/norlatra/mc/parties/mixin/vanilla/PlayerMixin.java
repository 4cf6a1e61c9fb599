/*
 * Extends the player class so that server-side changes to absorption and experience are pushed
 * into ServerDataHandler as custom values. The constructor hook hands the server player to its
 * food data and attribute map through the PlayerAwareFoodData and EntityAwareAttributeMap
 * interfaces, so those objects can refer back to their owner. Absorption is read back after
 * setAbsorptionAmount finishes. Three experience entry points share one helper that packs two
 * fields into a single long for DataTypes.XP.
 */
package app.norlatra.mc.parties.mixin.vanilla;

import app.norlatra.mc.parties.common.data.ServerDataHandler;
import app.norlatra.mc.parties.common.data.core.DataTypes;
import app.norlatra.mc.parties.mixin_util.EntityAwareAttributeMap;
import app.norlatra.mc.parties.mixin_util.PlayerAwareFoodData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
public abstract class PlayerMixin {
    @Shadow public float f_36080_;
    @Shadow public int f_36078_;
    @Shadow protected FoodData f_36097_;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void parties$linkFoodData(CallbackInfo ci) {
        // The cast through Object lets the instanceof test compile inside the mixin class; only
        // ServerPlayer instances are linked.
        if ((Object) this instanceof ServerPlayer serverPlayer) {
            ((PlayerAwareFoodData) this.f_36097_).parties$setPlayer(serverPlayer);
            ((EntityAwareAttributeMap) serverPlayer.m_21204_()).parties$setOwner(serverPlayer);
        }
    }

    @Inject(method = "setAbsorptionAmount", at = @At("TAIL"))
    public void parties$setAbsorption(float absorb, CallbackInfo ci) {
        Player player = (Player) (Object) this;

        if (!player.m_9236_().f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // Reads back the stored amount instead of using the argument, so what is sent is
            // whatever the setter actually kept.
            float finalAbsorption = player.m_6103_();
            ServerDataHandler.setCustom(serverPlayer, DataTypes.ABSORB, finalAbsorption);
        }
    }

    @Unique
    private void parties$syncPackedXp() {
        Player player = (Player) (Object) this;

        if (!player.m_9236_().f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // Level in the upper 32 bits, raw float bits of the progress in the lower 32 bits
            int progressBits = Float.floatToRawIntBits(this.f_36080_);
            // The mask stops a negative bit pattern from sign-extending into the upper half. With
            // f_36078_ = 5 and f_36080_ = 0.5f (bits 0x3F000000), packed is 0x000000053F000000.
            long packed = ((long) this.f_36078_ << 32) | (progressBits & 0xFFFFFFFFL);
            ServerDataHandler.setCustom(serverPlayer, DataTypes.XP, packed);
        }
    }

    /**
     * Each hooked experience entry point resyncs, so changes made through any one of them are sent.
     */
    @Inject(method = "giveExperiencePoints", at = @At("TAIL"))
    private void parties$onXpPointsChanged(int points, CallbackInfo ci) {
        this.parties$syncPackedXp();
    }

    @Inject(method = "giveExperienceLevels", at = @At("TAIL"))
    private void parties$onXpLevelsChanged(int levels, CallbackInfo ci) {
        this.parties$syncPackedXp();
    }

    @Inject(method = "onEnchantmentPerformed", at = @At("TAIL"))
    private void parties$onEnchantmentPerformed(ItemStack stack, int levels, CallbackInfo ci) {
        this.parties$syncPackedXp();
    }
}
