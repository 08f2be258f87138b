// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * One entity or player: "@s" (the source), "@p" (nearest player), "@n" (nearest entity), "@e" with the options type,
 * limit and sort=nearest (limited to one), a player name or an entity UUID.
 */
public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    public static final SimpleCommandExceptionType NO_ENTITIES_FOUND = new SimpleCommandExceptionType(new LiteralMessage("No entity was found"));
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(new LiteralMessage("No player was found"));
    public static final SimpleCommandExceptionType ERROR_NOT_SINGLE_ENTITY = new SimpleCommandExceptionType(new LiteralMessage("Only one entity is allowed, but the provided selector allows more than one"));
    private static final Pattern SELECTOR = Pattern.compile("@([ne])(?:\\[(.*)])?");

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

    /**
     * Takes everything up to the next space and checks nothing yet, so a space inside brackets
     * ends the text; Minecraft parses the selector here and, at parse time, rejects one that can
     * match several entities, or a non-player selector given to player(), while this stub fails
     * only when find runs.
     */
    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        return new Selector(reader.getString().substring(start, reader.getCursor()), playersOnly);
    }

    public record Selector(String text, boolean playersOnly) {
        public Entity find(CommandSourceStack source) throws CommandSyntaxException {
            Matcher selector = SELECTOR.matcher(text);
            Entity found = switch (text) {
                case "@s" -> source.getEntity();
                case "@p" -> source.getLevel().getNearestPlayer(source.getEntity(), -1.0);
                // "@a" and "@r" are not selectors here and fall through to the name lookup, and no
                // permission check applies, whereas Minecraft refuses selectors to a source below
                // permission level 2.
                default -> selector.matches() ? select(source, selector) : byNameOrUuid(source);
            };
            if (found == null || playersOnly && !(found instanceof ServerPlayer)) {
                throw (playersOnly ? NO_PLAYERS_FOUND : NO_ENTITIES_FOUND).create();
            }
            return found;
        }

        // The living entities of every level, of the given type, sorted nearest first for @n and sort=nearest.
        private Entity select(CommandSourceStack source, Matcher m) throws CommandSyntaxException {
            boolean nearest = m.group(1).equals("n");
            int limit = nearest ? 1 : Integer.MAX_VALUE;
            EntityType<?> type = null;
            // Only type, limit and sort=nearest are understood here; Minecraft accepts many more
            // options.
            for (String option : m.group(2) == null || m.group(2).isEmpty() ? new String[0] : m.group(2).split(",")) {
                String[] pair = option.split("=", 2);
                String value = pair.length > 1 ? pair[1].trim() : "";
                switch (pair[0].trim()) {
                    case "type" -> type = EntityType.byString(value.contains(":") ? value : "minecraft:" + value).orElseThrow(
                            () -> new SimpleCommandExceptionType(new LiteralMessage("Unknown entity type '" + value + "'")).create());
                    case "limit" -> limit = Integer.parseInt(value);
                    case "sort" -> {
                        if (!value.equals("nearest")) throw new SimpleCommandExceptionType(new LiteralMessage("Invalid or unknown sort type '" + value + "'")).create();
                        nearest = true;
                    }
                    default -> throw new SimpleCommandExceptionType(new LiteralMessage("Unknown option '" + pair[0] + "'")).create();
                }
            }
            if (limit != 1) throw ERROR_NOT_SINGLE_ENTITY.create();
            List<Entity> found = new ArrayList<>();
            for (ServerLevel level : source.getServer().getAllLevels())
                for (Entity entity : level.getAllEntities()) if (entity.isAlive() && (type == null || entity.getType() == type)) found.add(entity);
            if (nearest) found.sort(Comparator.comparingDouble(e -> e.distanceToSqr(source.getPosition())));
            return found.isEmpty() ? null : found.get(0);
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
