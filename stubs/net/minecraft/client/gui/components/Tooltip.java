// Stand-in for the host's net.minecraft.client.gui.components.Tooltip (not the real class: see stubs/ in README.md).
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Tooltip {
    private static final int MAX_WIDTH = 170;

    private final Component message;

    private Tooltip(Component message) {
        this.message = message;
    }

    // create
    public static Tooltip m_257550_(Component message) {
        return new Tooltip(message);
    }

    // toCharSequence: the message wrapped into lines with the client's font
    public List<FormattedCharSequence> m_257408_(Minecraft minecraft) {
        return minecraft.f_91062_.m_92923_(message, MAX_WIDTH);
    }

    Component message() {
        return message;
    }
}
