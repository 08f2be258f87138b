// Stand-in for the Jade API (the host, not served here): only what the mod calls, plainly.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

public final class JadeIds {
    public static final String ID = "jade";
    // Tag of the tooltip line holding the looked-at object's name.
    public static final ResourceLocation CORE_OBJECT_NAME = ResourceLocation.fromNamespaceAndPath(ID, "object_name");

    private JadeIds() {
    }
}
