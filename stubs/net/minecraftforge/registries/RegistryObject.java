// Stand-in for the host's net.minecraftforge.registries.RegistryObject (not the real class: see stubs/ in README.md).
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

/** A handle to an object that its DeferredRegister creates and registers on RegisterEvent. */
public class RegistryObject<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) {
        this.id = id;
    }

    void bind(T value) {
        this.value = value;
    }

    public T get() {
        if (value == null) throw new IllegalStateException("Registry object not present yet: " + id);
        return value;
    }
}
