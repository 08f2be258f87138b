// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
}
