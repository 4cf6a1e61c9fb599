/*
 * Keeps an ordered list of traits and reads, writes, checks and resets them against a parallel
 * list of TraitSchema objects, where schema i describes trait i. Writing emits one modified-flag
 * bit for each serialized field and then payloads for the modified non-boolean fields; reading
 * walks the fields in the same order, so the writer and the reader must use the same schemas in
 * the same order. A modified boolean field carries no payload and is restored as the inverse of
 * its default.
 */
package app.norlatra.mc.parties.client.gui.hud.core.trait;

import app.norlatra.mc.parties.Parties;
import app.norlatra.mc.parties.common.network.util.BitBuffer;

import java.util.ArrayList;
import java.util.List;

public class TraitHolder {
	/**
	 * Insertion order is the index that pairs each trait with its schema.
	 */
	private final List<Trait> components = new ArrayList<>();

	public TraitHolder(Trait... traits) {
		for (Trait t : traits) create(t);
	}

	/**
	 * Returns its argument so a subclass can register a trait and keep a typed reference to it.
	 */
	protected <T extends Trait> T create(T trait) {
		components.add(trait);
		return trait;
	}

	@SuppressWarnings("unchecked")
	public <T extends Trait> T get(Class<T> clazz) {
		for (Trait trait : components) {
			if (trait.getClass() == clazz) {
				return (T) trait;
			}
		}
		return null;
	}

	/**
	 * Each trait copies itself, and the new holder keeps the same order, so the schemas still line
	 * up.
	 */
	public TraitHolder copy() {
		Trait[] copies = components.stream()
				.map(Trait::copy)
				.toArray(Trait[]::new);
		return new TraitHolder(copies);
	}

	public List<Trait> getTraits() {
		return components;
	}

	/**
	 * Serialization:
	 * Pass 1 writes a boolean mask for all serialized fields.
	 * Pass 2 writes payloads ONLY for modified fields.
	 * For modified boolean fields, NO payload is written because the mask implicitly deduces the exact state (modified implies inverted baseline).
	 */
	public void writeToBuffer(BitBuffer buffer, List<TraitSchema> schemas) {
		// With two serialized fields, an int still at its default and a boolean flipped, pass 1
		// writes the bits 0 then 1 and pass 2 writes nothing, since the only modified field is a
		// boolean.
		Parties.LOGGER_UI.debug("   --- BEGIN WRITE PASS 1: MASKS ---");
		// PASS 1: Write Masks (Only for valid fields)
		for (int i = 0; i < components.size(); i++) {
			Trait liveTrait = components.get(i);
			// schemas needs at least as many entries as there are traits; any extra schemas are
			// ignored.
			List<TraitSchema.Field<?>> fields = schemas.get(i).getFields();

			for (int j = 0; j < fields.size(); j++) {
				TraitSchema.Field<?> field = fields.get(j);
				// A field that is not serialized gets neither a mask bit nor a payload, and the
				// reader skips it the same way.
				if (!field.serialize()) continue;

				boolean isModified = field.isModified(liveTrait);
				Parties.LOGGER_UI.debug("      Masking {} in {}: {}", field.key(), liveTrait.getClass().getSimpleName(), isModified);
				buffer.writeBoolean(isModified);
			}
		}

		Parties.LOGGER_UI.debug("   --- BEGIN WRITE PASS 2: PAYLOADS ---");
		// PASS 2: Write Payloads (Skipping booleans deduced from the mask)
		for (int i = 0; i < components.size(); i++) {
			Trait liveTrait = components.get(i);
			List<TraitSchema.Field<?>> fields = schemas.get(i).getFields();

			for (int j = 0; j < fields.size(); j++) {
				TraitSchema.Field<?> field = fields.get(j);
				if (!field.serialize()) continue;

				// Modification is checked again rather than reused from pass 1, so the trait must
				// not change between the passes or the payloads would no longer match the mask.
				if (field.isModified(liveTrait)) {
					// The mask already informs the other side of the toggle state.
					if (field.isBoolean()) {
						Parties.LOGGER_UI.debug("      -> Skipping payload: [{}] (Deduced from mask)", field.key());
						continue;
					}
					writeField(buffer, field, liveTrait);
				}
			}
		}
	}

	/**
	 * Deserialization:
	 * Pass 1 reads all boolean masks into an array.
	 * Pass 2 reads payloads ONLY for modified fields, deduces booleans, and updates live traits.
	 */
	public void readFromBuffer(BitBuffer buffer, List<TraitSchema> schemas) {
		// Serialized fields are counted first, so the mask array holds exactly one slot per mask
		// bit.
		int totalFields = 0;
		for(int i=0; i < components.size(); i++) {
			for (TraitSchema.Field<?> field : schemas.get(i).getFields()) {
				if (field.serialize()) totalFields++;
			}
		}

		Parties.LOGGER_UI.debug("   --- BEGIN READ PASS 1: MASKS (Total Fields Expected: {}) ---", totalFields);
		boolean[] isFieldModified = new boolean[totalFields];
		int maskIndex = 0;

		// PASS 1: Read Mask into primitive array (Only for valid fields)
		for (int i = 0; i < components.size(); i++) {
			List<TraitSchema.Field<?>> fields = schemas.get(i).getFields();
			for (int j = 0; j < fields.size(); j++) {
				TraitSchema.Field<?> field = fields.get(j);
				if (!field.serialize()) continue;

				// Every mask bit is read before any payload because the writer put all mask bits
				// ahead of the first payload.
				isFieldModified[maskIndex] = buffer.readBoolean();
				Parties.LOGGER_UI.debug("      Read Mask for {}: {}", fields.get(j).key(), isFieldModified[maskIndex]);
				maskIndex++;
			}
		}

		Parties.LOGGER_UI.debug("   --- BEGIN READ PASS 2: PAYLOADS ---");
		// PASS 2: Read Payloads and Dispatch
		int fieldIndex = 0;
		for (int i = 0; i < components.size(); i++) {
			Trait liveTrait = components.get(i);
			List<TraitSchema.Field<?>> fields = schemas.get(i).getFields();

			boolean traitMutated = false;
			for (int j = 0; j < fields.size(); j++) {
				TraitSchema.Field<?> f = fields.get(j);


				if (!f.serialize()) continue;
				// fieldIndex advances only for serialized fields, in the same order in which pass
				// 1 filled the mask array.
				if (isFieldModified[fieldIndex++]) {
					traitMutated = true;
					@SuppressWarnings("unchecked")
					TraitSchema.Field<Object> field = (TraitSchema.Field<Object>) fields.get(j);

					if(field.isBoolean()) {
						// A 1-bit enum cycle keeps its default as an Integer ordinal, so 0 and 1 swap.
						Object baseline = field.defaultProvider().get();
						// A Boolean default of false becomes true; any default that is neither a
						// Boolean nor an Integer throws a ClassCastException.
						Object deducedValue = baseline instanceof Boolean b ? !b : 1 - (Integer) baseline;
						Parties.LOGGER_UI.debug("Deduced value of {} to {} of trait {}.", deducedValue, field.key(), liveTrait.getClass().getSimpleName());
						field.setter().accept(liveTrait, deducedValue);
					} else {
						readField(buffer, field, liveTrait);
					}
				}
			}
			// Fires once per trait, only if at least one of its fields was flagged, and after all
			// of that trait's fields are set.
			if (traitMutated) {
				liveTrait.onBatchUpdated();
			}
		}
	}

	private <T> void readField(BitBuffer buffer, TraitSchema.Field<T> field, Trait liveTrait) {
		// The schema's bit width is passed so this reads as many bits as writeField wrote with the
		// same schema.
		T value = field.reader().read(buffer, field.bits());
		Parties.LOGGER_UI.debug("Inserting value of {} to {} of trait {}.", value, field.key(), liveTrait.getClass().getSimpleName());
		field.setter().accept(liveTrait, value);
	}

	private <T> void writeField(BitBuffer buffer, TraitSchema.Field<T> field, Trait liveTrait) {
		T liveValue = field.getter().apply(liveTrait);
		Parties.LOGGER_UI.debug("      -> Writing payload: [{}] = {} (Trait: {})", field.key(), liveValue, liveTrait.getClass().getSimpleName());
		field.writer().write(buffer, liveValue, field.bits());
	}

	/**
	 * Returns true at the first trait whose schema reports a changed field, and false for an empty
	 * holder.
	 */
	public boolean isModified(List<TraitSchema> schemas) {
		for (int i = 0; i < components.size(); i++) {
			Trait liveTrait = components.get(i);
			TraitSchema schema = schemas.get(i);

			if (schema.isAnyFieldModified(liveTrait)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets each serialized field to a fresh value from its default provider and leaves
	 * non-serialized fields as they are.
	 */
	public void revertToDefault(List<TraitSchema> currentStaticSchemas) {
		for (int i = 0; i < components.size(); i++) {
			Trait liveTrait = components.get(i);
			List<TraitSchema.Field<?>> fields = currentStaticSchemas.get(i).getFields();

			for (int j = 0; j < fields.size(); j++) {
				TraitSchema.Field<?> f = fields.get(j);

				if (!f.serialize()) continue;
				@SuppressWarnings("unchecked") TraitSchema.Field<Object> field = (TraitSchema.Field<Object>) f;
				field.setter().accept(liveTrait, field.defaultProvider().get());
			}
			// Called for every trait, even one with no serialized fields, unlike readFromBuffer,
			// which notifies only the traits it changed.
			liveTrait.onBatchUpdated();
		}
	}
}
