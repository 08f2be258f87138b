// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
}
