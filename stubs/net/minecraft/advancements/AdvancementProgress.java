// Stand-in for the host's net.minecraft.advancements.AdvancementProgress (not the real class: see stubs/ in README.md).
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One player's progress on one advancement: when each criterion was obtained. */
public class AdvancementProgress {
    private final List<String> criteria;
    private final Map<String, Long> obtained = new LinkedHashMap<>();

    public AdvancementProgress(List<String> criteria) {
        this.criteria = criteria;
    }

    /** isDone: every criterion obtained (an advancement without criteria is never done). */
    public boolean m_8193_() {
        return !criteria.isEmpty() && obtained.keySet().containsAll(criteria);
    }

    /** getRemainingCriteria */
    public Iterable<String> m_8219_() {
        List<String> remaining = new ArrayList<>();
        for (String criterion : criteria) {
            if (!obtained.containsKey(criterion)) remaining.add(criterion);
        }
        return remaining;
    }

    /** Marks a criterion obtained now (or at the given time); false if unknown or already obtained. */
    public boolean grantProgress(String criterion, long timeMillis) {
        if (!criteria.contains(criterion) || obtained.containsKey(criterion)) return false;
        obtained.put(criterion, timeMillis);
        return true;
    }

    /** Criterion name to the time (epoch millis) it was obtained. */
    public Map<String, Long> getObtained() {
        return Collections.unmodifiableMap(obtained);
    }
}
