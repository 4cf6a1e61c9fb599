package app.norlatra.mc.parties._lytecore.api.compat;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation used to designate a class as an optional compatibility module.
 * <p>
 * Classes annotated with this will be automatically discovered and instantiated
 * by the {@link CompatFactory} at runtime if the module is enabled.
 * </p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CompatModule {
    /**
     * The key identifying this module in the module configuration.
     */
    String value();

    /**
     * Optional. If provided, the module will only load if the given MODID appears in ModList.
     */
    String requiredMod() default "";

    /**
     * A clear, concise description of what this module provides.
     * This text is parsed automatically so authors of dependants can include optional functionality
     */
    String description() default "";

    /**
     * Similar to isTracked from MixinCompat, but provides additional details to inform about what functionality specifically is missing / changed.
     * This text is parsed automatically so users can make informed decisions on what a mod relies on over another.
     */
    String disabledEffect() default "";

    /**
     * A byte flag (see {@link MixinCompat.Flags}) representing which parts of the mod utilize this class.
     * This value is parsed automatically so users can make informed decisions on what part of a mod is getting disabled.
     */
    byte moduleUsages() default 0;

    /**
     * Set if a module should be used if discoverable.
     */
    boolean defaultEnabled() default true;
}
