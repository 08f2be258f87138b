// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.world.item.ItemStack;

public class GameRenderer {
    private final Camera mainCamera = new Camera();
    private ItemStack itemActivationItem;
    private int itemActivationTicks;

    public Camera getMainCamera() { return mainCamera; }

    // The totem-pop style animation: remembered for 40 ticks.
    public void displayItemActivation(ItemStack stack) {
        itemActivationItem = stack;
        itemActivationTicks = 40;
    }

    public ItemStack getItemActivationItem() { return itemActivationTicks > 0 ? itemActivationItem : null; }
    public int getItemActivationTicks() { return itemActivationTicks; }

    public void tick() {
        if (itemActivationTicks > 0 && --itemActivationTicks == 0) itemActivationItem = null;
    }
}
