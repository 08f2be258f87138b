// Stand-in for the Jade API (the host, not served here): only what the mod calls, plainly.
package snownee.jade.api.ui;

import net.minecraft.resources.ResourceLocation;

public abstract class Element implements IElement {
    protected ResourceLocation tag;

    @Override
    public ResourceLocation getTag() { return tag; }

    @Override
    public IElement tag(ResourceLocation tag) {
        this.tag = tag;
        return this;
    }
}
