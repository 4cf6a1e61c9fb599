// Stand-in for the host's net.minecraft.client.KeyMapping (not the real class: see stubs/ in README.md).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;

public class KeyMapping {
    private final String name;
    private final InputConstants.Key key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, KeyConflictContext conflictContext, KeyModifier modifier, InputConstants.Key key, String category) {
        this.name = name;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    // Host side: the bound key went down (one more pending click) or up.
    public void setDown(boolean down) {
        if (down) clickCount++;
        this.down = down;
    }

    // isDown
    public boolean m_90857_() {
        return down;
    }

    // consumeClick: takes one pending click, false when none is left
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    // matches: whether a key event (key code, scancode) is this mapping's key
    public boolean m_90832_(int keyCode, int scanCode) {
        if (key.getType() == InputConstants.Type.SCANCODE) return key.m_84873_() == scanCode;
        return key.getType() == InputConstants.Type.KEYSYM && key.m_84873_() == keyCode;
    }
}
