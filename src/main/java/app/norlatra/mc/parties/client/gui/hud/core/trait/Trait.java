package app.norlatra.mc.parties.client.gui.hud.core.trait;

import app.norlatra.mc.parties.client.util.ReflectionUtils;

public interface Trait {

	/**
	 * TraitHolder.copy, and therefore blueprint copies, rely on this per-trait copy.
	 */
	default Trait copy(){
		return ReflectionUtils.copyTrait(this);
	}

	/**
	 * Hook called once-per batched read after all fields in this trait have been mutated.
	 */
	default void onBatchUpdated() {
	}
}
