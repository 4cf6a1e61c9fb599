/*
 * Describes one popup button as its colour type, label, optional tooltip, press callback and an
 * inverted flag, with static factories for common presets. Each factory sets inverted to false and
 * looks its label up by translation key; only the two overloads that take a Tooltip set one, and
 * the rest pass null.
 */
package app.norlatra.mc.parties._lytecore.client.gui.widget;

import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

/**
 * The tooltip may be null, and WindowWidget only attaches it when it is set; type supplies the
 * button colour, and onPress runs when the built button is pressed.
 */
public record TypedButtonData(
        ButtonType type,
        Component name,
        Tooltip tooltip,
        Runnable onPress,
        boolean inverted
) {

    public static TypedButtonData cancel(Runnable onPress) {
        // Uses the game's own "gui.cancel" key rather than a "ui.lytecore.button" key.
        return new TypedButtonData(ButtonType.DEFAULT, Component.m_237115_("gui.cancel"), null, onPress, false);
    }

    public static TypedButtonData accept(Runnable onPress) {
        return new TypedButtonData(ButtonType.CRITICAL, Component.m_237115_("ui.lytecore.button.accept"), null, onPress, false);
    }

    public static TypedButtonData decline(Runnable onPress) {
        return new TypedButtonData(ButtonType.DEFAULT, Component.m_237115_("ui.lytecore.button.decline"), null, onPress, false);
    }

    public static TypedButtonData confirm(Runnable onPress) {
        return new TypedButtonData(ButtonType.CRITICAL, Component.m_237115_("ui.lytecore.button.confirm"), null, onPress, false);
    }

    /**
     * Has the same label as confirm, but the DESTRUCTIVE type gives it a different colour.
     */
    public static TypedButtonData confirmDestructive(Runnable onPress) {
        return new TypedButtonData(ButtonType.DESTRUCTIVE, Component.m_237115_("ui.lytecore.button.confirm"), null, onPress, false);
    }

    public static TypedButtonData load(Runnable onPress) {
        return new TypedButtonData(ButtonType.CRITICAL, Component.m_237115_("ui.lytecore.button.load"), null, onPress, false);
    }

    /**
     * Works like load(Runnable), but also shows the given tooltip on hover.
     */
    public static TypedButtonData load(Tooltip tooltip, Runnable onPress) {
        return new TypedButtonData(ButtonType.CRITICAL, Component.m_237115_("ui.lytecore.button.load"), tooltip, onPress, false);
    }

    public static TypedButtonData confirmDestructive(Tooltip tooltip, Runnable onPress) {
        return new TypedButtonData(ButtonType.DESTRUCTIVE, Component.m_237115_("ui.lytecore.button.confirm"), tooltip, onPress, false);
    }
}
