// Stand-in for the host's net.minecraftforge.network.NetworkEvent (not the real class: see stubs/ in README.md).
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    /** What a message handler knows about the message it handles. */
    public static class Context {
        private final ServerPlayer sender;
        private final Executor mainThread;
        private boolean packetHandled;

        /** sender is the player who sent a message to the server, null on the client. */
        public Context(NetworkDirection direction, ServerPlayer sender, Executor mainThread) {
            this.sender = sender;
            this.mainThread = mainThread;
        }

        public ServerPlayer getSender() {
            return sender;
        }

        /** Runs the work on the receiving side's main thread. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            return CompletableFuture.runAsync(work, mainThread);
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }
    }
}
