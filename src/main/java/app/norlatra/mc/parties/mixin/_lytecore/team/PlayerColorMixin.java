/*
 * Stores a color on each player and exposes it through PlayerColorContext for reading and
 * replacing. When the constructor finishes, the color is set from ColorMath.hashUuidToColor
 * applied to the player's m_20148_ value. The setter can overwrite it at any later point.
 */
package app.norlatra.mc.parties.mixin._lytecore.team;

import app.norlatra.mc.parties._lytecore.api.compat.MixinCompat;
import app.norlatra.mc.parties._lytecore.common.util.math.ColorMath;
import app.norlatra.mc.parties.mixin_util._lytecore.PlayerColorContext;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@MixinCompat(value = "core.player_color",
        description = "Tracks player ownership colors for UI, names, and loot via LocatorBar-style assignment.",
        moduleUsages = 3,
        disabledEffect = "All player colors default to white (0xFFFFFFFF).")
@Mixin(Player.class)
public class PlayerColorMixin implements PlayerColorContext {

    /**
     * -1 is the ARGB int with every bit set. The field holds it only until the constructor
     * injection replaces it.
     */
    @Unique private int lytecore$color = -1; // default: white 0xFFFFFFFF

    @Inject(method = "<init>", at = @At("RETURN"))
    private void lytecore$initColor(CallbackInfo ci) {
        Player self = (Player)(Object)this;
        lytecore$color = ColorMath.hashUuidToColor(self.m_20148_());
    }

    @Override
    public int lytecore$getPlayerColor() { return lytecore$color; }

    @Override
    public void lytecore$setPlayerColor(int color) { lytecore$color = color; }
}
