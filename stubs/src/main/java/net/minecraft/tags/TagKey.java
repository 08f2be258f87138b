// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, net.minecraft.resources.ResourceLocation location) {
}
