// Stand-in for the host's net.minecraft.client.KeyboardHandler (not the real class: see stubs/ in README.md).
package net.minecraft.client;

// Owns the clipboard.
public class KeyboardHandler {
    private String clipboard = "";

    // getClipboard
    public String m_90876_() {
        return clipboard;
    }

    // setClipboard
    public void m_90911_(String text) {
        clipboard = text;
    }
}
