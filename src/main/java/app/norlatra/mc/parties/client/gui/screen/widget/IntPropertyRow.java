package app.norlatra.mc.parties.client.gui.screen.widget;

import app.norlatra.mc.parties.client.gui.hud.core.trait.Trait;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitSchema;
import app.norlatra.mc.parties.client.gui.screen.EditorScreen;
import app.norlatra.mc.parties.client.gui.screen.widget.meta.UIMetadata;

/**
 * Integer property row bound to an integer value.
 * <p>
 * When {@link UIMetadata.Int} constraints exist, they are used;
 * otherwise the slider range is derived from the field's bit-width.
 *
 * @see AbstractIntSliderRow
 * @see Trait
 */
public class IntPropertyRow extends AbstractIntSliderRow {
    private final UIMetadata.Int constraints;

    /**
     * Constructs a new property row for an integer field.
     *
     * @param liveTrait the live HUD trait instance to bind to
     * @param x the horizontal layout coordinate
     * @param y the vertical layout coordinate
     * @param width the total width of the row
     * @param field the reflected schema field
     * @param p the parent editor screen
     * @param schemaIndex the schema index passed on to the base row
     * @param fieldIndex the field index passed on to the base row
     */
    public IntPropertyRow(Trait liveTrait, int x, int y, int width, TraitSchema.Field<Integer> field,
                          EditorScreen p, int schemaIndex, int fieldIndex) {
        super(liveTrait, x, y, width, field, p, schemaIndex, fieldIndex);
        // Constraints apply only when the metadata is UIMetadata.Int. Otherwise null selects the
        // bit-width fallback for the maximum and 0 for the minimum.
        this.constraints = (field.metadata() instanceof UIMetadata.Int m) ? m : null;
        // This runs only after constraints is assigned, because getLiveMin and getLiveMax read it.
        initControls();
    }

    /**
     * Resolves the minimum slider value for the row (either from metadata or a default zero).
     *
     * @return the minimum slider value
     */
    @Override
    protected int getLiveMin() {
        return constraints != null ? constraints.min() : 0;
    }

    /**
     * Resolves the maximum slider value for the row.
     * <p>
     * If not explicitly configured, the ceiling is derived from the field's bit bounds.
     *
     * @return the maximum slider value
     */
    @Override
    protected int getLiveMax() {
        int bits = field.bits();
        // The fallback is the largest signed value for the bit count: 8 bits give 127 and 16 give
        // 32767. With 32 bits, 1 << 31 wraps to Integer.MIN_VALUE, and minus 1 wraps to
        // Integer.MAX_VALUE.
        return constraints != null ? constraints.max() : ((1 << (bits - 1)) - 1);
    }
}
