package app.norlatra.mc.parties.client.gui.hud.core.trait;

/**
 * Opt-in trait that can react to field mutations.
 */
public interface ReactiveTrait {
	/**
	 * Called when any property in this trait is mutated.
	 */
	void onFieldMutated();
}
