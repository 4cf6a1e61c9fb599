/*
 * Builds, for each element slot, a list of trait schemas describing the traits of that slot's
 * default layout. bootSchemas first fills the factory table with the layout builder for each slot,
 * then calls register for every element type. register asks the slot's factory for a prototype
 * holder and has ReflectionUtils fill one schema per trait class, with defaults drawn from freshly
 * built holders. Factories must be set before register runs for a slot; the built lists are read
 * through get or getSchemas.
 */
package app.norlatra.mc.parties.client.gui.hud.core;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties.client.gui.hud.core.trait.Trait;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitHolder;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitSchema;
import app.norlatra.mc.parties.client.gui.hud.elements.avatar.Avatar;
import app.norlatra.mc.parties.client.gui.hud.elements.bar.OverflowBars;
import app.norlatra.mc.parties.client.gui.hud.elements.dimension.Dimension;
import app.norlatra.mc.parties.client.gui.hud.elements.effects.Effect;
import app.norlatra.mc.parties.client.gui.hud.elements.icon.Icons;
import app.norlatra.mc.parties.client.gui.hud.elements.panel.Background;
import app.norlatra.mc.parties.client.gui.hud.elements.xp.Experience;
import app.norlatra.mc.parties.client.util.ReflectionUtils;
import app.norlatra.mc.parties.compat.ModSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import static app.norlatra.mc.parties.common.data.core.EleType.*;

public class SchemaRegistry {
    /**
     * Indexed by element id; a non-null entry marks the slot as built, even when its list is
     * empty.
     */
    private static final List<TraitSchema>[] SCHEMAS = new List[MAX_SIZE];
    /**
     * Layout builders per element id; register relies on every call returning traits in the same
     * order, since defaults are looked up by position.
     */
    private static final Supplier<TraitHolder>[] FACTORIES = new Supplier[MAX_SIZE];

    public static void bootSchemas() {
        // --- Static Layout Mapping ---
        FACTORIES[BACKGROUND.getId()] = Background::createLayout;
        FACTORIES[LEADER.getId()] = Icons::createLeaderLayout;
        FACTORIES[AVATAR.getId()] = Avatar::createLayout;
        FACTORIES[DIMENSION.getId()] = Dimension::createLayout;
        FACTORIES[EXPERIENCE.getId()] = Experience::createLayout;


        FACTORIES[HEALTH.getId()] = OverflowBars::createHealthLayout;
        FACTORIES[HUNGER.getId()] = OverflowBars::createHungerLayout;
        FACTORIES[ARMOR.getId()] = Icons::createArmorLayout;
        FACTORIES[TOUGHNESS.getId()] = Icons::createToughnessLayout;

        FACTORIES[EFFECTS.getId()] = Effect::createLayout;

        // MOD ELEMENTS
        FACTORIES[MANA.getId()] = ModSupport::createManaLayout;
        FACTORIES[CAST_BAR.getId()] = ModSupport::createCastBarLayout;
        FACTORIES[MANA_A.getId()] = ModSupport::createManaALayout;

        // --- Build schemas for every slot via reflection ---
        for (var type : values()) register(type.getId(), type.identity.simpleName());
    }

    public static void register(int id, String typeName) {
        // Guard against re-registering a slot
        if (SCHEMAS[id] != null) {
            return;
        }

        Parties.LOGGER_UI.debug("Building schemas for Element Slot {}: {}", id, typeName);

        // Requires a factory for id; the prototype only supplies the trait classes and their
        // count.
        TraitHolder prototype = getFactory(id).get();
        List<Trait> prototypeTraits = prototype.getTraits();

        List<TraitSchema> builtSchemas = new ArrayList<>();

        // Iterate through the prototype's active traits
        for (int ti = 0; ti < prototypeTraits.size(); ti++) {
            TraitSchema schema = new TraitSchema();
            Class<? extends Trait> traitClass = prototypeTraits.get(ti).getClass();

            // Supplies the matching trait from a freshly built holder as default source
            final int traitIndex = ti;
            // Each call builds a whole new holder, so every default read gets a fresh trait
            // instance not shared with the prototype.
            Supplier<Trait> defaultProvider = () -> {
                TraitHolder defaultHolder = getFactory(id).get();
                return defaultHolder.getTraits().get(traitIndex);
            };

            // populate schema
            ReflectionUtils.populateSchema(traitClass, schema, defaultProvider);

            builtSchemas.add(schema);
        }

        SCHEMAS[id] = builtSchemas;
    }

    /**
     * Returns null for a slot with no assigned factory.
     */
    public static Supplier<TraitHolder> getFactory(int id) {
        return FACTORIES[id];
    }

    public static List<TraitSchema> get(int id) {
        return SCHEMAS[id];
    }

    /**
     * Returns the backing array itself, so a caller's changes affect what get returns.
     */
    public static List<TraitSchema>[] getSchemas() {
        return SCHEMAS;
    }
}
