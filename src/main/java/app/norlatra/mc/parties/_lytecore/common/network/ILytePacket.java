package app.norlatra.mc.parties._lytecore.common.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Standard interface for all LyteCore-managed network packets.
 * <p>
 * Architecture:
 * <ul>
 *   <li>Encoding: Performed by {@link #encode(FriendlyByteBuf)}, wired in by LyteCore at registration.</li>
 *   <li>Decoding: Handled by a {@code FriendlyByteBuf} constructor, or a static
 *       {@code decode(FriendlyByteBuf)} method if no such constructor exists.</li>
 *   <li>Handling: Executed on the main thread via {@link NetworkEvent.Context},
 *       providing access to sender information.</li>
 * </ul>
 */
public interface ILytePacket {
    /**
     * Performs the execution logic of the packet once received.
     * <p>
     * Note: LyteCore handles main-thread work queuing automatically,
     * so no explicit context work should need to be queued within this method.
     *
     * @param context The execution context containing sender and side information.
     */
    void handle(final NetworkEvent.Context context);
    /**
     * Encodes the primitive data of this object to the networking buffer.
     */
    void encode(final FriendlyByteBuf buf);
}
