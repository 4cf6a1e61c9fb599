/*
 * Fluent builder for HUD icon elements that adds icon-specific shortcuts to ElementBuilder. The
 * two sprite shortcuts set both the icon draw and a single texture command that writes to the
 * atlas at the instance geometry. requiresData wires separate visibility rules for the icon and
 * for its text. Every method returns this, so calls chain into build().
 */
package app.norlatra.mc.parties.client.gui.hud.elements.icon;

import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.elements.base.BuilderHelper;
import app.norlatra.mc.parties.client.gui.hud.elements.base.ElementBuilder;
import app.norlatra.mc.parties.client.render.HudTexture;
import app.norlatra.mc.parties.client.render.PartyRenderer;
import app.norlatra.mc.parties.common.data.core.DataType;
import app.norlatra.mc.parties.common.data.core.EleType;

import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

public class IconBuilder<G extends GameData, C> extends ElementBuilder<G, C, IconBuilder<G, C>> {

	/**
	 * Passes the varargs straight to track before any chained call runs.
	 */
	public IconBuilder(EleType type, Class<G> stateClass, Class<C> contextClass, DataType<?>... trackedTypes) {
		super(type, stateClass, contextClass);
		track(trackedTypes);
	}

	/** Applies state-based visibility logic to both texture and text. */
	public IconBuilder<G, C> requiresData(Function<G, Boolean> condition) {
		// The icon needs the condition to hold and, only when the context is an IconContext, its
		// icon trait to be visible. Text checks the condition alone, so text can stay shown while
		// the icon trait is hidden.
		this.visibility((data, ctx) -> condition.apply(data)
				&& (!(ctx instanceof Icons.IconContext ic) || ic.icon().visible));
		this.textVisibility((data, ctx) -> condition.apply(data));
		return this;
	}

	/**
	 * Shortcut for rendering an element from an atlas or vanilla GUI sheet.
	 */
	public IconBuilder<G, C> atlasSubSprite(ResourceLocation sheet, int u, int v, int size, float r, float g, float b,
			BiFunction<G, C, Integer> colorLogic) {

		this.icon(BuilderHelper.standardIconDraw(sheet, u, v, r, g, b));

		// Reserves one command slot, which the lambda writes through cmd[0].
		this.textures(1, (data, inst, cmd) -> {
			// Without colorLogic the tint is -1, which has all bits set (0xFFFFFFFF); the context
			// is cast unchecked to C.
			int tint = colorLogic != null ? colorLogic.apply(data, (C) inst.ctx) : -1;
			// Draws the size-by-size region at u, v of the icon path into the instance box at
			// depth 215.
			PartyRenderer.TextureWriter.begin(cmd[0], HudTexture.ATLAS.id, null).subSprite(inst.geo.x, inst.geo.y,
					inst.geo.w, inst.geo.h, 215.0f, Element.ICON_PATH, u, v, size, size, tint).end();
		});
		return this;
	}

	/** Shortcut for rendering a common path element. */
	public IconBuilder<G, C> atlasSprite(ResourceLocation sheet, ResourceLocation spriteId, int u, int v, float r,
			float g, float b, BiFunction<G, C, Integer> colorLogic) {

		this.icon(BuilderHelper.standardIconDraw(sheet, u, v, r, g, b));

		this.textures(1, (data, inst, cmd) -> {
			int tint = colorLogic != null ? colorLogic.apply(data, (C) inst.ctx) : -1;
			PartyRenderer.TextureWriter.begin(cmd[0], HudTexture.ATLAS.id, null).sprite(inst.geo.x, inst.geo.y,
					inst.geo.w, inst.geo.h, 215.0f, spriteId, tint).end();
		});
		return this;
	}

}
