// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Biome {
    // The level's biome by name, registered in the writable BIOME registry the first time it is asked for.
    public static synchronized Holder<Biome> holderFor(RegistryAccess access, String name) {
        MappedRegistry<Biome> registry = (MappedRegistry<Biome>) access.registryOrThrow(Registries.BIOME);
        ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(name));
        return registry.getHolder(key).<Holder<Biome>>map(h -> h).orElseGet(() -> registry.register(key, new Biome()));
    }
}
