package app.norlatra.mc.parties._lytecore.api.compat;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a Mixin class as dependant of something that can be reliably detected
 * prior to Mixin Application, as well as communicating information about the Mixin to an automated parser to generate the MixinToggleScreen
 */
@Retention(RetentionPolicy.RUNTIME) // Kept at Runtime so the Forge Scanner can parse it directly
@Target(ElementType.TYPE)
public @interface MixinCompat {
    /**
     * Bit flags combined with | into moduleUsages. For example, PARTIES | DYNAMICS = 2 | 4 = 6,
     * and a constant that small still fits a byte. Because byte is signed, 1 << 7 would not
     * compile here without a cast, so only bits 0 to 6 are usable.
     */
    class Flags {
        public static final byte LYTECORE = 1 << 0;
        public static final byte PARTIES = 1 << 1;
        public static final byte DYNAMICS = 1 << 2;
    }
    /**
     * The key identifying this Mixin in the module configuration.
     */
    String value();

    /**
     * The Mod ID dependency. If the mod is not loaded or a class could not be resolved by the target parser, the mixin is silently skipped.
     * Light-weight alternative to specifying `value` , but provides less error-handling capabilities.
     */
    String requiredMod() default "";

    /**
     * A clear, concise description of what this Mixin ID provides.
     * This text is parsed automatically to generate human-readable configuration for modpack curators.
     */
    String description() default "";

    /**
     * A byte flag (see {@link Flags}) representing which parts of the mod use this Mixin.
     * For the purposes of the Generator Screen, it can also be used to document more clearly which use cases of the mixins it handles that will be completely stripped
     */
    byte moduleUsages() default 0;

    /**
     * Used specifically to provide more details on the functionality that will be stripped when disabled.
     */
    String disabledEffect() default "";

    /**
     * Used to scan the affected class to determine if disabling could affect client-side optimization. See {@link MixinParsedMapping}
     */
    boolean isTracked() default false;
}
