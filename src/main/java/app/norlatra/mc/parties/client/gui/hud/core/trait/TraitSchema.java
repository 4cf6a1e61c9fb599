/*
 * Builds an ordered list of editable properties for a trait, where each Field pairs a getter, a
 * setter and a default supplier over a Trait with a bit width, a bit-level writer and reader, and
 * UI metadata. The typed helpers all funnel into add, which appends to one list that getField and
 * isAnyFieldModified then scan. Composite fields are views over other fields looked up by key.
 * Their target fields may be registered after addComposite, but they must exist before the
 * composite is first read or written.
 */
package app.norlatra.mc.parties.client.gui.hud.core.trait;

import app.norlatra.mc.parties.client.gui.screen.widget.meta.ConstrainedIntMetadata;
import app.norlatra.mc.parties.client.gui.screen.widget.meta.CycleMetadata;
import app.norlatra.mc.parties.client.gui.screen.widget.meta.FixedIntMetadata;
import app.norlatra.mc.parties.client.gui.screen.widget.meta.FormatCycleMetadata;
import app.norlatra.mc.parties.client.gui.screen.widget.meta.FormatStringMetadata;
import app.norlatra.mc.parties.client.gui.screen.widget.meta.PropertyType;
import app.norlatra.mc.parties.client.gui.screen.widget.meta.UIMetadata;
import app.norlatra.mc.parties.common.network.util.BitBuffer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

public class TraitSchema {

    /**
     * Keeps registration order, which is the order getFields exposes. Keys are not checked for
     * duplicates.
     */
    private final List<Field<?>> fields = new ArrayList<>();
    /**
     * Null until setLocalizationName runs, so getTitle returns null before that.
     */
    private net.minecraft.network.chat.Component schemaTitle;

    public net.minecraft.network.chat.Component getTitle() {
        return this.schemaTitle;
    }

    /**
     * Builds the title from "ui.parties.schema." plus the given name, then a space, then the
     * shared "screen.parties.element.settings" key.
     */
    public void setLocalizationName(String localizationName) {
        this.schemaTitle = net.minecraft.network.chat.Component.m_237115_("ui.parties.schema." + localizationName).m_130946_(" ").m_7220_(net.minecraft.network.chat.Component.m_237115_("screen.parties.element.settings"));
    }

    public List<TraitSchema.Field<?>> getFields() {
        return this.fields;
    }

    /**
     * Only serialized fields count, so composite views are skipped because they are registered
     * with serialize false. Their backing fields are checked instead, and the method returns on
     * the first difference it finds.
     */
    public boolean isAnyFieldModified(Trait liveTrait) {
        for (TraitSchema.Field<?> field : this.fields) {
            if (field.serialize() && field.isModified(liveTrait)) {
                return true;
            }
        }
        return false;
    }

    public void addComposite(String key, app.norlatra.mc.parties.client.gui.screen.widget.meta.UIMetadataComposite meta, boolean reset, boolean isHidden) {
        String[] targets = meta.targets();

        // This array is shared by every lambda below and stays all null until first use, which
        // lets targets be registered after the composite.
        TraitSchema.Field<Object>[] resolved = new TraitSchema.Field[targets.length];

        // Target fields are looked up lazily, on first use
        Runnable ensureResolved = () -> {
            // Slot 0 doubles as the resolved flag, so all targets are looked up together on the
            // first call.
            if (resolved[0] == null) {
                for (int i = 0; i < targets.length; i++) {
                    resolved[i] = (TraitSchema.Field<Object>) getField(targets[i]);
                }
            }
        };

        if (meta.type() == app.norlatra.mc.parties.client.gui.screen.widget.meta.PropertyType.COMPOSITE_HSV) {

            java.util.function.Function<Trait, Integer> packedGetter = t -> {
                ensureResolved.run();
                // Packs hue into bits 8-15, saturation into bits 4-7 and value into bits 0-3. For
                // example, hue 200, sat 10 and val 15 give (200<<8)|(10<<4)|15 = 51375. A part
                // wider than its slot is masked, so a hue of 256 packs as 0.
                int h = (int) resolved[0].getter().apply(t) & 0xFF;
                int s = (int) resolved[1].getter().apply(t) & 0x0F;
                int v = (int) resolved[2].getter().apply(t) & 0x0F;
                return (h << 8) | (s << 4) | v;
            };

            java.util.function.BiConsumer<Trait, Integer> packedSetter = (t, packed) -> {
                ensureResolved.run();
                // Unpacks with the same layout as the getter, so 51375 gives hue 200, saturation
                // 10 and value 15.
                resolved[0].setter().accept(t, (packed >> 8) & 0xFF);
                resolved[1].setter().accept(t, (packed >> 4) & 0x0F);
                resolved[2].setter().accept(t, packed & 0x0F);

                // Refresh derived state once all parts are set
                t.onBatchUpdated();
            };

            // Packs the three target defaults the same way, so isModified compares like with like.
            java.util.function.Supplier<Integer> packedDefault = () -> {
                ensureResolved.run();
                int h = (int) resolved[0].defaultProvider().get() & 0xFF;
                int s = (int) resolved[1].defaultProvider().get() & 0x0F;
                int v = (int) resolved[2].defaultProvider().get() & 0x0F;
                return (h << 8) | (s << 4) | v;
            };

            // Zero bits, a no-op writer and a reader that returns null keep the composite out of
            // the encoded stream. The packed value exists only for the UI, and the three backing
            // fields carry the data.
            this.add(
                    key,
                    packedGetter,
                    packedSetter,
                    packedDefault,
                    0,
                    (buf, val, bits) -> {},
                    (buf, bits) -> null,
                    meta,
                    reset,
                    isHidden,
                    false // serialize == false
            );
        } else {
            // Generic fallback: bundles the target values into an array

            java.util.function.Function<Trait, Object[]> bundleGetter = t -> {
                // Copies each target's current value into a fresh array in target order.
                // isModified compares these arrays with deepEquals, so equal contents count as
                // unmodified.
                ensureResolved.run();
                Object[] snap = new Object[resolved.length];
                for (int i = 0; i < resolved.length; i++) {
                    snap[i] = resolved[i].getter().apply(t);
                }
                return snap;
            };

            // The array must hold at least one entry per target, in the same order as targets.
            java.util.function.BiConsumer<Trait, Object[]> bundleSetter = (t, snap) -> {
                ensureResolved.run();
                for (int i = 0; i < resolved.length; i++) {
                    resolved[i].setter().accept(t, snap[i]);
                }

                // Refresh derived state once all parts are set
                t.onBatchUpdated();
            };

            java.util.function.Supplier<Object[]> bundleDefault = () -> {
                ensureResolved.run();
                Object[] snap = new Object[resolved.length];
                for (int i = 0; i < resolved.length; i++) {
                    snap[i] = resolved[i].defaultProvider().get();
                }
                return snap;
            };

            // Like the HSV case, the bundle carries no bits of its own, and its targets are
            // encoded separately.
            this.add(
                    key,
                    bundleGetter,
                    bundleSetter,
                    bundleDefault,
                    0,
                    (buf, val, bits) -> {},
                    (buf, bits) -> null,
                    meta,
                    reset,
                    isHidden,
                    false // serialize == false
            );
        }
    }

    /**
     * Appends one Field without validation. If a key is repeated, getField finds the earlier
     * entry.
     */
    public <T> void add(String key, Function<Trait, T> get, BiConsumer<Trait, T> set, Supplier<T> defaultProvider, int bits, BitWriter<T> w, BitReader<T> r, UIMetadata meta, boolean resetsAnim, boolean isHidden, boolean serialize) {
        this.fields.add(new TraitSchema.Field<>(key, get, set, defaultProvider, bits, w, r, meta, resetsAnim, isHidden, serialize));
    }

    /**
     * The lower bound is fixed, while the upper bound is computed from the frame size and scale
     * when the value is edited. Values pass through the buffer's int codec.
     */
    public void addConstrainedInt(String key, Function<Trait, Integer> get, BiConsumer<Trait, Integer> set, Supplier<Integer> defaultProvider, int bits, int min, BiFunction<TraitsCore.RectSize, Float, Integer> max, boolean reset, boolean isHidden, boolean serialize) {
        this.add(key, get, set, defaultProvider, bits, BitBuffer::writeInt, BitBuffer::readInt, new ConstrainedIntMetadata(min, max), reset, isHidden, serialize);
    }

    /**
     * Seven bits and fixed metadata limit the value to 0..127.
     */
    public void addHue(String key, Function<Trait, Integer> get, BiConsumer<Trait, Integer> set, Supplier<Integer> defaultProvider, boolean reset, boolean isHidden, boolean serialize) {
        this.add(key, get, set, defaultProvider, 7, BitBuffer::writeInt, BitBuffer::readInt, new FixedIntMetadata(0, 127), reset, isHidden, serialize);
    }

    /**
     * The range is symmetric because min is the negated max, so a max of 300 allows -300..300. The
     * signed codec carries the sign.
     */
    public void addConstrainedSignedInt(String key, Function<Trait, Integer> get, BiConsumer<Trait, Integer> set, Supplier<Integer> defaultProvider, int bits, BiFunction<TraitsCore.RectSize, Float, Integer> max, boolean reset, boolean isHidden, boolean serialize) {
        this.add(key, get, set, defaultProvider, bits, BitBuffer::writeSigned, BitBuffer::readSigned, new UIMetadata.IntConstraint() {
            @Override
            public PropertyType type() {
                return PropertyType.C_SLIDER_BOX;
            }

            @Override
            public int min(TraitsCore.RectSize frame, float scale) {
                return this.max(frame, scale) * -1;
            }

            @Override
            public int max(TraitsCore.RectSize frame, float scale) {
                return max.apply(frame, scale);
            }
        }, reset, isHidden, serialize);
    }

    public void addScale(String key, Function<Trait, Integer> get, BiConsumer<Trait, Integer> set, Supplier<Integer> defaultProvider, boolean reset, boolean isHidden, boolean serialize) {
        // Three bits hold index 0..7, and the label shows (index + 1) * 0.5, so index 1 reads
        // "1.0x" and index 7 reads "4.0x". The getter and setter deal in the index, not the
        // multiplier.
        this.add(key, get, set, defaultProvider, 3, BitBuffer::writeInt, BitBuffer::readInt, new CycleMetadata(0, 7, (index) -> {
            float scale = (index + 1) * 0.5F;
            return net.minecraft.network.chat.Component.m_237113_(String.format("%.1fx", scale));
        }), reset, isHidden, serialize);
    }

    public <E extends Enum<E>> void addEnumCycle(String key, Class<E> type, Function<Trait, E> get, BiConsumer<Trait, E> set, Supplier<E> defaultProvider, Function<Integer, net.minecraft.network.chat.Component> nameProvider, boolean reset, boolean isHidden, boolean serialize) {
        E[] values = type.getEnumConstants();
        int maxIndex = values.length - 1;
        // Uses the fewest bits that can hold the largest ordinal. Three constants give maxIndex 2
        // and 2 bits, five give maxIndex 4 and 3 bits, and a single constant still gets 1 bit.
        int bits = maxIndex <= 0 ? 1 : 32 - Integer.numberOfLeadingZeros(maxIndex);
        // The field stores ordinals, and the setter maps back through the constant array, so
        // values must lie in 0..maxIndex.
        Function<Trait, Integer> intGet = (trait) -> get.apply(trait).ordinal();
        BiConsumer<Trait, Integer> intSet = (trait, val) -> set.accept(trait, values[val]);
        Supplier<Integer> intDefault = () -> defaultProvider.get().ordinal();
        this.add(key, intGet, intSet, intDefault, bits, BitBuffer::writeInt, BitBuffer::readInt, new CycleMetadata(0, maxIndex, nameProvider), reset, isHidden, serialize);
    }

    public void addBool(String key, Function<Trait, Boolean> get, BiConsumer<Trait, Boolean> set, Supplier<Boolean> defaultProvider, boolean reset, boolean isHidden, boolean serialize) {
        // Uses one bit, which is the width that isBoolean on the resulting Field checks.
        this.add(key, get, set, defaultProvider, 1, BitBuffer::writeBoolean, BitBuffer::readBoolean, () -> PropertyType.CHECK_BOX, reset, isHidden, serialize);
    }

    public void addStringFormat(String key, Function<Trait, String> get, BiConsumer<Trait, String> set, Supplier<String> defaultProvider, FormatStringMetadata data, boolean reset, boolean isHidden, boolean serialize) {
        // Strings are not packed into the bit buffer: they get zero bits, a no-op writer and a
        // reader that returns null.
        this.add(key, get, set, defaultProvider, 0, (buf, val, bits) -> {}, (buf, bits) -> null, data, reset, isHidden, serialize);
    }

    public void addHexColor(String key, Function<Trait, Integer> get, BiConsumer<Trait, Integer> set, Supplier<Integer> defaultProvider, boolean reset, boolean isHidden, boolean serialize) {
        // Reads and the default are cut to the low 24 bits, so the top byte is ignored when
        // comparing. The setter receives values unmasked.
        Function<Trait, Integer> maskedGet = t -> get.apply(t) & 0xFFFFFF;
        Supplier<Integer> maskedDefault = () -> defaultProvider.get() & 0xFFFFFF;
        this.add(key, maskedGet, set, maskedDefault, 24, BitBuffer::writeInt, BitBuffer::readInt, () -> PropertyType.HEX, reset, isHidden, serialize);
    }

    public void addFormatCycle(String key, Function<Trait, Integer> get, BiConsumer<Trait, Integer> set, Supplier<Integer> defaultProvider, int max, boolean reset, boolean isHidden, boolean serialize) {
        // Four bits give slots 0..15. Slot 15 is labelled as custom and the others as #1 to #15,
        // and max is passed to the metadata alongside this fixed range.
        this.add(key, get, set, defaultProvider, 4, BitBuffer::writeInt, BitBuffer::readInt, new FormatCycleMetadata(0, 15, (index) -> {
            if (index == 15) {
                return net.minecraft.network.chat.Component.m_237115_("screen.parties.trait.custom");
            } else {
                return net.minecraft.network.chat.Component.m_237113_("#" + (index + 1));
            }
        }, max), reset, isHidden, serialize);
    }

    /**
     * Scans linearly and returns the first field whose key matches, or null if none does.
     */
    public TraitSchema.Field<?> getField(String key) {
        for (int i = 0; i < this.fields.size(); ++i) {
            TraitSchema.Field<?> field = this.fields.get(i);
            if (field.key().equals(key)) {
                return field;
            }
        }

        return null;
    }

    /**
     * The width passed in is the Field's bits value, so a writer can pack the value into exactly
     * that many bits.
     */
    @FunctionalInterface
    public interface BitWriter<T> {
        void write(BitBuffer buf, T value, int bits);
    }

    /**
     * Receives the same width the writer used for this field.
     */
    @FunctionalInterface
    public interface BitReader<T> {
        T read(BitBuffer buf, int bits);
    }

    /**
     * Describes one property as an immutable record. The getter, setter and default supplier act
     * on whichever Trait the caller passes, so one schema serves many trait instances.
     */
    public record Field<T>(String key, Function<Trait, T> getter, BiConsumer<Trait, T> setter,
                           Supplier<T> defaultProvider, int bits, TraitSchema.BitWriter<T> writer,
                           TraitSchema.BitReader<T> reader, UIMetadata metadata, boolean resetsAnim,
                           boolean isHidden, boolean serialize) {

        public boolean isModified(Trait liveTrait) {
            // Calls the default supplier on every check. deepEquals compares composite bundle
            // arrays by content.
            return !java.util.Objects.deepEquals(this.getter.apply(liveTrait), this.defaultProvider.get());
        }

        public boolean isBoolean() {
            // True for any one-bit field, which includes an enum cycle with one or two constants.
            return this.bits == 1;
        }
    }
}
