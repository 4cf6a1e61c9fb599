/*
 * Preset button kinds, each mapped to a fixed packed color returned by getColor.
 */
package app.norlatra.mc.parties._lytecore.client.gui.widget;

public enum ButtonType {
    DEFAULT(0xFF777777),
    CRITICAL(0xFF22CC22),
    DESTRUCTIVE(0xFFCC2222);

    private final int colorRGBA;

    ButtonType(int colorRGBA) {
        this.colorRGBA = colorRGBA;
    }

    public int getColor() {
        return colorRGBA;
    }
}
