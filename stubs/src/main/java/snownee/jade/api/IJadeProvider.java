// Stand-in for the Jade API (the host, not served here): only what the mod calls, plainly.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

public interface IJadeProvider {
    ResourceLocation getUid();

    default int getDefaultPriority() { return 0; }
}
