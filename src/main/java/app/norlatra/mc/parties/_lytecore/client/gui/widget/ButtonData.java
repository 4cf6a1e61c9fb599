/*
 * Bundles what is needed to create a colored button: its color, whether it toggles color, its
 * label, tooltip, press handler and an inverted flag. The shorter constructors supply a null
 * tooltip and set inverted to false.
 */
package app.norlatra.mc.parties._lytecore.client.gui.widget;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

public record ButtonData(int color, boolean togglesColor, Component name, Tooltip tooltip, Consumer<Button> onPress, boolean inverted) {

    public ButtonData(int color, boolean togglesColor, Component name, Component tooltip, Consumer<Button> onPress) {
        // A null Component becomes a null Tooltip instead of being wrapped.
        this(color, togglesColor, name, tooltip != null ? Tooltip.m_257550_(tooltip) : null, onPress);
    }

    public ButtonData(int color, boolean togglesColor, Component name, Consumer<Button> onPress) {
        this(color, togglesColor, name, (Tooltip) null, onPress);
    }

    public ButtonData(int color, boolean togglesColor, Component name, Tooltip tooltip, Consumer<Button> onPress) {
        this(color, togglesColor, name, tooltip, onPress, false);
    }
}
