// Stand-in for the host's net.minecraft.network.syncher.SynchedEntityData (not the real class: see stubs/ in README.md).
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import net.minecraft.world.entity.Entity;

/** An entity's synced values, one per EntityDataAccessor id; changed values are packed for clients. */
public class SynchedEntityData {
    /** The entity these values belong to. */
    private final Entity f_135344_;
    private final Map<Integer, Object> values = new TreeMap<>();
    private final Set<Integer> dirty = new TreeSet<>();

    public SynchedEntityData(Entity entity) {
        this.f_135344_ = entity;
    }

    public <T> void define(EntityDataAccessor<T> key, T value) {
        values.put(key.m_135015_(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        return (T) values.get(key.m_135015_());
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        if (!Objects.equals(values.put(key.m_135015_(), value), value)) dirty.add(key.m_135015_());
    }

    /** The values changed since the last call, to send to clients. */
    public List<DataValue<?>> packDirty() {
        List<DataValue<?>> packed = new ArrayList<>();
        for (Integer id : dirty) packed.add(new DataValue<>(id, values.get(id)));
        dirty.clear();
        return packed;
    }

    /** All the values, for a client that starts seeing the entity. */
    public List<DataValue<?>> packAll() {
        List<DataValue<?>> packed = new ArrayList<>();
        values.forEach((id, value) -> packed.add(new DataValue<>(id, value)));
        return packed;
    }

    /** Applies values received from the server. */
    public void assignValues(List<DataValue<?>> incoming) {
        for (DataValue<?> value : incoming) values.put(value.f_252469_(), value.f_252525_());
    }

    /** One synced value on the wire: f_252469_ is the accessor id, f_252525_ the value. */
    public record DataValue<T>(int f_252469_, T f_252525_) {}
}
