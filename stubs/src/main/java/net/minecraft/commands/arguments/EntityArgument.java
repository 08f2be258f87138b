// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** One entity or player: "@s" (the source), "@p" (nearest player), a player name or an entity UUID. */
public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    public static final SimpleCommandExceptionType NO_ENTITIES_FOUND = new SimpleCommandExceptionType(new LiteralMessage("No entity was found"));
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(new LiteralMessage("No player was found"));

    private final boolean playersOnly;

    private EntityArgument(boolean playersOnly) { this.playersOnly = playersOnly; }

    public static EntityArgument entity() { return new EntityArgument(false); }
    public static EntityArgument player() { return new EntityArgument(true); }

    public static Entity getEntity(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, Selector.class).find(context.getSource());
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return (ServerPlayer) context.getArgument(name, Selector.class).find(context.getSource());
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        return new Selector(reader.getString().substring(start, reader.getCursor()), playersOnly);
    }

    public record Selector(String text, boolean playersOnly) {
        public Entity find(CommandSourceStack source) throws CommandSyntaxException {
            Entity found = switch (text) {
                case "@s" -> source.getEntity();
                case "@p" -> source.getLevel().getNearestPlayer(source.getEntity(), -1.0);
                default -> byNameOrUuid(source);
            };
            if (found == null || playersOnly && !(found instanceof ServerPlayer)) {
                throw (playersOnly ? NO_PLAYERS_FOUND : NO_ENTITIES_FOUND).create();
            }
            return found;
        }

        private Entity byNameOrUuid(CommandSourceStack source) {
            ServerPlayer player = source.getServer().getPlayerList().getPlayerByName(text);
            if (player != null) return player;
            try {
                UUID uuid = UUID.fromString(text);
                for (ServerLevel level : source.getServer().getAllLevels()) {
                    Entity entity = level.getEntity(uuid);
                    if (entity != null) return entity;
                }
            } catch (IllegalArgumentException notAUuid) {
                // a name that no player has
            }
            return null;
        }
    }
}
