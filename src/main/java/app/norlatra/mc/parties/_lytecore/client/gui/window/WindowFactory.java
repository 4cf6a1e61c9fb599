package app.norlatra.mc.parties._lytecore.client.gui.window;

import net.minecraft.world.item.ItemStack;

public class WindowFactory {

    /**
     * Submits through PopupManager, not through ToastDisplay's queue. count is passed to InfoPopup
     * unchanged.
     */
    public static void queueInfo(ItemStack stack, int count) {
        PopupManager.submit(new InfoPopup(stack, count));
    }

}
