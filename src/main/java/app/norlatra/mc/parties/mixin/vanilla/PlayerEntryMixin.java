/*
 * Adds a green "+" invite button to each row of the social interactions player list. The
 * constructor hook builds the button and records whether the row is the local player. The render
 * hook recomputes visibility, enabled state, tooltip and position every frame before drawing the
 * button. The children hook adds the button to the row's listeners only while it is visible, so
 * that it can take input. A click sends an InvitePlayerPacket to the server, limited by a static
 * timestamp shared by all rows, so one invite from any row starts a 15-second cooldown for every
 * row.
 */
package app.norlatra.mc.parties.mixin.vanilla;

import app.norlatra.mc.parties._lytecore.api.compat.MixinCompat;
import app.norlatra.mc.parties._lytecore.client.gui.widget.ColorButton;
import app.norlatra.mc.parties._lytecore.common.registry.PacketRegistry;
import app.norlatra.mc.parties.common.group.ClientGroupManager;
import app.norlatra.mc.parties.common.group.GroupType;
import app.norlatra.mc.parties.common.group.TrackedGroup;
import app.norlatra.mc.parties.common.network.InvitePlayerPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.social.PlayerEntry;
import net.minecraft.client.gui.screens.social.SocialInteractionsScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@MixinCompat(value = "ui.social_invite", description = "Injects a custom party invite button into the vanilla Social Interactions screen.", moduleUsages = 2, disabledEffect = "Removes the ability to invite players to a party from the P social menu.")
@Mixin(PlayerEntry.class)
public abstract class PlayerEntryMixin {
    /**
     * The tooltips are built once and reused; render picks one each frame with in-party first,
     * then cooldown, then default.
     */
    @Unique private static final Tooltip TOOLTIP_DEFAULT = Tooltip.m_257550_(Component.m_237113_("Invite to Party").m_130940_(ChatFormatting.GREEN));
    @Unique private static final Tooltip TOOLTIP_COOLDOWN = Tooltip.m_257550_(Component.m_237113_("On Cooldown").m_130940_(ChatFormatting.GRAY));
    @Unique private static final Tooltip TOOLTIP_IN_PARTY = Tooltip.m_257550_(Component.m_237113_("Already in Party").m_130940_(ChatFormatting.RED));
    /**
     * Static, so the cooldown spans every row and every opening of the screen; 0 means nothing has
     * been sent, so the first click passes the check.
     */
    @Unique private static long parties$lastInviteTime = 0;

    @Shadow @Final private UUID f_100536_;

    @Shadow private boolean f_100539_;

    @Shadow @Final private Minecraft f_100534_;

    @Unique private ColorButton parties$inviteButton;
    @Unique private boolean parties$isSelf;

    @Inject(method = "<init>", at = @At("RETURN"))
    private void onInit(Minecraft minecraft, SocialInteractionsScreen screen, UUID uuid, String name, Supplier<?> skinSupplier, boolean isVerifiable, CallbackInfo ci) {
        // Compares the row's UUID with the local player's; minecraft.f_91074_ must be non-null
        // while this screen is being built.
        this.parties$isSelf = this.f_100536_.equals(minecraft.f_91074_.m_20148_());

        // This tooltip is replaced on the first render. The click handler checks the cooldown
        // itself, so it sends nothing within 15000 ms of the last send even if the button is still
        // enabled: invite at t=1000 ms, click again at t=9000 ms, 8000 < 15000, no packet.
        this.parties$inviteButton = new ColorButton(0, 0, 20, "+", Tooltip.m_257550_(Component.m_237113_("Invite to Party")), 0xFF00AA00, btn -> {
            long now = System.currentTimeMillis();
            if (now - parties$lastInviteTime >= 15000L) {
                parties$lastInviteTime = now;
                PacketRegistry.sendToServer(new InvitePlayerPacket(this.f_100536_));
            }
        });
        // At construction only the local player's own row is hidden; render also hides blocked and
        // hidden players.
        this.parties$inviteButton.f_93624_ = !this.parties$isSelf;
    }

    @Inject(method = "render", at = @At("TAIL"))
    private void onRender(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isHovered, float partialTick, CallbackInfo ci) {
        if (this.parties$inviteButton != null) {
            boolean isBlocked = this.f_100534_.m_91266_().m_100688_(this.f_100536_);
            boolean isHidden = this.f_100534_.m_91266_().m_100686_(this.f_100536_);

            this.parties$inviteButton.f_93624_ = !this.parties$isSelf && !isBlocked && !isHidden;

            if (this.parties$inviteButton.f_93624_) {
                TrackedGroup party = ClientGroupManager.getGroup(GroupType.PARTY);
                boolean inParty = party != null && party.contains(this.f_100536_);
                // Same 15000 ms window as the click handler, so the button greys out for as long
                // as clicks would be ignored.
                boolean isThrottled = System.currentTimeMillis() - parties$lastInviteTime < 15000L;

                // Disabled while the shadowed f_100539_ flag is set, during the cooldown, or when
                // the player is already in the tracked party; a null party counts as not in the
                // party.
                this.parties$inviteButton.f_93623_ = !this.f_100539_ && !isThrottled && !inParty;

                if (inParty) {
                    this.parties$inviteButton.m_257544_(TOOLTIP_IN_PARTY);
                } else if (isThrottled) {
                    this.parties$inviteButton.m_257544_(TOOLTIP_COOLDOWN);
                } else {
                    this.parties$inviteButton.m_257544_(TOOLTIP_DEFAULT);
                }

                // Placed 72 pixels left of the row's right edge and centred vertically for its
                // 20-pixel height: with top=40 and height=24, y = 40 + 4/2 = 42.
                this.parties$inviteButton.m_252865_(left + width - 72);
                this.parties$inviteButton.m_253211_(top + (height - 20) / 2);
                this.parties$inviteButton.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
            }
        }
    }

    @Inject(method = "children", at = @At("RETURN"), cancellable = true)
    private void onChildren(CallbackInfoReturnable<List<? extends GuiEventListener>> cir) {
        // A hidden button is left out so it gets no clicks or focus; the list is copied and
        // extended rather than changed in place.
        if (this.parties$inviteButton != null && this.parties$inviteButton.f_93624_) {
            List<GuiEventListener> moddedChildren = new ArrayList<>(cir.getReturnValue());
            moddedChildren.add(this.parties$inviteButton);
            cir.setReturnValue(moddedChildren);
        }
    }
}
