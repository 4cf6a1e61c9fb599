/*
 * Defines two setting groups for the status-effect HUD. Layout holds flow, sorting, spacing and
 * the buff and debuff text colors, and Text holds visibility, shadow and a text color. Each color
 * is kept as hidden hue, saturation and value integers of 8, 4 and 4 bits. A non-serialized
 * composite field holds the RGB value that the method named in each component's updateMethod
 * derives from them. Layout's constructor runs those methods so the composites start from the
 * component defaults.
 */
package app.norlatra.mc.parties.client.gui.hud.elements.effects;

import app.norlatra.mc.parties._lytecore.common.util.math.ColorMath;
import app.norlatra.mc.parties.client.gui.hud.core.trait.Trait;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitSchemaMeta;

public class TraitsEffect {

	@TraitSchemaMeta.Title("effect")
	public static class Layout implements Trait {

		/**
		 * Marked resetsAnim, so the schema flags a change of flow direction as one that restarts
		 * the animation.
		 */
		@TraitSchemaMeta.Field(key = "flow_direction", type = TraitSchemaMeta.FieldType.ENUM_CYCLE, langPrefix = "flow", resetsAnim = true)
		public Direction flowDirection = Direction.RIGHT_DOWN;

		@TraitSchemaMeta.Field(key = "vanstyle", type = TraitSchemaMeta.FieldType.BOOL)
		public boolean vanillaStyled = true;

		@TraitSchemaMeta.Field(key = "statuscat", type = TraitSchemaMeta.FieldType.BOOL)
		public boolean isCategorized = true;

		@TraitSchemaMeta.Field(key = "statusdebuff", type = TraitSchemaMeta.FieldType.BOOL)
		public boolean isDebuffFirst = true;

		@TraitSchemaMeta.Field(key = "statustime", type = TraitSchemaMeta.FieldType.BOOL)
		public boolean isTimeAscending = true;



		/**
		 * This is the only field here with an explicit minimum: its range is -64 to 63, so the gap
		 * may be negative.
		 */
		@TraitSchemaMeta.Field(key = "gap", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, maxMode = TraitSchemaMeta.BoundMode.FIXED, min = -64, maxFixed = 63)
		public int gap = 2;

		@TraitSchemaMeta.Field(key = "max_total", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, maxMode = TraitSchemaMeta.BoundMode.FIXED, maxFixed = 63)
		public int maxTotal = 16;

		@TraitSchemaMeta.Field(key = "wrap_at", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, maxMode = TraitSchemaMeta.BoundMode.FIXED, maxFixed = 63)
		public int wrapAt = 8;

		/**
		 * Hue uses 8 bits (0 to 255) and the update methods divide it by 256, so 255 gives about
		 * 0.996 and never reaches 1.0, where a circular hue would repeat 0.
		 */
		@TraitSchemaMeta.Field(key = "text_buff_hue", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, bits = 8, maxFixed = 255, hidden = true, updateMethod = "updateBuffCache")
		public int rgbHue = 141;

		@TraitSchemaMeta.Field(key = "text_buff_sat", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, bits = 4, maxFixed = 15, hidden = true, updateMethod = "updateBuffCache")
		public int rgbSat = 5;

		@TraitSchemaMeta.Field(key = "text_buff_val", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, bits = 4, maxFixed = 15, hidden = true, updateMethod = "updateBuffCache")
		public int rgbVal = 15;

		/**
		 * Derived and never saved: Layout's constructor replaces this literal through
		 * updateBuffCache. The defaults trace as hue 141/256 ≈ 0.551 (about 198°), saturation 5/15
		 * ≈ 0.33 and value 15/15 = 1.0, which standard HSV turns into about 0xAAE5FF.
		 */
		@TraitSchemaMeta.Field(key = "color_buff", type = TraitSchemaMeta.FieldType.COMPOSITE_HSV, compositeTargets = {
				"text_buff_hue", "text_buff_sat", "text_buff_val" }, serialize = false)
		public int colorBuff = 0xAAE5FF;

		@TraitSchemaMeta.Field(key = "text_debuff_hue", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, bits = 8, maxFixed = 255, hidden = true, updateMethod = "updateDebuffCache")
		public int drgbHue = 0;

		@TraitSchemaMeta.Field(key = "text_debuff_sat", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, bits = 4, maxFixed = 15, hidden = true, updateMethod = "updateDebuffCache")
		public int drgbSat = 5;

		@TraitSchemaMeta.Field(key = "text_debuff_val", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, bits = 4, maxFixed = 15, hidden = true, updateMethod = "updateDebuffCache")
		public int drgbVal = 15;

		/**
		 * Same scheme for debuffs: hue 0, saturation 5/15 and value 1.0 give a red at full value
		 * with a third of the saturation, which is 0xFFAAAA under standard HSV.
		 */
		@TraitSchemaMeta.Field(key = "color_debuff", type = TraitSchemaMeta.FieldType.COMPOSITE_HSV, compositeTargets = {
				"text_debuff_hue", "text_debuff_sat", "text_debuff_val" }, serialize = false)
		public int colorDebuff = 0xFFAAAA;

		/**
		 * Saturation and value are divided by 15 so their 4-bit maximum maps to exactly 1.0. All
		 * three buff components name this method as their updateMethod.
		 */
		public void updateBuffCache() {
			this.colorBuff = ColorMath.hsvToRgb(rgbHue / 256.0f, rgbSat / 15.0f, rgbVal / 15.0f);
		}

		public void updateDebuffCache() {
			this.colorDebuff = ColorMath.hsvToRgb(drgbHue / 256.0f, drgbSat / 15.0f, drgbVal / 15.0f);
		}

		/**
		 * Runs both updates so the composite colors come from the component defaults rather than
		 * from the field initializers.
		 */
		public Layout() {
			updateBuffCache();
			updateDebuffCache();
		}

	}


	@TraitSchemaMeta.Title("text")
	public static class Text implements Trait {

		@TraitSchemaMeta.Field(key = "vistext", type = TraitSchemaMeta.FieldType.BOOL)
		public boolean visible = true;

		@TraitSchemaMeta.Field(key = "shadow", type = TraitSchemaMeta.FieldType.BOOL)
		public boolean shadow = true;

		@TraitSchemaMeta.Field(key = "monochrome", type = TraitSchemaMeta.FieldType.BOOL)
		public boolean monochrome = false;

		@TraitSchemaMeta.Field(key = "text_composite_hue", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, bits = 8, maxFixed = 255, hidden = true, updateMethod = "updateCache")
		public int rgbHue = 0;

		@TraitSchemaMeta.Field(key = "text_composite_sat", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, bits = 4, maxFixed = 15, hidden = true, updateMethod = "updateCache")
		public int rgbSat = 0;

		@TraitSchemaMeta.Field(key = "text_composite_val", type = TraitSchemaMeta.FieldType.INT_CONSTRAINED, bits = 4, maxFixed = 15, hidden = true, updateMethod = "updateCache")
		public int rgbVal = 15;

		@TraitSchemaMeta.Field(key = "text_color_anchor", type = TraitSchemaMeta.FieldType.COMPOSITE_HSV, compositeTargets = {
				"text_composite_hue", "text_composite_sat", "text_composite_val" }, serialize = false)
		public int textColor = 0xFFFFFF;

		/**
		 * Does not call updateCache, so textColor keeps its literal 0xFFFFFF; the component
		 * defaults of hue 0, saturation 0 and value 15 also describe white.
		 */
		public Text() {
		}

		public Text(boolean visible, boolean shadow, boolean monochrome, int textColor) {
			this.visible = visible;
			this.shadow = shadow;
			this.monochrome = monochrome;
			this.textColor = textColor;
			updateCache();
		}

		/**
		 * Uses the same conversion as Layout: hue over 256, saturation and value over 15, with the
		 * result written into textColor.
		 */
		public void updateCache() {
			this.textColor = ColorMath.hsvToRgb(rgbHue / 256.0f, rgbSat / 15.0f, rgbVal / 15.0f);
		}

	}

}
