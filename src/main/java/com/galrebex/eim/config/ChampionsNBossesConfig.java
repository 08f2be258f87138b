/*
 * Declares the NeoForge config schema for spawning Champions and Bosses from explicit profiles.
 * The static initializer passes one builder to the Common constructor and keeps both the resulting
 * value holder (COMMON) and the built spec (SPEC). Each Common field is a handle that callers read
 * with get(). The constructor's push/pop pairs nest every key under champions_n_bosses, with the
 * subtables names, timers, spawn, announcements and limits, so a full key path reads like
 * champions_n_bosses.timers.boss_interval_ticks.
 */
package com.galrebex.eim.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public final class ChampionsNBossesConfig {
    public static final ModConfigSpec SPEC;
    public static final Common COMMON;

    static {
        // configure runs Common::new on the builder and then builds the spec from everything that
        // constructor defined, so any new key must be added inside the constructor to become part
        // of SPEC.
        Pair<Common, ModConfigSpec> pair = new ModConfigSpec.Builder().configure(Common::new);
        COMMON = pair.getLeft();
        SPEC = pair.getRight();
    }

    /**
     * Never instantiated; everything is reached through the static SPEC and COMMON fields.
     */
    private ChampionsNBossesConfig() {}

    /**
     * Holds one typed handle per config key; the handles are assigned once in the constructor and
     * are final.
     */
    public static final class Common {
        public final ModConfigSpec.BooleanValue enabled;
        public final ModConfigSpec.BooleanValue bossesCanRideBoats;
        public final ModConfigSpec.ConfigValue<List<? extends String>> randomNames;

        public final ModConfigSpec.IntValue championIntervalTicks;
        public final ModConfigSpec.IntValue bossIntervalTicks;
        public final ModConfigSpec.IntValue retryIntervalTicks;

        public final ModConfigSpec.BooleanValue autoAggro;
        public final ModConfigSpec.IntValue minDistanceFromPlayer;
        public final ModConfigSpec.IntValue maxDistanceFromPlayer;
        public final ModConfigSpec.BooleanValue onlyUseLoadedChunks;
        public final ModConfigSpec.IntValue safePositionAttempts;

        public final ModConfigSpec.BooleanValue announcementsEnabled;
        public final ModConfigSpec.IntValue announcementRange;
        public final ModConfigSpec.ConfigValue<List<? extends String>> announcementSoundPool;
        public final ModConfigSpec.DoubleValue announcementSoundVolume;

        public final ModConfigSpec.IntValue maxActiveChampionsGlobal;
        public final ModConfigSpec.IntValue maxActiveBossesGlobal;
        public final ModConfigSpec.IntValue maxActiveChampionsPerDimension;
        public final ModConfigSpec.IntValue maxActiveBossesPerDimension;

        /**
         * Only configure calls this. Every push opens a TOML table and must be matched by a pop;
         * the outer push on this statement is closed by the last pop of the constructor.
         */
        private Common(ModConfigSpec.Builder builder) {
            builder.comment(
                "CHAMPIONS & BOSSES",
                "Este modulo genera entidades nuevas con perfiles explicitos.",
                "No modifica la seleccion natural de tiers, traits o perfiles existentes de EiM.",
                "Todos los perfiles JSON validos y habilitados dentro de champions/ y bosses/ pueden aparecer automaticamente y usarse con /eim summon.",
                "Los perfiles con enabled=false se ignoran.",
                "El perfil profile.example.json se instala fuera de las carpetas de categoria y no se carga.",
                "Esta configuración controla timers, límites, filtros, auto_aggro, anuncios y montura de barcos de Bosses de perfil.",
                "Los bosses de perfil reciben Glowing durante 8 segundos, con el color vanilla de su tier.",
                "El despawn de mobs de perfil sigue las reglas vanilla de Minecraft."
            ).push("champions_n_bosses");

            // This top-level "enabled" does not clash with announcements.enabled, because that one
            // is defined inside the announcements table.
            enabled = builder
                .comment(
                    "Activa la aparición automática de Champions y Bosses de perfil.",
                    "En false desactiva las apariciones por timer y las conversiones de Champions por chance.",
                    "Los comandos de invocación manual y los mobs existentes siguen funcionando."
                )
                .define("enabled", true);
            bossesCanRideBoats = builder
                .comment("Si está activo, los bosses de perfil pueden subir a barcos vanilla.")
                .define("bosses_can_ride_boats", false);

            builder.push("names");
            // Accepts an empty list. Each element must be a String that is not blank, so an entry
            // of only spaces fails validation.
            randomNames = builder
                .comment(
                    "Pool general de nombres; los perfiles pueden añadir su título fijo después del nombre elegido.",
                    "Los nombres repetidos tienen más probabilidad de salir."
                )
                .defineListAllowEmpty(
                    "pool",
                    () -> List.of("Aldren", "Kael", "Darian", "Morth", "Varek", "Liora", "Soren", "Maelis"),
                    element -> element instanceof String name && !name.isBlank()
                );
            builder.pop();

            builder.push("timers");
            // At 20 ticks per second, the default of 18_000 is 15 minutes, the boss default of
            // 66_000 is 55 minutes, and the upper bound of 7_200_000 is 100 hours.
            championIntervalTicks = builder
                .comment("Ticks entre apariciones exitosas de campeones por dimensión. 20 ticks = 1 segundo.")
                .defineInRange("champion_interval_ticks", 18_000, 1, 7_200_000);
            bossIntervalTicks = builder
                .comment("Ticks entre apariciones exitosas de bosses por dimensión. 20 ticks = 1 segundo.")
                .defineInRange("boss_interval_ticks", 66_000, 1, 7_200_000);
            // The default of 1_200 ticks is 60 seconds. The floor of 20 ticks (1 second) keeps
            // retries at least a second apart, and the cap of 720_000 ticks is 10 hours.
            retryIntervalTicks = builder
                .comment("Espera antes de reintentar tras un intento bloqueado o sin posición segura.")
                .defineInRange("retry_interval_ticks", 1_200, 20, 720_000);
            builder.pop();

            builder.push("spawn");
            autoAggro = builder
                .comment("Si está activo, el mob especial fija como objetivo al jugador válido más cercano al aparecer.")
                .define("auto_aggro", false);
            // Each distance bound is range-checked on its own key: the minimum allows 0..512
            // (default 24), the maximum allows 1..1_024 (default 64). The spec does not compare
            // the two values with each other.
            minDistanceFromPlayer = builder
                .comment("Distancia horizontal mínima al jugador elegido.")
                .defineInRange("min_distance_from_player", 24, 0, 512);
            maxDistanceFromPlayer = builder
                .comment("Distancia horizontal máxima al jugador elegido.")
                .defineInRange("max_distance_from_player", 64, 1, 1_024);
            onlyUseLoadedChunks = builder
                .comment("No carga chunks nuevos para buscar una posición de aparición.")
                .define("only_use_loaded_chunks", true);
            // Allowed range is 1..256 per attempt, default 16.
            safePositionAttempts = builder
                .comment("Cantidad máxima de posiciones comprobadas en cada intento.")
                .defineInRange("safe_position_attempts", 16, 1, 256);
            builder.pop();

            builder.push("announcements");
            announcementsEnabled = builder
                .comment("Anuncia los Champions y Bosses de perfil al aparecer, también al invocarlos con /eim summon.")
                .define("enabled", true);
            announcementRange = builder
                .comment("Distancia máxima en bloques a la aparición para recibir el aviso y el sonido.")
                .defineInRange("range", 128, 1, 2_048);
            // The validator checks only that each element is a String; it does not check the ID's
            // format. An empty list is accepted.
            announcementSoundPool = builder
                .comment("Sonidos elegidos al azar para cada Boss; IDs repetidos aumentan su peso.")
                .defineListAllowEmpty(
                    "sound_pool",
                    () -> List.of(
                        "minecraft:entity.wither.spawn",
                        "eim:boss_spawn.dragon_growl_2",
                        "eim:boss_spawn.dragon_growl_4"
                    ),
                    element -> element instanceof String
                );
            // A double from 0.0 to 4.0 with a default of 1.0.
            announcementSoundVolume = builder
                .comment("Volumen local del sonido de aparición.")
                .defineInRange("sound_volume", 1.0, 0.0, 4.0);
            builder.pop();

            builder.push("limits");
            // Every limit allows 0..1_000. The defaults are 8 champions and 4 bosses server-wide,
            // and 4 champions and 2 bosses per dimension.
            maxActiveChampionsGlobal = builder
                .comment("Máximo de campeones cargados en el servidor; 0 desactiva este límite.")
                .defineInRange("max_active_champions_global", 8, 0, 1_000);
            maxActiveBossesGlobal = builder
                .comment("Máximo de bosses cargados en el servidor; 0 desactiva este límite.")
                .defineInRange("max_active_bosses_global", 4, 0, 1_000);
            maxActiveChampionsPerDimension = builder
                .comment("Máximo de campeones cargados por dimensión; 0 desactiva este límite.")
                .defineInRange("max_active_champions_per_dimension", 4, 0, 1_000);
            maxActiveBossesPerDimension = builder
                .comment("Máximo de bosses cargados por dimensión; 0 desactiva este límite.")
                .defineInRange("max_active_bosses_per_dimension", 2, 0, 1_000);
            builder.pop();

            // Closes the outer champions_n_bosses table opened at the top of the constructor,
            // balancing the five subtable push/pop pairs.
            builder.pop();
        }
    }
}
