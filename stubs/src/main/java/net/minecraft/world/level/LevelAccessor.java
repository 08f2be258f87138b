// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.level;

// Implemented by Level (and extended by ServerLevelAccessor).
public interface LevelAccessor {
}
