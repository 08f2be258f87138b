/*
 * Loads champion and boss profiles from JSON files in the config directory, checks each one
 * against the running server's registries, levels and mod list, and publishes the valid ones as an
 * immutable per-type catalog that spawn and command code read. reload copies the bundled default
 * files in first, then walks the champions and bosses folders, passing each file through
 * parseProfile and its helpers for equipment, runes, enchantments, loot and typed fields. A
 * failing check throws IllegalArgumentException, which skips only that file and logs it. The
 * catalog field is replaced in one assignment, and clear swaps in an empty catalog. The entity
 * helpers write and read the persistent-data keys declared at the top of the class, so loot, XP
 * and profile identity stay on the mob itself.
 */
package com.galrebex.eim.championsnbosses;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galrebex.eim.config.ChampionsNBossesConfig;
import com.galrebex.eim.config.EiMConfig;
import com.galrebex.eim.itemrune.EiMItemRuneRegistry;
import com.galrebex.eim.itemrune.EiMItemRuneService;
import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.EiMTraitRegistry;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * Static-only utility: the private constructor blocks instances, and all state lives in the single
 * volatile catalog field.
 */
public final class ChampionBossProfileManager {
    /**
     * Persistent-data keys that markSpecialMob writes and the getters read back. Changing a value
     * orphans the data already saved on existing mobs.
     */
    public static final String SPECIAL_MOB_TAG = "eim_champions_n_bosses";
    public static final String SELECTED_NAME_TAG = "eim_champions_n_bosses_selected_name";
    public static final String PROFILE_ID_TAG = "eim_champions_n_bosses_profile";
    public static final String PROFILE_TYPE_TAG = "eim_champions_n_bosses_type";
    public static final String XP_MULTIPLIER_TAG = "eim_champions_n_bosses_xp_multiplier";
    public static final String LOOT_ITEMS_TAG = "eim_champions_n_bosses_loot_items";

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Relative to the game config directory; getProfileRoot adds a "profiles" folder below it.
     */
    private static final String CONFIG_DIRECTORY = "Apex Contenders EiM/championsNbosses";
    /**
     * Used as the only spawn dimension when a profile lists none, so every parsed profile has at
     * least one dimension.
     */
    private static final ResourceLocation DEFAULT_SPAWN_DIMENSION =
            ResourceLocation.tryParse("minecraft:overworld");
    private static final String EXAMPLE_RESOURCE = "/championsnbosses/profile.example.json";
    private static final String CHAMPION_EXAMPLE_RESOURCE =
            "/championsnbosses/profile.example.champion.json";
    private static final String EXAMPLE_GUIDE_RESOURCE =
            "/championsnbosses/profile.guide.toml";
    private static final String PROFILE_TEMPLATE_RESOURCE =
            "/championsnbosses/profile.template.json";
    /**
     * Upper bound for profile enchantment levels; levels from 1 up to this value are accepted.
     */
    private static final int MAX_PROFILE_ENCHANTMENT_LEVEL = 255;
    /**
     * Bundled profiles go into the champions or bosses folder under their own file names, and only
     * when no file of that name exists yet.
     */
    private static final List<String> BUNDLED_CHAMPION_RESOURCES = List.of(
            "/championsnbosses/profiles/champions/legionario_escarchado.json",
            "/championsnbosses/profiles/champions/guardia_del_pinaculo.json");
    private static final List<String> BUNDLED_BOSS_RESOURCES = List.of(
            "/championsnbosses/profiles/bosses/el_inmortal.json",
            "/championsnbosses/profiles/bosses/arana_de_los_mil_venenos.json",
            "/championsnbosses/profiles/bosses/el_ultimo_gran_illager.json",
            "/championsnbosses/profiles/bosses/el_verdugo_de_la_marcha.json",
            "/championsnbosses/profiles/bosses/sepulturero_del_nether.json",
            "/championsnbosses/profiles/bosses/el_enderling_remanente.json");

    /**
     * Catalog for every ChampionBossType, each mapped to an immutable list. Both emptyProfiles and
     * reload fill every enum value, so lookups never miss a type. The field is volatile so a
     * reload on one thread is seen whole by readers on others.
     */
    private static volatile Map<ChampionBossType, List<ChampionBossProfile>> commandProfiles =
            emptyProfiles();

    private ChampionBossProfileManager() {}

    /**
     * Creates the folder tree and copies in the examples, guide, template and bundled profiles.
     * Existing files are never overwritten, so user edits survive every reload. All steps share
     * one try, so the first IOException stops the remaining copies and is only logged.
     */
    public static void ensureExampleProfile() {
        Path root = getProfileRoot();
        Path example = root.resolve("profile.example.json");

        try {
            Files.createDirectories(root);
            Files.createDirectories(root.resolve("champions"));
            Files.createDirectories(root.resolve("bosses"));

            copyBundledProfile(EXAMPLE_RESOURCE, example);
            copyBundledProfile(
                    CHAMPION_EXAMPLE_RESOURCE,
                    root.resolve("profile.example.champion.json"));
            copyBundledProfile(
                    EXAMPLE_GUIDE_RESOURCE,
                    root.resolve("profile.guide.toml"));
            copyBundledProfile(
                    PROFILE_TEMPLATE_RESOURCE,
                    root.resolve("profile.template.json"));

            for (String resource : BUNDLED_CHAMPION_RESOURCES) {
                // Keeps the text after the last slash, e.g.
                // "/championsnbosses/profiles/bosses/el_inmortal.json" becomes "el_inmortal.json".
                String fileName = resource.substring(resource.lastIndexOf('/') + 1);
                copyBundledProfile(resource, root.resolve("champions").resolve(fileName));
            }
            for (String resource : BUNDLED_BOSS_RESOURCES) {
                String fileName = resource.substring(resource.lastIndexOf('/') + 1);
                copyBundledProfile(resource, root.resolve("bosses").resolve(fileName));
            }
        } catch (IOException exception) {
            LOGGER.warn("[EiM] No se pudo crear el perfil de referencia {}", example, exception);
        }
    }

    /**
     * Does nothing when the destination exists, and logs instead of throwing when the resource is
     * missing from the jar. Only I/O errors reach the caller.
     */
    private static void copyBundledProfile(String resourcePath, Path destination)
            throws IOException {
        if (Files.exists(destination)) {
            return;
        }

        try (InputStream stream =
                     ChampionBossProfileManager.class.getResourceAsStream(resourcePath)) {
            if (stream == null) {
                LOGGER.warn("[EiM] No se encontró el recurso de perfil {}.", resourcePath);
                return;
            }
            // Without a replace option this copy throws if the file appears after the existence
            // check, and that error goes up to ensureExampleProfile.
            Files.copy(stream, destination);
        }
    }

    /**
     * Runs ensureExampleProfile first so a fresh install already has the bundled profiles to load.
     * It then builds the new catalog in a local map and publishes it with one assignment, so
     * readers see either the old catalog or the new one, never a mix. The return value is the
     * total, e.g. 2 champions plus 6 bosses gives 8.
     */
    public static int reload(MinecraftServer server) {
        ensureExampleProfile();
        Map<ChampionBossType, List<ChampionBossProfile>> catalog =
                new EnumMap<>(ChampionBossType.class);

        for (ChampionBossType type : ChampionBossType.values()) {
            catalog.put(type, loadCategory(type, server));
        }

        // Map.copyOf gives an immutable snapshot, so the published catalog can't change after it
        // is assigned.
        commandProfiles = Map.copyOf(catalog);
        int commandCount = catalog.values().stream().mapToInt(List::size).sum();
        LOGGER.info(
                "[EiM] Cargados {} perfiles válidos y habilitados para comandos y aparición automática.",
                commandCount);
        return commandCount;
    }

    /**
     * Builds a new filtered list on each call. Each profile has at least one dimension, so a
     * profile left without a dimension still matches the overworld.
     */
    public static List<ChampionBossProfile> getProfiles(
            ChampionBossType type, ResourceLocation dimension) {
        return commandProfiles.getOrDefault(type, List.of()).stream()
                .filter(profile -> profile.dimensions().contains(dimension))
                .toList();
    }

    /**
     * Returns the immutable stored list itself, or an empty list for a type with no entry.
     */
    public static List<ChampionBossProfile> getCommandProfiles(ChampionBossType type) {
        return commandProfiles.getOrDefault(type, List.of());
    }

    /**
     * Matches the command name or the file name, ignoring case. Lists are in file-name order, so
     * the first matching file wins. Returns null when nothing matches, and callers must check for
     * it.
     */
    public static ChampionBossProfile getCommandProfile(
            ChampionBossType type, String commandName) {
        return getCommandProfiles(type).stream()
                .filter(profile -> profile.commandName().equalsIgnoreCase(commandName)
                        || profile.fileName().equalsIgnoreCase(commandName))
                .findFirst()
                .orElse(null);
    }

    /**
     * NBT getBoolean yields false when the key is absent, so ordinary mobs read as not special.
     */
    public static boolean isSpecialMob(LivingEntity entity) {
        return entity.getPersistentData().getBoolean(SPECIAL_MOB_TAG);
    }

    public static void clear() {
        commandProfiles = emptyProfiles();
    }

    public static String getProfileId(LivingEntity entity) {
        return entity.getPersistentData().getString(PROFILE_ID_TAG);
    }

    public static ChampionBossType getType(LivingEntity entity) {
        return ChampionBossType.parse(entity.getPersistentData().getString(PROFILE_TYPE_TAG));
    }

    /**
     * selectedName holds only the randomly picked or fixed name part and is empty when none
     * applies; displayName is the full text to show.
     */
    public record ProfileName(String selectedName, String displayName) {}

    /**
     * Champions get the title alone and no selected name. A boss with a blank title and a
     * non-blank display_name keeps that fixed name. Otherwise a random configured name is chosen,
     * with blank entries dropped and the rest trimmed, and put in front of the title. For example,
     * names ["Vorn"] and title "el Terrible" give "Vorn el Terrible"; an empty name list gives
     * just the title.
     */
    public static ProfileName chooseDisplayName(
            ChampionBossProfile profile, RandomSource random) {
        if (profile.type() == ChampionBossType.CHAMPION) {
            return new ProfileName("", profile.title());
        }
        if (profile.title().isBlank() && !profile.displayName().isBlank()) {
            return new ProfileName(profile.displayName(), profile.displayName());
        }

        List<String> names = ChampionsNBossesConfig.COMMON.randomNames.get().stream()
                .filter(name -> name != null && !name.isBlank())
                .map(String::trim)
                .toList();
        String selected = names.isEmpty()
                ? ""
                : names.get(random.nextInt(names.size()));
        String display = selected.isBlank()
                ? profile.title()
                : profile.title().isBlank() ? selected : selected + " " + profile.title();
        return new ProfileName(selected, display);
    }

    /**
     * Stores everything loot and XP handling need on the entity, so they work without the profile
     * catalog, even after a reload removes the profile. Loot entries are kept as plain strings;
     * object rewards are already serialized JSON text from readLootEntries.
     */
    public static void markSpecialMob(LivingEntity entity, ChampionBossProfile profile) {
        entity.getPersistentData().putBoolean(SPECIAL_MOB_TAG, true);
        entity.getPersistentData().putString(PROFILE_ID_TAG, profile.id());
        entity.getPersistentData().putString(PROFILE_TYPE_TAG, profile.type().id());
        entity.getPersistentData().putDouble(
                XP_MULTIPLIER_TAG,
                profile.xpMultiplier());

        ListTag loot = new ListTag();
        for (String item : profile.lootItems()) {
            loot.add(StringTag.valueOf(item));
        }
        entity.getPersistentData().put(LOOT_ITEMS_TAG, loot);
    }

    /**
     * getList returns an empty list when the key is absent or holds a different tag type, so
     * untagged mobs give an empty result, not an error.
     */
    public static List<String> getSavedLootItems(LivingEntity entity) {
        ListTag saved = entity.getPersistentData().getList(LOOT_ITEMS_TAG, Tag.TAG_STRING);
        List<String> result = new ArrayList<>(saved.size());
        for (int i = 0; i < saved.size(); i++) {
            result.add(saved.getString(i));
        }
        return result;
    }

    /**
     * An empty biome set means the profile matches any biome.
     */
    public static boolean matchesBiome(ChampionBossProfile profile, ResourceLocation biome) {
        return profile.biomes().isEmpty() || profile.biomes().contains(biome);
    }

    /**
     * Reads the champions or bosses folder that fits the type, and returns an empty list if the
     * folder is missing or can't be listed. Files are sorted by name, so when two files share an
     * id the first file alphabetically is kept and the later one is logged and dropped.
     */
    private static List<ChampionBossProfile> loadCategory(
            ChampionBossType expectedType, MinecraftServer server) {
        Path categoryDirectory = getProfileRoot()
                .resolve(expectedType == ChampionBossType.CHAMPION ? "champions" : "bosses")
                .normalize();

        if (!Files.isDirectory(categoryDirectory)) {
            return List.of();
        }

        List<Path> files;
        try (Stream<Path> paths = Files.list(categoryDirectory)) {
            // Only regular files whose whole name is letters, digits, underscore, dot or dash
            // ending in ".json" are read, so "my boss.json" is skipped silently.
            files = paths
                    .filter(Files::isRegularFile)
                    .filter(path -> path.getFileName().toString()
                            .matches("[A-Za-z0-9_.-]+\\.json"))
                    .sorted(Comparator.comparing(path -> path.getFileName().toString()))
                    .toList();
        } catch (IOException exception) {
            LOGGER.warn("[EiM] No se pudo listar la categoría {} en {}.",
                    expectedType.id(), categoryDirectory, exception);
            return List.of();
        }

        List<ChampionBossProfile> result = new ArrayList<>();
        // Duplicate ids are checked within one category only, so the same id in champions and
        // bosses is kept in both.
        Set<String> seenIds = new HashSet<>();
        for (Path file : files) {
            try (InputStreamReader reader = new InputStreamReader(
                    Files.newInputStream(file), StandardCharsets.UTF_8)) {
                JsonElement root = JsonParser.parseReader(reader);
                if (!root.isJsonObject()) {
                    throw new IllegalArgumentException("La raíz JSON debe ser un objeto.");
                }
                ChampionBossProfile profile =
                        parseProfile(root.getAsJsonObject(), expectedType, server, file);
                if (profile == null) {
                    continue;
                }
                if (!seenIds.add(profile.id())) {
                    LOGGER.warn("[EiM] El ID de perfil {} está repetido en {}.",
                            profile.id(), expectedType.id());
                    continue;
                }
                result.add(profile);
            } catch (Exception exception) {
                LOGGER.warn("[EiM] Se omitió el perfil {}: {}",
                        file, exception.getMessage());
            }
        }
        return List.copyOf(result);
    }

    /**
     * Returns null only for "enabled": false, which loadCategory skips without a warning. Every
     * other rejection throws IllegalArgumentException. Checks run in a fixed order (id, type,
     * entity, tier, level, traits, spawn, numbers, dimensions, biomes, equipment, loot), so only
     * the first problem in a file is reported.
     */
    private static ChampionBossProfile parseProfile(
            JsonObject json,
            ChampionBossType expectedType,
            MinecraftServer server,
            Path file) {
        if (json.has("enabled") && !json.get("enabled").getAsBoolean()) {
            return null;
        }

        String id = requiredString(json, "id");
        if (ResourceLocation.tryParse(id) == null) {
            throw new IllegalArgumentException("id debe ser un ID con namespace.");
        }

        // The declared type must equal the folder's type, so a boss file placed in champions is
        // rejected.
        ChampionBossType type = ChampionBossType.parse(requiredString(json, "type"));
        if (type == null || type != expectedType) {
            throw new IllegalArgumentException("type debe coincidir con la categoría " +
                    expectedType.id() + ".");
        }

        ResourceLocation entityId = ResourceLocation.tryParse(requiredString(json, "entity"));
        if (entityId == null) {
            throw new IllegalArgumentException("entity no es un ID válido.");
        }
        EntityType<?> entityType = BuiltInRegistries.ENTITY_TYPE
                .getOptional(entityId)
                .orElse(null);
        if (entityType == null) {
            throw new IllegalArgumentException("No existe el tipo de entidad " + entityId + ".");
        }
        // Create a throwaway instance to check that the type produces a Mob.
        Entity entityProbe = entityType.create(server.overworld());
        if (!(entityProbe instanceof Mob)) {
            if (entityProbe != null) {
                entityProbe.discard();
            }
            throw new IllegalArgumentException("entity debe crear una entidad Mob: " + entityId + ".");
        }
        entityProbe.discard();

        // Lowercased before lookup and stored lowercased, so "Iron" and "iron" name the same tier.
        String tier = requiredString(json, "tier").toLowerCase(Locale.ROOT);
        if (EiMConfig.COMMON.getMaterialConfig(tier) == null) {
            throw new IllegalArgumentException("tier desconocido: " + tier + ".");
        }

        // requiredInt reads with getAsInt, so a fractional value such as 3.7 is truncated to 3
        // before this range check.
        int level = requiredInt(json, "level");
        if (level < 1 || level > 10) {
            throw new IllegalArgumentException("level debe estar entre 1 y 10.");
        }

        // Duplicates and order are kept. Blank entries are dropped, and a missing or non-array
        // "traits" gives an empty list, which fails the check below.
        List<String> traits = readStringArray(json, "traits", true);
        if (traits.isEmpty()) {
            throw new IllegalArgumentException("traits debe contener al menos un trait.");
        }
        for (String trait : traits) {
            // The loaded-mod check comes before the registry lookup, so a profile using dtm:
            // traits reports the absent mod rather than an unknown trait.
            if (trait.startsWith("dtm:") && !ModList.get().isLoaded("dtm")) {
                throw new IllegalArgumentException(
                        "requiere DTM para usar el trait " + trait
                                + ", pero DTM no está cargado en esta instancia; "
                                + "se omite el perfil completo.");
            }
            // A trait must exist and also be enabled; a registered but disabled trait rejects the
            // whole profile.
            if (EiMTraitRegistry.get(trait)
                    .filter(EiMTrait::isEnabled)
                    .isEmpty()) {
                if (trait.startsWith("dtm:")) {
                    throw new IllegalArgumentException(
                            "el trait de DTM " + trait
                                    + " no está registrado. Comprueba que el ID exista y "
                                    + "que el trait esté habilitado en la configuración de DTM; "
                                    + "se omite el perfil completo.");
                }
                throw new IllegalArgumentException("trait no registrado: " + trait + ".");
            }
        }

        // Without a spawn object the profile uses timer mode and a chance of 0.
        String spawnMode = "timer";
        double spawnChance = 0.0D;
        if (json.has("spawn")) {
            if (!json.get("spawn").isJsonObject()) {
                throw new IllegalArgumentException("spawn debe ser un objeto.");
            }
            JsonObject spawn = json.getAsJsonObject("spawn");
            spawnMode = requiredString(spawn, "mode").toLowerCase(Locale.ROOT);
            if (!spawnMode.equals("timer") && !spawnMode.equals("chance")) {
                throw new IllegalArgumentException("spawn.mode debe ser timer o chance.");
            }
            if (spawnMode.equals("chance")) {
                if (type != ChampionBossType.CHAMPION) {
                    throw new IllegalArgumentException(
                            "spawn.mode chance solo se permite para champions.");
                }
                // The fallback of -1 fails the range check, so chance mode needs an explicit value
                // from 0 to 1 inclusive.
                spawnChance = optionalDouble(spawn, "chance", -1.0D);
                if (!Double.isFinite(spawnChance) || spawnChance < 0.0D || spawnChance > 1.0D) {
                    throw new IllegalArgumentException(
                            "spawn.chance debe estar entre 0 y 1.");
                }
            }
        }

        double xpMultiplier = optionalDouble(json, "xp_multiplier", 1.0D);
        double rarityWeight = optionalDouble(json, "rarity_weight", 1.0D);
        // NaN and infinities are rejected. XP may be 0 to 1000 inclusive; rarity must be above 0
        // and at most 1,000,000, so a weight of 0 can't be used to disable a profile.
        if (!Double.isFinite(xpMultiplier)
                || xpMultiplier < 0.0D || xpMultiplier > 1000.0D) {
            throw new IllegalArgumentException(
                    "xp_multiplier debe estar entre 0 y 1000.");
        }
        if (!Double.isFinite(rarityWeight)
                || rarityWeight <= 0.0D
                || rarityWeight > 1_000_000.0D) {
            throw new IllegalArgumentException(
                    "rarity_weight debe ser mayor que 0 y como máximo 1000000.");
        }

        Set<ResourceLocation> dimensions =
                readResourceLocationArray(json, "dimensions");
        if (dimensions.isEmpty()) {
            dimensions = Set.of(DEFAULT_SPAWN_DIMENSION);
        }
        Set<ResourceLocation> biomes = readResourceLocationArray(json, "biomes");
        // Each dimension must be a level loaded on this server, so a profile naming an absent
        // dimension is rejected entirely.
        for (ResourceLocation dimension : dimensions) {
            if (server.getLevel(ResourceKey.create(Registries.DIMENSION, dimension)) == null) {
                throw new IllegalArgumentException(
                        "dimension no disponible en este servidor: " + dimension + ".");
            }
        }
        for (ResourceLocation biome : biomes) {
            if (!server.registryAccess().registryOrThrow(Registries.BIOME).containsKey(biome)) {
                throw new IllegalArgumentException("biome no registrado: " + biome + ".");
            }
        }

        // Equipment is built and fully checked here, during the load, so a bad item, rune or
        // enchantment rejects the whole profile.
        Map<EquipmentSlot, ChampionBossProfile.Equipment> equipment =
                parseEquipment(json, server);

        List<String> lootItems = List.of();
        // Loot is read only when "loot" is an object, and enabled defaults to true. "rewards" and
        // "dropItem" can't both appear; when neither is present the loot list is empty.
        if (json.has("loot") && json.get("loot").isJsonObject()) {
            JsonObject loot = json.getAsJsonObject("loot");
            if (!loot.has("enabled") || loot.get("enabled").getAsBoolean()) {
                if (loot.has("rewards") && loot.has("dropItem")) {
                    throw new IllegalArgumentException(
                            "loot no puede declarar rewards y dropItem a la vez.");
                }
                lootItems = readLootEntries(
                        loot,
                        loot.has("rewards") ? "rewards" : "dropItem");
            }
        }

        // Optional text fields are trimmed and default to "". A non-primitive value makes
        // getAsString throw and skips the file.
        String displayName = json.has("display_name")
                ? json.get("display_name").getAsString().trim()
                : "";
        String title = json.has("title")
                ? json.get("title").getAsString().trim()
                : "";
        String announcement = json.has("announcement")
                ? json.get("announcement").getAsString().trim()
                : "";
        // Defaults to false unless the key is present and true.
        boolean uniquePerDimension = json.has("unique_per_dimension")
                && json.get("unique_per_dimension").getAsBoolean();

        return new ChampionBossProfile(
                id,
                type,
                entityId,
                file.getFileName().toString(),
                displayName,
                title,
                announcement,
                tier,
                level,
                traits,
                xpMultiplier,
                rarityWeight,
                spawnMode,
                spawnChance,
                dimensions,
                biomes,
                equipment,
                lootItems,
                uniquePerDimension);
    }

    /**
     * A missing or non-object "equipment" gives an empty map. Each key must name a slot and each
     * value must be an object with a known non-air item. Count runs from 1 to the item's max stack
     * size, e.g. only 1 for a sword. Runes are applied before enchantments on the same stack.
     */
    private static Map<EquipmentSlot, ChampionBossProfile.Equipment> parseEquipment(
            JsonObject profile, MinecraftServer server) {
        Map<EquipmentSlot, ChampionBossProfile.Equipment> equipment =
                new EnumMap<>(EquipmentSlot.class);
        if (!profile.has("equipment") || !profile.get("equipment").isJsonObject()) {
            return equipment;
        }

        JsonObject slots = profile.getAsJsonObject("equipment");
        for (Map.Entry<String, JsonElement> entry : slots.entrySet()) {
            EquipmentSlot slot = parseSlot(entry.getKey());
            if (slot == null || !entry.getValue().isJsonObject()) {
                throw new IllegalArgumentException(
                        "slot de equipo desconocido: " + entry.getKey() + ".");
            }
            JsonObject itemObject = entry.getValue().getAsJsonObject();
            ResourceLocation itemId = ResourceLocation.tryParse(requiredString(itemObject, "item"));
            Item item = itemId == null
                    ? null
                    : BuiltInRegistries.ITEM.getOptional(itemId).orElse(null);
            if (item == null || item == Items.AIR) {
                throw new IllegalArgumentException(
                        "item desconocido en equipment." + entry.getKey() + ".");
            }

            int count = itemObject.has("count")
                    ? itemObject.get("count").getAsInt()
                    : 1;
            if (count < 1 || count > new ItemStack(item).getMaxStackSize()) {
                throw new IllegalArgumentException(
                        "count inválido en equipment." + entry.getKey() + ".");
            }

            // 0.085 matches the vanilla default drop chance for mob equipment; values are limited
            // to 0 through 1 inclusive.
            float dropChance = itemObject.has("drop_chance")
                    ? itemObject.get("drop_chance").getAsFloat()
                    : 0.085F;
            if (!Float.isFinite(dropChance)
                    || dropChance < 0.0F
                    || dropChance > 1.0F) {
                throw new IllegalArgumentException(
                        "drop_chance debe estar entre 0 y 1.");
            }

            ItemStack stack = new ItemStack(item, count);
            applyRuneAssignments(
                    itemObject,
                    stack,
                    "equipment." + entry.getKey());
            // A non-array "enchantments" value is ignored silently rather than rejected.
            if (itemObject.has("enchantments")
                    && itemObject.get("enchantments").isJsonArray()) {
                applyEnchantments(
                        stack,
                        itemObject.getAsJsonArray("enchantments"),
                        server);
            }
            equipment.put(slot, new ChampionBossProfile.Equipment(stack, dropChance));
        }
        return equipment;
    }

    /**
     * "powers" is an alias for "runes", and one item can't declare both. With neither present
     * nothing happens. Each entry must be a string id that resolves to a registered rune. The
     * stack is changed in place, so earlier runes stay on the stack when a later entry throws, but
     * the profile is discarded anyway.
     */
    private static void applyRuneAssignments(
            JsonObject itemObject, ItemStack stack, String path) {
        if (itemObject.has("runes") && itemObject.has("powers")) {
            throw new IllegalArgumentException(
                    path + " no puede declarar runes y powers a la vez; usa runes.");
        }
        String key = itemObject.has("runes") ? "runes" : "powers";
        if (!itemObject.has(key)) {
            return;
        }

        JsonElement configured = itemObject.get(key);
        if (!configured.isJsonArray()) {
            throw new IllegalArgumentException(
                    path + "." + key + " debe ser una lista de IDs.");
        }

        for (JsonElement element : configured.getAsJsonArray()) {
            if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
                throw new IllegalArgumentException(
                        path + "." + key + " solo acepta IDs de texto.");
            }
            String id = element.getAsString().trim();
            ResourceLocation runeId = ResourceLocation.tryParse(id);
            EiMItemRuneRegistry.Definition rune = runeId == null
                    ? null
                    : EiMItemRuneRegistry.byId(runeId.toString()).orElse(null);
            if (rune == null) {
                throw new IllegalArgumentException(
                        "runa de objeto no compatible: " + id + ".");
            }
            // Availability is checked before applying, and the apply result is checked again.
            // UNAVAILABLE and INCOMPATIBLE throw; any other result is accepted.
            if (!rune.isAvailable()) {
                throw new IllegalArgumentException(
                        "la runa " + rune.id() + " requiere el addon DTM.");
            }
            EiMItemRuneService.ApplyResult result =
                    EiMItemRuneService.apply(stack, rune);
            if (result == EiMItemRuneService.ApplyResult.UNAVAILABLE) {
                throw new IllegalArgumentException(
                        "la runa " + rune.id() + " requiere el addon DTM.");
            }
            if (result == EiMItemRuneService.ApplyResult.INCOMPATIBLE) {
                ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
                throw new IllegalArgumentException(
                        path + " usa " + itemId
                                + ", que no admite la runa " + rune.id() + ".");
            }
        }
    }

    /**
     * Enchantments come from the server's registry because they are data-driven, so this needs a
     * running server. Each entry needs a registered id and a level from 1 to 255. Enchanted books
     * receive stored enchantments and other items get applied ones. A repeated id on a book
     * replaces the earlier level through Mutable.set.
     */
    private static void applyEnchantments(
            ItemStack stack, JsonArray enchantments, MinecraftServer server) {
        for (JsonElement element : enchantments) {
            if (!element.isJsonObject()) {
                throw new IllegalArgumentException("cada enchantment debe ser un objeto.");
            }
            JsonObject entry = element.getAsJsonObject();
            ResourceLocation id = ResourceLocation.tryParse(requiredString(entry, "id"));
            Holder.Reference<Enchantment> enchantment = id == null
                    ? null
                    : server.registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                            .getHolder(ResourceKey.create(Registries.ENCHANTMENT, id))
                            .orElse(null);
            int level = requiredInt(entry, "level");
            if (enchantment == null
                    || level < 1
                    || level > MAX_PROFILE_ENCHANTMENT_LEVEL) {
                throw new IllegalArgumentException("enchantment o nivel inválido: " + id + ".");
            }

            if (stack.getItem() == Items.ENCHANTED_BOOK) {
                ItemEnchantments current = stack.getOrDefault(
                        DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
                ItemEnchantments.Mutable updated =
                        new ItemEnchantments.Mutable(current);
                updated.set(enchantment, level);
                stack.set(DataComponents.STORED_ENCHANTMENTS, updated.toImmutable());
            } else {
                stack.enchant(enchantment, level);
            }
        }
    }

    /**
     * Case-insensitive; any other name, such as "body", returns null, which parseEquipment reports
     * as an unknown slot.
     */
    private static EquipmentSlot parseSlot(String name) {
        return switch (name.toLowerCase(Locale.ROOT)) {
            case "head" -> EquipmentSlot.HEAD;
            case "chest" -> EquipmentSlot.CHEST;
            case "legs" -> EquipmentSlot.LEGS;
            case "feet" -> EquipmentSlot.FEET;
            case "mainhand" -> EquipmentSlot.MAINHAND;
            case "offhand" -> EquipmentSlot.OFFHAND;
            default -> null;
        };
    }

    /**
     * A missing or non-array key gives an empty set rather than an error. Entries must be strings,
     * are trimmed, and duplicates collapse because the result is a set.
     */
    private static Set<ResourceLocation> readResourceLocationArray(
            JsonObject object, String key) {
        Set<ResourceLocation> result = new HashSet<>();
        if (!object.has(key) || !object.get(key).isJsonArray()) {
            return result;
        }
        for (JsonElement element : object.getAsJsonArray(key)) {
            if (!element.isJsonPrimitive()
                    || !element.getAsJsonPrimitive().isString()) {
                throw new IllegalArgumentException(
                        key + " solo acepta IDs de registro como texto.");
            }
            ResourceLocation id = ResourceLocation.tryParse(element.getAsString().trim());
            if (id == null) {
                throw new IllegalArgumentException(
                        "ID inválido en " + key + ": " + element.getAsString() + ".");
            }
            result.add(id);
        }
        return result;
    }

    /**
     * With preserveDuplicates false, distinct keeps the first occurrence of each value in its
     * original order. Blank strings are always dropped.
     */
    private static List<String> readStringArray(
            JsonObject object, String key, boolean preserveDuplicates) {
        if (!object.has(key) || !object.get(key).isJsonArray()) {
            return List.of();
        }
        List<String> result = new ArrayList<>();
        for (JsonElement element : object.getAsJsonArray(key)) {
            if (!element.isJsonPrimitive()
                    || !element.getAsJsonPrimitive().isString()) {
                throw new IllegalArgumentException(key + " solo acepta texto.");
            }
            String value = element.getAsString().trim();
            if (!value.isEmpty()) {
                result.add(value);
            }
        }
        return preserveDuplicates ? result : result.stream().distinct().toList();
    }

    /**
     * Under "rewards" each entry must be an object and is checked by ChampionBossLootHandler.
     * Under "dropItem" strings and objects are both allowed. Objects are stored as compact JSON
     * text, e.g. {"item":"minecraft:diamond"}, and blank strings are dropped.
     */
    private static List<String> readLootEntries(JsonObject object, String key) {
        if (!object.has(key)) {
            return List.of();
        }
        if (!object.get(key).isJsonArray()) {
            throw new IllegalArgumentException("loot." + key + " debe ser una lista.");
        }

        List<String> result = new ArrayList<>();
        for (JsonElement element : object.getAsJsonArray(key)) {
            if (key.equals("rewards") && !element.isJsonObject()) {
                throw new IllegalArgumentException(
                        "cada entrada de loot.rewards debe ser un objeto.");
            }
            if (key.equals("rewards") && element.isJsonObject()) {
                JsonObject reward = element.getAsJsonObject();
                ChampionBossLootHandler.validateNameColor(reward);
                ChampionBossLootHandler.validateRuneAssignments(reward);
            }
            if (element.isJsonPrimitive()
                    && element.getAsJsonPrimitive().isString()) {
                String value = element.getAsString().trim();
                if (!value.isEmpty()) {
                    result.add(value);
                }
            } else if (element.isJsonObject()) {
                result.add(element.toString());
            } else {
                throw new IllegalArgumentException(
                        key + " acepta texto o objetos de loot.");
            }
        }
        return result;
    }

    /**
     * The value must be a JSON string: a number or boolean is rejected even though Gson could
     * convert it. The result is trimmed and must not be empty.
     */
    private static String requiredString(JsonObject object, String key) {
        if (!object.has(key)
                || !object.get(key).isJsonPrimitive()
                || !object.getAsJsonPrimitive(key).isString()) {
            throw new IllegalArgumentException("falta el campo de texto " + key + ".");
        }
        String value = object.get(key).getAsString().trim();
        if (value.isEmpty()) {
            throw new IllegalArgumentException(key + " no puede estar vacío.");
        }
        return value;
    }

    /**
     * Accepts any JSON number; the conversion truncates fractions and does not reject them.
     */
    private static int requiredInt(JsonObject object, String key) {
        if (!object.has(key)
                || !object.get(key).isJsonPrimitive()
                || !object.getAsJsonPrimitive(key).isNumber()) {
            throw new IllegalArgumentException(
                    "falta el campo numérico " + key + ".");
        }
        return object.get(key).getAsInt();
    }

    /**
     * An absent key returns the fallback, and a present non-number throws. Range checks are left
     * to the caller.
     */
    private static double optionalDouble(
            JsonObject object, String key, double fallback) {
        if (!object.has(key)) {
            return fallback;
        }
        if (!object.get(key).isJsonPrimitive()
                || !object.getAsJsonPrimitive(key).isNumber()) {
            throw new IllegalArgumentException(key + " debe ser numérico.");
        }
        return object.get(key).getAsDouble();
    }

    /**
     * Normalized so later resolves and the category folder paths compare as clean paths.
     */
    private static Path getProfileRoot() {
        return FMLPaths.CONFIGDIR.get()
                .resolve(CONFIG_DIRECTORY)
                .resolve("profiles")
                .normalize();
    }

    /**
     * Fills every enum value with an empty list, so catalog lookups behave the same before the
     * first reload and after clear.
     */
    private static Map<ChampionBossType, List<ChampionBossProfile>> emptyProfiles() {
        Map<ChampionBossType, List<ChampionBossProfile>> empty = new EnumMap<>(ChampionBossType.class);
        for (ChampionBossType type : ChampionBossType.values()) {
            empty.put(type, List.of());
        }
        return Map.copyOf(empty);
    }
}
