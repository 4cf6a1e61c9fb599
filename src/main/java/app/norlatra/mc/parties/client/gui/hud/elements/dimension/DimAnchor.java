/*
 * Maps each anchor choice to a supplier of a target element id, evaluated on every
 * getTargetElementIndex call; NONE always yields -1, while AVATAR and BACKGROUND ask their element
 * singletons.
 */
package app.norlatra.mc.parties.client.gui.hud.elements.dimension;

import app.norlatra.mc.parties.client.gui.hud.elements.avatar.Avatar;
import app.norlatra.mc.parties.client.gui.hud.elements.panel.Background;

import java.util.function.IntSupplier;

public enum DimAnchor {
    NONE(() -> -1),
    AVATAR(Avatar.INSTANCE::getElementId),
    BACKGROUND(Background.INSTANCE::getElementId),
    ;

    private final IntSupplier idLookup;

    DimAnchor(IntSupplier idLookup) {
        this.idLookup = idLookup;
    }

    public int getTargetElementIndex() {
        return idLookup.getAsInt();
    }
}
