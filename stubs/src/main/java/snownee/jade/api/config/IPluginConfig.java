// Stand-in for the Jade API (the host, not served here): only what the mod calls, plainly.
package snownee.jade.api.config;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface IPluginConfig {
    boolean get(ResourceLocation key);

    // Every option on.
    static IPluginConfig allEnabled() { return key -> true; }
}
