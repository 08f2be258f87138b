// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.phys;

public class Vec2 {
    public final float x;
    public final float y;

    public Vec2(float x, float y) { this.x = x; this.y = y; }
}
