// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import java.util.function.Supplier;

/** Who runs a command: position, rotation (x = pitch, y = yaw), level, server, permission level and the optional entity. */
public class CommandSourceStack implements SharedSuggestionProvider {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    public static final SimpleCommandExceptionType ERROR_NOT_ENTITY =
            new SimpleCommandExceptionType(new LiteralMessage("An entity is required to run this command here"));

    private final Vec3 worldPosition;
    private final Vec2 rotation;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final MinecraftServer server;
    private final Entity entity;
    private final boolean silent;

    public CommandSourceStack(Vec3 worldPosition, Vec2 rotation, ServerLevel level, int permissionLevel,
                              String textName, MinecraftServer server, Entity entity) {
        this(worldPosition, rotation, level, permissionLevel, textName, server, entity, false);
    }

    private CommandSourceStack(Vec3 worldPosition, Vec2 rotation, ServerLevel level, int permissionLevel,
                               String textName, MinecraftServer server, Entity entity, boolean silent) {
        this.worldPosition = worldPosition;
        this.rotation = rotation;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    /** A source standing at the entity, in its level, facing its way. */
    public static CommandSourceStack forEntity(Entity entity, int permissionLevel) {
        ServerLevel level = entity.level() instanceof ServerLevel serverLevel ? serverLevel : null;
        return new CommandSourceStack(entity.position(), new Vec2(entity.getXRot(), entity.getYRot()), level,
                permissionLevel, entity.getName().getString(), level == null ? null : level.getServer(), entity);
    }

    public CommandSourceStack withEntity(Entity entity) {
        return new CommandSourceStack(worldPosition, rotation, level, permissionLevel,
                entity == null ? textName : entity.getName().getString(), server, entity, silent);
    }

    public CommandSourceStack withPosition(Vec3 position) {
        return new CommandSourceStack(position, rotation, level, permissionLevel, textName, server, entity, silent);
    }

    public CommandSourceStack withRotation(Vec2 rotation) {
        return new CommandSourceStack(worldPosition, rotation, level, permissionLevel, textName, server, entity, silent);
    }

    public CommandSourceStack withLevel(ServerLevel level) {
        // Only the level is swapped here; Minecraft also rescales the position by the coordinate
        // scale between the old and new dimension.
        return new CommandSourceStack(worldPosition, rotation, level, permissionLevel, textName, server, entity, silent);
    }

    public CommandSourceStack withPermission(int permissionLevel) {
        return new CommandSourceStack(worldPosition, rotation, level, permissionLevel, textName, server, entity, silent);
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(worldPosition, rotation, level, permissionLevel, textName, server, entity, true);
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    public Vec3 getPosition() { return worldPosition; }
    public Vec2 getRotation() { return rotation; }
    public ServerLevel getLevel() { return level; }
    public MinecraftServer getServer() { return server; }
    public Entity getEntity() { return entity; }
    public String getTextName() { return textName; }
    public boolean isPlayer() { return entity instanceof ServerPlayer; }
    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer player ? player : null; }

    public Entity getEntityOrException() throws CommandSyntaxException {
        if (entity == null) throw ERROR_NOT_ENTITY.create();
        return entity;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw ERROR_NOT_PLAYER.create();
    }

    /** Sends the feedback line (the broadcast flag only matters for other operators, so it is ignored). */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        // Nothing else gates the line here, whereas Minecraft also asks the underlying command
        // source whether it accepts success output.
        if (!silent) sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        if (!silent) sendSystemMessage(Component.empty().append(message).withStyle(net.minecraft.ChatFormatting.RED));
    }

    // A player source gets the line in chat; any other source (the console) prints it.
    public void sendSystemMessage(Component message) {
        // Non-player sources print to standard output here; Minecraft hands the line to the
        // underlying command source, such as the server console or a command block, which this
        // class does not hold.
        if (entity instanceof ServerPlayer player) player.sendSystemMessage(message);
        else System.out.println(message.getString());
    }
}
