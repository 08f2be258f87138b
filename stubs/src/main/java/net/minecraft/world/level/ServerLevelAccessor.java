// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

// Implemented by ServerLevel: the level a spawn happens in.
public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();
}
