/*
 * Defines trait classes whose public mutable fields carry TraitSchemaMeta.Field annotations,
 * declaring each field's key, kind, bit width and bounds beside the data. Base holds visibility,
 * position and scale, and Frame holds padding. RectSize and SquareSize hold dimensions behind the
 * SizeTrait view, and Icon is a visibility toggle. Text stores hue, saturation and value in hidden
 * fields and derives rgbColor from them, refreshing it through onBatchUpdated after a composite
 * write.
 */
package app.norlatra.mc.parties.client.gui.hud.core.trait;

import app.norlatra.mc.parties._lytecore.client.gui.Alignment1D;
import app.norlatra.mc.parties._lytecore.common.util.math.ColorMath;
import app.norlatra.mc.parties.client.gui.hud.core.theme.FormatCategory;
import app.norlatra.mc.parties.client.gui.hud.core.theme.FormatPresets;
import app.norlatra.mc.parties.client.gui.hud.core.theme.IFormatProvider;

import java.util.function.IntFunction;
import java.util.function.Supplier;

public class TraitsCore {

    public enum ShadowType {
        NONE,
        DEFAULT,
        BORDER
    }

    /**
     * Lets RectSize and SquareSize both be read as a width and a height.
     */
    public interface SizeTrait extends Trait {
        int width();

        int height();
    }

    @TraitSchemaMeta.Title("display")
    public static class Base implements Trait {

        /**
         * Changing visibility is flagged to reset animation. The key is used exactly as written.
         */
        @TraitSchemaMeta.Field(
                key = "visele",
                type = TraitSchemaMeta.FieldType.BOOL,
                bits = 1,
                resetsAnim = true
        )
        public boolean visible = true;

        // X: bounded by screen width
        @TraitSchemaMeta.Field(
                key = "x",
                type = TraitSchemaMeta.FieldType.INT_CONSTRAINED,
                maxMode = TraitSchemaMeta.BoundMode.SCREEN_WIDTH
        )
        public int x;

        // Y: bounded by screen height
        @TraitSchemaMeta.Field(
                key = "y",
                type = TraitSchemaMeta.FieldType.INT_CONSTRAINED,
                maxMode = TraitSchemaMeta.BoundMode.SCREEN_HEIGHT
        )
        public int y;

        /**
         * Stored as a float multiplier but declared with 3 bits, which matches the eight-step
         * index that addScale uses.
         */
        @TraitSchemaMeta.Field(
                key = "scale",
                type = TraitSchemaMeta.FieldType.SCALE,
                bits = 3
        )
        public float scale = 1.0f;

        /**
         * Leaves x and y at 0, visible true and scale 1.0.
         */
        Base() {
        }

        public Base(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public Base(int x, int y, float scale) {
            this(x, y);
            this.scale = scale;
        }

        /**
         * Chains through the shorter constructors and sets visible last.
         */
        public Base(boolean enabled, int x, int y, float scale) {
            this(x, y, scale);
            this.visible = enabled;
        }
    }

    public static class Frame implements Trait {

        // Padding X: Int with custom min limit
        @TraitSchemaMeta.Field(
                key = "padX",
                type = TraitSchemaMeta.FieldType.INT_CONSTRAINED,
                min = -512
        )
        public int padX;

        /**
         * Like padX, this may go down to -512, so padding can be negative.
         */
        @TraitSchemaMeta.Field(
                key = "padY",
                type = TraitSchemaMeta.FieldType.INT_CONSTRAINED,
                min = -512
        )
        public int padY;

        Frame() {
        }

        public Frame(int padX, int padY) {
            this.padX = padX;
            this.padY = padY;
        }

    }

    /**
     * Both dimensions use a fixed max of 2047, which fits in 11 bits. Because bits is left unset,
     * the annotation still reports the default of 12.
     */
    public static class RectSize implements SizeTrait {

        // Width: Unsigned Int (Fixed limit)
        @TraitSchemaMeta.Field(
                key = "width",
                type = TraitSchemaMeta.FieldType.INT_CONSTRAINED,
                maxMode = TraitSchemaMeta.BoundMode.FIXED,
                maxFixed = 2047
        )
        public int width;

        // Height: Unsigned Int (Fixed limit)
        @TraitSchemaMeta.Field(
                key = "height",
                type = TraitSchemaMeta.FieldType.INT_CONSTRAINED,
                maxMode = TraitSchemaMeta.BoundMode.FIXED,
                maxFixed = 2047
        )
        public int height;

        /**
         * Leaves both dimensions at 0.
         */
        RectSize() {
        }

        public RectSize(int w, int h) {
            this.width = w;
            this.height = h;
        }

        public int width() {
            return this.width;
        }

        public int height() {
            return this.height;
        }
    }

    public static class SquareSize implements SizeTrait {

        // Unified square size: Unsigned Int (Screen Width Limit)
        @TraitSchemaMeta.Field(
                key = "size",
                type = TraitSchemaMeta.FieldType.INT_CONSTRAINED,
                maxMode = TraitSchemaMeta.BoundMode.SCREEN_WIDTH
        )
        public int size;

        SquareSize() {
        }

        public SquareSize(int size) {
            this.size = size;
        }

        /**
         * Both width and height report the single size, so a square satisfies SizeTrait.
         */
        public int width() {
            return this.size;
        }

        public int height() {
            return this.size;
        }
    }

    /**
     * Unlike Base's toggle, bits is not set here, so this annotation reports the default of 12.
     */
    public static class Icon implements Trait {

        // Icon Visibility Toggle only
        @TraitSchemaMeta.Field(
                key = "visicon",
                type = TraitSchemaMeta.FieldType.BOOL,
                resetsAnim = true
        )
        public boolean visible = true;

        public Icon() {
        }

        public Icon(boolean visible) {
            this.visible = visible;
        }
    }

    @TraitSchemaMeta.Title("text")
    public static class Text implements Trait, IFormatProvider {

        // Text Visibility Toggle
        @TraitSchemaMeta.Field(
                key = "vistext",
                type = TraitSchemaMeta.FieldType.BOOL,
                resetsAnim = true
        )
        public boolean visible;

        // Shadow Type
        @TraitSchemaMeta.Field(
                key = "shadow",
                type = TraitSchemaMeta.FieldType.ENUM_CYCLE,
                langPrefix = "shadow"
        )
        public ShadowType shadow;

        // Text Alignment Mode
        @TraitSchemaMeta.Field(
                key = "textalign",
                type = TraitSchemaMeta.FieldType.ENUM_CYCLE,
                langPrefix = "align"
        )
        public Alignment1D align = Alignment1D.LEFT;

        // Text Offset: Signed Int bounded by screen width
        @TraitSchemaMeta.Field(
                key = "x",
                type = TraitSchemaMeta.FieldType.SIGNED_INT_CONSTRAINED,
                maxMode = TraitSchemaMeta.BoundMode.SCREEN_WIDTH
        )
        public int x;

        @TraitSchemaMeta.Field(
                key = "y",
                type = TraitSchemaMeta.FieldType.SIGNED_INT_CONSTRAINED,
                maxMode = TraitSchemaMeta.BoundMode.SCREEN_HEIGHT
        )
        public int y;

        @TraitSchemaMeta.Field(
                key = "scale",
                type = TraitSchemaMeta.FieldType.SCALE,
                bits = 3
        )
        public float scale = 1.0f;

        // Hidden Visual Hue field
        @TraitSchemaMeta.Field(
                key = "text_composite_hue",
                type = TraitSchemaMeta.FieldType.INT_CONSTRAINED,
                bits = 8, // 8 bits provides 256 values (0-255)
                maxFixed = 255,
                hidden = true
        )
        public int rgbHue = 0;

        /**
         * Saturation and value take 4 bits each (0..15), matching their 4-bit slots in the packed
         * composite.
         */
        @TraitSchemaMeta.Field(
                key = "text_composite_sat",
                type = TraitSchemaMeta.FieldType.INT_CONSTRAINED,
                bits = 4,
                maxFixed = 15,
                hidden = true
        )
        public int rgbSat = 0;

        /**
         * Defaults to 15, the top of the range, which updateCache turns into a value input of 1.0.
         */
        @TraitSchemaMeta.Field(
                key = "text_composite_val",
                type = TraitSchemaMeta.FieldType.INT_CONSTRAINED,
                bits = 4,
                maxFixed = 15,
                hidden = true
        )
        public int rgbVal = 15;

        /**
         * Not serialized. Its schema entry packs and writes through the three hidden fields above,
         * so rgbColor itself is only the cache that updateCache fills.
         */
        @TraitSchemaMeta.Field(
                key = "text_color_anchor",
                type = TraitSchemaMeta.FieldType.COMPOSITE_HSV,
                compositeTargets = {"text_composite_hue", "text_composite_sat", "text_composite_val"},
                serialize = false
                // hidden defaults to false
        )
        public int rgbColor = 0xFFFFFF;

        // Content Configuration
        @TraitSchemaMeta.Field(
                key = "formattype",
                type = TraitSchemaMeta.FieldType.FORMAT_CYCLE
        )
        public int formatPreset;

        @TraitSchemaMeta.Field(
                key = "format",
                type = TraitSchemaMeta.FieldType.STRING_FORMAT
        )
        public String format;

        /**
         * The full constructors set these from the preset list for the category. The no-arg
         * constructor leaves them at 0 and null.
         */
        public int maxFormats;
        public IntFunction<String> presetLookup;
        public Supplier<String> legendProvider;

        /**
         * Leaves shadow, format and the preset hooks null, and rgbColor at its 0xFFFFFF initial
         * value until updateCache runs.
         */
        public Text() {
        }

        @Override
        public void onBatchUpdated() {
            // Called after a composite write, so the color cache follows the newly set hue,
            // saturation and value together.
            this.updateCache();
        }

        public Text(int x, int y, boolean visible, ShadowType shadow, int formatPreset, String format, int hue, int sat, int val, FormatCategory formatCategory, Supplier<String> legendProvider) {
            this.x = x;
            this.y = y;
            this.visible = visible;
            this.shadow = shadow;
            this.formatPreset = formatPreset;
            this.format = format;
            this.rgbHue = hue;
            this.rgbSat = sat;
            this.rgbVal = val;
            // maxFormats is the preset count at construction time, while presetLookup queries
            // FormatPresets again on each call.
            this.maxFormats = FormatPresets.get(formatCategory).size();
            this.presetLookup = i -> FormatPresets.get(formatCategory).get(i);
            this.legendProvider = legendProvider;
            // Runs last so that rgbColor reflects the hue, saturation and value just assigned.
            this.updateCache();
        }

        public Text(int x, int y, boolean visible, ShadowType shadow, int formatPreset, String format, int hue, int sat, int val, FormatCategory formatCategory, Supplier<String> legendProvider, Alignment1D align) {
            this(x, y, visible, shadow, formatPreset, format, hue, sat, val, formatCategory, legendProvider);
            // Sets alignment after the delegate call, which would otherwise leave it LEFT.
            this.align = align;
        }

        public void updateCache() {
            // Hue is divided by 256, so 0..255 maps from 0 up to just under 1. Saturation and
            // value are divided by 15, so 15 maps to 1.0. For example, hue 128, sat 15 and val 15
            // give inputs of 0.5, 1.0 and 1.0.
            this.rgbColor = ColorMath.hsvToRgb(this.rgbHue / 256.0f, this.rgbSat / 15.0f, this.rgbVal / 15.0f);
        }

        @Override
        public int getMaxFormats() {
            return this.maxFormats;
        }

        @Override
        public int getFormatPreset() {
            return this.formatPreset;
        }

        @Override
        public IntFunction<String> getPresetLookup() {
            return this.presetLookup;
        }

        @Override
        public Supplier<String> getLegendProvider() {
            return this.legendProvider;
        }
    }
}
