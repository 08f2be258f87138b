// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

// Sees everything (there is no screen to cull against).
public class Frustum {
    public boolean isVisible(AABB box) { return true; }
    public void prepare(double camX, double camY, double camZ) {}
}
