/*
 * Declares and registers three HUD icon elements, for armor, toughness and party leader, along
 * with their state records and default layouts. Armor and toughness share the sprite cell at 34, 9
 * of the GUI_ICONS sheet. Toughness tints that cell and shows only when toughness is above 0,
 * while armor always passes its data check. Leader maps the tracked IS_LEADER flag onto two shared
 * state instances and is visible only for the leader.
 */
package app.norlatra.mc.parties.client.gui.hud.elements.icon;

import app.norlatra.mc.parties._lytecore.api.compat.CompatFactory;
import app.norlatra.mc.parties.client.gui.hud.core.Element;
import app.norlatra.mc.parties.client.gui.hud.core.ElementRegistry;
import app.norlatra.mc.parties.client.gui.hud.core.RegisterElement;
import app.norlatra.mc.parties.client.gui.hud.core.gateway.GameData;
import app.norlatra.mc.parties.client.gui.hud.core.model.DisplayBundle;
import app.norlatra.mc.parties.client.gui.hud.core.theme.FormatCategory;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitHolder;
import app.norlatra.mc.parties.client.gui.hud.core.trait.TraitsCore;
import app.norlatra.mc.parties.client.render.util.RenderUtils;
import app.norlatra.mc.parties.common.data.core.DataTypes;
import app.norlatra.mc.parties.common.data.core.EleType;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

@RegisterElement
public class Icons {

	/**
	 * IconBuilder.requiresData inspects this context and hides the icon when the trait's visible
	 * flag is false.
	 */
	public record IconContext(TraitsCore.Icon icon) {
	}
	
	// --- Armor & Toughness ---

	public record ArmorState(double armor, double toughness, DisplayBundle displayBundle) implements GameData {
	}

	public record ToughnessState(double toughness, DisplayBundle displayBundle) implements GameData {
	}
	
	/**
	 * Leader status, with shared TRUE and FALSE instances.
	 */
	public record LeaderState(boolean isLeader, DisplayBundle bundle) implements GameData {

		/**
		 * The snapshot returns these shared instances instead of allocating a new one per read.
		 * Their bundle field is null, so displayBundle() below supplies the text instead.
		 */
		public static final LeaderState TRUE = new LeaderState(true, null);
		public static final LeaderState FALSE = new LeaderState(false, null);

		@Override
		public DisplayBundle displayBundle() {
			return isLeader ? LazyBundle.LEADER_ICON : DisplayBundle.EMPTY;
		}
		
		/**
		 * Holder class, so the JVM builds LEADER_ICON and its translatable component only on the
		 * first leader lookup.
		 */
		private static class LazyBundle {
			static final DisplayBundle LEADER_ICON = new DisplayBundle(
					new String[0],
					List.of(Component.m_237115_("ui.parties.hud.leader"))
					);
		}
	}
	
	// Armor
	public static final Element<?, ?> ARMOR = new IconBuilder<>(EleType.ARMOR, ArmorState.class, IconContext.class,
			DataTypes.ARMOR, DataTypes.TOUGHNESS)
			.text(FormatCategory.SUPPLEMENTAL, "ui.parties.hud.armor", "ui.parties.hud.toughness",
					"ui.parties.hud.armor.short", "ui.parties.hud.toughness.short")
			.requiresData(data -> true)
			.atlasSubSprite(RenderUtils.GUI_ICONS, 34, 9, 9, 1.0f, 1.0f, 1.0f, null).build();

	// Toughness
	public static final Element<?, ?> TOUGHNESS = new IconBuilder<>(EleType.TOUGHNESS, ToughnessState.class,
			IconContext.class, DataTypes.TOUGHNESS).text(FormatCategory.SINGLE, "ui.parties.hud.toughness",
					"ui.parties.hud.toughness.short")
			.requiresData(data -> data.toughness() > 0)
			.atlasSubSprite(RenderUtils.GUI_ICONS, 34, 9, 9, 0.0f, 1.0f, 0.94f,
					(data, ctx) -> data.toughness() == 0 ? 0 : 0xFF00FFEF).build();

	// Leader
	public static final Element<?, ?> LEADER = new IconBuilder<>(EleType.LEADER, LeaderState.class, Object.class,
			DataTypes.IS_LEADER)
			.snapshot(data -> data.getData(DataTypes.IS_LEADER) ? LeaderState.TRUE : LeaderState.FALSE)
			.visibility((data, ctx) -> data.isLeader())
			.atlasSprite(Element.partyPath, 
					ResourceLocation.fromNamespaceAndPath("parties", "parties/leader"), 
					0, 0, 
					1.0f, 1.0f, 1.0f, 
					null)
			.build();

	
	// --- Registration ---
	
	static {
		
	    // Static initializers run in textual order, so the three fields are built before this
	    // block; moving the block above them would register null.
	    ElementRegistry.register(ARMOR);
	    ElementRegistry.register(TOUGHNESS);
	    ElementRegistry.register(LEADER);
	}
	
	// --- Layouts ---

	public static TraitHolder createArmorLayout() {
		// The second Base argument is 16 when CompatFactory.BAR_ENABLED is set, else 19. The armor
		// and toughness layouts differ only in the first Base argument, 46 versus 72.
		return new TraitHolder(new TraitsCore.Base(46, CompatFactory.BAR_ENABLED ? 16 : 19),
				new TraitsCore.Icon(true), new TraitsCore.Text(11, 1, true, TraitsCore.ShadowType.NONE, 0, "", 0x8F, 2, 0xF,
						FormatCategory.SUPPLEMENTAL, () -> ""));
	}

	public static TraitHolder createToughnessLayout() {
		return new TraitHolder(new TraitsCore.Base(72, CompatFactory.BAR_ENABLED ? 16 : 19),
				new TraitsCore.Icon(true), new TraitsCore.Text(11, 1, true, TraitsCore.ShadowType.NONE, 0, "", 0x8F, 2, 0xF,
						FormatCategory.SUPPLEMENTAL, () -> ""));
	}

	/**
	 * This layout has no Icon trait either; LEADER uses an Object context rather than IconContext,
	 * so its visibility never reads an icon flag.
	 */
	public static TraitHolder createLeaderLayout() {
		
		// leader layout skips text
		return new TraitHolder(new TraitsCore.Base(34, 33));
	}


}
