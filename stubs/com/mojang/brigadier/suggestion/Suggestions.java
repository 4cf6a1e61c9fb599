// Stand-in for the host's com.mojang.brigadier.suggestion.Suggestions (not the real class: see stubs/ in README.md).
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(List.of());
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) {
        this.list = list;
    }

    public List<Suggestion> getList() {
        return list;
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    /** Joins several results into one, without duplicate texts, sorted case-insensitively. */
    public static Suggestions merge(Collection<Suggestions> all) {
        Map<String, Suggestion> byText = new LinkedHashMap<>();
        for (Suggestions suggestions : all) {
            for (Suggestion suggestion : suggestions.list) {
                // Deduplicates by text alone, whereas Brigadier compares whole suggestions
                // including their range, which this stub does not keep.
                byText.putIfAbsent(suggestion.getText(), suggestion);
            }
        }
        List<Suggestion> merged = new ArrayList<>(byText.values());
        merged.sort(Comparator.comparing(Suggestion::getText, String.CASE_INSENSITIVE_ORDER));
        return new Suggestions(merged);
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
