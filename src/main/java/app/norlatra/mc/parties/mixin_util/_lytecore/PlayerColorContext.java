/*
 * Declares get and set methods for a player color stored as an int on the implementing object.
 */
package app.norlatra.mc.parties.mixin_util._lytecore;

public interface PlayerColorContext {
    int lytecore$getPlayerColor();
    void lytecore$setPlayerColor(int color);
}
