// Stand-in for the host's net.minecraft.network.syncher.EntityDataAccessor (not the real class: see stubs/ in README.md).
package net.minecraft.network.syncher;

/** The key of one synced value of an entity; T is the value's type. */
public class EntityDataAccessor<T> {
    private final int id;

    public EntityDataAccessor(int id) {
        this.id = id;
    }

    /** getId */
    public int m_135015_() {
        return id;
    }
}
