// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

// The player on this client, in the client's level.
public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, GameProfile profile) { super(level, level.getSharedSpawnPos(), 0.0F, profile); }

    @Override public boolean isSpectator() { return false; }
    @Override public boolean isCreative() { return false; }
}
