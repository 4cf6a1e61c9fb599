// Stand-in for the host's net.minecraft.client.resources.language.LanguageManager (not the real class: see stubs/ in README.md).
package net.minecraft.client.resources.language;

public class LanguageManager {
    private final String selected = "en_us";

    // getSelected: the code of the chosen language
    public String m_264236_() {
        return selected;
    }
}
