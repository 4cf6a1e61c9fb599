// Stand-in for the host's net.minecraftforge.client.event.RenderGuiEvent (not the real class: see stubs/ in README.md).
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.Event;

/** Posted around the drawing of the in-game HUD. */
public class RenderGuiEvent extends Event {
    private final GuiGraphics guiGraphics;

    public RenderGuiEvent(GuiGraphics guiGraphics) {
        this.guiGraphics = guiGraphics;
    }

    public GuiGraphics getGuiGraphics() {
        return guiGraphics;
    }

    /** Canceling it skips the HUD for this frame. */
    public static class Pre extends RenderGuiEvent {
        public Pre(GuiGraphics guiGraphics) {
            super(guiGraphics);
        }

        @Override
        public boolean isCancelable() {
            return true;
        }
    }

    public static class Post extends RenderGuiEvent {
        public Post(GuiGraphics guiGraphics) {
            super(guiGraphics);
        }
    }
}
