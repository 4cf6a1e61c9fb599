package app.norlatra.mc.parties.client.gui.hud.core.model;

import net.minecraft.network.chat.Component;

/**
 * Names an element type. The simple name builds the translation keys ("ui.parties.hud." +
 * simpleName) and the schema name; the source is the id of the mod the element belongs to.
 */
public record ElementIdentity(String simpleName, String source) {

    /**
     * An element of this mod.
     */
    public ElementIdentity(String simpleName) {
        this(simpleName, "parties");
    }

    /**
     * The translated display name, for example "ui.parties.hud.health" for "health".
     */
    public Component name() {
        return Component.m_237115_("ui.parties.hud." + simpleName);
    }
}
