// Stand-in for the host's net.minecraft.client.gui.screens.ChatScreen (not the real class: see stubs/ in README.md).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

// The chat input line at the bottom of the screen.
public class ChatScreen extends Screen {
    private final String initial;
    private EditBox input;

    public ChatScreen(String initial) {
        super(Component.m_237115_("chat_screen.title"));
        this.initial = initial;
    }

    @Override
    protected void m_7856_() {
        input = new EditBox(f_96547_, 4, f_96544_ - 12, f_96543_ - 4, 12, Component.m_237115_("chat.editBox"));
        input.m_94199_(256);
        input.m_94182_(false);
        input.m_94144_(initial);
        m_142416_(input);
        m_264313_(input);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(2, f_96544_ - 14, f_96543_ - 2, f_96544_ - 2, 0x80000000);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
