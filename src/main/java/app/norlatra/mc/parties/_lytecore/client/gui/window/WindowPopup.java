/*
 * Holds a window-style popup's title, payload, icon, buttons, intrusive flag and close callback,
 * with Lombok generating a getter for each field.
 */
package app.norlatra.mc.parties._lytecore.client.gui.window;

import app.norlatra.mc.parties._lytecore.client.gui.widget.TypedButtonData;

import lombok.Getter;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class WindowPopup extends AbstractPopup {

    @Getter private final WindowPayload payload;
    @Getter private final TypedButtonData[] buttons;
    @Getter private final boolean intrusive;
    @Getter private final Runnable onClose;

    public WindowPopup(Component title, WindowPayload payload, ResourceLocation icon, boolean intrusive, Runnable onClose, TypedButtonData... buttons) {
        super(title, null, icon, -1);
        this.payload = payload;
        this.intrusive = intrusive;
        this.onClose = onClose;
        // The varargs array is stored as given, so changes to an explicitly passed array show
        // through getButtons.
        this.buttons = buttons;
    }
}
