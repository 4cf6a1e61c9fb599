// Stand-in for the host's net.minecraft.server.level.ServerChunkCache (not the real class: see stubs/ in README.md).
package net.minecraft.server.level;

/** A server level's chunk source; here it only holds the level's entity tracking. */
public class ServerChunkCache {
    /** chunkMap */
    public final ChunkMap f_8325_;

    public ServerChunkCache(ServerLevel level) {
        this.f_8325_ = new ChunkMap(level);
    }
}
