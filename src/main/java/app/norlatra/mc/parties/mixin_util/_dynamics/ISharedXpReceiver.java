/*
 * Declares a method taking an int amount of shared experience, and a boolean query of whether
 * shared receipt is under way.
 */
package app.norlatra.mc.parties.mixin_util._dynamics;

public interface ISharedXpReceiver {
    void receiveSharedXp(int amount);
    boolean isReceivingShared();
}
