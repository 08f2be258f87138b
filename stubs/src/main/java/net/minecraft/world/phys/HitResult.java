// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) { this.location = location; }

    public Vec3 getLocation() { return location; }

    public abstract Type getType();

    public enum Type { MISS, BLOCK, ENTITY }
}
