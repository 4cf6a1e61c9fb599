// Stand-in for the host's net.minecraft.ChatFormatting (not the real class: see stubs/ in README.md).
package net.minecraft;

/** The colour and format codes the mod uses, each with its "§" code character and, for colours, its RGB. */
public enum ChatFormatting {
    DARK_AQUA('3', 0x00AAAA),
    GOLD('6', 0xFFAA00),
    GRAY('7', 0xAAAAAA),
    DARK_GRAY('8', 0x555555),
    GREEN('a', 0x55FF55),
    AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555),
    LIGHT_PURPLE('d', 0xFF55FF),
    YELLOW('e', 0xFFFF55),
    WHITE('f', 0xFFFFFF),
    BOLD('l', null),
    ITALIC('o', null);

    private final char code;
    private final Integer color;

    ChatFormatting(char code, Integer color) {
        this.code = code;
        this.color = color;
    }

    /** The RGB of a colour, null for a format. */
    public Integer getColor() {
        return color;
    }

    public boolean isColor() {
        return color != null;
    }

    /** The formatting a "§" code character stands for, or null. */
    public static ChatFormatting getByCode(char code) {
        char lower = Character.toLowerCase(code);
        for (ChatFormatting formatting : values()) {
            if (formatting.code == lower) {
                return formatting;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
