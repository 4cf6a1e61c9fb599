package app.norlatra.mc.parties._lytecore.client.gui.window;

/**
 * Display contexts for HUD popups.
 */
public enum PopupContext {
    /**
     * values() and ordinal() follow this declaration order, so reordering the constants changes
     * both.
     */
    HUD_TOAST,
    HUD_INFO,
    HUD_IMPORTANT,
    HUD_CRITICAL,
    HUD_STANDARD,
    HUD_HELP
}
