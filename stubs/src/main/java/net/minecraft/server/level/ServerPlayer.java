// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

// A connected player: game mode, permission level, messages received (kept in a list instead of being sent).
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private GameType gameMode = GameType.SURVIVAL;
    private int permissionLevel;
    private ClientInformation clientInformation;
    private final List<Component> receivedMessages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation info) {
        super(level, level.getSharedSpawnPos(), 0.0F, profile);
        this.server = server;
        this.clientInformation = info;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    @Override
    public MinecraftServer getServer() { return server; }
    public ClientInformation clientInformation() { return clientInformation; }

    public GameType getGameMode() { return gameMode; }
    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) return false;
        this.gameMode = mode;
        return true;
    }
    @Override
    public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }
    @Override
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }

    // Operator level 0..4 (stand-in for the server's op list).
    public int getPermissionLevel() { return permissionLevel; }
    public void setPermissionLevel(int level) { this.permissionLevel = level; }
    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    // The death message goes to every player, as with the showDeathMessages rule on.
    @Override
    public void die(net.minecraft.world.damagesource.DamageSource source) {
        boolean wasDead = dead;
        super.die(source);
        if (!wasDead && dead) for (ServerPlayer p : server.getPlayerList().getPlayers()) p.sendSystemMessage(source.getLocalizedDeathMessage(this));
    }

    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }
    public void sendSystemMessage(Component message, boolean overlay) { receivedMessages.add(message); }
    @Override
    public void displayClientMessage(Component message, boolean actionBar) { receivedMessages.add(message); }
    public List<Component> getReceivedMessages() { return receivedMessages; }
}
