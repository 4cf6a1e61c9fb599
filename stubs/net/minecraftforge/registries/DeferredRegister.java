// Stand-in for the host's net.minecraftforge.registries.DeferredRegister (not the real class: see stubs/ in README.md).
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

/** Collects entries of one mod for one registry and registers them when RegisterEvent is posted. */
public class DeferredRegister<T> {
    private record Entry<T>(Supplier<? extends T> supplier, RegistryObject<T> handle) {}

    private final IForgeRegistry<T> registry;
    private final String modId;
    private final Map<ResourceLocation, Entry<? extends T>> entries = new LinkedHashMap<>();
    private boolean registered;

    private DeferredRegister(IForgeRegistry<T> registry, String modId) {
        this.registry = registry;
        this.modId = modId;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modId) {
        return new DeferredRegister<>(registry, modId);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (registered) throw new IllegalStateException("Cannot add entries after registration: " + name);
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(modId, name);
        RegistryObject<I> handle = new RegistryObject<>(id);
        if (entries.putIfAbsent(id, new Entry<>(supplier, handle)) != null) {
            throw new IllegalArgumentException("Duplicate registration " + id);
        }
        return handle;
    }

    /** Hooks this register to the mod bus; its entries are made and registered on RegisterEvent. */
    public void register(IEventBus modBus) {
        modBus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, event -> addEntries());
    }

    private void addEntries() {
        if (registered) return;
        registered = true;
        entries.forEach(this::bindEntry);
    }

    private <I extends T> void bindEntry(ResourceLocation id, Entry<I> entry) {
        I value = entry.supplier().get();
        registry.register(id, value);
        entry.handle().bind(value);
    }
}
