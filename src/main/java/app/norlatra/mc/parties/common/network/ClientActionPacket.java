/*
 * Carries a single integer action code from the server to the client. On receipt, the work is
 * queued for the game thread and, only on the client side, passed to the nested handler. The
 * handler acts on code 0 by closing whatever screen is held and then opening the party tutorial
 * screen.
 */
package app.norlatra.mc.parties.common.network;

import app.norlatra.mc.parties._lytecore.common.data.Side;
import app.norlatra.mc.parties._lytecore.common.network.AutoPacket;
import app.norlatra.mc.parties._lytecore.common.network.ILytePacket;
import app.norlatra.mc.parties.client.gui.screen.PartyTutorialScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

@AutoPacket(sentTo = Side.CLIENT)
public record ClientActionPacket(int actionId) implements ILytePacket {

    public static final int TUTORIAL_SCREEN = 0;

    public ClientActionPacket(FriendlyByteBuf buf) {
        this(buf.m_130242_());
    }

    @Override
    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(this.actionId);
    }

    @Override
    public void handle(NetworkEvent.Context ctx) {
        // DistExecutor keeps the client-only handler from running outside the client distribution.
        // The packet is marked handled at once, before the queued work runs.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> ClientHandler.handle(this.actionId)
        ));
        ctx.setPacketHandled(true);
    }

    public static final class ClientHandler {
        private ClientHandler() {
        }

        public static void handle(int actionId) {
            // Any code other than TUTORIAL_SCREEN is ignored without a message.
            if (actionId == TUTORIAL_SCREEN) {
                Minecraft mc = Minecraft.m_91087_();

                if (mc.f_91080_ != null) {
                    mc.f_91080_.m_7379_();
                }

                mc.m_91152_(new PartyTutorialScreen());
            }
        }
    }
}
