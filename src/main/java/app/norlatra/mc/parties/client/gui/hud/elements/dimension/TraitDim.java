/*
 * Trait holding the dimension element's DimAnchor choice; the schema annotations present it as a
 * cycling enum keyed "dimanchor" whose change resets animations.
 */
package app.norlatra.mc.parties.client.gui.hud.elements.dimension;

import app.norlatra.mc.parties.client.gui.hud.core.trait.Trait;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitSchemaMeta;

@TraitSchemaMeta.Title("dimanchor")
public class TraitDim implements Trait {

    @TraitSchemaMeta.Field(key = "dimanchor", type = TraitSchemaMeta.FieldType.ENUM_CYCLE, langPrefix = "dimanchor", resetsAnim = true)
    public DimAnchor anchor;

    /**
     * Leaves anchor null until it is assigned.
     */
    public TraitDim() {}

    public TraitDim(DimAnchor anchor) {
        this.anchor = anchor;
    }
}
