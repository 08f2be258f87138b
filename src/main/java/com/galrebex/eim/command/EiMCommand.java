/*
 * Registers the /eim command tree and runs each of its branches: summoning a mob with a tier, with
 * a single trait or with an explicit trait list; summoning champion and boss profiles; putting a
 * rune on a held item; reloading profiles and timers; teleporting to the nearest profile mob; and
 * toggling a spawn diagnostics readout. Brigadier parses the arguments, and the suggestion
 * providers here complete materials, runes, traits and profile names. Each executor reads its
 * arguments from the CommandContext, reports back through the source and returns 1 on success or 0
 * on a failure it handles. The ad-hoc summon executors share one order: resolve the entity type,
 * create and place the entity, fill its EiM capability and attach traits, apply tier effects or a
 * fallback name, and only then add it to the level.
 */
package com.galrebex.eim.command;

import com.galrebex.eim.capability.EiMCapability;
import com.galrebex.eim.championsnbosses.ChampionBossProfile;
import com.galrebex.eim.championsnbosses.ChampionBossProfileManager;
import com.galrebex.eim.championsnbosses.ChampionBossRemovalDiagnostics;
import com.galrebex.eim.championsnbosses.ChampionBossSpawnHandler;
import com.galrebex.eim.championsnbosses.ChampionBossTimerData;
import com.galrebex.eim.championsnbosses.ChampionBossType;
import com.galrebex.eim.client.render.EiMTraitIcons;
import com.galrebex.eim.config.ChampionsNBossesConfig;
import com.galrebex.eim.config.EiMConfig;
import com.galrebex.eim.itemrune.EiMItemRuneRegistry;
import com.galrebex.eim.itemrune.EiMItemRuneService;
import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.EiMTraitRegistry;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.commands.synchronization.SuggestionProviders;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Static-only holder for the command tree; it keeps no state of its own beyond the suggestion
 * providers below.
 */
public class EiMCommand {

    /**
     * A fixed list of material names that does not follow the config. spawnWithTierLogic still
     * checks the typed name through getMaterialConfig, so a name that is suggested but not
     * configured is rejected there.
     */
    private static final SuggestionProvider<CommandSourceStack> MATERIAL_SUGGESTER = (context, builder) -> SharedSuggestionProvider.m_82970_(List.of("cobre", "hierro", "oro", "esmeralda", "diamante", "netherite", "amatista"), builder);

    /**
     * Only runes whose definition reports isAvailable are suggested. A typed name that is
     * unavailable still reaches applyItemRune, which rejects it with its own message.
     */
    private static final SuggestionProvider<CommandSourceStack> RUNE_SUGGESTER = (context, builder) -> SharedSuggestionProvider.m_82970_(
            EiMItemRuneRegistry.all().stream()
                    .filter(EiMItemRuneRegistry.Definition::isAvailable)
                    .map(EiMItemRuneRegistry.Definition::commandName)
                    .toList(),
            builder);

    /**
     * Completes only the last space-separated word of the remaining input, so it works both for
     * the single-word trait argument and for the greedy traits list of summon_custom.
     */
    private static final SuggestionProvider<CommandSourceStack> TRAITS_SUGGESTER = (context, builder) -> {
        String remaining = builder.getRemaining();
        // Example: builder start 30 and remaining "fire ice_" give lastSpace 4, prefix "ice_" and
        // startOffset 35, so a suggestion replaces "ice_" and leaves "fire " untouched.
        int lastSpace = remaining.lastIndexOf(' ');
        String prefix = remaining;
        int startOffset = builder.getStart();

        if (lastSpace != -1) {
            prefix = remaining.substring(lastSpace + 1);
            startOffset += (lastSpace + 1);
        }

        // The offset builder is needed because suggestions from the original builder would replace
        // the whole greedy string rather than the word being typed.
        SuggestionsBuilder newBuilder = builder.createOffset(startOffset);
        String prefixLower = prefix.toLowerCase();

        // Matching ignores case, but each suggestion keeps the ID exactly as the registry returns
        // it.
        for (EiMTrait trait : EiMTraitRegistry.all()) {
            if (trait.getId().toLowerCase().startsWith(prefixLower)) {
                newBuilder.suggest(trait.getId());
            }
        }

        return newBuilder.buildFuture();
    };

    /**
     * Both providers are built once, when the class loads, but each lambda calls
     * getCommandProfiles on every request, so profiles added by /eim reload show up without
     * registering the commands again.
     */
    private static final SuggestionProvider<CommandSourceStack> CHAMPION_PROFILE_SUGGESTER =
            profileSuggester(ChampionBossType.CHAMPION);
    private static final SuggestionProvider<CommandSourceStack> BOSS_PROFILE_SUGGESTER =
            profileSuggester(ChampionBossType.BOSS);

    private static SuggestionProvider<CommandSourceStack> profileSuggester(ChampionBossType type) {
        return (context, builder) -> {
            // Lower-casing with Locale.ROOT on both sides keeps prefix matching the same whatever
            // the server's default locale is.
            String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
            for (ChampionBossProfile profile : ChampionBossProfileManager.getCommandProfiles(type)) {
                String name = profile.commandName();
                if (!name.toLowerCase(Locale.ROOT).startsWith(remaining)) {
                    continue;
                }
                // The tooltip falls back from title, to display name, to entity ID when a field is
                // blank, and the profile's file name is always appended, so two profiles that
                // share a title can still be told apart.
                String tooltip = !profile.title().isBlank()
                        ? profile.title()
                        : !profile.displayName().isBlank() ? profile.displayName() : profile.entityId().toString();
                builder.suggest(name, Component.m_237113_(tooltip + " · " + profile.fileName()));
            }
            return builder.buildFuture();
        };
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires predicate on the root guards every subcommand added below, nearTP and debug
        // included, since Brigadier checks it before descending into children.
        LiteralArgumentBuilder<CommandSourceStack> command = Commands.m_82127_("eim")
                .requires(source -> source.m_6761_(2));

        // summon_trait takes a single trait. Its tier comes from the trait's own max material, not
        // from an argument.
        command.then(Commands.m_82127_("summon_trait")
            .then(Commands.m_82129_("entity", ResourceLocationArgument.m_106984_())
                .suggests(SuggestionProviders.f_121645_)
                .then(Commands.m_82129_("pos", Vec3Argument.m_120841_())
                    .then(Commands.m_82129_("trait", StringArgumentType.word())
                        .suggests(TRAITS_SUGGESTER)
                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(1, 10))
                            .executes(EiMCommand::summonMobWithSingleTrait))))));

        // summon_tier and summon_only have identical arguments and differ only in the strict flag
        // passed to spawnWithTierLogic.
        command.then(Commands.m_82127_("summon_tier")
            .then(Commands.m_82129_("entity", ResourceLocationArgument.m_106984_())
                .suggests(SuggestionProviders.f_121645_)
                .then(Commands.m_82129_("pos", Vec3Argument.m_120841_())
                    .then(Commands.m_82129_("material", StringArgumentType.string())
                        .suggests(MATERIAL_SUGGESTER)
                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(1, 10))
                            .executes(EiMCommand::summonMobWithTier))))));

        command.then(Commands.m_82127_("summon_only")
            .then(Commands.m_82129_("entity", ResourceLocationArgument.m_106984_())
                .suggests(SuggestionProviders.f_121645_)
                .then(Commands.m_82129_("pos", Vec3Argument.m_120841_())
                    .then(Commands.m_82129_("material", StringArgumentType.string())
                        .suggests(MATERIAL_SUGGESTER)
                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(1, 10))
                            .executes(EiMCommand::summonMobWithStrictTier))))));


        // The traits argument is a greedy string, so it must stay the last node: it takes the rest
        // of the line, and the executor splits it on whitespace.
        command.then(Commands.m_82127_("summon_custom")
                .then(Commands.m_82129_("entity", ResourceLocationArgument.m_106984_())
                        .suggests(SuggestionProviders.f_121645_)
                        .then(Commands.m_82129_("pos", Vec3Argument.m_120841_())
                                .then(Commands.m_82129_("tier", StringArgumentType.string())
                                        .suggests(MATERIAL_SUGGESTER)
                                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(1, 10))
                                                .then(Commands.m_82129_("traits", StringArgumentType.greedyString())
                                                        .suggests(TRAITS_SUGGESTER)
                                                        .executes(EiMCommand::summonMobWithCustomTraits)))))));


        // Each profile branch executes with or without a position. Without pos the source's own
        // position is used, so a player can summon at their feet.
        command.then(Commands.m_82127_("summon")
                .then(Commands.m_82127_("champion")
                        .then(Commands.m_82129_("profile", StringArgumentType.word())
                                .suggests(CHAMPION_PROFILE_SUGGESTER)
                                .executes(context -> summonProfileAtSource(context, ChampionBossType.CHAMPION))
                                .then(Commands.m_82129_("pos", Vec3Argument.m_120841_())
                                        .executes(context -> summonProfileAtPosition(context, ChampionBossType.CHAMPION)))))
                .then(Commands.m_82127_("boss")
                        .then(Commands.m_82129_("profile", StringArgumentType.word())
                                .suggests(BOSS_PROFILE_SUGGESTER)
                                .executes(context -> summonProfileAtSource(context, ChampionBossType.BOSS))
                                .then(Commands.m_82129_("pos", Vec3Argument.m_120841_())
                                        .executes(context -> summonProfileAtPosition(context, ChampionBossType.BOSS))))));

        // The rune subcommand is built by a helper so its literal is a parameter; its argument
        // names stay "jugador" and "runa", which applyItemRune reads back.
        command.then(itemRuneCommand("rune"));

        command.then(Commands.m_82127_("reload")
                .executes(EiMCommand::reloadChampionBosses));

        // nearTP is assembled as a separate node so its two literals can be attached before the
        // node is added to the root.
        LiteralArgumentBuilder<CommandSourceStack> nearTpRoot =
                Commands.m_82127_("nearTP");

        // Brigadier's own literal builder is used here; it makes the same kind of node as
        // Commands' literal helper used elsewhere.
        nearTpRoot.then(LiteralArgumentBuilder.<CommandSourceStack>literal("boss")
                .executes(context -> teleportToNearestProfile(
                        context, ChampionBossType.BOSS)));

        nearTpRoot.then(LiteralArgumentBuilder.<CommandSourceStack>literal("champ")
                .executes(context -> teleportToNearestProfile(
                        context, ChampionBossType.CHAMPION)));

        command.then(nearTpRoot);

        // debug takes no arguments; each run flips the diagnostic mode and, when it is turned on,
        // prints a snapshot.
        command.then(Commands.m_82127_("debug")
                .executes(EiMCommand::debugChampionBossSpawns));


        // Registration happens once here; every branch must be attached to command before this
        // call for it to be part of the registered tree.
        dispatcher.register(command);
    }

    /**
     * The player argument accepts exactly one player, so the rune is always applied to a single
     * held item.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> itemRuneCommand(String literal) {
        return Commands.m_82127_(literal)
                .then(Commands.m_82129_("jugador", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("runa", StringArgumentType.word())
                                .suggests(RUNE_SUGGESTER)
                                .executes(EiMCommand::applyItemRune)));
    }

    /**
     * Checks run in a fixed order (rune known, rune available, main hand not empty, service
     * result), and each failure sends one error and returns 0 without changing the item. Only a
     * stack that passes every check reaches EiMItemRuneService.apply.
     */
    private static int applyItemRune(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(context, "jugador");
        // The rune name is lower-cased with Locale.ROOT before lookup, so matching ignores case.
        String runeName = StringArgumentType.getString(context, "runa").toLowerCase(Locale.ROOT);
        EiMItemRuneRegistry.Definition definition = EiMItemRuneRegistry.byCommandName(runeName).orElse(null);
        if (definition == null) {
            context.getSource().m_81352_(Component.m_237113_("Runa no disponible: " + runeName + "."));
            return 0;
        }
        // This checks the definition before touching the item. The service can still answer
        // UNAVAILABLE below, and that result gets the same message.
        if (!definition.isAvailable()) {
            context.getSource().m_81352_(Component.m_237113_("La Runa " + definition.commandName() + " requiere el addon DTM."));
            return 0;
        }

        // Only the main-hand stack is used; an off-hand item is never considered.
        ItemStack stack = player.m_21205_();
        if (stack.m_41619_()) {
            context.getSource().m_81352_(Component.m_237113_(
                    player.m_36316_().getName() + " debe sostener un objeto en la mano principal."));
            return 0;
        }

        // The returned stack is not reassigned, so apply must change the held stack in place for
        // the rune to stick.
        EiMItemRuneService.ApplyResult result = EiMItemRuneService.apply(stack, definition);
        if (result == EiMItemRuneService.ApplyResult.INCOMPATIBLE) {
            // The explanation is chosen by rune kind: totem runes first, then armor runes, and
            // anything else is treated as a weapon rune.
            String target = definition.isTotemRune()
                    ? "solo admite minecraft:totem_of_undying"
                    : definition.isArmorRune() ? "solo admite armaduras compatibles" : "requiere un arma compatible";
            context.getSource().m_81352_(Component.m_237113_(
                    "El objeto de " + player.m_36316_().getName() + " no admite la Runa "
                            + definition.commandName() + "; " + target + "."));
            return 0;
        }
        if (result == EiMItemRuneService.ApplyResult.UNAVAILABLE) {
            context.getSource().m_81352_(Component.m_237113_(
                    "La Runa " + definition.commandName() + " requiere el addon DTM."));
            return 0;
        }
        if (result == EiMItemRuneService.ApplyResult.ALREADY_APPLIED) {
            context.getSource().m_81352_(Component.m_237113_(
                    "El objeto de " + player.m_36316_().getName() + " ya tiene la Runa "
                            + definition.commandName() + "."));
            return 0;
        }

        // Success is broadcast to other operators (the true flag), unlike the debug lines, which
        // go only to the caller.
        context.getSource().m_288197_(() -> Component.m_237113_(
                "Runa " + definition.commandName() + " asignada al objeto en la mano principal de "
                        + player.m_36316_().getName() + "."), true);
        return 1;
    }

    /**
     * Reloads the profile files, then re-arms the spawn timers, and reports both counts together
     * with the three interval settings read from the common config at the time of the call.
     */
    private static int reloadChampionBosses(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        MinecraftServer server = source.m_81377_();
        // Profiles are reloaded before timers are re-armed, so reloadTimers runs against the
        // freshly loaded profile set.
        int loaded = ChampionBossProfileManager.reload(server);
        int rearmed = ChampionBossSpawnHandler.reloadTimers(server);
        int championInterval = ChampionsNBossesConfig.COMMON.championIntervalTicks.get();
        int bossInterval = ChampionsNBossesConfig.COMMON.bossIntervalTicks.get();
        int retryInterval = ChampionsNBossesConfig.COMMON.retryIntervalTicks.get();
        source.m_288197_(() -> Component.m_237113_("EiM recargado: " + loaded
                + " perfiles; " + rearmed + " timers reprogramados desde ahora. "
                + "Intervalos actuales: Champion " + championInterval + " ticks, "
                + "Boss " + bossInterval + " ticks, reintento " + retryInterval + " ticks."), true);
        return 1;
    }

    /**
     * Searches only the caller's current dimension and only entities the level currently tracks,
     * so a profile mob in an unloaded chunk or another dimension is never found.
     */
    private static int teleportToNearestProfile(
            CommandContext<CommandSourceStack> context,
            ChampionBossType type) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        // Getting the player throws a CommandSyntaxException when the source is not a player, such
        // as the console, and Brigadier reports it as a command error.
        ServerPlayer player = source.m_81375_();
        ServerLevel level = player.m_284548_();
        LivingEntity nearest = null;
        double nearestDistance = Double.MAX_VALUE;

        // Keeps the closest living special mob of the requested type. Squared distances are
        // compared to avoid a square root per entity, and the strict less-than keeps the first one
        // found on ties.
        for (Entity entity : level.m_8583_()) {
            if (!(entity instanceof LivingEntity living) || !living.m_6084_()
                    || !ChampionBossProfileManager.isSpecialMob(living)
                    || ChampionBossProfileManager.getType(living) != type) {
                continue;
            }
            double distance = player.m_20280_(living);
            if (distance < nearestDistance) {
                nearest = living;
                nearestDistance = distance;
            }
        }

        if (nearest == null) {
            String category = type == ChampionBossType.CHAMPION ? "campeones" : "bosses";
            source.m_81352_(Component.m_237113_("No hay " + category
                    + " de perfil vivos y cargados en esta dimensión."));
            return 0;
        }

        // Copied into a local that is never reassigned so the message lambda can capture it, since
        // nearest changes inside the loop.
        LivingEntity target = nearest;
        // The square root is taken once for display: a squared distance of 156.25 prints as "12.5
        // bloques".
        double distance = Math.sqrt(nearestDistance);
        String label = type == ChampionBossType.CHAMPION ? "campeón" : "boss";
        // The player is moved to the target's exact coordinates, keeping their own rotation and
        // dimension.
        player.m_6021_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        source.m_288197_(() -> Component.m_237113_("Teletransportado junto al " + label
                        + " más cercano: " + target.m_5446_().getString()
                        + " (" + String.format(Locale.ROOT, "%.1f", distance) + " bloques)."),
                false);
        return 1;
    }

    /**
     * toggleDebug returns the new state. Turning it off prints one line and stops; turning it on
     * prints the module state for the caller's dimension, then one block per category and the
     * recent boss removals.
     */
    private static int debugChampionBossSpawns(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        boolean enabled = ChampionBossSpawnHandler.toggleDebug();
        if (!enabled) {
            sendDebugLine(source,
                    "[EiM Debug] MODO OFF · se detuvieron los avisos de intentos automáticos fallidos.");
            return 1;
        }

        ServerLevel level = source.m_81372_();
        // All "ticks ago" and "ticks left" figures below are measured against this game time of
        // the caller's level.
        long now = level.m_46467_();
        boolean moduleEnabled = ChampionsNBossesConfig.COMMON.enabled.get();
        sendDebugLine(source,
                "[EiM Debug] MODO ON · cada fallo se anuncia una vez hasta que cambie la causa.");
        sendDebugLine(source, "Champions & Bosses · dimensión "
                + level.m_46472_().m_135782_() + " · tick " + now);
        sendDebugLine(source, "Scheduler automático: "
                + (moduleEnabled ? "ACTIVO" : "DESACTIVADO")
                + " · jugadores no espectadores: "
                + level.m_6907_().stream().filter(player -> !player.m_5833_()).count());

        // The timer data is fetched once from the server and shared by both category reports.
        ChampionBossTimerData timers = ChampionBossTimerData.get(source.m_81377_());
        sendDebugCategory(source, level, timers, ChampionBossType.CHAMPION, now);
        sendDebugCategory(source, level, timers, ChampionBossType.BOSS, now);
        sendDebugBossRemovals(source, level, now);
        return 1;
    }

    /**
     * Prints at most the three most recent boss removals recorded for the caller's dimension, each
     * with its age in ticks.
     */
    private static void sendDebugBossRemovals(
            CommandSourceStack source,
            ServerLevel level,
            long now) {
        List<ChampionBossRemovalDiagnostics.BossRemovalRecord> removals =
                ChampionBossRemovalDiagnostics.getRecentRemovals(level.m_46472_().m_135782_());
        if (removals.isEmpty()) {
            sendDebugLine(source,
                    "Últimas salidas de bosses: ninguna registrada desde que inició el servidor.");
            return;
        }

        sendDebugLine(source, "Últimas salidas de bosses de esta dimensión (máximo 3):");
        // Ages are clamped at zero, so a record whose game time is after now prints as 0 ticks
        // rather than a negative number.
        removals.stream().limit(3).forEach(record -> sendDebugLine(source,
                "  Hace " + Math.max(0L, now - record.gameTime())
                        + " ticks · " + record.description()));
    }

    /**
     * Prints three status lines and one diagnosis for a category in the caller's dimension.
     * Profile counts, the timer and limits come from the manager, the timer data and the config;
     * active counts come from scanning loaded entities.
     */
    private static void sendDebugCategory(
            CommandSourceStack source,
            ServerLevel level,
            ChampionBossTimerData timers,
            ChampionBossType type,
            long now) {
        // allProfiles is every command profile of this type; eligible is the subset the manager
        // returns for this dimension. Both counts are printed, so a gap shows profiles that exist
        // but are not allowed here.
        var allProfiles = ChampionBossProfileManager.getCommandProfiles(type);
        var eligible = ChampionBossProfileManager.getProfiles(
                type, level.m_46472_().m_135782_());
        int interval = type == ChampionBossType.CHAMPION
                ? ChampionsNBossesConfig.COMMON.championIntervalTicks.get()
                : ChampionsNBossesConfig.COMMON.bossIntervalTicks.get();
        int retryInterval = ChampionsNBossesConfig.COMMON.retryIntervalTicks.get();
        // A next tick of 0 is read as a timer that was never set, both in the timer line and in
        // the diagnosis.
        long nextTick = timers.getNextTick(
                level.m_46472_().m_135782_(), type);

        int maxGlobal = type == ChampionBossType.CHAMPION
                ? ChampionsNBossesConfig.COMMON.maxActiveChampionsGlobal.get()
                : ChampionsNBossesConfig.COMMON.maxActiveBossesGlobal.get();
        int maxDimension = type == ChampionBossType.CHAMPION
                ? ChampionsNBossesConfig.COMMON.maxActiveChampionsPerDimension.get()
                : ChampionsNBossesConfig.COMMON.maxActiveBossesPerDimension.get();

        // One pass over every loaded level gives the global count, and the entities of the
        // caller's level are also added to the dimension count.
        int activeGlobal = 0;
        int activeDimension = 0;
        for (ServerLevel activeLevel : source.m_81377_().m_129785_()) {
            for (Entity entity : activeLevel.m_8583_()) {
                if (!(entity instanceof LivingEntity living) || !living.m_6084_()
                        || !ChampionBossProfileManager.isSpecialMob(living)
                        || ChampionBossProfileManager.getType(living) != type) {
                    continue;
                }
                activeGlobal++;
                if (activeLevel == level) {
                    activeDimension++;
                }
            }
        }

        // Counts unique-per-dimension profiles that already have a living instance here. Profiles
        // without the flag never count, so uniqueBlocked equals eligible.size() only when every
        // eligible profile is unique and alive.
        int uniqueBlocked = 0;
        for (var profile : eligible) {
            if (!profile.uniquePerDimension()) {
                continue;
            }
            boolean alive = false;
            for (Entity entity : level.m_8583_()) {
                if (entity instanceof LivingEntity living && living.m_6084_()
                        && ChampionBossProfileManager.isSpecialMob(living)
                        && profile.id().equals(ChampionBossProfileManager.getProfileId(living))) {
                    alive = true;
                    break;
                }
            }
            if (alive) {
                uniqueBlocked++;
            }
        }
        sendDebugLine(source, type.id().toUpperCase(Locale.ROOT)
                + " · perfiles válidos: " + allProfiles.size()
                + " · elegibles en esta dimensión: " + eligible.size()
                + (eligible.isEmpty() ? "" : " · " + summarizeProfiles(eligible)));
        if (nextTick == 0L) {
            sendDebugLine(source, "  Timer: SIN INICIALIZAR · intervalo entre apariciones exitosas "
                    + interval + " ticks (" + formatTicks(interval) + ")"
                    + " · reintento tras bloqueo " + retryInterval
                    + " ticks (" + formatTicks(retryInterval) + ").");
        } else {
            // Remaining time is clamped at zero, and zero is shown as expired. Example: nextTick
            // 12400 at tick 12000 leaves 400 ticks, printed as 20.0 s.
            long remaining = Math.max(0L, nextTick - now);
            String timerText = remaining == 0L
                    ? "VENCIDO; esperando la siguiente revisión del scheduler"
                    : "restan " + remaining + " ticks (" + formatTicks(remaining) + ")";
            sendDebugLine(source, "  Timer: " + timerText
                    + " · próximo intento programado en tick " + nextTick
                    + " · intervalo entre apariciones exitosas " + interval + " ticks ("
                    + formatTicks(interval) + ")"
                    + " · reintento tras bloqueo " + retryInterval + " ticks ("
                    + formatTicks(retryInterval) + ").");
        }
        // A limit of 0 prints as unlimited, matching the diagnosis below, which only applies a
        // limit when it is above 0.
        sendDebugLine(source, "  Activos: " + activeDimension + "/"
                + formatLimit(maxDimension) + " en dimensión, "
                + activeGlobal + "/" + formatLimit(maxGlobal)
                + " globales · perfiles bloqueados por unique_per_dimension: "
                + uniqueBlocked + "/" + eligible.size() + ".");

        ChampionBossSpawnHandler.LastAutomaticAttempt attempt =
                ChampionBossSpawnHandler.getLastAutomaticAttempt(
                        level.m_46472_().m_135782_(), type);
        // With no recorded automatic attempt yet, a placeholder line is printed instead of a null
        // profile or result.
        if (attempt == null) {
            sendDebugLine(source,
                    "  Último intento automático: ninguno registrado todavía.");
        } else {
            String profile = attempt.profileId() == null
                    ? "sin perfil seleccionado"
                    : "perfil " + attempt.profileId();
            sendDebugLine(source, "  Último intento: tick " + attempt.gameTime()
                    + " (hace " + Math.max(0L, now - attempt.gameTime()) + " ticks), "
                    + profile + " · " + attempt.result());
        }

        // The branches are tested in order and only the first that holds is reported, so a
        // disabled module hides every later cause, including limits and timers.
        if (!ChampionsNBossesConfig.COMMON.enabled.get()) {
            sendDebugLine(source, "  Diagnóstico: el módulo está desactivado en championsNbosses.toml.");
        } else if (eligible.isEmpty()) {
            sendDebugLine(source, "  Diagnóstico: no hay perfiles habilitados que permitan esta dimensión; no se intenta generar.");
        } else if (level.m_6907_().stream().noneMatch(player -> !player.m_5833_())) {
            sendDebugLine(source, "  Diagnóstico: no se intenta en esta dimensión sin jugador no espectador; si el timer vence, se intentará al volver un jugador.");
        } else if ((maxGlobal > 0 && activeGlobal >= maxGlobal)
                || (maxDimension > 0 && activeDimension >= maxDimension)) {
            sendDebugLine(source, "  Diagnóstico: el límite de mobs activos impediría una aparición ahora.");
        } else if (uniqueBlocked == eligible.size()) {
            sendDebugLine(source, "  Diagnóstico: todos los perfiles elegibles únicos ya están vivos en esta dimensión.");
        } else if (nextTick == 0L) {
            sendDebugLine(source, "  Diagnóstico: el timer aún no se inicializó; espera la siguiente revisión del scheduler.");
        } else if (nextTick != 0L && nextTick > now) {
            sendDebugLine(source, "  Diagnóstico: el scheduler espera el timer; los intentos se revisan cada 20 ticks.");
        } else {
            sendDebugLine(source, "  Diagnóstico: revisa el último intento; sin fallo registrado, espera la próxima revisión del scheduler.");
        }
    }

    /**
     * Lists at most five profiles as "name [id]" and appends the total when some were cut. With
     * seven profiles, five labels are followed by "… (7 en total)".
     */
    private static String summarizeProfiles(
            List<ChampionBossProfile> profiles) {
        List<String> labels = profiles.stream()
                .limit(5)
                .map(profile -> profile.commandName() + " [" + profile.id() + "]")
                .toList();
        String summary = String.join(", ", labels);
        return profiles.size() > labels.size()
                ? summary + ", … (" + profiles.size() + " en total)"
                : summary;
    }

    /**
     * Converts at 20 ticks per second with one decimal place: 1200 ticks gives "60.0 s" and 30
     * gives "1.5 s".
     */
    private static String formatTicks(long ticks) {
        return String.format(Locale.ROOT, "%.1f s", ticks / 20.0D);
    }

    /**
     * Zero is the config value for no limit; any other value is printed as a plain number.
     */
    private static String formatLimit(int value) {
        return value == 0 ? "sin límite" : Integer.toString(value);
    }

    /**
     * Debug lines go only to the caller; the false flag keeps them from being broadcast to other
     * operators.
     */
    private static void sendDebugLine(CommandSourceStack source, String message) {
        source.m_288197_(() -> Component.m_237113_(message), false);
    }

    /**
     * Summons at the command source's position, which is the executing player's position for a
     * player.
     */
    private static int summonProfileAtSource(
            CommandContext<CommandSourceStack> context,
            ChampionBossType type) {
        return summonProfile(context, type, context.getSource().m_81371_());
    }

    /**
     * Resolves the pos argument against the source, so relative coordinates such as ~ ~1 ~ are
     * relative to the caller.
     */
    private static int summonProfileAtPosition(
            CommandContext<CommandSourceStack> context,
            ChampionBossType type) {
        return summonProfile(context, type, Vec3Argument.m_120844_(context, "pos"));
    }

    /**
     * Looks up the profile by the typed reference within the given category. An unknown reference
     * fails with a hint to run /eim reload, because profiles only change on reload.
     */
    private static int summonProfile(
            CommandContext<CommandSourceStack> context,
            ChampionBossType type,
            Vec3 position) {
        CommandSourceStack source = context.getSource();
        String reference = StringArgumentType.getString(context, "profile");
        ChampionBossProfile profile =
                ChampionBossProfileManager.getCommandProfile(type, reference);
        if (profile == null) {
            source.m_81352_(Component.m_237113_("Perfil " + reference
                    + " no disponible en la categoría " + type.id()
                    + ". Ejecuta /eim reload después de agregar o cambiar JSON."));
            return 0;
        }

        // The source's yaw and pitch are passed on, so the summoned mob faces the way the caller
        // faces.
        Mob mob = ChampionBossSpawnHandler.summonProfile(
                source.m_81372_(),
                profile,
                position,
                source.m_81376_().f_82471_,
                source.m_81376_().f_82470_);
        // A null result from the spawn handler is treated as a failed creation, and nothing more
        // is reported.
        if (mob == null) {
            source.m_81352_(Component.m_237113_(
                    "No se pudo crear la entidad del perfil " + profile.fileName() + "."));
            return 0;
        }

        source.m_288197_(() -> Component.m_237113_(
                "Invocado " + type.id() + ": "
                        + mob.m_7755_().getString()
                        + " [" + profile.fileName() + "]"), true);
        return 1;
    }

    private static int summonMobWithTier(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return spawnWithTierLogic(context, false);
    }

    private static int summonMobWithStrictTier(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return spawnWithTierLogic(context, true);
    }

    /**
     * Validates the material before creating any entity. The entity is then built, positioned,
     * given its tier, level and traits through the capability, given tier effects, and added to
     * the level only at the end, so it joins with everything already set. A failure before the add
     * leaves nothing in the world.
     */
    private static int spawnWithTierLogic(CommandContext<CommandSourceStack> context, boolean strict) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ResourceLocation entityId = ResourceLocationArgument.m_107011_(context, "entity");
        Vec3 pos = Vec3Argument.m_120844_(context, "pos");
        // The material name goes through the config lookup, not the suggestion list, so only
        // configured materials pass.
        String materialName = StringArgumentType.getString(context, "material").toLowerCase();
        int level = IntegerArgumentType.getInteger(context, "level");

        EiMConfig.MaterialConfig matConf = getMaterialConfig(materialName);
        if (matConf == null) {
            source.m_81352_(Component.m_237113_("Material inválido. Usa cobre, hierro, oro, etc."));
            return 0;
        }

        ServerLevel serverLevel = source.m_81372_();
        // The ID string is parsed back into an entity type; an unknown ID yields an empty Optional
        // and the "not found" error at the end.
        Optional<EntityType<?>> entityTypeOpt = EntityType.m_20632_(entityId.toString());

        if (entityTypeOpt.isPresent()) {
            Entity ent = entityTypeOpt.get().m_20615_(serverLevel);
            // Types that are not living, such as items or projectiles, are rejected because the
            // capability and tier effects need a LivingEntity.
            if (ent instanceof LivingEntity living) {
                ent.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, source.m_81376_().f_82471_, source.m_81376_().f_82470_);

                // If the entity has no EiM capability the lambda is skipped and no traits are
                // assigned, but tier effects below are still applied.
                living.getCapability(EiMCapability.INSTANCE).ifPresent(eimData -> {

                    // The tier is stored as the lower-cased config display name, not the typed
                    // material, so two typed aliases of one material store the same category.
                    String tierName = matConf.displayName.get().toLowerCase();
                    eimData.setMaterialCategory(tierName);
                    eimData.setRomanLevel(level);

                    // An entity with no trait profile in the config gets null here, and selection
                    // then runs without a profile.
                    com.galrebex.eim.trait.TraitSelectionProfile profile = com.galrebex.eim.config.TraitProfilerConfig.CONFIG
                            .getForEntity(entityId)
                            .orElse(null);

                    // Seeded from the entity UUID so the selection is reproducible per mob
                    java.util.Random random = new java.util.Random(living.m_20148_().getLeastSignificantBits());

                    List<String> traits;
                    if (strict) {
                        traits = EiMTraitRegistry.selectTraitsStrict(tierName, level, random, profile, living);
                    } else {
                        traits = EiMTraitRegistry.selectTraits(tierName, level, random, profile, living);
                    }

                    // Traits are stored before onAttach runs, so each attach hook sees the full
                    // list already on the mob.
                    eimData.setActiveTraits(traits);

                    for (String traitId : traits) {
                        EiMTraitRegistry.get(traitId).ifPresent(t -> t.onAttach(living, level));
                    }
                    // The mob is marked processed only after its data and traits are complete.
                    eimData.setProcessed(true);
                });

                // Tier effects are applied outside the capability lambda, so they run even when
                // the capability is missing.
                com.galrebex.eim.event.EiMEventHandler.applyTierEffects(living, matConf, level);

                serverLevel.m_7967_(living);

                source.m_288197_(() -> Component.m_237113_("Invocado " + matConf.displayName.get() + " " + level + (strict ? " (STRICT)" : "") + " correctamente."), true);
                return 1;
            } else {
                source.m_81352_(Component.m_237113_("La entidad seleccionada no es un LivingEntity."));
            }
        } else {
            source.m_81352_(Component.m_237113_("Entidad no encontrada."));
        }
        return 0;
    }

    /**
     * Summons with exactly one trait, using the trait's max material as the tier. When that tier
     * has no material config, a magenta custom name "tier level" is used instead of tier effects.
     */
    private static int summonMobWithSingleTrait(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ResourceLocation entityId = ResourceLocationArgument.m_107011_(context, "entity");
        Vec3 pos = Vec3Argument.m_120844_(context, "pos");
        String traitId = StringArgumentType.getString(context, "trait").toLowerCase();
        int level = IntegerArgumentType.getInteger(context, "level");

        ServerLevel serverLevel = source.m_81372_();
        Optional<EntityType<?>> entityTypeOpt = EntityType.m_20632_(entityId.toString());

        if (entityTypeOpt.isEmpty()) {
            source.m_81352_(Component.m_237113_("Entidad no encontrada."));
            return 0;
        }

        // The entity is created before the trait lookup, so an unknown trait returns after
        // creation; because the entity is never added to the level, nothing appears.
        Entity ent = entityTypeOpt.get().m_20615_(serverLevel);
        if (!(ent instanceof LivingEntity living)) {
            source.m_81352_(Component.m_237113_("La entidad seleccionada no es un LivingEntity."));
            return 0;
        }

        ent.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, source.m_81376_().f_82471_, source.m_81376_().f_82470_);

        Optional<EiMTrait> traitOpt = EiMTraitRegistry.get(traitId);
        if (traitOpt.isEmpty()) {
            source.m_81352_(Component.m_237113_("Trait no encontrado: " + traitId));
            return 0;
        }

        EiMTrait trait = traitOpt.get();
        // The stored tier is the trait's own max material, not a lower-cased display name as in
        // spawnWithTierLogic.
        String tierName = trait.getMaxMaterial();
        EiMConfig.MaterialConfig matConf = getMaterialConfig(tierName);

        living.getCapability(EiMCapability.INSTANCE).ifPresent(eimData -> {
            eimData.setMaterialCategory(tierName);
            eimData.setRomanLevel(level);
            eimData.setActiveTraits(List.of(traitId));

            // traitOpt was checked above, so this always attaches the trait.
            traitOpt.ifPresent(t -> t.onAttach(living, level));

            eimData.setProcessed(true);
        });

        if (matConf != null) {
            com.galrebex.eim.event.EiMEventHandler.applyTierEffects(living, matConf, level);
        } else {
            // Fallback when the tier has no material config: the name is colored 0xFF55FF and
            // forced visible so the summoned tier can still be seen.
            living.m_6593_(Component.m_237113_(tierName + " " + level)
                    .m_130938_(style -> style.m_178520_(0xFF55FF)));
            living.m_20340_(true);
        }

        serverLevel.m_7967_(living);

        source.m_288197_(() -> Component.m_237113_("Invocado con trait: " + traitId + " (Tier: " + tierName + ")"), true);
        return 1;
    }

    /**
     * Parses a whitespace-separated trait list, checks every ID before creating the entity, then
     * summons with the exact list in typed order, duplicates included. When the tier is not a
     * configured material, the name is built from trait category icons, the tier and a Roman
     * numeral.
     */
    private static int summonMobWithCustomTraits(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ResourceLocation entityId = ResourceLocationArgument.m_107011_(context, "entity");
        Vec3 pos = Vec3Argument.m_120844_(context, "pos");
        String tierName = StringArgumentType.getString(context, "tier").toLowerCase(Locale.ROOT);
        int level = IntegerArgumentType.getInteger(context, "level");
        String traitsRaw = StringArgumentType.getString(context, "traits").trim();

        // The greedy argument can be only spaces; after trim that is empty and rejected before
        // splitting.
        if (traitsRaw.isEmpty()) {
            source.m_81352_(Component.m_237113_("Debes indicar al menos un trait."));
            return 0;
        }

        // Splitting on runs of whitespace keeps repeats and order: "Fire  fire ice" becomes fire,
        // fire, ice.
        List<String> orderedTraitIds = java.util.Arrays.stream(traitsRaw.split("\\s+"))
                .map(traitId -> traitId.toLowerCase(Locale.ROOT))
                .toList();
        List<EiMTrait> traits = new java.util.ArrayList<>(orderedTraitIds.size());

        // Any unknown ID aborts the whole command before an entity exists, so a typo never yields
        // a partly traited mob.
        for (String traitId : orderedTraitIds) {
            Optional<EiMTrait> traitOpt = EiMTraitRegistry.get(traitId);
            if (traitOpt.isEmpty()) {
                source.m_81352_(Component.m_237113_("Trait no encontrado: " + traitId));
                return 0;
            }
            traits.add(traitOpt.get());
        }

        // LinkedHashMap keeps first-seen order, so fire, fire, ice summarises as "fire ×2, ice"
        // and sets repeatedTraits.
        Map<String, Integer> traitCounts = new LinkedHashMap<>();
        for (String traitId : orderedTraitIds) {
            traitCounts.merge(traitId, 1, Integer::sum);
        }

        boolean repeatedTraits = traitCounts.values().stream().anyMatch(count -> count > 1);
        String traitSummary = traitCounts.entrySet().stream()
                .map(entry -> entry.getKey() + (entry.getValue() > 1 ? " ×" + entry.getValue() : ""))
                .collect(java.util.stream.Collectors.joining(", "));

        // Unlike the tier commands, an unknown tier is allowed here; a null config only selects
        // the naming fallback below.
        EiMConfig.MaterialConfig matConf = getMaterialConfig(tierName);
        ServerLevel serverLevel = source.m_81372_();
        Optional<EntityType<?>> entityTypeOpt = EntityType.m_20632_(entityId.toString());

        if (entityTypeOpt.isEmpty()) {
            source.m_81352_(Component.m_237113_("Entidad no encontrada."));
            return 0;
        }

        Entity ent = entityTypeOpt.get().m_20615_(serverLevel);
        if (!(ent instanceof LivingEntity living)) {
            source.m_81352_(Component.m_237113_("La entidad seleccionada no es un LivingEntity."));
            return 0;
        }

        ent.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, source.m_81376_().f_82471_, source.m_81376_().f_82470_);

        // The configured display name is used for the stored category and the message when the
        // tier exists, otherwise the raw lower-cased tier.
        String displayTier = matConf != null ? matConf.displayName.get() : tierName;

        living.getCapability(EiMCapability.INSTANCE).ifPresent(eimData -> {
            eimData.setMaterialCategory(displayTier.toLowerCase());
            eimData.setRomanLevel(level);
            eimData.setActiveTraits(orderedTraitIds);
            // A persistent flag is set only when some trait appears more than once;
            // single-occurrence lists leave the key unset.
            if (repeatedTraits) {
                living.getPersistentData().m_128379_(
                        "eim_custom_summon_trait_stacks",
                        true);
            }

            // Attachment goes through TraitInstanceContext.forEach over the ordered ID list; the
            // second callback argument is ignored here, and each callback looks its ID up again in
            // the registry.
            com.galrebex.eim.trait.TraitInstanceContext.forEach(living, orderedTraitIds,
                    (traitId, ignored) -> EiMTraitRegistry.get(traitId).ifPresent(t -> t.onAttach(living, level)));
            eimData.setProcessed(true);
        });

        if (matConf != null) {
            com.galrebex.eim.event.EiMEventHandler.applyTierEffects(living, matConf, level);
        } else {
            // Fallback name: one icon per trait in typed order, tinted by its category color with
            // the alpha byte masked off by & 0xFFFFFF, then "tier numeral", then the entity type's
            // default name.
            MutableComponent namePrefix = Component.m_237119_();
            for (EiMTrait t : traits) {
                EiMTraitIcons.TraitIcon info = EiMTraitIcons.getForCategory(t.getCategory());
                namePrefix.m_7220_(Component.m_237113_(info.icon() + " ")
                        .m_130938_(style -> style.m_178520_(info.color() & 0xFFFFFF)));
            }

            // The argument range limits level to 1 to 10, so the default branch only matters for
            // values the parser already excludes. Example: tier "custom" at level 3 on a zombie
            // ends "custom III" followed by the zombie's type name.
            String roman = switch (level) {
                case 1 -> "I";
                case 2 -> "II";
                case 3 -> "III";
                case 4 -> "IV";
                case 5 -> "V";
                case 6 -> "VI";
                case 7 -> "VII";
                case 8 -> "VIII";
                case 9 -> "IX";
                case 10 -> "X";
                default -> String.valueOf(level);
            };
            namePrefix.m_7220_(Component.m_237113_(tierName + " " + roman)
                    .m_130938_(style -> style.m_178520_(0xFF55FF)));
            namePrefix.m_7220_(Component.m_237113_(" "));
            namePrefix.m_7220_(living.m_6095_().m_20676_());
            living.m_6593_(namePrefix);
            // The custom name is forced visible so the fallback label shows without looking
            // straight at the mob.
            living.m_20340_(true);
        }

        // The entity is added only after its data, traits and name are in place.
        serverLevel.m_7967_(living);
        source.m_288197_(() -> Component.m_237113_("Invocado [" + displayTier + " " + level
                + "] con traits: " + traitSummary), true);
        return 1;
    }

    /**
     * Returns the common config entry for a material name; callers treat null as an unknown
     * material.
     */
    private static EiMConfig.MaterialConfig getMaterialConfig(String name) {
        return EiMConfig.COMMON.getMaterialConfig(name);
    }
}
