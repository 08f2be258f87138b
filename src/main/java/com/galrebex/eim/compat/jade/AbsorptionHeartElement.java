/*
 * Jade tooltip element that draws one absorption heart, the vanilla empty heart container with the
 * full absorbing heart sprite over it.
 */
package com.galrebex.eim.compat.jade;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec2;

import snownee.jade.api.ui.Element;

final class AbsorptionHeartElement extends Element {
    private static final ResourceLocation CONTAINER =
            ResourceLocation.withDefaultNamespace("hud/heart/container");
    private static final ResourceLocation ABSORPTION =
            ResourceLocation.withDefaultNamespace("hud/heart/absorbing_full");

    @Override
    public Vec2 getSize() {
        // The 8×8 sprites are drawn one pixel down, centered in this 10-pixel-tall slot.
        return new Vec2(8.0F, 10.0F);
    }

    @Override
    public void render(GuiGraphics graphics, float x, float y, float maxX, float maxY) {
        graphics.blitSprite(CONTAINER, (int) x, (int) y + 1, 8, 8);
        // Drawn after the container so it appears on top.
        graphics.blitSprite(ABSORPTION, (int) x, (int) y + 1, 8, 8);
    }
}
