// Stand-in for the host's net.minecraftforge.client.event.ScreenEvent (not the real class: see stubs/ in README.md).
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {
    public ScreenEvent(Screen screen) {
    }

    /** Posted before a screen opens; canceling it keeps the screen closed. */
    public static class Opening extends ScreenEvent {
        public Opening(Screen screen) {
            super(screen);
        }

        @Override
        public boolean isCancelable() {
            return true;
        }
    }
}
