// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.level;

// A mob spawner's logic (only passed along in spawn events here).
public abstract class BaseSpawner {
}
