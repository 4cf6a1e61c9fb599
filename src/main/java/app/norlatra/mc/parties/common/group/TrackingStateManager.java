/*
 * Holds an int flag for each observer–target pair, in maps keyed first by observer and then by
 * target. The group handshake sets both directions of a pair, removing a member clears both, and
 * data broadcasts send only when a data type's flags share a bit with the stored state.
 */
package app.norlatra.mc.parties.common.group;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

import java.util.Map;
import java.util.UUID;

public class TrackingStateManager {

	private static final Map<UUID, Object2IntMap<UUID>> PROXIMITY_MATRIX = new Object2ObjectOpenHashMap<>();

	public static void setTrackingState(UUID observerId, UUID targetId, int stateFlag) {
		PROXIMITY_MATRIX
				.computeIfAbsent(observerId, k -> {
					Object2IntMap<UUID> map = new Object2IntOpenHashMap<>();
					// An unknown target reads as 0, which matches no flags, so no update is sent.
					map.defaultReturnValue(0);
					return map;
				})
				.put(targetId, stateFlag);
	}

	public static int getTrackingState(UUID observerId, UUID targetId) {
		Object2IntMap<UUID> targets = PROXIMITY_MATRIX.get(observerId);
		if (targets != null) {
			return targets.getInt(targetId);
		}

		return 0;
	}

	public static void clearObserver(UUID observerId) {
		PROXIMITY_MATRIX.remove(observerId);
	}

	public static void removeTrackingState(UUID observerId, UUID targetId) {
		Object2IntMap<UUID> targets = PROXIMITY_MATRIX.get(observerId);
		if (targets != null) {
			targets.removeInt(targetId);
			// Dropping an empty inner map keeps observers with no targets out of the matrix.
			if (targets.isEmpty()) {
				PROXIMITY_MATRIX.remove(observerId);
			}
		}
	}
}
