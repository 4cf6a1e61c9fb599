package app.norlatra.mc.parties._lytecore.client.gui.window;

import net.minecraft.world.item.ItemStack;

public class WindowFactory {

    /**
     * Submits through PopupManager, not through ToastDisplay's queue. x is passed to InfoPopup
     * unchanged.
     */
    public static void queueInfo(ItemStack selection, int x) {
        InfoPopup infoPopup = new InfoPopup(selection, x);
        PopupManager.submit(infoPopup);
    }

}
