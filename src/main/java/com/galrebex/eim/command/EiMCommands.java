/*
 * Registers the operator-only "eim" command tree and implements its handlers: inspecting a mob's
 * stored EiM data, applying a rune to a player's main-hand item, spawning mobs with a material
 * tier, level and traits, summoning champion or boss profiles, reloading profiles and timers,
 * toggling diagnostics, and teleporting to the nearest special mob. Tier summons pass from the
 * chain built by spawn, through summon, which reads and lowercases the material, into create.
 * summon_trait reaches the same create through summonTrait, using the trait's max material as the tier.
 * Handlers return 1 on success, or 0 after sending a failure message.
 */
package com.galrebex.eim.command;

import com.galrebex.eim.championsnbosses.ChampionBossProfile;
import com.galrebex.eim.championsnbosses.ChampionBossProfileManager;
import com.galrebex.eim.championsnbosses.ChampionBossRemovalDiagnostics;
import com.galrebex.eim.championsnbosses.ChampionBossSpawnHandler;
import com.galrebex.eim.championsnbosses.ChampionBossType;
import com.galrebex.eim.config.EiMConfig;
import com.galrebex.eim.config.TraitProfilerConfig;
import com.galrebex.eim.core.EiMMobData;
import com.galrebex.eim.event.EiMTierEvents;
import com.galrebex.eim.itemrune.EiMItemRuneRegistry;
import com.galrebex.eim.itemrune.EiMItemRuneService;
import com.galrebex.eim.registry.EiMData;
import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.EiMTraitRegistry;
import com.galrebex.eim.trait.TraitInstanceContext;
import com.galrebex.eim.trait.TraitSelectionProfile;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Random;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.commands.synchronization.SuggestionProviders;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class EiMCommands {

    // Suggests trait ids for the last whitespace-separated word of the input
    private static final SuggestionProvider<CommandSourceStack> TRAITS = (context, builder) -> {
        // The offset starts one character after the last space, so only the final word is
        // replaced. For example, with "fire ic" remaining, lastIndexOf gives 4 and suggestions
        // start at getStart()+5. With no space, -1 makes the offset getStart() and the whole input
        // is matched.
        String remaining = builder.getRemaining();
        int start = remaining.lastIndexOf(' ');
        SuggestionsBuilder rebuiltBuilder = builder.createOffset(builder.getStart() + start + 1);
        return SharedSuggestionProvider.suggest(
                EiMTraitRegistry.all().stream().map(EiMTrait::getId),
                rebuiltBuilder);
    };

    /**
     * These are suggestions only. The range 1 to 10 is enforced by the IntegerArgumentType bounds
     * on each "level" argument that uses this provider.
     */
    private static final SuggestionProvider<CommandSourceStack> LEVELS = (context, builder) ->
            SharedSuggestionProvider.suggest(List.of("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"), builder);

    /**
     * The permission check sits on the root literal, so every subcommand needs level 2. The three
     * spawn variants differ only in flags: summon_tier uses normal trait selection, summon_only
     * uses strict selection, and summon_custom takes an explicit trait list.
     */
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("eim")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("info")
                        .then(Commands.argument("entity", EntityArgument.entity())
                                .executes(EiMCommands::inspect)))
                .then(Commands.literal("rune")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("rune", StringArgumentType.word())
                                        .suggests((context, builder) -> SharedSuggestionProvider.suggest(
                                                EiMItemRuneRegistry.all().stream()
                                                        .filter(EiMItemRuneRegistry.Definition::isAvailable)
                                                        .map(EiMItemRuneRegistry.Definition::commandName),
                                                builder))
                                        .executes(EiMCommands::applyRune)))
                        )
                .then(spawn("summon_tier", false, false))
                .then(spawn("summon_only", true, false))
                .then(spawn("summon_custom", false, true))
                .then(Commands.literal("summon")
                        .then(profileCommand("champion", ChampionBossType.CHAMPION))
                        .then(profileCommand("boss", ChampionBossType.BOSS)))
                .then(Commands.literal("reload")
                        .executes(context -> {
                            // Profiles are reloaded before the spawn timers, and the reply reports
                            // both counts. The true flag also broadcasts the reply to other
                            // operators.
                            int count = ChampionBossProfileManager.reload(context.getSource().getServer());
                            int timers = ChampionBossSpawnHandler.reloadTimers(context.getSource().getServer());
                            context.getSource().sendSuccess(() -> Component.literal(
                                    "Perfiles cargados: " + count + "; temporizadores: " + timers), true);
                            return 1;
                        }))
                .then(Commands.literal("debug")
                        .executes(context -> {
                            // toggleDebug returns the new state, which is echoed only to the
                            // sender because the broadcast flag is false.
                            boolean enabled = ChampionBossSpawnHandler.toggleDebug();
                            context.getSource().sendSuccess(() -> Component.literal(
                                    "Diagn\u00f3stico Champions/Bosses: " + enabled), false);
                            if (enabled) {
                                debugSnapshot(context.getSource());
                            }
                            return 1;
                        }))
                .then(Commands.literal("nearTP")
                        .then(Commands.literal("boss").executes(context -> nearProfile(context, ChampionBossType.BOSS)))
                        .then(Commands.literal("champ").executes(context -> nearProfile(context, ChampionBossType.CHAMPION))))
                .then(Commands.literal("summon_trait")
                        .then(Commands.argument("entity", ResourceLocationArgument.id())
                                .suggests(SuggestionProviders.SUMMONABLE_ENTITIES)
                                .then(Commands.argument("pos", Vec3Argument.vec3())
                                        .then(Commands.argument("trait", ResourceLocationArgument.id())
                                                .suggests(TRAITS)
                                                .then(Commands.argument("level", IntegerArgumentType.integer(1, 10))
                                                        .suggests(LEVELS)
                                                        .executes(EiMCommands::summonTrait)))))));
    }

    /**
     * Prints, for the sender's dimension, the last automatic attempt of each type and at most the
     * three most recent boss removals, each with its age in ticks (clamped at zero).
     */
    private static void debugSnapshot(CommandSourceStack source) {
        ResourceLocation dimension = source.getLevel().dimension().location();
        long now = source.getLevel().getGameTime();
        for (ChampionBossType type : ChampionBossType.values()) {
            ChampionBossSpawnHandler.LastAutomaticAttempt attempt =
                    ChampionBossSpawnHandler.getLastAutomaticAttempt(dimension, type);
            String text = attempt == null
                    ? "ninguno registrado todav\u00eda."
                    : "tick " + attempt.gameTime() + " (hace " + Math.max(0L, now - attempt.gameTime()) + " ticks), "
                            + (attempt.profileId() == null ? "sin perfil seleccionado" : "perfil " + attempt.profileId())
                            + " \u00b7 " + attempt.result();
            source.sendSuccess(() -> Component.literal(
                    type.id() + " \u00b7 \u00faltimo intento autom\u00e1tico: " + text), false);
        }
        ChampionBossRemovalDiagnostics.getRecentRemovals(dimension).stream().limit(3)
                .forEach(record -> source.sendSuccess(() -> Component.literal(
                        "Salida de boss hace " + Math.max(0L, now - record.gameTime()) + " ticks \u00b7 "
                                + record.description()), false));
    }

    /**
     * Needs a player source; getPlayerOrException throws for the console. Scans every entity in
     * the player's current level and keeps the living, alive special mob of the requested type
     * that is closest.
     */
    private static int nearProfile(
            CommandContext<CommandSourceStack> context,
            ChampionBossType type) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        LivingEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (var entity : player.serverLevel().getAllEntities()) {
            if (entity instanceof LivingEntity mob
                    && mob.isAlive()
                    && ChampionBossProfileManager.isSpecialMob(mob)
                    && ChampionBossProfileManager.getType(mob) == type) {
                // Squared distance is enough for comparing and avoids a square root. Because the
                // test is strict, a tie keeps the mob found first.
                double distance = player.distanceToSqr(mob);
                if (distance < bestDistance) {
                    best = mob;
                    bestDistance = distance;
                }
            }
        }
        if (best == null) {
            context.getSource().sendFailure(Component.literal("No hay perfiles activos de ese tipo en esta dimensi\u00f3n."));
            return 0;
        }
        // Moves the player to the mob's exact coordinates within the same level; rotation is left
        // unchanged.
        player.teleportTo(best.getX(), best.getY(), best.getZ());
        context.getSource().sendSuccess(() -> Component.literal("Teletransportado junto al perfil m\u00e1s cercano."), true);
        return 1;
    }

    /**
     * Builds "<name> <profile> [pos]". Without pos the profile spawns at the command source's
     * position, and suggestions list only profiles of the given type.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> profileCommand(
            String name, ChampionBossType type) {
        return Commands.literal(name)
                .then(Commands.argument("profile", StringArgumentType.word())
                        .suggests((context, builder) -> SharedSuggestionProvider.suggest(
                                ChampionBossProfileManager.getCommandProfiles(type).stream()
                                        .map(ChampionBossProfile::commandName),
                                builder))
                        .executes(context -> summonProfile(context, type, context.getSource().getPosition()))
                        .then(Commands.argument("pos", Vec3Argument.vec3())
                                .executes(context -> summonProfile(
                                        context, type, Vec3Argument.getVec3(context, "pos")))));
    }

    private static int summonProfile(
            CommandContext<CommandSourceStack> context,
            ChampionBossType type,
            Vec3 position) {
        var source = context.getSource();
        // A null result covers both an unknown name and a profile the manager will not offer,
        // which is why the failure message mentions missing dependencies.
        ChampionBossProfile profile = ChampionBossProfileManager.getCommandProfile(
                type, StringArgumentType.getString(context, "profile"));
        if (profile == null) {
            source.sendFailure(Component.literal("Perfil no disponible o con dependencias ausentes."));
            return 0;
        }
        // The source rotation's y component is the yaw and x is the pitch, so the mob faces the
        // way the sender faces.
        Mob mob = ChampionBossSpawnHandler.summonProfile(
                source.getLevel(), profile, position, source.getRotation().y, source.getRotation().x);
        if (mob == null) {
            source.sendFailure(Component.literal("No se pudo invocar el perfil."));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Invocado " + mob.getName().getString()), true);
        return 1;
    }

    private static int applyRune(
            CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(context, "player");
        // The lookup is by command name. Suggestions filter on isAvailable, but any typed word
        // still reaches this lookup.
        EiMItemRuneRegistry.Definition rune = EiMItemRuneRegistry.byCommandName(
                        StringArgumentType.getString(context, "rune"))
                .orElse(null);
        if (rune == null) {
            context.getSource().sendFailure(Component.literal("Runa no disponible en esta fase."));
            return 0;
        }
        // The rune goes onto whatever the target holds in the main hand. Any result other than
        // APPLIED is reported by its enum name and leaves the command at 0.
        EiMItemRuneService.ApplyResult result = EiMItemRuneService.apply(target.getMainHandItem(), rune);
        if (result != EiMItemRuneService.ApplyResult.APPLIED) {
            context.getSource().sendFailure(Component.literal("No se pudo aplicar la runa: " + result));
            return 0;
        }
        context.getSource().sendSuccess(() -> Component.literal(
                "Runa " + rune.commandName() + " aplicada a " + target.getGameProfile().getName()), true);
        return 1;
    }

    /**
     * levelNode is a mutable builder, so its child or executor is set first and the node is
     * attached as the leaf under "material" at the end. The chain is entity, pos, material, level,
     * and then traits only when explicit traits are requested.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> spawn(String name, boolean onlySelectedTraits, boolean explicitTraits) {
        var levelNode = Commands.argument("level", IntegerArgumentType.integer(1, 10)).suggests(LEVELS);

        if (explicitTraits) {
            levelNode.then(Commands.argument("traits", StringArgumentType.greedyString())
                    .suggests(TRAITS)
                    .executes(context -> summon(
                            context,
                            onlySelectedTraits,
                            Arrays.stream(StringArgumentType.getString(context, "traits")
                                            .trim()
                                            .split("\\s+"))
                                    .map(value -> value.toLowerCase(Locale.ROOT))
                                    .toList())));
        } else {
            levelNode.executes(context -> summon(context, onlySelectedTraits, null));
        }

        return Commands.literal(name)
                .then(Commands.argument("entity", ResourceLocationArgument.id())
                        .suggests(SuggestionProviders.SUMMONABLE_ENTITIES)
                        .then(Commands.argument("pos", Vec3Argument.vec3())
                                .then(Commands.argument("material", StringArgumentType.word())
                                        .suggests((context, builder) -> SharedSuggestionProvider.suggest(
                                                List.of("cobre", "hierro", "oro", "amatista", "esmeralda", "diamante", "netherite"),
                                                builder))
                                        .then(levelNode))));
    }

    private static int inspect(CommandContext<CommandSourceStack> context)
            throws CommandSyntaxException {
        Entity entity = EntityArgument.getEntity(context, "entity");
        // hasData is tested before getData, so only entities that already carry the mob data
        // attachment are reported and none gains a fresh default.
        if (entity instanceof LivingEntity living && living.hasData(EiMData.MOB_DATA)) {
            EiMMobData data = living.getData(EiMData.MOB_DATA);
            context.getSource().sendSuccess(() -> Component.literal(
                    "EiM: tier=" + data.getMaterialCategory() +
                            ", nivel=" + data.getRomanLevel() +
                            ", traits=" + data.getActiveTraits() +
                            ", procesado=" + data.isProcessed()), false);
            return 1;
        }

        context.getSource().sendFailure(Component.literal("La entidad no tiene datos de EiM."));
        return 0;
    }

    private static int summonTrait(CommandContext<CommandSourceStack> context)
            throws CommandSyntaxException {
        ResourceLocation parsed = ResourceLocationArgument.getId(context, "trait");
        // ResourceLocationArgument fills in the "minecraft" namespace when none is typed, so
        // "fire" parses as minecraft:fire and is looked up as "fire". An id such as "mod:x" keeps
        // its full string.
        String id = parsed.getNamespace().equals("minecraft") ? parsed.getPath() : parsed.toString();
        Optional<EiMTrait> trait = EiMTraitRegistry.get(id);

        if (trait.isEmpty()) {
            context.getSource().sendFailure(Component.literal("Trait desconocido: " + id));
            return 0;
        }
        // The trait's own max material becomes the tier, and a one-element explicit list bypasses
        // random selection.
        return create(context, trait.get().getMaxMaterial(), List.of(id), false);
    }

    private static int summon(
            CommandContext<CommandSourceStack> context,
            boolean onlySelectedTraits,
            List<String> explicitTraits) throws CommandSyntaxException {
        // Lowercasing lets "Oro" and "oro" resolve to the same material config.
        String requestedTier = StringArgumentType.getString(context, "material").toLowerCase(Locale.ROOT);
        return create(context, requestedTier, explicitTraits, onlySelectedTraits);
    }

    private static int create(
            CommandContext<CommandSourceStack> context,
            String tierId,
            List<String> explicitTraits,
            boolean onlySelectedTraits) throws CommandSyntaxException {
        var source = context.getSource();
        // A null config means the tier id is unknown. This check runs before anything is created,
        // so no entity is built for a bad tier.
        EiMConfig.MaterialConfig tier = EiMConfig.COMMON.getMaterialConfig(tierId);
        if (tier == null) {
            source.sendFailure(Component.literal("Tier desconocido: " + tierId));
            return 0;
        }

        // Every explicit trait is checked before the entity exists, so one unknown id rejects the
        // whole command without side effects.
        if (explicitTraits != null) {
            for (String trait : explicitTraits) {
                if (EiMTraitRegistry.get(trait).isEmpty()) {
                    source.sendFailure(Component.literal("La lista contiene un trait desconocido."));
                    return 0;
                }
            }
        }

        ResourceLocation entityId = ResourceLocationArgument.getId(context, "entity");
        Optional<EntityType<?>> entityType = EntityType.byString(entityId.toString());
        // An unknown id gives an empty Optional and leaves entity null. The instanceof test below
        // rejects both null and non-living types such as items.
        Entity entity = entityType.isPresent() ? entityType.get().create(source.getLevel()) : null;

        if (!(entity instanceof LivingEntity living)) {
            source.sendFailure(Component.literal("La entidad no existe o no est\u00e1 viva."));
            return 0;
        }

        var position = Vec3Argument.getVec3(context, "pos");
        // The entity is positioned, with the sender's yaw and pitch, before it is added to the
        // level.
        living.moveTo(position.x, position.y, position.z, source.getRotation().y, source.getRotation().x);

        int level = IntegerArgumentType.getInteger(context, "level");
        EiMMobData data = living.getData(EiMData.MOB_DATA);
        // The stored category is the tier's lowercased display name, not the typed tier id. Trait
        // selection and the mob data both use this name.
        String category = tier.displayName.get().toLowerCase(Locale.ROOT);
        TraitSelectionProfile selectionProfile = TraitProfilerConfig.CONFIG.getForEntity(entityId).orElse(null);
        // Seeding from the UUID's low bits makes trait selection repeatable for a given entity
        // UUID.
        Random random = new Random(living.getUUID().getLeastSignificantBits());
        // Precedence is an explicit list first, then strict selection when onlySelectedTraits is
        // set, and otherwise normal selection. Both selectors receive the per-entity profile,
        // which may be null.
        List<String> selectedTraits = explicitTraits != null
                ? explicitTraits
                : onlySelectedTraits
                ? EiMTraitRegistry.selectTraitsStrict(category, level, random, selectionProfile, living)
                : EiMTraitRegistry.selectTraits(category, level, random, selectionProfile, living);

        data.setMaterialCategory(category);
        data.setRomanLevel(level);
        data.setActiveTraits(selectedTraits);
        data.setProcessed(true);
        // A distinct count below the list size means at least one trait repeats. For example,
        // [fire, fire, ice] gives 2 < 3, so the stacking flag is written to the persistent data.
        if (selectedTraits.stream().distinct().count() < selectedTraits.size()) {
            living.getPersistentData().putBoolean("eim_custom_summon_trait_stacks", true);
        }
        // onAttach runs for each id passed by TraitInstanceContext.forEach, with the configured
        // level. Ids absent from the registry are skipped by ifPresent.
        TraitInstanceContext.forEach(living, selectedTraits,
                (id, ignored) -> EiMTraitRegistry.get(id).ifPresent(trait -> trait.onAttach(living, level)));
        // Tier effects are applied after the traits are attached and before the entity enters the
        // world.
        EiMTierEvents.applyTierEffects(living, tier, level);

        // addFreshEntity returns false when the level refuses the entity. In that case the command
        // reports failure and returns 0.
        if (!source.getLevel().addFreshEntity(living)) {
            source.sendFailure(Component.literal("No se pudo a\u00f1adir la entidad."));
            return 0;
        }

        source.sendSuccess(() -> Component.literal(
                "Invocado " + tierId + " " + level + ": " + selectedTraits), true);
        return 1;
    }

    /**
     * The private constructor blocks instantiation because every member is static.
     */
    private EiMCommands() {
    }
}
