package app.norlatra.mc.parties._lytecore.common.network;

/**
 * Interface for login-phase packets.
 * Adds the login index required by the login packet registration.
 */
public interface ILyteLoginPacket extends ILytePacket {
    /**
     * The login channel writes the index through setLoginIndex and reads it back through
     * getLoginIndex.
     */
    int getLoginIndex();
    void setLoginIndex(int index);
}
