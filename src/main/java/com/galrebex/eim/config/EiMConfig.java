/*
 * Declares a NeoForge config spec for mobs that gain a material tier, a Roman level and traits,
 * and exposes the live values to the rest of the mod. The static initializer hands a builder to
 * Common's constructor, which defines every entry in a fixed push/pop order: general, spawn (with
 * nested tiers and levels), loot, materials (one table per tier), then traits. Each trait gets an
 * on/off flag and a string tier key kept in a map. Callers read values through Common's lookup
 * methods, which return defaults or fallbacks for unknown ids rather than failing. SpawnConfig
 * keeps a parsed copy of the dimension chance rules and rebuilds it only when the list's hash
 * changes.
 */
package com.galrebex.eim.config;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;

/**
 * Holds the single spec and its matching Common instance as static constants, so every reader in
 * the mod shares one set of config values.
 */
public class EiMConfig {

    /**
     * The built spec; its table layout is decided entirely by the push/pop sequence inside
     * Common's constructor.
     */
    public static final ModConfigSpec SPEC;
    /**
     * Typed handles into SPEC; calling get() on any of them returns the value currently loaded for
     * that key.
     */
    public static final Common COMMON;
    private static final Logger LOGGER = LogUtils.getLogger();

    static {
        // configure passes a fresh builder to Common::new and builds the spec only after the
        // constructor returns, so every define call must happen inside that constructor or the
        // constructors it calls.
        Pair<Common, ModConfigSpec> specPair = new ModConfigSpec.Builder().configure(Common::new);
        SPEC = specPair.getRight();
        COMMON = specPair.getLeft();
    }

    /**
     * Top-level view of the config: general switches, the spawn and loot sections, the seven
     * material tiers and one flag plus one tier string per trait.
     */
    public static class Common {
        // === Generales ===
        public final ModConfigSpec.BooleanValue enabled;
        /**
         * Read as general.showTierName; the other general entries sit in the same table because
         * they are defined between push("general") and pop().
         */
        public final ModConfigSpec.BooleanValue showTierName;
        public final ModConfigSpec.BooleanValue enableParticles;
        /**
         * Limited to 1 to 256 blocks with a default of 32, so a value of 0 or above 256 is outside
         * the declared range.
         */
        public final ModConfigSpec.IntValue nameTagRenderDistance;
        /**
         * Allowed range 0.0 to 100.0; at the default 3.0 the extra XP is three times the 1.0
         * baseline described in the entry comment.
         */
        public final ModConfigSpec.DoubleValue xpMultiplier;

        // === Spawn ===
        public final SpawnConfig spawn;
        /**
         * Built right after spawn, so the loot table follows the spawn table at the top level of
         * the file.
         */
        public final LootConfig loot;

        // === Materiales ===
        public final MaterialConfig cobre;
        public final MaterialConfig hierro;
        public final MaterialConfig oro;
        public final MaterialConfig esmeralda;
        public final MaterialConfig diamante;
        public final MaterialConfig netherite;
        public final MaterialConfig amatista;

        // Tier configurado por trait (clave: id del trait)
        private final Map<String, ModConfigSpec.ConfigValue<String>> traitTiers = new LinkedHashMap<>();
        // Valores de tier inválidos ya advertidos, para no repetir el aviso
        private final Set<String> warnedTraitTierValues = new HashSet<>();

        // === Traits ACTIVADOR ===
        public final ModConfigSpec.BooleanValue traitRegenerator;
        /**
         * Each trait flag below is read only through isTraitEnabled, whose switch keys must match
         * the define key given in the constructor, for example traitSpeedy under "speedy".
         */
        public final ModConfigSpec.BooleanValue traitSpeedy;
        public final ModConfigSpec.BooleanValue traitLeech;
        public final ModConfigSpec.BooleanValue traitFireSkin;
        public final ModConfigSpec.BooleanValue traitPoisonous;
        public final ModConfigSpec.BooleanValue traitWeakening;
        public final ModConfigSpec.BooleanValue traitRevived;
        public final ModConfigSpec.BooleanValue traitNinja;
        public final ModConfigSpec.BooleanValue traitTenacious;
        public final ModConfigSpec.BooleanValue traitFreezing;
        public final ModConfigSpec.BooleanValue traitBleeding;
        public final ModConfigSpec.BooleanValue traitIceSeeker;
        public final ModConfigSpec.BooleanValue traitBerserker;
        public final ModConfigSpec.BooleanValue traitDashing;
        public final ModConfigSpec.BooleanValue traitTrapper;
        public final ModConfigSpec.BooleanValue traitWebSplitter;
        public final ModConfigSpec.BooleanValue traitLauncher;
        public final ModConfigSpec.BooleanValue traitUnyielding;
        public final ModConfigSpec.BooleanValue traitUnstable;
        public final ModConfigSpec.BooleanValue traitArrowStorm;
        public final ModConfigSpec.BooleanValue traitBlazer;
        public final ModConfigSpec.BooleanValue traitGhastly;
        public final ModConfigSpec.BooleanValue traitFrostCasting;
        public final ModConfigSpec.BooleanValue traitStorm;
        public final ModConfigSpec.BooleanValue traitWithering;
        public final ModConfigSpec.BooleanValue traitDrain;
        public final ModConfigSpec.BooleanValue traitLightningSeeker;
        public final ModConfigSpec.BooleanValue traitEnder;
        public final ModConfigSpec.BooleanValue traitCloaked;
        public final ModConfigSpec.BooleanValue traitConfusing;
        public final ModConfigSpec.BooleanValue traitBlinding;
        public final ModConfigSpec.BooleanValue traitParalyzing;
        public final ModConfigSpec.BooleanValue traitBulwark;
        public final ModConfigSpec.BooleanValue traitGoldenVitality;
        public final ModConfigSpec.BooleanValue traitDeflecting;
        public final ModConfigSpec.BooleanValue traitDisarming;

        /**
         * This group and the ones after it hold more of the same boolean handles; their grouping
         * here does not decide the tier, which comes from each trait's separate "_tier" entry.
         */
        public final ModConfigSpec.BooleanValue traitInfested;
        public final ModConfigSpec.BooleanValue traitParasitic;
        public final ModConfigSpec.BooleanValue traitOozing;
        public final ModConfigSpec.BooleanValue traitMagmatic;
        public final ModConfigSpec.BooleanValue traitPufferfish;
        public final ModConfigSpec.BooleanValue traitShulkerSeeker;
        public final ModConfigSpec.BooleanValue traitFireSeeker;
        public final ModConfigSpec.BooleanValue traitVolatil;
        public final ModConfigSpec.BooleanValue traitWitherCaster;
        public final ModConfigSpec.BooleanValue traitDraconic;
        public final ModConfigSpec.BooleanValue traitTridentThrower;

        public final ModConfigSpec.BooleanValue traitInfernalAura;
        public final ModConfigSpec.BooleanValue traitBlizzard;
        public final ModConfigSpec.BooleanValue traitBoltThrower;
        public final ModConfigSpec.BooleanValue traitPlagued;
        public final ModConfigSpec.BooleanValue traitDampening;
        public final ModConfigSpec.BooleanValue traitNecromancer;
        public final ModConfigSpec.BooleanValue traitBeekeeper;
        public final ModConfigSpec.BooleanValue traitEvoker;
        public final ModConfigSpec.BooleanValue traitFangCaster;
        public final ModConfigSpec.BooleanValue traitIllusionist;
        public final ModConfigSpec.BooleanValue traitKaminoan;
        public final ModConfigSpec.BooleanValue traitLeporine;
        public final ModConfigSpec.BooleanValue traitVengeful;
        public final ModConfigSpec.BooleanValue traitFatiguing;
        public final ModConfigSpec.BooleanValue traitWitherSeeker;
        public final ModConfigSpec.BooleanValue traitGuardianLaser;

        /**
         * Defined under the key "undying" in the gold pool of the constructor.
         */
        public final ModConfigSpec.BooleanValue traitUndying;

        /**
         * Diamond-pool traits by default, as set by the defineTraitTier calls further down.
         */
        public final ModConfigSpec.BooleanValue traitRepulsor;
        public final ModConfigSpec.BooleanValue traitMagnetic;
        public final ModConfigSpec.BooleanValue traitAdaptive;
        public final ModConfigSpec.BooleanValue traitSplitter;
        public final ModConfigSpec.BooleanValue traitSeekerMaster;
        public final ModConfigSpec.BooleanValue traitProjectileMaster;
        public final ModConfigSpec.BooleanValue traitMinionMaster;
        public final ModConfigSpec.BooleanValue traitSonicBoom;

        /**
         * Netherite-pool traits; the ultimate variant is the one trait whose flag defaults to
         * false.
         */
        public final ModConfigSpec.BooleanValue traitFinalFlash;
        public final ModConfigSpec.BooleanValue traitUltimateFinalFlash;



        /**
         * The order of push and pop calls here sets the table path of every key, so each push must
         * be closed by exactly one pop before the next section starts. SpawnConfig, LootConfig and
         * MaterialConfig open and close their own tables, which places spawn and loot at the top
         * level and each tier inside materials.
         */
        public Common(ModConfigSpec.Builder builder) {
            // --- 1. GENERALES ---
            builder.push("general");
            // Each builder.comment call attaches its text to the define that follows it in the
            // same chain, which is why comment and define are written together.
            enabled = builder.comment("Activa o desactiva el sistema de traits globalmente.").define("enabled", true);
            showTierName = builder.comment("Muestra el rango (tier) en el nombre del mob.").define("showTierName", true);
            enableParticles = builder.comment("Activa las partículas visuales constantes de los auras de los mobs (Desactivar para ganar FPS).").define("enableParticles", true);
            // Both comment strings become lines above the same key.
            nameTagRenderDistance = builder.comment(
                    "Distancia máxima en bloques para mostrar las etiquetas de mobs con traits, Champions y Bosses.",
                    "Las etiquetas de mobs normales se ocultan detrás de bloques; las de perfiles siguen visibles a través de paredes dentro del límite.")
                    .defineInRange("nameTagRenderDistance", 32, 1, 256);
            // The listed points map directly to the multiplier: 1.0 leaves the extra XP unchanged
            // and 2.0 doubles it.
            xpMultiplier = builder.comment(
                    "Multiplicador de Experiencia (XP) extra que sueltan los mobs con traits.",
                    "1.0 = XP Extra Normal (Sin buff)",
                    "2.0 = Doble de XP Extra",
                    "3.0 = Triple de XP Extra (Valor por defecto)")
                    .defineInRange("xpMultiplier", 3.0, 0.0, 100.0);
            // Closes general; without it spawn and loot would be nested under general.
            builder.pop();

            // --- 2. SPAWN ---
            spawn = new SpawnConfig(builder);
            // Loot settings live in their own top-level table, pushed and popped inside
            // LootConfig.
            loot = new LootConfig(builder);

            // --- 3. MATERIALES (Generación Ruleta por Presupuesto) ---
            builder.comment(
                    "===========================================================",
                    "=== GUIA DE LOOT POOLS (Presupuesto de Drops) ===",
                    "===========================================================",
                    "Funciona como un sorteo estilo RPG en los tiers minerales.",
                    "1. Al morir, el mob genera un 'Presupuesto' equivalente a (0 a Nivel Romano). El nivel romano máximo configurable es X.",
                    "2. La ruleta gira y elige un ítem al azar de su lista de 'dropItem'.",
                    "3. Si el ítem tiene encantamientos (;), solo da 1 unidad y gasta 1 punto del presupuesto.",
                    "4. Si es un ítem normal (ej. hierro), tira al azar una cantidad y gasta el presupuesto en él.",
                    "5. Si sobra presupuesto, ¡la ruleta vuelve a girar por otro ítem distinto!",
                    "6. El pool usa el tier propio y los tiers inferiores indicados por [loot].lowerTierDepth.",
                    "   Orden de tiers: Netherite > Diamante > Esmeralda > Amatista > Oro > Hierro > Cobre.",
                    "",
                    "*** FORMATO UNICO PARA TODAS LAS ENTRADAS DE DROP ***",
                    "Cada entrada de cualquier campo 'dropItem' debe escribirse entre comillas y dentro de los corchetes [].",
                    "- Item normal: \"mod_id:nombre_del_item\" (Ej: \"minecraft:iron_ingot\", \"minecraft:apple\")",
                    "- Item encantado con nivel fijo: \"item_id;ench_id;nivel\" (Ej: \"minecraft:enchanted_book;minecraft:sharpness;5\")",
                    "- Item encantado con rango: \"item_id;ench_id;min-max\" (Ej: \"minecraft:enchanted_book;minecraft:looting;1-3\")",
                    "- Para desactivar los drops de un tier: dropItem = []",
                    "Ejemplo: dropItem = [\"minecraft:iron_ingot\", \"minecraft:enchanted_book;minecraft:sharpness;5\", \"minecraft:enchanted_book;minecraft:looting;1-3\"]",
                    "===========================================================")
                .push("materials");
            cobre = new MaterialConfig(builder, "cobre", "Cobre", 1.2, 1.1, true, 1, 3, 1, 3, 1,
                List.of("minecraft:coal", "minecraft:copper_ingot", "minecraft:iron_nugget", "minecraft:bread", "minecraft:arrow"));

            // Iron: 1.5x health, 1.3x damage, levels II to IV, 3 to 5 extra armor and 2 toughness.
            hierro = new MaterialConfig(builder, "hierro", "Hierro", 1.5, 1.3, true, 2, 4, 3, 5, 2,
                List.of("minecraft:iron_ingot", "minecraft:gold_nugget", "minecraft:golden_carrot", "minecraft:ender_pearl"));

            // Gold: 2.0x health, 1.5x damage, levels II to V, 5 to 7 extra armor and 3 toughness.
            oro = new MaterialConfig(builder, "oro", "Oro", 2.0, 1.5, true, 2, 5, 5, 7, 3,
                List.of("minecraft:gold_ingot", "minecraft:glowstone_dust", "minecraft:blaze_powder"));

            // Amethyst is the only tier whose spawnerAllowed defaults to false; it is built
            // between gold and emerald, so its table sits there in the file even though its field
            // is declared last.
            amatista = new MaterialConfig(builder, "amatista", "Amatista", 2.5, 1.75, false, 3, 5, 7, 9, 4,
                List.of("minecraft:ender_pearl", "minecraft:amethyst_shard"));

            // Emerald's default drops include one enchanted entry, an unbreaking book whose level
            // is drawn from the range 1 to 2.
            esmeralda = new MaterialConfig(builder, "esmeralda", "Esmeralda", 3.0, 2.0, true, 3, 5, 9, 12, 5,
                List.of("minecraft:emerald", "minecraft:ender_pearl", "minecraft:glowstone_dust", "minecraft:enchanted_book;minecraft:unbreaking;1-2", "minecraft:golden_apple"));

            // Diamond: 5.0x health, 3.0x damage, levels III to V, 12 to 15 extra armor and 6
            // toughness.
            diamante = new MaterialConfig(builder, "diamante", "Diamante", 5.0, 3.0, true, 3, 5, 12, 15, 6,
                List.of("minecraft:diamond", "minecraft:golden_apple", "minecraft:experience_bottle"));

            // Netherite has the highest defaults, and its drop list mixes plain items with
            // fixed-level ("mending;1") and ranged ("protection;3-4") enchanted entries.
            netherite = new MaterialConfig(builder, "netherite", "Netherite", 8.0, 4.0, true, 3, 5, 15, 18, 7,
                List.of("minecraft:netherite_scrap", "minecraft:diamond", "minecraft:echo_shard", "minecraft:golden_apple", "minecraft:enchanted_book;minecraft:mending;1", "minecraft:enchanted_book;minecraft:protection;3-4", "minecraft:netherite_sword;minecraft:sharpness;3-4"));
            // Closes materials, so the traits table that follows is a top-level sibling of it.
            builder.pop();

            // --- 4. TRAITS ---
            builder.push("traits");
            builder.comment(
                "Habilita o deshabilita los traits individuales y configura su tier máximo.",
                "Cambia '<trait>_tier' usando: cobre, hierro, oro, amatista, esmeralda, diamante o netherite.",
                "Amatista permanece intacto y no admite traits reasignados.",
                "Los tiers superiores incluyen los traits de tiers anteriores.");

            // --- POOL: COBRE ---
            builder.comment("--- POOL DE COBRE ---");
            // Each line defines the trait's boolean under its id and then a sibling "<id>_tier"
            // string whose default names the pool this block belongs to, here "cobre". The tier
            // handle is stored in traitTiers under the same id that getTraitMaterial later looks
            // up.
            traitRegenerator = builder.comment("Regenerator: Cura pasivamente al mob cada segundo.").define("regenerator", true); defineTraitTier(builder, "regenerator", "cobre");
            traitSpeedy = builder.comment("Speedy: Velocidad pasiva aumentada.").define("speedy", true); defineTraitTier(builder, "speedy", "cobre");
            traitLeech = builder.comment("Leech: Otorga Robo de vida o Sanguijuela. Recupera vida al infligir daño físico.").define("leech", true); defineTraitTier(builder, "leech", "cobre");
            traitFireSkin = builder.comment("Fire Skin: Mecánica de Thorns ardientes. Quema a quienes ataque o lo ataquen.").define("fire_skin", true); defineTraitTier(builder, "fire_skin", "cobre");
            traitPoisonous = builder.comment("Poisonous: Efecto On-Hit. Aplica Veneno al objetivo.").define("poisonous", true); defineTraitTier(builder, "poisonous", "cobre");
            traitWeakening = builder.comment("Weakening: Efecto On-Hit. Aplica Debilidad al objetivo.").define("weakening", true); defineTraitTier(builder, "weakening", "cobre");
            traitFreezing = builder.comment("Freezing: Efecto On-Hit. Sumará Ticks de Congelación a tu personaje.").define("freezing", true); defineTraitTier(builder, "freezing", "cobre");
            traitUnyielding = builder.comment("Unyielding: Otorga una gran resistencia al empuje y puede alcanzar inmunidad completa al knockback.").define("unyielding", true); defineTraitTier(builder, "unyielding", "cobre");
            traitBlazer = builder.comment("Blazer: Dispara ráfagas directas e intermitentes de pequeñas bolas de fuego al objetivo.").define("blazer", true); defineTraitTier(builder, "blazer", "cobre");
            traitUnstable = builder.comment("Unstable: Explota infligiendo puro daño físico sin alterar el terreno.").define("unstable", true); defineTraitTier(builder, "unstable", "cobre");
            traitArrowStorm = builder.comment("Arrow Storm: Dispara ráfagas o patrones crecientes de flechas al objetivo.").define("arrow_storm", true); defineTraitTier(builder, "arrow_storm", "cobre");
            traitLauncher = builder.comment("Launcher: El primer ataque físico envía al objetivo por los aires.").define("launcher", true); defineTraitTier(builder, "launcher", "cobre");
            traitFrostCasting = builder.comment("Frost Casting: Dispara periódicamente una Bola de Nieve. Aplica Lentitud y Congelación.").define("frost_casting", true); defineTraitTier(builder, "frost_casting", "cobre");
            traitEnder = builder.comment("Ender: Se teletransporta para evadir el daño recibido.").define("ender", true); defineTraitTier(builder, "ender", "cobre");
            traitConfusing = builder.comment("Confusing: Al golpear, aplica Náusea al objetivo; la duración escala con el nivel romano.").define("confusing", true); defineTraitTier(builder, "confusing", "cobre");
            traitBlinding = builder.comment("Blinding: Al golpear, aplica Ceguera total al objetivo; la duración escala con el nivel romano.").define("blinding", true); defineTraitTier(builder, "blinding", "cobre");
            traitDeflecting = builder.comment("Deflecting: Bloquea completamente algunos ataques físicos.").define("deflecting", true); defineTraitTier(builder, "deflecting", "cobre");
            traitGoldenVitality = builder.comment("Golden Vitality: Recarga progresivamente corazones de absorción.").define("golden_vitality", true); defineTraitTier(builder, "golden_vitality", "cobre");

            // --- POOL: HIERRO ---
            builder.comment("--- POOL DE HIERRO ---");
            // Traits in this block default their tier key to "hierro".
            traitRevived = builder.comment("Revived: Una segunda oportunidad clásica. Se cura al 100% de su vida al morir por primera vez.").define("revived", true); defineTraitTier(builder, "revived", "hierro");
            traitTenacious = builder.comment("Tenacious: Similar a Revived, pero devuelve el 50% de su vida máxima.").define("tenacious", true); defineTraitTier(builder, "tenacious", "hierro");
            traitBleeding = builder.comment("Bleeding: Efecto On-Hit. Aplica un sangrado persistente que causa daño mágico.").define("bleeding", true); defineTraitTier(builder, "bleeding", "hierro");
            traitFireSeeker = builder.comment("Fire Seeker: Dispara un proyectil guiado que detona en una explosión de fuego.").define("fire_seeker", true); defineTraitTier(builder, "fire_seeker", "hierro");
            traitVolatil = builder.comment("Volatil: Puede causar explosiones de fuego al recibir daño y explota al morir sin romper el terreno.").define("volatil", true); defineTraitTier(builder, "volatil", "hierro");
            traitIceSeeker = builder.comment("Ice Seeker: Variante de hielo del Fire Seeker. Congela al impactar.").define("ice_seeker", true); defineTraitTier(builder, "ice_seeker", "hierro");
            traitBerserker = builder.comment("Berserker: Fuerza y Velocidad extremas al bajar del 50% HP.").define("berserker", true); defineTraitTier(builder, "berserker", "hierro");
            traitWithering = builder.comment("Withering: Efecto On-Hit. Aplica Wither al objetivo.").define("withering", true); defineTraitTier(builder, "withering", "hierro");
            traitDashing = builder.comment("Dashing: Salta hacia su objetivo visible entre 3 y 20 bloques.").define("dashing", true); defineTraitTier(builder, "dashing", "hierro");
            traitWitherSeeker = builder.comment("Wither Seeker: Dispara una bala veloz que causa daño y Wither severo.").define("wither_seeker", true); defineTraitTier(builder, "wither_seeker", "hierro");
            traitPufferfish = builder.comment("Pufferfish: Lanza un Pez Globo venenoso al recibir daño y estalla en múltiples peces al morir.").define("pufferfish", true); defineTraitTier(builder, "pufferfish", "hierro");
            traitShulkerSeeker = builder.comment("Shulker Seeker: Dispara proyectil Shulker guiado que levita al objetivo.").define("shulker_seeker", true); defineTraitTier(builder, "shulker_seeker", "hierro");
            traitBeekeeper = builder.comment("Beekeeper: Invoca abejas bebés enojadas con traits al recibir daño.").define("beekeeper", true); defineTraitTier(builder, "beekeeper", "hierro");
            traitVengeful = builder.comment("Vengeful: Contraataca al recibir daño de un jugador disparando un cráneo de Wither.").define("vengeful", true); defineTraitTier(builder, "vengeful", "hierro");
            traitFatiguing = builder.comment("Fatiguing: Al golpear, aplica Fatiga Minera y ralentiza drásticamente la velocidad de ataque.").define("fatiguing", true); defineTraitTier(builder, "fatiguing", "hierro");
            traitBulwark = builder.comment("Bulwark: Aumenta pasivamente la armadura y la dureza de armadura del mob.").define("bulwark", true); defineTraitTier(builder, "bulwark", "hierro");

            // --- POOL: ORO ---
            builder.comment("--- POOL DE ORO ---");
            // Traits in this block default their tier key to "oro".
            traitUndying = builder.comment("Undying: Reserva de Vidas/Tótems. Al morir, gasta 1 carga, cancela el daño letal y se cura.").define("undying", true); defineTraitTier(builder, "undying", "oro");
            traitStorm = builder.comment("Storm: Invoca un rayo directo sobre el jugador. Inmunidad nativa a rayos.").define("storm", true); defineTraitTier(builder, "storm", "oro");
            traitDrain = builder.comment("Drain: Al golpear, consume un efecto positivo aleatorio y cura al mob.").define("drain", true); defineTraitTier(builder, "drain", "oro");
            traitLightningSeeker = builder.comment("Lightning Seeker: Variante eléctrica del Fire Seeker. Invoca un rayo al impactar.").define("lightning_seeker", true); defineTraitTier(builder, "lightning_seeker", "oro");
            traitCloaked = builder.comment("Cloaked: Invisibilidad intermitente que oculta armadura.").define("cloaked", true); defineTraitTier(builder, "cloaked", "oro");
            traitParalyzing = builder.comment("Paralyzing: Al golpear, inflige Lentitud de alto nivel.").define("paralyzing", true); defineTraitTier(builder, "paralyzing", "oro");
            traitInfernalAura = builder.comment("Infernal Aura: Otorga inmunidad al fuego y despliega un aura de daño constante.").define("infernal_aura", true); defineTraitTier(builder, "infernal_aura", "oro");
            traitDisarming = builder.comment("Disarming: Aplica Cooldown al arma del jugador al recibir un golpe.").define("disarming", true); defineTraitTier(builder, "disarming", "oro");
            traitInfested = builder.comment("Infested: Genera Silverfish al recibir daño.").define("infested", true); defineTraitTier(builder, "infested", "oro");
            traitParasitic = builder.comment("Parasitic: Genera Endermites al recibir daño.").define("parasitic", true); defineTraitTier(builder, "parasitic", "oro");
            traitOozing = builder.comment("Oozing: Genera pequeños Slimes medianos que hacen daño.").define("oozing", true); defineTraitTier(builder, "oozing", "oro");
            traitMagmatic = builder.comment("Magmatic: Genera Magma Cubes medianos que hacen daño.").define("magmatic", true); defineTraitTier(builder, "magmatic", "oro");
            traitWitherCaster = builder.comment("Wither Caster: Dispara calaveras Wither.").define("wither_caster", true); defineTraitTier(builder, "wither_caster", "oro");
            traitFangCaster = builder.comment("Fang Caster: Invoca colmillos en el suelo usando diferentes patrones.").define("fang_caster", true); defineTraitTier(builder, "fang_caster", "oro");
            traitDraconic = builder.comment("Draconic: Dispara una bola de fuego de dragón, dejando aliento venenoso persistente.").define("draconic", true); defineTraitTier(builder, "draconic", "oro");
            traitTridentThrower = builder.comment("Trident Thrower: Dispara oleadas de tridentes letales.").define("trident_thrower", true); defineTraitTier(builder, "trident_thrower", "oro");
            traitIllusionist = builder.comment("Illusionist: Se vuelve invisible e invoca espejismos visuales intangibles al recibir daño. Aplica ceguera a sus atacantes.").define("illusionist", true); defineTraitTier(builder, "illusionist", "oro");
            traitKaminoan = builder.comment("Kaminoan: Se vuelve invisible e invoca clones reales frágiles para distraer al jugador y sus entidades.").define("kaminoan", true); defineTraitTier(builder, "kaminoan", "oro");
            traitBlizzard = builder.comment("Blizzard: Aura constante de partículas de nieve. Acumula Ticks de Congelación.").define("blizzard", true); defineTraitTier(builder, "blizzard", "oro");
            traitLeporine = builder.comment("Leporine: Invoca conejos asesinos bebés enojados al recibir daño.").define("leporine", true); defineTraitTier(builder, "leporine", "oro");
            traitNinja = builder.comment("Ninja: Teletransporte proactivo periódico a la espalda del objetivo.").define("ninja", true); defineTraitTier(builder, "ninja", "oro");
            traitPlagued = builder.comment("Plagued: Aura pasiva que envenena a jugadores cercanos.").define("plagued", true); defineTraitTier(builder, "plagued", "oro");
            traitGhastly = builder.comment("Ghastly: Artillería pesada. Dispara enormes bolas de fuego del Ghast sin romper el terreno.").define("ghastly", true); defineTraitTier(builder, "ghastly", "oro");
            traitNecromancer = builder.comment("Necromancer: Invoca Zombies aliados periódicamente.").define("necromancer", true); defineTraitTier(builder, "necromancer", "oro");
            traitWebSplitter = builder.comment("Web Splitter: Dispara patrones de proyectiles que dejan telarañas temporales; desbloquea nuevas formas de disparo por nivel.").define("web_splitter", true); defineTraitTier(builder, "web_splitter", "oro");

            // --- POOL: ESMERALDA ---
            builder.comment("--- POOL DE ESMERALDA ---");
            // Traits in this block default their tier key to "esmeralda"; no trait here defaults
            // to "amatista", and getTraitMaterial would reject that value anyway.
            traitTrapper = builder.comment("Trapper: Lanza telarañas a objetivos cercanos cada pocos segundos y reproduce un sonido de araña al colocarlas.").define("trapper", true); defineTraitTier(builder, "trapper", "esmeralda");
            traitBoltThrower = builder.comment("Bolt Thrower: Dispara una Flecha Espectral. Desata una tormenta estacionaria de rayos.").define("bolt_thrower", true); defineTraitTier(builder, "bolt_thrower", "esmeralda");
            traitDampening = builder.comment("Dampening: Otorga una altísima resistencia al daño de Proyectiles.").define("dampening", true); defineTraitTier(builder, "dampening", "esmeralda");
            traitEvoker = builder.comment("Evoker: Invoca Vexes para acosar al jugador.").define("evoker", true); defineTraitTier(builder, "evoker", "esmeralda");
            traitSplitter = builder.comment("Splitter: Al morir, se divide en dos clones con la mitad de nivel.").define("splitter", true); defineTraitTier(builder, "splitter", "esmeralda");
            traitGuardianLaser = builder.comment("Guardian Laser: Añade un guardián montado en la cabeza que dispara láseres destructivos.").define("guardian_laser", true); defineTraitTier(builder, "guardian_laser", "esmeralda");
            traitSonicBoom = builder.comment("Sonic Boom: Lanza ondas de Warden destructivas que atraviesan armaduras.").define("sonic_boom", true); defineTraitTier(builder, "sonic_boom", "esmeralda");

            // --- POOL: DIAMANTE ---
            builder.comment("--- POOL DE DIAMANTE ---");
            // Traits in this block default their tier key to "diamante".
            traitRepulsor = builder.comment("Repulsor: Aura repulsiva. Empuja constantemente a los jugadores lejanos.").define("repulsor", true); defineTraitTier(builder, "repulsor", "diamante");
            traitMagnetic = builder.comment("Magnetic: Aura de succión. Atrae lentamente a los jugadores hacia el mob.").define("magnetic", true); defineTraitTier(builder, "magnetic", "diamante");
            traitAdaptive = builder.comment("Adaptive: Acumula resistencia contra el tipo de daño recibido repetidamente y se reinicia al cambiar de estilo de ataque.").define("adaptive", true); defineTraitTier(builder, "adaptive", "diamante");
            traitSeekerMaster = builder.comment("Seeker Master: Invoca tormentas imparables de múltiples balas mágicas guiadas.").define("seeker_master", true); defineTraitTier(builder, "seeker_master", "diamante");
            traitProjectileMaster = builder.comment("Projectile Master: Invoca ráfagas de proyectiles devastadores constantemente.").define("projectile_master", true); defineTraitTier(builder, "projectile_master", "diamante");
            traitMinionMaster = builder.comment("Minion Master: Genera enjambres masivos de diversas mascotas aliadas.").define("minion_master", true); defineTraitTier(builder, "minion_master", "diamante");

            // --- POOL: NETHERITE ---
            builder.comment("--- POOL DE NETHERITE ---");
            // Both flash traits default their tier key to "netherite".
            traitFinalFlash = builder.comment("Final Flash: Levita y detona en una explosión masiva sin dañar terreno.").define("final_flash", true); defineTraitTier(builder, "final_flash", "netherite");
            // The only trait flag defined with false, so it stays off unless the file turns it on.
            traitUltimateFinalFlash = builder.comment("Ultimate Final Flash: PELIGROSO. Detona en una explosión atómica que destruye el terreno dejando un cráter.").define("ultimate_final_flash", false); defineTraitTier(builder, "ultimate_final_flash", "netherite");
            // Closes the traits table opened before the copper pool.
            builder.pop();
        }

        /**
         * Defines "<traitId>_tier" as a plain string with no allowed-value check and records its
         * handle in traitTiers. Because the map is keyed by traitId, a second call with the same
         * id would replace the earlier entry; entries keep their definition order.
         */
        private void defineTraitTier(ModConfigSpec.Builder builder, String traitId, String defaultTier) {
            traitTiers.put(traitId, builder.define(traitId + "_tier", defaultTier));
        }

        /**
         * Maps an exact, case-sensitive trait id to its flag. Any id not listed falls to the
         * default branch and counts as enabled, so "Regenerator" with a capital R returns true
         * even when "regenerator" is set to false.
         */
        public boolean isTraitEnabled(String id) {
            return switch (id) {
                case "regenerator" -> traitRegenerator.get();
                case "speedy" -> traitSpeedy.get();
                case "leech" -> traitLeech.get();
                case "fire_skin" -> traitFireSkin.get();
                case "poisonous" -> traitPoisonous.get();
                case "weakening" -> traitWeakening.get();
                case "revived" -> traitRevived.get();
                case "ninja" -> traitNinja.get();
                case "tenacious" -> traitTenacious.get();
                case "freezing" -> traitFreezing.get();
                case "bleeding" -> traitBleeding.get();
                case "ice_seeker" -> traitIceSeeker.get();
                case "berserker" -> traitBerserker.get();
                case "dashing" -> traitDashing.get();
                case "trapper" -> traitTrapper.get();
                case "web_splitter" -> traitWebSplitter.get();
                case "launcher" -> traitLauncher.get();
                case "unyielding" -> traitUnyielding.get();
                case "unstable" -> traitUnstable.get();
                case "arrow_storm" -> traitArrowStorm.get();
                case "blazer" -> traitBlazer.get();
                case "ghastly" -> traitGhastly.get();
                case "frost_casting" -> traitFrostCasting.get();
                case "storm" -> traitStorm.get();
                case "withering" -> traitWithering.get();
                case "drain" -> traitDrain.get();
                case "lightning_seeker" -> traitLightningSeeker.get();
                case "ender" -> traitEnder.get();
                case "cloaked" -> traitCloaked.get();
                case "confusing" -> traitConfusing.get();
                case "blinding" -> traitBlinding.get();
                case "paralyzing" -> traitParalyzing.get();
                case "bulwark" -> traitBulwark.get();
                case "golden_vitality" -> traitGoldenVitality.get();
                case "deflecting" -> traitDeflecting.get();
                case "disarming" -> traitDisarming.get();
                case "infested" -> traitInfested.get();
                case "parasitic" -> traitParasitic.get();
                case "oozing" -> traitOozing.get();
                case "magmatic" -> traitMagmatic.get();
                case "pufferfish" -> traitPufferfish.get();
                case "shulker_seeker" -> traitShulkerSeeker.get();
                case "fire_seeker" -> traitFireSeeker.get();
                case "volatil" -> traitVolatil.get();
                case "wither_caster" -> traitWitherCaster.get();
                case "draconic" -> traitDraconic.get();
                case "trident_thrower" -> traitTridentThrower.get();
                case "infernal_aura" -> traitInfernalAura.get();
                case "blizzard" -> traitBlizzard.get();
                case "bolt_thrower" -> traitBoltThrower.get();
                case "plagued" -> traitPlagued.get();
                case "dampening" -> traitDampening.get();
                case "necromancer" -> traitNecromancer.get();
                case "beekeeper" -> traitBeekeeper.get();
                case "evoker" -> traitEvoker.get();
                case "fang_caster" -> traitFangCaster.get();
                case "illusionist" -> traitIllusionist.get();
                case "kaminoan" -> traitKaminoan.get();
                case "leporine" -> traitLeporine.get();
                case "vengeful" -> traitVengeful.get();
                case "fatiguing" -> traitFatiguing.get();
                case "wither_seeker" -> traitWitherSeeker.get();
                case "guardian_laser" -> traitGuardianLaser.get();
                case "undying" -> traitUndying.get();
                case "repulsor" -> traitRepulsor.get();
                case "magnetic" -> traitMagnetic.get();
                case "adaptive" -> traitAdaptive.get();
                case "splitter" -> traitSplitter.get();
                case "seeker_master" -> traitSeekerMaster.get();
                case "projectile_master" -> traitProjectileMaster.get();
                case "minion_master" -> traitMinionMaster.get();
                case "sonic_boom" -> traitSonicBoom.get();
                case "final_flash" -> traitFinalFlash.get();
                case "ultimate_final_flash" -> traitUltimateFinalFlash.get();
                default -> true;
            };
        }

        /**
         * Returns the tier name configured for a trait, or the caller's fallback when there is
         * nothing usable. Steps: unknown id or null value gives the fallback with no log;
         * otherwise the value is trimmed and lower-cased, so " Oro " becomes "oro". Only six names
         * are accepted; "amatista" is not among them and falls through to the fallback like any
         * typo.
         */
        public String getTraitMaterial(String id, String fallback) {
            ModConfigSpec.ConfigValue<String> configuredTier = traitTiers.get(id);
            if (configuredTier == null) {
                return fallback;
            }

            String configured = configuredTier.get();
            if (configured == null) {
                return fallback;
            }

            String normalized = configured.trim().toLowerCase(Locale.ROOT);
            if (Set.of("cobre", "hierro", "oro", "esmeralda", "diamante", "netherite").contains(normalized)) {
                return normalized;
            }

            // The key uses the raw configured text, so "Foo" and "foo " for the same trait each
            // log once, while repeated calls with an unchanged bad value log nothing more.
            String warningKey = id + "=" + configured;
            // HashSet.add returns false for a key already present, which is what limits the
            // warning to the first occurrence.
            if (warnedTraitTierValues.add(warningKey)) {
                EiMConfig.LOGGER.warn("[EiM] Tier inválido para el trait {}: {}. Se usará {}.", id, configured, fallback);
            }
            return fallback;
        }

        /**
         * Case-insensitive lookup of a tier's settings; unlike getTraitMaterial it accepts
         * "amatista". Unknown names return null, so callers must check for it, and a null name
         * throws NullPointerException at toLowerCase. The no-argument toLowerCase uses the default
         * locale.
         */
        public MaterialConfig getMaterialConfig(String name) {
            return switch (name.toLowerCase()) {
                case "cobre" -> cobre;
                case "hierro" -> hierro;
                case "oro" -> oro;
                case "esmeralda" -> esmeralda;
                case "diamante" -> diamante;
                case "netherite" -> netherite;
                case "amatista" -> amatista;
                default -> null;
            };
        }

        /**
         * A dimension rule wins even when it is 0.0, which turns traits off there; only a missing
         * rule falls back to the global chance. With the rule "minecraft:the_nether=35.0", the
         * nether gets 35.0 and the overworld, having no rule, gets traitChance (15.0 by default).
         */
        public double getTraitChanceForDimension(String dimensionId) {
            // The id must be in the same form as the cache keys, which are
            // ResourceLocation.toString results such as "minecraft:the_nether".
            Double override = spawn.getDimensionTraitChance(dimensionId);
            if (override != null) {
                return override;
            }
            return spawn.traitChance.get();
        }
    }

    /**
     * Settings for the extra drops this mod adds, stored in the top-level loot table.
     */
    public static class LootConfig {
        /**
         * Number of lower tiers whose pools are added to the mob's own, from 0 to 6; with six
         * tiers below netherite, 6 reaches all of them.
         */
        public final ModConfigSpec.IntValue lowerTierDepth;
        public final ModConfigSpec.BooleanValue spawnerLootEnabled;
        public final ModConfigSpec.ConfigValue<List<? extends String>> noLootEntities;

        /**
         * Wraps its entries in push("loot")/pop() so the caller does not need to manage the table.
         */
        public LootConfig(ModConfigSpec.Builder builder) {
            builder.push("loot");
            // At the default of 1 a diamond mob draws from the diamond pool plus the one directly
            // below it in the order listed in the materials guide, which is emerald.
            lowerTierDepth = builder.comment(
                "Cantidad de tiers inferiores que pueden aportar drops además del tier propio del mob.",
                "Valor por defecto: 1. El mob usa su pool y el del tier inmediatamente inferior.",
                "Rango permitido: 0 a 6.",
                "0 = solo el pool propio; 1 = pool propio + un tier inferior; 6 = todos los tiers inferiores disponibles.")
                .defineInRange("lowerTierDepth", 1, 0, 6);

            // Only the extra EiM drops depend on this flag; the entry comment states that XP and
            // traits are unaffected.
            spawnerLootEnabled = builder.comment(
                "Permite que los mobs con traits generados desde un Spawner suelten los drops adicionales configurados por EiM.",
                "true = conserva el comportamiento normal; false = solo se conservan los drops propios de Minecraft y otros mods.",
                "La experiencia y los traits del mob no se modifican por esta opción.")
                .define("spawnerLootEnabled", true);

            // Defined through a path list rather than a name; the default is a new empty list and
            // each element must be a String.
            noLootEntities = builder.comment(
                "Entidades que pueden recibir traits de EiM, pero no generan drops adicionales de EiM.",
                "Usa IDs completos de entidad, por ejemplo: \"modid:worm\".",
                "Los drops propios de Minecraft u otros mods se conservan.")
                .defineListAllowEmpty(java.util.Collections.singletonList("noLootEntities"), ArrayList::new, obj -> obj instanceof String);
            builder.pop();
        }
    }

    /**
     * Spawn settings: the global chance, per-dimension overrides, a blacklist, the tier weights
     * and the level weights, plus a parsed cache of the dimension rules.
     */
    public static class SpawnConfig {
        public final ModConfigSpec.DoubleValue traitChance;
        public final ModConfigSpec.ConfigValue<List<? extends String>> dimensionTraitChance;
        public final ModConfigSpec.ConfigValue<List<? extends String>> generalBlacklist;
        public final ModConfigSpec.IntValue cobre, hierro, oro, amatista, esmeralda, diamante, netherite;
        public final ModConfigSpec.ConfigValue<List<? extends Integer>> levelWeights;
        /**
         * Hash of the list the cache was last built from. It starts at Integer.MIN_VALUE, so for
         * almost any list the first lookup sees a different hash and builds the map. It is
         * volatile because readers compare it without taking the lock.
         */
        private volatile int dimensionChanceCacheHash = Integer.MIN_VALUE;
        /**
         * Replaced as a whole on each rebuild and never changed in place, so a reader sees either
         * the old map or the new one.
         */
        private volatile Map<String, Double> dimensionChanceCache = Collections.emptyMap();

        /**
         * Builds spawn with two nested tables, tiers and levels; both must be popped before spawn
         * itself is closed.
         */
        public SpawnConfig(ModConfigSpec.Builder builder) {
            builder.push("spawn");
            // A percentage from 0.0 to 100.0, not a fraction, so 15.0 means 15 in 100 mobs.
            traitChance = builder.comment(
                "Porcentaje global de mobs que recibirán un tier y traits de EiM.",
                "Valor por defecto: 15.0.",
                "Rango permitido: 0.0 a 100.0.",
                "Las dimensiones no listadas usan este valor.")
                .defineInRange("traitChance", 15.0, 0.0, 100.0);

            // Entries are raw "id=percent" strings; they are only checked for being Strings here,
            // and the format is parsed later in rebuildDimensionChanceCache.
            dimensionTraitChance = builder.comment(
                "Porcentajes específicos por dimensión.",
                "Formato: [\"namespace:dimension=porcentaje\"].",
                "Si una dimensión no aparece, usa traitChance. 0.0 desactiva EiM en esa dimensión.",
                "Ejemplo: [\"minecraft:the_nether=35.0\", \"twilightforest:twilight_forest=50.0\"].")
                .defineListAllowEmpty(Collections.singletonList("dimensionTraitChance"), ArrayList::new, obj -> obj instanceof String);

            // Unlike the other lists, its default supplier returns a list holding "minecraft:vex".
            generalBlacklist = builder.comment(
                "Entidades que nunca recibirán tier ni traits por spawn natural.",
                "Los clones generados por traits no se bloquean y siguen el flujo actual de herencia de EiM.",
                "Formato: [\"namespace:entidad\"]. Valor por defecto: [\"minecraft:vex\"].")
                .defineListAllowEmpty(Collections.singletonList("generalBlacklist"), () -> List.of("minecraft:vex"), obj -> obj instanceof String);

            // push("tiers") opens spawn.tiers for the seven weight entries below.
            builder.comment(
                "===========================================================",
                "=== Distribución de tiers ===",
                "===========================================================",
                "Pesos relativos. La suma no necesita ser 1000; se normaliza automáticamente.",
                "Amatista está activa como tier independiente.").push("tiers");
            // With the defaults the weights add up to 500+260+130+70+30+8+2 = 1000, so copper's
            // 500 is half of the total and netherite's 2 is one in five hundred.
            cobre = builder.comment("Peso relativo de Cobre. Valor por defecto: 500. Rango permitido: 0 a 10000. 0 desactiva su aparición aleatoria.")
                    .defineInRange("cobre", 500, 0, 10000);
            hierro = builder.comment("Peso relativo de Hierro. Valor por defecto: 260. Rango permitido: 0 a 10000. 0 desactiva su aparición aleatoria.")
                    .defineInRange("hierro", 260, 0, 10000);
            oro = builder.comment("Peso relativo de Oro. Valor por defecto: 130. Rango permitido: 0 a 10000. 0 desactiva su aparición aleatoria.")
                    .defineInRange("oro", 130, 0, 10000);
            amatista = builder.comment("Peso relativo de Amatista. Valor por defecto: 70. Rango permitido: 0 a 10000. 0 desactiva su aparición aleatoria.")
                    .defineInRange("amatista", 70, 0, 10000);
            esmeralda = builder.comment("Peso relativo de Esmeralda. Valor por defecto: 30. Rango permitido: 0 a 10000. 0 desactiva su aparición aleatoria.")
                    .defineInRange("esmeralda", 30, 0, 10000);
            diamante = builder.comment("Peso relativo de Diamante. Valor por defecto: 8. Rango permitido: 0 a 10000. 0 desactiva su aparición aleatoria.")
                    .defineInRange("diamante", 8, 0, 10000);
            netherite = builder.comment("Peso relativo de Netherite. Valor por defecto: 2. Rango permitido: 0 a 10000. 0 desactiva su aparición aleatoria.")
                    .defineInRange("netherite", 2, 0, 10000);
            builder.pop();
            // push("levels") opens spawn.levels after the tiers table is closed.
            builder.comment(
                    "===========================================================",
                    "=== Distribución de niveles ===",
                    "===========================================================",
                    "Orden: [I, II, III, IV, V, VI, VII, VIII, IX, X].",
                    "Valor por defecto: [600, 230, 90, 40, 20, 10, 5, 3, 1, 1].",
                    "Rango permitido por valor: 0 a 10000.",
                    "Máximo de valores utilizados: 10. La suma no necesita ser 1000; se normaliza automáticamente.")
                    .push("levels");
            levelWeights = builder.defineList("weights", List.of(600, 230, 90, 40, 20, 10, 5, 3, 1, 1),
                    obj -> obj instanceof Integer && (Integer) obj >= 0 && (Integer) obj <= 10_000);
            // The first pop closes levels; the second closes spawn, leaving the builder at the top
            // level for loot.
            builder.pop();
            builder.pop();
        }

        /**
         * Returns the override for a dimension, or null when there is none. The current list's
         * hashCode is compared with the cached one, and the map is rebuilt only on a mismatch, so
         * unchanged config is not re-parsed on every call. A null list hashes as 0 and rebuilds to
         * an empty map.
         */
        public Double getDimensionTraitChance(String dimensionId) {
            List<? extends String> entries = dimensionTraitChance.get();
            int hash = entries == null ? 0 : entries.hashCode();
            if (hash != dimensionChanceCacheHash) {
                rebuildDimensionChanceCache(entries, hash);
            }
            return dimensionChanceCache.get(dimensionId);
        }

        /**
         * synchronized lets only one thread parse at a time; the repeated hash check skips the
         * work when another thread already rebuilt for the same list.
         */
        private synchronized void rebuildDimensionChanceCache(List<? extends String> entries, int hash) {
            if (hash == dimensionChanceCacheHash) return;

            Map<String, Double> parsed = new LinkedHashMap<>();
            if (entries != null) {
                for (String raw : entries) {
                    // Null and blank entries are skipped without a warning.
                    if (raw == null || raw.trim().isEmpty()) continue;

                    // The limit of 2 splits only at the first '=', so "a=b=c" gives "a" and "b=c",
                    // and the second part then fails the number parse.
                    String[] parts = raw.split("=", 2);
                    if (parts.length != 2) {
                        warnInvalidDimensionRule(raw, "usa el formato namespace:dimension=porcentaje");
                        continue;
                    }

                    String dimensionId = parts[0].trim();
                    // tryParse returns null for text that is not a valid resource location. An id
                    // with no namespace, such as "the_nether", parses as "minecraft:the_nether".
                    ResourceLocation parsedId = ResourceLocation.tryParse(dimensionId);
                    if (parsedId == null) {
                        warnInvalidDimensionRule(raw, "el identificador de dimensión no es válido");
                        continue;
                    }

                    double chance;
                    try {
                        // Surrounding spaces are trimmed first, so "minecraft:the_end = 20" parses
                        // to 20.0.
                        chance = Double.parseDouble(parts[1].trim());
                    } catch (NumberFormatException exception) {
                        warnInvalidDimensionRule(raw, "el porcentaje no es numérico");
                        continue;
                    }
                    // Double.parseDouble accepts "NaN" and "Infinity", so the isFinite check is
                    // needed before the 0 to 100 range test.
                    if (!Double.isFinite(chance) || chance < 0.0 || chance > 100.0) {
                        warnInvalidDimensionRule(raw, "el porcentaje debe estar entre 0.0 y 100.0");
                        continue;
                    }

                    // The normalized string becomes the map key, so "the_nether=10" and
                    // "minecraft:the_nether=20" count as duplicates.
                    String normalizedId = parsedId.toString();
                    // On a duplicate the later put overwrites the earlier one, so the last entry
                    // in the list wins.
                    if (parsed.containsKey(normalizedId)) {
                        EiMConfig.LOGGER.warn(
                            "[EiM] Regla de dimensión duplicada para {}. Se usará la última entrada.",
                            normalizedId
                        );
                    }
                    parsed.put(normalizedId, chance);
                }
            }

            // The new map is published before the hash. A reader that sees the new hash, written
            // last to a volatile field, therefore also sees the matching map.
            dimensionChanceCache = Collections.unmodifiableMap(parsed);
            dimensionChanceCacheHash = hash;
        }

        /**
         * Logs the reason before the raw entry; the entry is then skipped and the other rules are
         * still parsed.
         */
        private void warnInvalidDimensionRule(String raw, String reason) {
            EiMConfig.LOGGER.warn("[EiM] Regla dimensionTraitChance inválida ({}): {}", reason, raw);
        }
        
        /**
         * Case-insensitive lookup of a tier's spawn weight. Unknown names give 0, the same as a
         * tier switched off, and a null id throws NullPointerException at toLowerCase.
         */
        public int getTierWeight(String tierId) {
            return switch (tierId.toLowerCase()) {
                case "cobre" -> cobre.get(); case "hierro" -> hierro.get(); case "oro" -> oro.get(); case "amatista" -> amatista.get();
                case "esmeralda" -> esmeralda.get(); case "diamante" -> diamante.get(); case "netherite" -> netherite.get();
                default -> 0;
            };
        }
    }

    /**
     * One tier's table under materials: display name, stat multipliers, spawner permission, Roman
     * level range, armor bonuses, drop pool and three entity lists.
     */
    public static class MaterialConfig {
        /**
         * A plain string, not a config value; it is the table name passed to push and cannot be
         * changed from the file.
         */
        public final String id;
        public final ModConfigSpec.ConfigValue<String> displayName;
        /**
         * Both multipliers have a floor of 1.0, so no tier can lower a mob's health or damage
         * below its base.
         */
        public final ModConfigSpec.DoubleValue healthMultiplier;
        public final ModConfigSpec.DoubleValue damageMultiplier;
        public final ModConfigSpec.BooleanValue spawnerAllowed;
        /**
         * Each bound is range-checked on its own, from 1 to 10.
         */
        public final ModConfigSpec.IntValue minRomanLevel, maxRomanLevel;
        public final ModConfigSpec.IntValue armorMin;
        public final ModConfigSpec.IntValue armorMax;
        public final ModConfigSpec.IntValue armorToughnessBonus;
        public final ModConfigSpec.ConfigValue<List<? extends String>> dropItem;
        public final ModConfigSpec.ConfigValue<List<? extends String>> blacklist;
        public final ModConfigSpec.ConfigValue<List<? extends String>> alwaysThisTier;
        public final ModConfigSpec.ConfigValue<List<? extends String>> minTierList;

        public MaterialConfig(
            ModConfigSpec.Builder builder,
            String id,
            String defaultName,
            double defaultHealth,
            double defaultDamage,
            boolean defaultSpawnerAllowed,
            int defaultMinRomanLevel,
            int defaultMaxRomanLevel,
            int defaultArmorMin,
            int defaultArmorMax,
            int defaultArmorToughnessBonus,
            List<String> defaultDropItems
        ) {
            // Set before push so the same id names both the field and the table, for example
            // materials.cobre.
            this.id = id;
            builder.push(id);
            // A free-form string with no range or allowed values.
            displayName = builder.define("displayName", defaultName);
            healthMultiplier = builder.defineInRange("healthMultiplier", defaultHealth, 1.0, 100.0);
            damageMultiplier = builder.defineInRange("damageMultiplier", defaultDamage, 1.0, 100.0);
            // Defaults differ by tier; amethyst is the only one constructed with false.
            spawnerAllowed = builder.comment("Permite que mobs generados desde un Spawner o Trial Spawner obtengan este tier.")
                .define("spawnerAllowed", defaultSpawnerAllowed);
            minRomanLevel = builder.comment(
                "Nivel romano mínimo permitido para mobs de este tier.",
                "Valores por defecto: Cobre I, Hierro II, Oro II y III para los tiers superiores.",
                "Si una regla de entidad no indica nivel, se usa este valor.",
                "Rango permitido: I a X. Debe ser menor o igual que maxRomanLevel.")
                .defineInRange("minRomanLevel", defaultMinRomanLevel, 1, 10);
            maxRomanLevel = builder.comment(
                "Nivel romano máximo permitido para mobs de este tier.",
                "Valores por defecto: Cobre III, Hierro IV y los demás tiers V.",
                "Rango permitido: 1 a 10. EiM no soporta niveles romanos superiores a X.")
                .defineInRange("maxRomanLevel", defaultMaxRomanLevel, 1, 10);
            // Allowed range 0 to 30; the extra armor is drawn inclusively between armorMin and
            // armorMax.
            armorMin = builder.comment(
                "Armadura adicional mínima para mobs de este tier.",
                "EiM sortea un valor inclusivo entre armorMin y armorMax al asignar el tier.",
                "Este bonus se suma a la armadura base, equipo y traits del mob. Rango permitido: 0 a 30.")
                .defineInRange("armorMin", defaultArmorMin, 0, 30);
            // Also 0 to 30; the two bounds are validated separately, so armorMax may be set below
            // armorMin.
            armorMax = builder.comment(
                "Armadura adicional máxima para mobs de este tier (inclusiva).",
                "Si armorMax es menor que armorMin, EiM normaliza ambos límites automáticamente.")
                .defineInRange("armorMax", defaultArmorMax, 0, 30);
            // A fixed amount from 0 to 20, unlike armor, which is drawn from a range.
            armorToughnessBonus = builder.comment(
                "Dureza de armadura adicional fija para mobs de este tier.",
                "Se suma a la dureza base, equipo y traits del mob. Rango permitido: 0 a 20.")
                .defineInRange("armorToughnessBonus", defaultArmorToughnessBonus, 0, 20);
            // The supplier copies the constructor's List.of defaults into a new ArrayList each
            // time it is called. Each element only has to be a String; the
            // "item;enchantment;level" format described in the materials guide is not checked
            // here.
            dropItem = builder.defineListAllowEmpty(Collections.singletonList("dropItem"),
                () -> new ArrayList<>(defaultDropItems), obj -> obj instanceof String);
            // Entries are "namespace:entity" with an optional ",minimumLevel" suffix; only the
            // String type is validated here.
            alwaysThisTier = builder.comment("Tier exacto forzado. Ignora traitChance.",
                "Formato: [\"namespace:entidad\"] o [\"namespace:entidad,nivelMinimo\"].")
                .defineListAllowEmpty(Collections.singletonList("alwaysThisTier"), ArrayList::new, obj -> obj instanceof String);
            // Empty by default, so no entity is barred from this tier unless it is listed.
            blacklist = builder.comment("Veto de este tier. Si la entidad coincide, el resultado queda vanilla.")
                .defineListAllowEmpty(Collections.singletonList("blacklist"), ArrayList::new, obj -> obj instanceof String);
            // Same entry format as alwaysThisTier; an entry without a level takes minRomanLevel
            // from the tier that is finally chosen.
            minTierList = builder.comment(
                "Tier mínimo: permite este tier o cualquiera superior e ignora traitChance.",
                "Formato: [\"namespace:entidad\"] o [\"namespace:entidad,nivelMinimo\"].",
                "Sin nivel usa el minRomanLevel del tier resultante.")
                .defineListAllowEmpty(Collections.singletonList("minTierList"), ArrayList::new, obj -> obj instanceof String);
            // Closes this tier's table so the next MaterialConfig lands beside it under materials.
            builder.pop();
        }
    }
}
