// Stand-in for NeoForge's DeferredRegister (NeoForge is not rebuilt here): entries created and
// registered as "<namespace>:<name>" when the registration event fires.
package net.neoforged.neoforge.registries;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

/**
 * Queues factories by id and registers them when a RegisterEvent for the same key fires; a
 * repeated name here replaces the earlier factory, whereas NeoForge's DeferredRegister throws.
 */
public class DeferredRegister<T> {
	private final ResourceKey<? extends Registry<T>> registryKey;
	private final String namespace;
	private final Map<ResourceLocation, Supplier<? extends T>> entries = new LinkedHashMap<>();
	private final Map<ResourceLocation, T> registered = new HashMap<>();

	private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
		this.registryKey = registryKey;
		this.namespace = namespace;
	}

	public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
		return new DeferredRegister<>(registryKey, namespace);
	}

	/** Queues an entry; the supplier returned gives it once registration has run. */
	public Supplier<T> register(String name, Supplier<? extends T> factory) {
		ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
		entries.put(id, factory);
		return () -> Objects.requireNonNull(registered.get(id), () -> "Registry object not present: " + id);
	}

	public void register(IEventBus bus) {
		bus.addListener(RegisterEvent.class, event -> {
			Registry<T> registry = event.getRegistry(registryKey);
			if (registry != null)
				entries.forEach((id, factory) -> registered.put(id, registry.register(id, factory.get())));
		});
	}
}
