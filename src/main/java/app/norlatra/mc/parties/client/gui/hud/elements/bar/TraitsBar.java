/*
 * Holds bar color settings as hue, saturation and value steps and turns them into packed colors
 * for rendering. ColorCache.create derives border, track, fill, heal and damage gradient pairs
 * from one top color and an optional chained bottom, and OverflowCache adds an overflow pair on
 * top of a base cache. The trait classes store the editable fields, rebuild their cache lazily in
 * getColor and drop it whenever a field or the bar mode changes. In FLAT_BAR mode each bottom
 * color equals its top.
 */
package app.norlatra.mc.parties.client.gui.hud.elements.bar;

import app.norlatra.mc.parties._lytecore.common.util.math.ColorMath;
import app.norlatra.mc.parties.client.gui.hud.core.trait.ReactiveTrait;
import app.norlatra.mc.parties.client.gui.hud.core.trait.Trait;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitSchemaMeta;

import java.awt.Color;

import net.minecraft.util.Mth;

public class TraitsBar {

	/**
	 * isBarMode treats BAR and FLAT_BAR as drawn bars, while the icon paths test for ICON alone.
	 */
	public enum BarMode { ICON, BAR, FLAT_BAR, ICON_BAR }

	/**
	 * Color bundle for bar rendering.
	 * In flat mode the bottom colors reuse the top colors.
	 */
	public record ColorCache(
			int borderTop, int borderBot,
			int trackTop, int trackBot,
			int mainTop, int mainBot,
			int healTop, int healBot,
			int damageTop, int damageBot
	) {

		public static ColorCache create(
				// Input: Main
				int tH, int tS, int tV, boolean chainBot, int bH, int bS, int bV,
				// Input: Heal/Dmg
				int healH, int damH, boolean customShade, int hV, int hInt, int dV, int dInt,
				boolean barFlat)
		{
			// 1. Calculate Main Bot
			int botH = chainBot ? tH : bH;
			// A chained bottom keeps the top hue, adds 4 saturation steps capped at 15 and halves
			// the value with integer division: top S 15, V 15 gives bottom S 15, V 7.
			int botS = chainBot ? Math.min(15, tS + 4) : bS;
			int botV = chainBot ? tV / 2 : bV;

			// Top is always needed. Bot defaults to Top if FlatBar is true.
			int mainTop = derive(tH, tS, tV);
			int mainBot = barFlat ? mainTop : derive(botH, botS, botV);

			// 2. Derive Internal Decorations
			int borderTop = derive(tH, 4, 5);
			// Borders use fixed steps (top S 4, V 5; bottom S 1, V 7), so only the hue follows the
			// settings.
			int borderBot = barFlat ? borderTop : derive(botH, 1, 7);

			// Track steps scale from the top color and always use the top hue: S 15, V 15 gives S
			// 9 with V 4 on top and V 5 below, since 3.6 and 4.5 round to 4 and 5.
			int trackTop = derive(tH, Math.round(tS * 0.6f), Math.round(tV * 0.24f));
			int trackBot = barFlat ? trackTop : derive(tH, Math.round(tS * 0.6f), Math.round(tV * 0.3f));

			// 3. Heal / Damage Logic
			int healTop, healBot, damTop, damBot;
			// Value steps above 15 turn into desaturation: hV 20 with tS 15 keeps V at 15 and
			// drops S to 10. Intensity is centred on 16; its delta raises bottom value and lowers
			// bottom saturation, both clamped to 0..15, so the default healInt 1 gives delta -15,
			// V 15 falls to 0 and S stays 15.
			if (!customShade) {
				int hTopV = Math.min(15, hV);
				int hTopS = (hV > 15) ? Math.max(0, tS - (hV - 15)) : tS;
				int hDelta = hInt - 16;
				int hBotV = Math.max(0, Math.min(15, hTopV + hDelta));
				int hBotS = Math.max(0, Math.min(15, hTopS - hDelta));

				healTop = derive(healH, hTopS, hTopV);
				healBot = barFlat ? healTop : derive(healH, hBotS, hBotV);

				// Damage follows the same steps as heal, using its own value and intensity.
				int dTopV = Math.min(15, dV);
				int dTopS = (dV > 15) ? Math.max(0, tS - (dV - 15)) : tS;
				int dDelta = dInt - 16;
				int dBotV = Math.max(0, Math.min(15, dTopV + dDelta));
				int dBotS = Math.max(0, Math.min(15, dTopS - dDelta));

				damTop = derive(damH, dTopS, dTopV);
				damBot = barFlat ? damTop : derive(damH, dBotS, dBotV);
			} else {
				// With customShade set, heal and damage reuse the main top and bottom saturation
				// and value and differ only in hue.
				healTop = derive(healH, tS, tV);
				healBot = barFlat ? healTop : derive(healH, botS, botV);
				damTop = derive(damH, tS, tV);
				damBot = barFlat ? damTop : derive(damH, botS, botV);
			}

			return new ColorCache(borderTop, borderBot, trackTop, trackBot,
					mainTop, mainBot, healTop, healBot, damTop, damBot);
		}

		/**
		 * Hue is taken modulo 255, so 255 wraps to the same color as 0, while saturation and value
		 * are clamped to 0..15 before scaling to 0..1. Color.HSBtoRGB returns an opaque packed
		 * ARGB int; derive(85, 15, 15) yields pure green and hue 0 yields pure red.
		 */
		public static int derive(int h, int s, int v) {
			float hF = (h % 255) / 255.0f;
			float sF = Mth.m_14045_(s, 0, 15) / 15.0f;
			float vF = Math.max(0, Mth.m_14045_(v, 0, 15) / 15.0f);
			return Color.HSBtoRGB(hF, sF, vF);
		}
	}

	public record OverflowCache(
			ColorCache base,
			int overTop, int overBot,
			int overText
	) {
		public static OverflowCache create(
				ColorCache baseCache,
				int tS, int tV, boolean chainBot, int bS, int bV,
				int oHue, boolean oShade, int oV, int oInt,
				boolean barFlat)
		{
			// Bottom saturation and value are recomputed with the same chaining rule as
			// ColorCache.create, since the base cache stores only finished colors.
			int botS = chainBot ? Math.min(15, tS + 4) : bS;
			int botV = chainBot ? tV / 2 : bV;

			int overTop, overBot;
			// Without oShade the overflow pair follows the heal-style steps driven by oV and oInt;
			// with it, the pair reuses main saturation and value under the overflow hue.
			if (!oShade) {
				int oTopV = Math.min(15, oV);
				int oTopS = (oV > 15) ? Math.max(0, tS - (oV - 15)) : tS;
				int oDelta = oInt - 16;
				int oBotV = Math.max(0, Math.min(15, oTopV + oDelta));
				int oBotS = Math.max(0, Math.min(15, oTopS - oDelta));

				overTop = ColorCache.derive(oHue, oTopS, oTopV);
				overBot = barFlat ? overTop : ColorCache.derive(oHue, oBotS, oBotV);
			} else {
				overTop = ColorCache.derive(oHue, tS, tV);
				overBot = barFlat ? overTop : ColorCache.derive(oHue, botS, botV);
			}

			// The text value is computed by ColorMath from the overflow top color and the constant
			// 180.
			return new OverflowCache(baseCache, overTop, overBot, ColorMath.whiteTintFactor(overTop, 180));
		}
	}

	/**
	 * Field bit widths bound the stored steps: hues 0..255, main saturation and value 0..15, and
	 * heal and damage value and intensity 0..31, so values above 15 can reach the desaturation and
	 * intensity rules in ColorCache.create. Every field mutation clears the cached colors.
	 */
	@TraitSchemaMeta.Title("bar")
	public static abstract class TraitBar<T> implements Trait, ReactiveTrait {
		@TraitSchemaMeta.Field(key = "visicon", type = TraitSchemaMeta.FieldType.BOOL, resetsAnim = true) public boolean visible;
		/**
		 * Changing the mode also invalidates the cache, because FLAT_BAR decides whether bottoms
		 * copy tops.
		 */
		@TraitSchemaMeta.Field(key = "barmode", type = TraitSchemaMeta.FieldType.ENUM_CYCLE, langPrefix = "barmode", resetsAnim = true, updateMethod = "invalidate") public BarMode barMode;

		@TraitSchemaMeta.Field(key = "mth", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, bits = 8, maxFixed = 255, hidden = true) public int mainTopH = 0;
		@TraitSchemaMeta.Field(key = "mts", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, bits = 4, maxFixed = 15, hidden = true) public int mainTopS = 15;
		@TraitSchemaMeta.Field(key = "mtv", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, bits = 4, maxFixed = 15, hidden = true) public int mainTopV = 15;
		@TraitSchemaMeta.Field(key = "cmb", type = TraitSchemaMeta.FieldType.BOOL, hidden = true) public boolean chainMainBot = true;
		@TraitSchemaMeta.Field(key = "mbh", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, bits = 8, maxFixed = 255, hidden = true) public int mainBotH = 0;
		@TraitSchemaMeta.Field(key = "mbs", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, bits = 4, maxFixed = 15, hidden = true) public int mainBotS = 15;
		@TraitSchemaMeta.Field(key = "mbv", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, bits = 4, maxFixed = 15, hidden = true) public int mainBotV = 15;

		@TraitSchemaMeta.Field(key = "hhue", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, bits = 8, maxFixed = 255, hidden = true) public int healH = 85;
		@TraitSchemaMeta.Field(key = "dhue", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, bits = 8, maxFixed = 255, hidden = true) public int damH = 0;
		@TraitSchemaMeta.Field(key = "cshade", type = TraitSchemaMeta.FieldType.BOOL, hidden = true) public boolean customShade = false;
		@TraitSchemaMeta.Field(key = "hv", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, bits = 5, maxFixed = 31, hidden = true) public int healV = 15;
		@TraitSchemaMeta.Field(key = "hint", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, bits = 5, maxFixed = 31, hidden = true) public int healInt = 1;
		@TraitSchemaMeta.Field(key = "dv", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, bits = 5, maxFixed = 31, hidden = true) public int damV = 15;
		@TraitSchemaMeta.Field(key = "dint", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, bits = 5, maxFixed = 31, hidden = true) public int damInt = 2;

		/**
		 * Null marks the cache stale; being transient, it is rebuilt on the next getColor call.
		 */
		protected transient T cachedColor;
		@Override public void onFieldMutated() { invalidate(); }

		public abstract T getColor();
		public void invalidate() { cachedColor = null; }

		public boolean isBarMode() {
			return barMode == BarMode.BAR || barMode == BarMode.FLAT_BAR;
		}

		public TraitBar() {}

		public TraitBar(boolean visible, BarMode barMode, int mainTopH, int mainTopS, int mainTopV, boolean chainMainBot, int mainBotH, int mainBotS, int mainBotV, int healH, int damH, boolean customShade, int healV, int healInt, int damV, int damInt) {
			this.visible = visible; this.barMode = barMode;
			this.mainTopH = mainTopH; this.mainTopS = mainTopS; this.mainTopV = mainTopV;
			this.chainMainBot = chainMainBot; this.mainBotH = mainBotH; this.mainBotS = mainBotS; this.mainBotV = mainBotV;
			this.healH = healH; this.damH = damH; this.customShade = customShade;
			this.healV = healV; this.healInt = healInt; this.damV = damV; this.damInt = damInt;
		}
	}

	public static class Simple extends TraitBar<ColorCache> {
		/**
		 * The anchor groups the 14 color keys into one composite editor field and itself holds
		 * null.
		 */
		@TraitSchemaMeta.Field(key = "bar_colors", type = TraitSchemaMeta.FieldType.COMPOSITE_BAR_COLOR, compositeTargets = {
				"mth", "mts", "mtv", "cmb", "mbh", "mbs", "mbv",
				"hhue", "dhue", "cshade", "hv", "hint", "dv", "dint"
		})
		public Object colorAnchor = null;

		public Simple() {}

		public Simple(boolean visible, BarMode mode) {
			super();
			this.visible = visible;
			this.barMode = mode;
		}

		public Simple(boolean visible, BarMode barMode, int mainTopH, int mainTopS, int mainTopV, boolean chainMainBot,
					  int mainBotH, int mainBotS, int mainBotV, int healH, int damH, boolean customShade,
					  int healV, int healInt, int damV, int damInt) {
			super(visible, barMode, mainTopH, mainTopS, mainTopV, chainMainBot, mainBotH, mainBotS, mainBotV,
					healH, damH, customShade, healV, healInt, damV, damInt);
		}

		/**
		 * Rebuilds lazily after invalidation, passing FLAT_BAR as the flat flag.
		 */
		@Override public ColorCache getColor() { if (cachedColor == null) onBatchUpdated(); return cachedColor; }
		@Override public void onBatchUpdated() {
			this.cachedColor = ColorCache.create(mainTopH, mainTopS, mainTopV, chainMainBot, mainBotH, mainBotS, mainBotV,
					healH, damH, customShade, healV, healInt, damV, damInt, barMode == BarMode.FLAT_BAR);
		}
	}

	public static class OverflowText implements Trait {
		@TraitSchemaMeta.Field(key = "overflowtextcolor", type = TraitSchemaMeta.FieldType.BOOL) public boolean syncOverflow = true;
		public OverflowText() {}
		public OverflowText(boolean syncBar) {
			syncOverflow = syncBar;
		}
	}

	public static class Overflow extends TraitBar<OverflowCache> {
		@TraitSchemaMeta.Field(key = "ohue", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, bits = 8, maxFixed = 255, hidden = true) public int oHue = 0;
		@TraitSchemaMeta.Field(key = "ocshade", type = TraitSchemaMeta.FieldType.BOOL, hidden = true) public boolean oShade = false;
		@TraitSchemaMeta.Field(key = "ov", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, bits = 5, maxFixed = 31, hidden = true) public int ov = 15;
		@TraitSchemaMeta.Field(key = "oint", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, bits = 5, maxFixed = 31, hidden = true) public int oint = 1;

		/**
		 * Visual anchor for the settings editor.
		 * Covers all 18 fields of the Overflow trait.
		 */
		@TraitSchemaMeta.Field(key = "bar_colors_overflow", type = TraitSchemaMeta.FieldType.COMPOSITE_BAR_OVERFLOW, compositeTargets = {
				"mth", "mts", "mtv", "cmb", "mbh", "mbs", "mbv",
				"hhue", "dhue", "cshade", "hv", "hint", "dv", "dint",
				"ohue", "ocshade", "ov", "oint"
		})
		public Object colorAnchor = null;

		public Overflow() {}

		public Overflow(boolean visible, BarMode mode) {
			super();
			this.visible = visible;
			this.barMode = mode;
		}

		public Overflow(boolean visible, BarMode barMode, int mainTopH, int mainTopS, int mainTopV, boolean chainMainBot,
						int mainBotH, int mainBotS, int mainBotV, int healH, int damH, boolean customShade,
						int healV, int healInt, int damV, int damInt, int oHue, boolean oShade, int ov, int oint) {
			super(visible, barMode, mainTopH, mainTopS, mainTopV, chainMainBot, mainBotH, mainBotS, mainBotV,
					healH, damH, customShade, healV, healInt, damV, damInt);
			this.oHue = oHue;
			this.oShade = oShade;
			this.ov = ov;
			this.oint = oint;
		}

		@Override
		public void onBatchUpdated() {
			ColorCache baseCache = ColorCache.create(mainTopH, mainTopS, mainTopV, chainMainBot, mainBotH, mainBotS, mainBotV,
					healH, damH, customShade, healV, healInt, damV, damInt, barMode == BarMode.FLAT_BAR);
			// The overflow cache wraps a freshly built base cache and uses the main top and bottom
			// saturation and value as its shading inputs.
			this.cachedColor = OverflowCache.create(baseCache, mainTopS, mainTopV, chainMainBot, mainBotS, mainBotV,
					oHue, oShade, ov, oint, barMode == BarMode.FLAT_BAR);
		}

		@Override
		public OverflowCache getColor() {
			// Same lazy rebuild as Simple.getColor, recomputing both caches together.
			if (cachedColor == null) onBatchUpdated();
			return cachedColor;
		}
	}
}
