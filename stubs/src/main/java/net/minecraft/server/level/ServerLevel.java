// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
}
