// Stand-in for the host's net.minecraftforge.common.capabilities.Capability (not the real class: see stubs/ in README.md).
package net.minecraftforge.common.capabilities;

/** A capability key, compared by identity; T is the type a provider hands out for it. */
public class Capability<T> {
    private final String name;

    public Capability(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
