/*
 * Holds a party's online members as a swappable array plus a counter, and filters those members by
 * a RangeType relative to an origin player, either through a callback or into a caller-supplied
 * array. Readers first copy the array reference into a local. A concurrent updateOnlineCache
 * therefore replaces the whole array without changing one already being scanned.
 */
package app.norlatra.mc.parties.common.data;

import app.norlatra.mc.parties._lytecore.common.data.RangeType;

import java.util.function.Consumer;

import net.minecraft.world.entity.player.Player;

public class PartyData {

    private int distributionIndex = 0;
    private Player[] onlineCache = new Player[0];

    public synchronized int getAndAdvanceDistributionIndex() {
        // Returns the value before incrementing, so successive calls give 0, 1, 2 and so on.
        return distributionIndex++;
    }

    public void updateOnlineCache(Player[] newCache) {
        this.onlineCache = newCache;
    }

    public Player[] getRawOnlineCache() {
        return onlineCache;
    }

    /**
     * Zero-allocation iteration over members matching the RangeType relative to the origin.
     */
    public int forEachMember(Player origin, boolean includeSelf, RangeType type, Consumer<Player> action) {

        int count = 0;
        Player[] cache = onlineCache;

        for (int i = 0; i < cache.length; i++) {

            Player member = cache[i];

            // Null slots are skipped, and origin is skipped unless includeSelf is true; type.check
            // runs only on the remaining members.
            if (member != null && (includeSelf || member != origin)) {

                if (type.check(origin, member)) {
                    action.accept(member);
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Populates a provided array with members matching the listen range.
     * Modifies the passed cacheToModify instead of allocating a new array.
     * @return The number of members found.
     */
    public int getEligibleMembers(Player origin, boolean includeSelf, RangeType type, Player[] cacheToModify) {

        Player[] cache = onlineCache;

        int count = 0;

        for (int i = 0; i < cache.length; i++) {

            Player member = cache[i];

            if (member != null && (includeSelf || member != origin)) {

                if (type.check(origin, member)) {

                    // The slot is written before the capacity check, so a zero-length array throws
                    // on the first match. A full array ends the scan; for example, length 3 with
                    // five matches returns 3.
                    cacheToModify[count++] = member;

                    if (count >= cacheToModify.length) {
                        break;
                    }
                }
            }
        }
        return count;
    }
}
