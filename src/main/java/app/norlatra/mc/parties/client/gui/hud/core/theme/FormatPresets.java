/*
 * Holds a fixed list of text format templates for each FormatCategory, built once in a static
 * block. Each template mixes literal text with numbered placeholders such as $0 or $1, and callers
 * fetch a whole category's list through get and choose an entry by position.
 */
package app.norlatra.mc.parties.client.gui.hud.core.theme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class FormatPresets {
    private static final Map<FormatCategory, List<String>> PRESETS = new EnumMap<>(FormatCategory.class);

    static {
        // Every category gets an empty list first, so add can append without a null check and get
        // finds a list for every category, even one with no presets.
        for(FormatCategory cat : FormatCategory.values()){
            PRESETS.put(cat, new ArrayList<>());
        }

        // SUPPLEMENTAL
        add(FormatCategory.SUPPLEMENTAL,
				"$0",
				"$0 ($1)",
				"$0 | $1",
				"$2: $0",
				"$4: $0",
				"$2: $0 [$3: $1]",
				"$4 $0 [$5 $1]");

        // SINGLE VALUE
        add(FormatCategory.SINGLE,
				"$0",
				"$1: $0",
				"$2: $0"
		);

        // TEXT
        add(FormatCategory.NAME,
				"$0"
		);

        // OVERFLOW BAR
        add(FormatCategory.OVERFLOW_BAR,
				"$0",
				"$0 $2",
				"$0$3",
				"$0/$1",
				"$0/$1 $2",
				"$0/$1$3",
				"$4",
				"$5: $0",
				"$5: $0/$1",
				"$5: $0/$1 $2",
				"$6: $0",
				"$6: $0 $2",
				"$6: $4",
				"$6: $0/$1",
				"$6: $0/$1 $2"
		);

        // BAR
        add(FormatCategory.BAR,
				"$0",
				"$0/$1",
				"$2",
				"$3: $0",
				"$3: $0/$1",
				"$4: $0",
				"$4: $0/$1"
		);
    }

    private static void add(FormatCategory cat, String... formats) {
        PRESETS.get(cat).addAll(Arrays.asList(formats));
    }

    /**
     * The returned list is the shared backing list, not a copy; a null category gives an immutable
     * empty list.
     */
    public static List<String> get(FormatCategory cat) {
        return PRESETS.getOrDefault(cat, Collections.emptyList());
    }
}
