package app.norlatra.mc.parties.client.gui.hud.core.spatial;

import java.util.function.Supplier;

/**
 * Implemented by contexts whose position can follow a parent element's geometry.
 */
public interface AnchorableContext {
	/**
	 * Binds a geometry provider for parent anchoring.
	 */
	void linkAnchor(Supplier<ElementGeometry> parentProvider);

	/**
	 * @return The target index strategy for parent anchoring.
	 */
	int getLinkIndex();

	/**
	 * @return True if an anchoring strategy is defined for this context.
	 */
	boolean hasAnchor();
}
