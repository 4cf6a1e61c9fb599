// Stand-in for the host's net.minecraft.network.chat.Component (not the real class: see stubs/ in README.md).
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;


import net.minecraft.util.FormattedCharSequence;

/** A chat text: literal or translatable content, a style, and appended siblings. */
public interface Component extends Message {
    /** A literal text. */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    /** A text looked up by translation key. */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    /** A text looked up by translation key, its %s / %1$s filled with args (components keep their style). */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** An empty text, to append others to. */
    static MutableComponent m_237119_() {
        return new MutableComponent("", null, new Object[0]);
    }

    /** The whole text, siblings included, translations resolved ("§" codes are kept). */
    @Override
    String getString();

    /** This text's own style. */
    Style m_7383_();

    /** A copy that can be changed without changing this one. */
    MutableComponent m_6881_();

    /** The text as styled characters to draw, "§" codes applied and removed. */
    FormattedCharSequence m_7532_();
}
