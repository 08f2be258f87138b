// Stand-in for the Jade API (the host, not served here): only what the mod calls, plainly.
package snownee.jade.api.ui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec2;

public interface IElement {
    Vec2 getSize();

    void render(GuiGraphics guiGraphics, float x, float y, float maxX, float maxY);

    ResourceLocation getTag();

    IElement tag(ResourceLocation tag);
}
