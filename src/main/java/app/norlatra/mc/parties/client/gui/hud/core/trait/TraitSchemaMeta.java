/*
 * Declares runtime-visible annotations and enums that describe trait classes. Title names a
 * class's schema, and Field marks a member with its key, kind, bit width, bounds and UI flags. The
 * enums choose the widget kind and whether an upper bound is fixed or taken from a screen
 * dimension.
 */
package app.norlatra.mc.parties.client.gui.hud.core.trait;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class TraitSchemaMeta {

    public enum FieldType {
        BOOL,
        INT_CONSTRAINED,
        SCALE,
        SIGNED_INT_CONSTRAINED,
        HEX_COLOR,
        ENUM_CYCLE,
        FORMAT_CYCLE,
        STRING_FORMAT,
        HUE,
        COMPOSITE_HSV,
        COMPOSITE_BAR_COLOR,
        COMPOSITE_BAR_OVERFLOW
    }

    public enum BoundMode {
        FIXED,
        SCREEN_WIDTH,
        SCREEN_HEIGHT
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Title {
        String value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Field {
        String key();
        FieldType type();

        // Registration bounds
        int bits() default 12;
        /**
         * A member that omits bits, min or maxFixed gets 12, 0 and 512 respectively.
         */
        int min() default 0;
        BoundMode maxMode() default BoundMode.FIXED;
        int maxFixed() default 512;

        // Language & UI Behavior
        String langPrefix() default "";
        boolean resetsAnim() default false;
        String updateMethod() default "";
        boolean hidden() default false;
        // Keys of the backing fields a composite bundles
        String[] compositeTargets() default {};

        /**
         * Defaults to true. The composite in TraitsCore turns it off because it only mirrors other
         * fields.
         */
        boolean serialize() default true;
    }
}
