package app.norlatra.mc.parties._lytecore.client.input;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.function.BiConsumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;

/**
 * Represents a configurable keybinding with specific logic for triggering.
 * This class wraps Minecraft's KeyMapping but adds a custom execution lifecycle.
 */
public final class LyteKey {
    private final String modId;
    private final String name;
    private final String category;
    private final int defaultKey;
    private final InputMode mode;
    private final BiConsumer<Minecraft, KeyMapping> action;

    /**
     * Null until createMapping runs.
     */
    private KeyMapping mapping;

    /**
     * Fields are stored as given, with no null checks.
     */
    public LyteKey(String modId, String name, String category, int defaultKey, InputMode mode, BiConsumer<Minecraft, KeyMapping> action) {
        this.modId = modId;
        this.name = name;
        this.category = category;
        this.defaultKey = defaultKey;
        this.mode = mode;
        this.action = action;
    }

    /**
     * Phase 1 of Baking: Generates the raw KeyMapping.
     *
     * @return The vanilla KeyMapping object for Forge to register.
     */
    public KeyMapping createMapping() {
        // The translation key is built from the ids, e.g. modId "parties" and name "toggle" give
        // "key.parties.toggle". defaultKey is read as a GLFW key code. The binding is limited to
        // the in-game context and has no modifier.
        this.mapping = new KeyMapping(
                "key." + modId + "." + name,
                KeyConflictContext.IN_GAME,
                KeyModifier.NONE,
                InputConstants.Type.KEYSYM.m_84895_(defaultKey),
                category
        );
        // Calling this again replaces the stored mapping with a new one.
        return this.mapping;
    }

    /**
     * Phase 2 of Baking: Called during ClientTick to process logic.
     */
    public void handleTick(Minecraft mc) {
        // Before createMapping this does nothing, so ticks that arrive early are ignored.
        if (mapping != null) {
            mode.execute(mc, mapping, action);
        }
    }

    public KeyMapping getMapping() {
        return mapping;
    }

    public boolean isDown() {
        // False until a mapping exists.
        return mapping != null && mapping.m_90857_();
    }
}
