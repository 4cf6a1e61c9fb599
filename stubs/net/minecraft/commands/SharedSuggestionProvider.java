// Stand-in for the host's net.minecraft.commands.SharedSuggestionProvider (not the real class: see stubs/ in README.md).
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public interface SharedSuggestionProvider {
    /** Suggests the names that start with what is typed (ignoring case). */
    static CompletableFuture<Suggestions> m_82981_(Stream<String> names, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        names.filter(name -> name.toLowerCase(Locale.ROOT).startsWith(typed)).forEach(builder::suggest);
        return builder.buildFuture();
    }

    /** Suggests the ids whose "namespace:path", or whose path alone, starts with what is typed. */
    static CompletableFuture<Suggestions> m_82957_(Stream<ResourceLocation> ids, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        ids.forEach(id -> {
            String full = id.toString();
            if (full.startsWith(typed) || typed.indexOf(':') < 0 && id.m_135815_().startsWith(typed)) {
                builder.suggest(full);
            }
        });
        return builder.buildFuture();
    }
}
