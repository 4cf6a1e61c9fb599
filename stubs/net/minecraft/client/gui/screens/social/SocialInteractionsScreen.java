// Stand-in for the host's net.minecraft.client.gui.screens.social.SocialInteractionsScreen (not the real class: see stubs/ in README.md).
package net.minecraft.client.gui.screens.social;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

// The player list (P key): one row per player entry, each row passing clicks to its own widgets.
public class SocialInteractionsScreen extends Screen {
    private static final int ROW_WIDTH = 238;
    private static final int ROW_HEIGHT = 36;
    private static final int TOP = 64;

    private final List<PlayerEntry> entries = new ArrayList<>();

    public SocialInteractionsScreen() {
        super(Component.m_237115_("gui.socialInteractions.title"));
    }

    public void addEntry(PlayerEntry entry) {
        entries.add(entry);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        int left = rowLeft();
        for (int i = 0; i < entries.size(); i++) {
            // Rows are placed at fixed 36-pixel steps from y 64, with no scrolling, unlike the
            // game's screen, which holds them in a scrolling list.
            int top = TOP + i * ROW_HEIGHT;
            boolean hovered = mouseX >= left && mouseX < left + ROW_WIDTH && mouseY >= top && mouseY < top + ROW_HEIGHT;
            entries.get(i).render(graphics, i, top, left, ROW_WIDTH, ROW_HEIGHT, mouseX, mouseY, hovered, partialTick);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (PlayerEntry entry : entries) {
            for (GuiEventListener child : entry.children()) {
                if (child.m_6375_(mouseX, mouseY, button)) return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    private int rowLeft() {
        return (f_96543_ - ROW_WIDTH) / 2;
    }
}
