/*
 * Immutable description of a layout preset: file name, description, origin type and baseline
 * blueprint. factoryDefault builds a new profile on each call.
 */
package app.norlatra.mc.parties.client.data.model;

import app.norlatra.mc.parties.client.gui.hud.core.trait.LayoutBlueprint;

public record PresetProfile(
    String fileName,
    String description,
    LayoutBlueprint.OriginType origin,
    LayoutBlueprint baseline
) {
    public static PresetProfile factoryDefault() {
        return new PresetProfile("Default", "Factory default layout.", LayoutBlueprint.OriginType.DEFAULT, LayoutBlueprint.createDefault());
    }
}
