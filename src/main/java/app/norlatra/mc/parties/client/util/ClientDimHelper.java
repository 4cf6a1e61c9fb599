package app.norlatra.mc.parties.client.util;

import app.norlatra.mc.parties.client.data.DimConfigCache;
import app.norlatra.mc.parties.client.gui.hud.elements.dimension.Dimension;
import app.norlatra.mc.parties.common.data.PlayerData;
import app.norlatra.mc.parties.common.group.ClientDataHandler;
import app.norlatra.mc.parties.util.DimHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * Keeps the client-side dimension dictionary in sync with the server.
 *
 * <p>This class updates the local dimension dictionary and flags the local player's
 * dimension element for a HUD refresh.</p>
 *
 * @see DimHelper
 */
public class ClientDimHelper {
    /**
     * Initializes or updates the client-side dimension name mapping.
     *
     * <p>Populates {@code DimHelper.ID_TO_DIM} and forces the HUD {@link Dimension}
     * element of the local player to refresh so it renders the correct name.</p>
     *
     * @param dictionary An array of {@link ResourceLocation} keys indexed by dimension ID.
     */
    public static void initClient(ResourceLocation[] dictionary) {
        // The whole array is swapped in at once, so the ID lookup switches to the new mapping in
        // one step.
        DimHelper.ID_TO_DIM = dictionary;
        DimConfigCache.auditServerDictionary(dictionary);

        // With no local player yet, only the dictionary is stored and no HUD refresh is flagged.
        Player p = Minecraft.m_91087_().f_91074_;
        if (p != null) {
            PlayerData data = ClientDataHandler.getPlayerData(p.m_20148_());
            int elementIndex = Dimension.INSTANCE.getElementId();

            ClientDataHandler.updateGameData(elementIndex, data);

            // The element ID must stay below 64; Java masks long shift counts, so 64 would set bit
            // 0 again. For example, ID 5 gives 0x20.
            long elementBit = 1L << elementIndex;

            // The bit is OR-ed in atomically, so bits set at the same time by other threads are
            // kept.
            data.getElementDirtyMask()
                    .accumulateAndGet(elementBit, (cur, extra) -> cur | extra);

            // Called after the bit is set, so the dirty pass already sees the dimension element.
            ClientDataHandler.markDirty(data);
        }
    }
}
