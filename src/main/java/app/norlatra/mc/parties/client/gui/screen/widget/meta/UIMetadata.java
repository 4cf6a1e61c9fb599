package app.norlatra.mc.parties.client.gui.screen.widget.meta;

import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitsCore;

/**
 * Editor metadata of a schema field. A plain field needs only its row type, so a lambda such as
 * {@code () -> PropertyType.CHECK_BOX} will do; the nested interfaces add what particular rows
 * read.
 */
@FunctionalInterface
public interface UIMetadata {
    PropertyType type();

    /**
     * Integer range that depends on the edited frame: its size and the focused scale.
     */
    interface IntConstraint extends UIMetadata {
        int min(TraitsCore.RectSize frame, float scale);

        int max(TraitsCore.RectSize frame, float scale);
    }

    /**
     * Fixed integer range.
     */
    interface Int extends UIMetadata {
        int min();

        int max();
    }

    /**
     * A cycle over format presets; only the first getMaxPresets presets (plus the custom entry)
     * are offered.
     */
    interface FormatCycleConstraint extends UIMetadata {
        int getMaxPresets();
    }

    /**
     * Marks a string field whose text depends on the trait's format preset, so the editor
     * re-syncs it whenever the preset changes.
     */
    interface FormatValidationConstraint extends UIMetadata {
    }
}
