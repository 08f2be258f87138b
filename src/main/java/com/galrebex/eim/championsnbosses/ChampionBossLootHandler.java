/*
 * Adds configured loot to special mobs when they die. addProfileDrops reads the mob's saved loot
 * entries from ChampionBossProfileManager, turns each entry into an ItemStack and adds it to the
 * event's drop list, then sets a persistent flag so the mob adds this loot only once. An entry is
 * either a legacy "item" or "item;enchantment;level" string, or a JSON object that can set count,
 * name, lore, anvil restrictions, runes, item effects, enchantments and a drop chance. Validation
 * failures throw IllegalArgumentException; parseDrop catches them, logs a warning and skips that
 * entry, so other entries still drop. validateRuneAssignments and validateNameColor run the same
 * checks on a reward object without building any loot.
 */
package com.galrebex.eim.championsnbosses;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galrebex.eim.itemrune.EiMItemRuneRegistry;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

import org.slf4j.Logger;

public final class ChampionBossLootHandler {
	/**
	 * Upper bounds for configured values. Going past any of them makes parsing throw, except the
	 * enchantment level, where parseEnchantmentLevel returns null and addEnchantment reports
	 * failure.
	 */
	private static final int MAX_PROFILE_ENCHANTMENT_LEVEL = 255;
	private static final int MAX_PROFILE_EFFECT_DURATION_TICKS = 72000;
	private static final int MAX_PROFILE_EFFECT_AMPLIFIER = 127;
	private static final int MAX_PROFILE_FREEZE_TICKS = 140;
	private static final int MAX_PROFILE_FREEZE_TICK_ADDITION = 72000;
	private static final double MAX_PROFILE_PROJECTILE_KNOCKBACK = 5.0;
	private static final double MAX_PROFILE_PROJECTILE_RADIUS = 16.0;
	/**
	 * Replaced in item names and lore with the dying mob's display name, read as plain text when
	 * the drop is built.
	 */
	private static final String BOSS_NAME_PLACEHOLDER = "{boss_name}";
	private static final Logger LOGGER = LogUtils.getLogger();
	/**
	 * Key of the boolean in the mob's persistent data that records that profile loot was already
	 * added.
	 */
	private static final String DROPPED_TAG = "eim_champions_n_bosses_loot_dropped";

	private ChampionBossLootHandler() {
	}

	/**
	 * Runs on the server side only, and only for mobs that ChampionBossProfileManager reports as
	 * special. The order of checks matters: the flag is read first, an empty loot list returns
	 * without setting it, and only then is the mob marked.
	 */
	public static void addProfileDrops(LivingDropsEvent event) {
		LivingEntity mob = event.getEntity();
		if (mob.level().isClientSide() || !ChampionBossProfileManager.isSpecialMob(mob)) return;

		// Persistent marker so a mob only drops its profile loot once.
		if (mob.getPersistentData().getBoolean(DROPPED_TAG)) return;

		List<String> configuredDrops = ChampionBossProfileManager.getSavedLootItems(mob);
		if (configuredDrops.isEmpty()) return;

		// The flag is set before any entry is parsed, so a mob whose entries all fail or lose
		// their chance roll is still marked and gets no second attempt.
		mob.getPersistentData().putBoolean(DROPPED_TAG, true);
		for (String specification : configuredDrops) {
			ItemStack stack = parseDrop(specification, mob);
			if (stack == null) continue;

			// Each stack becomes a new ItemEntity half a block above the mob's position and joins
			// the event's drop collection alongside the mob's other drops.
			ItemEntity dropped = new ItemEntity(
				mob.level(),
				mob.getX(),
				mob.getY() + 0.5,
				mob.getZ(),
				stack);
			dropped.setDefaultPickUpDelay();
			event.getDrops().add(dropped);
		}
	}

	/**
	 * Returns null instead of throwing when input is blank, invalid, or loses its chance roll, so
	 * one bad entry never stops the caller's loop. A trimmed entry that starts with "{" is treated
	 * as JSON; anything else goes to the legacy semicolon format.
	 */
	private static ItemStack parseDrop(String specification, LivingEntity mob) {
		if (specification == null || specification.isBlank()) {
			warnInvalid("Entrada de loot vacía", specification);
			return null;
		}

		String trimmed = specification.trim();
		try {
			if (trimmed.startsWith("{")) {
				// Malformed JSON makes the parser throw a RuntimeException, which the catch below
				// turns into a warning. parseStructuredDrop rejects non-objects before
				// getAsJsonObject runs on the next lines.
				JsonElement element = JsonParser.parseString(trimmed);
				ItemStack stack = parseStructuredDrop(element, mob);
				JsonObject object = element.getAsJsonObject();
				// chance defaults to 1.0. Example: with chance 0.25, nextDouble returns a value in
				// [0, 1), so the stack drops only when that value is below 0.25. A chance of 1.0
				// always passes and 0.0 never does. Values outside [0, 1] throw.
				double chance = optionalNumber(object, "chance", 1.0);
				if (chance < 0.0 || chance > 1.0) throw new IllegalArgumentException("chance debe estar entre 0 y 1.");
				// The chance is rolled only after the whole definition has been built.
				return mob.getRandom().nextDouble() < chance ? stack : null;
			}
			return parseLegacyDrop(trimmed, mob);
		} catch (RuntimeException exception) {
			// Exceptions without a message get a generic reason. The untrimmed original entry is
			// logged.
			warnInvalid(exception.getMessage() == null ? "Entrada de loot inválida" : exception.getMessage(), specification);
			return null;
		}
	}

	/**
	 * Runs the rune checks of applyItemRunesAndEffects against a throwaway stack of the reward's
	 * item, and throws on the first problem. It returns early unless the reward has runes, powers,
	 * on_projectile_hit, or an item_effects entry whose effect is eim:frost. The rune and effect
	 * lists it builds are discarded.
	 */
	public static void validateRuneAssignments(JsonObject reward) {
		// Detection only. The full parsing below is what rejects malformed values.
		boolean hasRuneConfig = reward.has("runes") || reward.has("powers") || reward.has("on_projectile_hit");
		if (reward.has("item_effects") && reward.get("item_effects").isJsonArray()) {
			for (JsonElement element : reward.getAsJsonArray("item_effects")) {
				if (element.isJsonObject() && element.getAsJsonObject().has("effect")
					&& "eim:frost".equals(element.getAsJsonObject().get("effect").getAsString())) {
					hasRuneConfig = true;
					break;
				}
			}
		}
		if (!hasRuneConfig) return;
		String itemId = requiredString(reward, "item");
		Item item = getItem(itemId);
		if (item == null) throw new IllegalArgumentException("Ítem inválido: " + itemId);
		ItemStack stack = new ItemStack(item);
		// Collects rune IDs so the frost migrations below can skip a duplicate rune, as they do
		// during a real drop.
		ListTag runes = parseConfiguredRunes(reward, stack);
		ListTag effects = new ListTag();
		if (reward.has("item_effects")) {
			JsonElement configured = reward.get("item_effects");
			if (!configured.isJsonArray()) throw new IllegalArgumentException("item_effects debe ser una lista.");
			for (JsonElement element : configured.getAsJsonArray()) {
				if (!element.isJsonObject()) throw new IllegalArgumentException("cada entrada de item_effects debe ser un objeto.");
				CompoundTag parsed = parseItemEffect(element.getAsJsonObject());
				// Every item_effects entry is parsed, so each one is validated. Only frost entries
				// also go through the migration check, which tests whether the item supports the
				// frost rune.
				if ("eim:frost".equals(parsed.getString("effect")))
					migrateLegacyFrostEffect(parsed, stack, runes, effects);
			}
		}
		if (reward.has("on_projectile_hit"))
			migrateLegacyFrostEffect(parseLegacyProjectileEffect(reward.get("on_projectile_hit")), stack, runes, effects);
	}

	/**
	 * Requires name whenever name_color is present. parseStructuredDrop reads name_color only
	 * inside its name block, so during a drop a name_color with no name has no effect.
	 */
	public static void validateNameColor(JsonObject reward) {
		if (!reward.has("name_color")) return;
		if (!reward.has("name"))
			throw new IllegalArgumentException("name_color requiere el campo name.");
		parseNameColor(reward);
	}

	/**
	 * The -1 limit keeps trailing empty fields. "minecraft:bow;" splits into 2 parts and is
	 * rejected instead of being read as a bare item. Example:
	 * "minecraft:diamond_sword;minecraft:sharpness;3-5" has 3 parts and yields one sword with
	 * Sharpness rolled from 3 to 5. A legacy entry always gives a count of 1.
	 */
	private static ItemStack parseLegacyDrop(String specification, LivingEntity mob) {
		String[] parts = specification.split(";", -1);
		if (parts.length != 1 && parts.length != 3) {
			warnInvalid("Formato de drop inválido", specification);
			return null;
		}

		Item item = getItem(parts[0]);
		if (item == null) {
			warnInvalid("Ítem inválido", specification);
			return null;
		}

		ItemStack stack = new ItemStack(item, 1);
		// addEnchantment returns false for an unknown enchantment ID or a bad level, and the entry
		// is then dropped entirely.
		if (parts.length == 3 && !addEnchantment(stack, item, parts[1], parts[2], mob)) {
			warnInvalid("Encantamiento o nivel inválido", specification);
			return null;
		}
		return stack;
	}

	/**
	 * Builds a stack from a JSON loot object. Each helper throws on the first invalid field, so
	 * the whole entry is skipped instead of dropping a partial item. count defaults to 1 and must
	 * fit the item's max stack size. For an item that stacks to 16, a count of 20 throws.
	 */
	private static ItemStack parseStructuredDrop(JsonElement element, LivingEntity mob) {
		if (!element.isJsonObject()) throw new IllegalArgumentException("El objeto de loot no es válido.");
		JsonObject object = element.getAsJsonObject();
		String itemId = requiredString(object, "item");
		Item item = getItem(itemId);
		if (item == null) throw new IllegalArgumentException("Ítem inválido: " + itemId);
		int count = object.has("count") ? requiredInt(object, "count") : 1;
		if (count < 1 || count > new ItemStack(item).getMaxStackSize())
			throw new IllegalArgumentException("count debe estar entre 1 y " + new ItemStack(item).getMaxStackSize() + ".");

		ItemStack stack = new ItemStack(item, count);
		if (object.has("name")) {
			// The placeholder is replaced before the text becomes a literal component, so the
			// mob's name is fixed into the item when it drops.
			String customName = requiredString(object, "name").replace(BOSS_NAME_PLACEHOLDER, mob.getDisplayName().getString());
			MutableComponent name = Component.literal(customName);
			// name_color is read only here, together with name.
			if (object.has("name_color")) {
				TextColor color = parseNameColor(object);
				name = name.withStyle(style -> style.withColor(color));
			}
			stack.set(DataComponents.CUSTOM_NAME, name);
		}
		// Lore, restrictions and runes/effects are applied before enchantments. A failure in any
		// of them throws and aborts the whole entry.
		applyLore(object, stack, mob);
		applyRestrictions(object, stack);
		applyItemRunesAndEffects(object, stack);

		// Each enchantment needs an id and a level. The level can be an integer or a range string,
		// and enchantmentLevelSpecification turns both forms into one string format.
		if (object.has("enchantments")) {
			if (!object.get("enchantments").isJsonArray())
				throw new IllegalArgumentException("enchantments debe ser una lista.");
			for (JsonElement enchantmentElement : object.getAsJsonArray("enchantments")) {
				if (!enchantmentElement.isJsonObject())
					throw new IllegalArgumentException("cada enchantment debe ser un objeto.");
				JsonObject enchantmentObject = enchantmentElement.getAsJsonObject();
				String enchantmentId = requiredString(enchantmentObject, "id");
				String level = enchantmentLevelSpecification(enchantmentObject);
				if (!addEnchantment(stack, item, enchantmentId, level, mob))
					throw new IllegalArgumentException("Encantamiento o nivel inválido: " + enchantmentId + ".");
			}
		}

		return stack;
	}

	/**
	 * Accepts exactly "#" followed by six hex digits, in either case. Example: "#FF5500" becomes
	 * parseInt("FF5500", 16) = 16733440. Shorthand such as "#F50" and color names such as "red"
	 * throw.
	 */
	private static TextColor parseNameColor(JsonObject object) {
		String value = requiredString(object, "name_color");
		if (!value.matches("#[0-9a-fA-F]{6}"))
			throw new IllegalArgumentException("name_color debe usar formato hexadecimal #RRGGBB.");
		return TextColor.fromRgb(Integer.parseInt(value.substring(1), 16));
	}

	/**
	 * Each lore line must be a JSON string, and the boss name placeholder is replaced in it. An
	 * empty array leaves the stack without a lore component.
	 */
	private static void applyLore(JsonObject object, ItemStack stack, LivingEntity mob) {
		if (!object.has("lore")) return;
		JsonElement configuredLore = object.get("lore");
		if (!configuredLore.isJsonArray()) throw new IllegalArgumentException("lore debe ser una lista de textos.");

		List<Component> lore = new ArrayList<>();
		for (JsonElement line : configuredLore.getAsJsonArray()) {
			if (!line.isJsonPrimitive() || !line.getAsJsonPrimitive().isString())
				throw new IllegalArgumentException("cada línea de lore debe ser un texto.");
			String text = line.getAsString().replace(BOSS_NAME_PLACEHOLDER, mob.getDisplayName().getString());
			lore.add(Component.literal(text));
		}
		if (!lore.isEmpty()) stack.set(DataComponents.LORE, new ItemLore(lore));
	}

	/**
	 * Writes anvil and netherite restriction markers into the stack's custom data. Each prevent
	 * flag may appear at the top level or inside restrictions; if either is true, the marker is
	 * stored as int 1. A non-boolean value throws instead of counting as false.
	 */
	private static void applyRestrictions(JsonObject object, ItemStack stack) {
		JsonObject restrictions = optionalObject(object, "restrictions");
		// && binds tighter than ||, so the condition reads: top-level flag, or (restrictions
		// present and nested flag).
		if (optionalBoolean(object, "prevent_netherite_upgrade", false)
			|| restrictions != null && optionalBoolean(restrictions, "prevent_netherite_upgrade", false)) {
			CustomData.update(DataComponents.CUSTOM_DATA, stack,
				tag -> tag.putInt("eim_prevent_netherite_upgrade", 1));
		}
		if (optionalBoolean(object, "prevent_anvil_use", false)
			|| restrictions != null && optionalBoolean(restrictions, "prevent_anvil_use", false)) {
			CustomData.update(DataComponents.CUSTOM_DATA, stack,
				tag -> tag.putInt("eim_prevent_anvil_use", 1));
		}

		// When restrictions.anvil exists, a top-level anvil object is not read at all.
		JsonObject anvil = null;
		if (restrictions != null && restrictions.has("anvil")) {
			if (!restrictions.get("anvil").isJsonObject())
				throw new IllegalArgumentException("restrictions.anvil debe ser un objeto.");
			anvil = restrictions.getAsJsonObject("anvil");
		} else if (object.has("anvil")) {
			if (!object.get("anvil").isJsonObject()) throw new IllegalArgumentException("anvil debe ser un objeto.");
			anvil = object.getAsJsonObject("anvil");
		}
		if (anvil == null) return;
		// Every permission defaults to true, so an empty anvil object still writes a full rule set
		// that allows everything.
		CompoundTag rules = new CompoundTag();
		rules.putBoolean("allow_rename", optionalBoolean(anvil, "allow_rename", true));
		rules.putBoolean("allow_material_repair", optionalBoolean(anvil, "allow_material_repair", true));
		rules.putBoolean("allow_item_combining", optionalBoolean(anvil, "allow_item_combining", true));
		rules.putBoolean("allow_enchanting", optionalBoolean(anvil, "allow_enchanting", true));
		CustomData.update(DataComponents.CUSTOM_DATA, stack,
			tag -> tag.put("eim_anvil_rules", rules));
	}

	/**
	 * Gathers runes and effect tags from four sources in turn: runes/powers, item_effects,
	 * on_hit_effects and on_projectile_hit. Frost entries become the frost rune plus an optional
	 * status effect. Each list is written to custom data only when it is not empty.
	 */
	private static void applyItemRunesAndEffects(JsonObject object, ItemStack stack) {
		ListTag runes = parseConfiguredRunes(object, stack);
		ListTag effects = new ListTag();
		if (object.has("item_effects")) {
			JsonElement configured = object.get("item_effects");
			if (!configured.isJsonArray())
				throw new IllegalArgumentException("item_effects debe ser una lista.");
			for (JsonElement element : configured.getAsJsonArray()) {
				if (!element.isJsonObject())
					throw new IllegalArgumentException("cada entrada de item_effects debe ser un objeto.");
				CompoundTag parsed = parseItemEffect(element.getAsJsonObject());
				// Frost entries are not stored as effects themselves. The migration adds the rune
				// and, when needed, an equivalent status_effects entry.
				if ("eim:frost".equals(parsed.getString("effect")))
					migrateLegacyFrostEffect(parsed, stack, runes, effects);
				else effects.add(parsed);
			}
		}

		// The older on_hit_effects list is wrapped in a melee_hit eim:status_effects entry. It is
		// sent back through JSON so parseItemEffect applies its usual checks. An empty list adds
		// nothing.
		if (object.has("on_hit_effects")) {
			ListTag legacyEffects = parseEffects(object.get("on_hit_effects"), "on_hit_effects");
			if (!legacyEffects.isEmpty()) {
				JsonObject legacyEffect = new JsonObject();
				legacyEffect.addProperty("effect", "eim:status_effects");
				legacyEffect.addProperty("trigger", "melee_hit");
				legacyEffect.add("parameters", mobEffectsParameters(legacyEffects));
				effects.add(parseItemEffect(legacyEffect));
			}
		}

		// The older projectile block is normalized into a frost effect with the projectile_hit
		// trigger, then migrated like any other frost entry.
		if (object.has("on_projectile_hit")) {
			migrateLegacyFrostEffect(parseLegacyProjectileEffect(object.get("on_projectile_hit")), stack, runes, effects);
		}

		if (!runes.isEmpty()) {
			CustomData.update(DataComponents.CUSTOM_DATA, stack,
				tag -> tag.put("eim_item_runes", runes));
		}
		if (!effects.isEmpty()) {
			CustomData.update(DataComponents.CUSTOM_DATA, stack,
				tag -> tag.put("eim_item_effects", effects));
		}
	}

	/**
	 * Reads rune IDs under "runes", or under the alternative key "powers"; using both keys throws.
	 * Each ID must be registered, available and supported by the item, or parsing throws. Repeated
	 * IDs are stored once, in order of first appearance, so listing the same rune twice gives a
	 * single tag.
	 */
	private static ListTag parseConfiguredRunes(JsonObject object, ItemStack stack) {
		if (object.has("runes") && object.has("powers"))
			throw new IllegalArgumentException("runes y powers no pueden usarse a la vez; usa runes.");
		String key = object.has("runes") ? "runes" : "powers";
		ListTag runes = new ListTag();
		if (!object.has(key)) return runes;

		JsonElement configured = object.get(key);
		if (!configured.isJsonArray()) throw new IllegalArgumentException(key + " debe ser una lista de IDs.");
		for (JsonElement element : configured.getAsJsonArray()) {
			if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString())
				throw new IllegalArgumentException("cada entrada de " + key + " debe ser un ID de texto.");
			String configuredId = element.getAsString().trim();
			// tryParse returns null for invalid ID syntax. An ID with no namespace gets the
			// default minecraft one, so the registry is searched by the full toString form.
			var runeId = ResourceLocation.tryParse(configuredId);
			var rune = runeId == null ? null : EiMItemRuneRegistry.byId(runeId.toString()).orElse(null);
			if (rune == null)
				throw new IllegalArgumentException("runa de objeto no compatible: " + configuredId + ".");
			if (!rune.isAvailable()) {
				throw new IllegalArgumentException("la runa " + rune.id()
					+ " requiere el addon DTM.");
			}
			if (!rune.supportsAnyTrigger(stack))
				throw new IllegalArgumentException("el ítem " + itemId(stack)
					+ " no admite la runa " + rune.id() + ".");
			if (!containsRune(runes, rune.id().toString()))
				runes.add(StringTag.valueOf(rune.id().toString()));
		}
		return runes;
	}

	/**
	 * Turns a normalized frost effect into the frost rune, which is added once even if several
	 * frost entries exist. When the frost parameters carry mob effects or positive knockback,
	 * those two settings move into a new eim:status_effects entry with the same trigger and
	 * target.
	 */
	private static void migrateLegacyFrostEffect(CompoundTag legacyFrost, ItemStack stack,
		ListTag runes, ListTag effects) {
		var frost = EiMItemRuneRegistry.byId("eim:frost")
			.orElseThrow(() -> new IllegalArgumentException("la runa eim:frost no está registrada."));
		if (!frost.isAvailable())
			throw new IllegalArgumentException("la runa eim:frost no está disponible.");
		if (!frost.supportsAnyTrigger(stack))
			throw new IllegalArgumentException("el ítem " + itemId(stack)
				+ " no admite la runa eim:frost; solo se permiten armas compatibles.");
		if (!containsRune(runes, frost.id().toString()))
			runes.add(StringTag.valueOf(frost.id().toString()));

		// Missing keys read as an empty list or 0.0, so a frost entry without these settings
		// reaches the early return.
		CompoundTag legacyParameters = legacyFrost.getCompound("parameters");
		ListTag mobEffects = legacyParameters.getList("mob_effects", Tag.TAG_COMPOUND);
		double knockback = legacyParameters.getDouble("knockback");
		// Example: a frost entry with knockback 0 and no mob_effects only adds the rune.
		if (mobEffects.isEmpty() && knockback <= 0.0) return;

		CompoundTag parameters = new CompoundTag();
		// Copied so the new entry does not share its list instance with the frost tag.
		if (!mobEffects.isEmpty()) parameters.put("mob_effects", mobEffects.copy());
		if (knockback > 0.0) parameters.putDouble("knockback", knockback);

		CompoundTag itemEffect = new CompoundTag();
		itemEffect.putString("effect", "eim:status_effects");
		itemEffect.putString("trigger", legacyFrost.getString("trigger"));
		itemEffect.put("target", legacyFrost.getCompound("target").copy());
		itemEffect.put("parameters", parameters);
		effects.add(itemEffect);
	}

	/**
	 * Linear scan by string value. Rune lists here are short configured lists.
	 */
	private static boolean containsRune(ListTag runes, String runeId) {
		for (int index = 0; index < runes.size(); index++) {
			if (runeId.equals(runes.getString(index))) return true;
		}
		return false;
	}

	/**
	 * Used only in error messages. "unknown" covers an item with no registry key.
	 */
	private static String itemId(ItemStack stack) {
		var id = BuiltInRegistries.ITEM.getKey(stack.getItem());
		return id == null ? "unknown" : id.toString();
	}

	/**
	 * Validates one item effect and normalizes it into a CompoundTag. The result always has
	 * effect, trigger, a target with mode, radius and players_only, and a parameters compound.
	 * Both supported effects accept only melee_hit or projectile_hit. target defaults to direct
	 * mode with radius 0.
	 */
	private static CompoundTag parseItemEffect(JsonObject object) {
		String effect = requiredString(object, "effect");
		if (!effect.equals("eim:status_effects")
			&& !effect.equals("eim:frost"))
			throw new IllegalArgumentException("efecto de objeto no compatible: " + effect + ".");
		String trigger = requiredString(object, "trigger");
		if (effect.equals("eim:frost") && !trigger.equals("projectile_hit") && !trigger.equals("melee_hit"))
			throw new IllegalArgumentException("eim:frost admite melee_hit o projectile_hit.");
		if (effect.equals("eim:status_effects")
			&& !trigger.equals("melee_hit") && !trigger.equals("projectile_hit"))
			throw new IllegalArgumentException("eim:status_effects admite melee_hit o projectile_hit.");

		JsonObject target = optionalObject(object, "target");
		String mode = target == null ? "direct" : optionalString(target, "mode", "direct");
		if (!mode.equals("direct") && !mode.equals("area"))
			throw new IllegalArgumentException("target.mode debe ser direct o area.");
		if (mode.equals("area") && !trigger.equals("projectile_hit"))
			throw new IllegalArgumentException("target.mode area solo se admite con projectile_hit.");
		double radius = target == null ? 0.0 : optionalNumber(target, "radius", 0.0);
		// Area mode needs projectile_hit and a radius in (0, 16]; direct mode needs radius 0 or no
		// radius. Examples: area with radius 4 passes; area with no radius reads 0 and throws;
		// direct with radius 2 throws.
		if (mode.equals("area") && (radius <= 0.0 || radius > MAX_PROFILE_PROJECTILE_RADIUS))
			throw new IllegalArgumentException("target.radius debe ser mayor que 0 y como máximo " + MAX_PROFILE_PROJECTILE_RADIUS + ".");
		if (mode.equals("direct") && radius != 0.0)
			throw new IllegalArgumentException("target.radius solo se usa con target.mode area.");
		boolean playersOnly = target != null && optionalBoolean(target, "players_only", false);

		JsonObject parameters = optionalObject(object, "parameters");
		if (parameters == null) parameters = new JsonObject();
		CompoundTag normalizedParameters = new CompoundTag();
		// status_effects needs a non-empty mob_effects list, a positive knockback, or both.
		// Knockback is allowed only with projectile_hit and is stored only when positive.
		if (effect.equals("eim:status_effects")) {
			boolean hasMobEffects = parameters.has("mob_effects");
			if (hasMobEffects) {
				ListTag effects = parseEffects(parameters.get("mob_effects"), "parameters.mob_effects");
				if (effects.isEmpty()) throw new IllegalArgumentException("parameters.mob_effects no puede estar vacío.");
				normalizedParameters.put("mob_effects", effects);
			}
			double knockback = optionalNumber(parameters, "knockback", 0.0);
			if (knockback < 0.0 || knockback > MAX_PROFILE_PROJECTILE_KNOCKBACK)
				throw new IllegalArgumentException("knockback debe estar entre 0 y " + MAX_PROFILE_PROJECTILE_KNOCKBACK + ".");
			if (knockback > 0.0 && !trigger.equals("projectile_hit"))
				throw new IllegalArgumentException("knockback solo se admite con projectile_hit.");
			if (!hasMobEffects && knockback <= 0.0)
				throw new IllegalArgumentException("eim:status_effects requiere mob_effects o knockback.");
			if (knockback > 0.0) normalizedParameters.putDouble("knockback", knockback);
		} else {
			// Frost branch. freeze_ticks goes from 0 to 140 and freeze_ticks_add from 0 to 72000,
			// and the two cannot both be positive. Unlike status_effects, frost allows an empty
			// mob_effects list.
			int freezeTicks = parameters.has("freeze_ticks") ? requiredInt(parameters, "freeze_ticks") : 0;
			int freezeTicksAdd = parameters.has("freeze_ticks_add") ? requiredInt(parameters, "freeze_ticks_add") : 0;
			if (freezeTicks < 0 || freezeTicks > MAX_PROFILE_FREEZE_TICKS)
				throw new IllegalArgumentException("freeze_ticks debe estar entre 0 y " + MAX_PROFILE_FREEZE_TICKS + ".");
			if (freezeTicksAdd < 0 || freezeTicksAdd > MAX_PROFILE_FREEZE_TICK_ADDITION
				|| freezeTicks > 0 && freezeTicksAdd > 0)
				throw new IllegalArgumentException("freeze_ticks_add debe estar entre 0 y " + MAX_PROFILE_FREEZE_TICK_ADDITION + " y no combinarse con freeze_ticks.");
			double knockback = optionalNumber(parameters, "knockback", 0.0);
			if (knockback < 0.0 || knockback > MAX_PROFILE_PROJECTILE_KNOCKBACK)
				throw new IllegalArgumentException("knockback debe estar entre 0 y " + MAX_PROFILE_PROJECTILE_KNOCKBACK + ".");
			// Knockback moves into an eim:status_effects entry, which takes it only with projectile_hit.
			if (knockback > 0.0 && !trigger.equals("projectile_hit"))
				throw new IllegalArgumentException("knockback solo se admite con projectile_hit.");
			String particles = optionalString(parameters, "particles", "none");
			if (!particles.equals("none") && !particles.equals("snow"))
				throw new IllegalArgumentException("particles debe ser none o snow.");
			// Knockback and particles are always written for frost, even as 0.0 and "none", so
			// later readers find both keys.
			normalizedParameters.putDouble("knockback", knockback);
			normalizedParameters.putString("particles", particles);
			if (parameters.has("mob_effects")) {
				ListTag mobEffects = parseEffects(parameters.get("mob_effects"), "parameters.mob_effects");
				if (!mobEffects.isEmpty()) normalizedParameters.put("mob_effects", mobEffects);
			}
		}

		CompoundTag normalizedTarget = new CompoundTag();
		normalizedTarget.putString("mode", mode);
		normalizedTarget.putDouble("radius", radius);
		normalizedTarget.putBoolean("players_only", playersOnly);

		CompoundTag normalized = new CompoundTag();
		normalized.putString("effect", effect);
		normalized.putString("trigger", trigger);
		normalized.put("target", normalizedTarget);
		normalized.put("parameters", normalizedParameters);
		return normalized;
	}

	/**
	 * Converts the flat legacy on_projectile_hit object into an eim:frost item effect with the
	 * projectile_hit trigger, then passes it through parseItemEffect so the same rules apply. A
	 * positive radius switches the target to area mode. Example:
	 * {"radius":3,"snow_particles":true} becomes target {mode:area, radius:3.0,
	 * players_only:false} with particles "snow" and knockback 0.0.
	 */
	private static CompoundTag parseLegacyProjectileEffect(JsonElement configured) {
		if (!configured.isJsonObject())
			throw new IllegalArgumentException("on_projectile_hit debe ser un objeto.");
		JsonObject legacy = configured.getAsJsonObject();
		int freezeTicks = legacy.has("freeze_ticks") ? requiredInt(legacy, "freeze_ticks") : 0;
		int freezeTicksAdd = legacy.has("freeze_ticks_add") ? requiredInt(legacy, "freeze_ticks_add") : 0;
		if (freezeTicks < 0 || freezeTicks > MAX_PROFILE_FREEZE_TICKS)
			throw new IllegalArgumentException("freeze_ticks debe estar entre 0 y " + MAX_PROFILE_FREEZE_TICKS + ".");
		if (freezeTicksAdd < 0 || freezeTicksAdd > MAX_PROFILE_FREEZE_TICK_ADDITION
			|| freezeTicks > 0 && freezeTicksAdd > 0)
			throw new IllegalArgumentException("freeze_ticks_add debe estar entre 0 y " + MAX_PROFILE_FREEZE_TICK_ADDITION + " y no combinarse con freeze_ticks.");
		double knockback = legacy.has("knockback") ? requiredNumber(legacy, "knockback") : 0.0;
		if (knockback < 0.0 || knockback > MAX_PROFILE_PROJECTILE_KNOCKBACK)
			throw new IllegalArgumentException("knockback debe estar entre 0 y " + MAX_PROFILE_PROJECTILE_KNOCKBACK + ".");
		double radius = legacy.has("radius") ? requiredNumber(legacy, "radius") : 0.0;
		if (radius < 0.0 || radius > MAX_PROFILE_PROJECTILE_RADIUS)
			throw new IllegalArgumentException("radius debe estar entre 0 y " + MAX_PROFILE_PROJECTILE_RADIUS + ".");
		boolean playersOnly = optionalBoolean(legacy, "players_only", false);
		boolean snowParticles = optionalBoolean(legacy, "snow_particles", false);
		// Effects are parsed into tags first, which checks IDs and ranges. They are then written
		// back into JSON for parseItemEffect, which validates them again.
		ListTag effects = legacy.has("effects") ? parseEffects(legacy.get("effects"), "effects") : new ListTag();

		JsonObject normalized = new JsonObject();
		normalized.addProperty("effect", "eim:frost");
		normalized.addProperty("trigger", "projectile_hit");
		JsonObject target = new JsonObject();
		target.addProperty("mode", radius > 0.0 ? "area" : "direct");
		if (radius > 0.0) target.addProperty("radius", radius);
		target.addProperty("players_only", playersOnly);
		normalized.add("target", target);
		JsonObject parameters = new JsonObject();
		if (freezeTicks > 0) parameters.addProperty("freeze_ticks", freezeTicks);
		if (freezeTicksAdd > 0) parameters.addProperty("freeze_ticks_add", freezeTicksAdd);
		if (knockback > 0.0) parameters.addProperty("knockback", knockback);
		if (snowParticles) parameters.addProperty("particles", "snow");
		if (!effects.isEmpty()) {
			JsonArray mobEffects = new JsonArray();
			for (int index = 0; index < effects.size(); index++) {
				CompoundTag effect = effects.getCompound(index);
				JsonObject itemEffect = new JsonObject();
				itemEffect.addProperty("effect", effect.getString("effect"));
				itemEffect.addProperty("duration_ticks", effect.getInt("duration_ticks"));
				itemEffect.addProperty("amplifier", effect.getInt("amplifier"));
				mobEffects.add(itemEffect);
			}
			parameters.add("mob_effects", mobEffects);
		}
		normalized.add("parameters", parameters);
		return parseItemEffect(normalized);
	}

	/**
	 * Wraps parsed effect tags as {"mob_effects":[...]} JSON so the legacy on_hit_effects list can
	 * be rebuilt into an item effect.
	 */
	private static JsonObject mobEffectsParameters(ListTag effects) {
		JsonArray mobEffects = new JsonArray();
		for (int index = 0; index < effects.size(); index++) {
			CompoundTag effect = effects.getCompound(index);
			JsonObject itemEffect = new JsonObject();
			itemEffect.addProperty("effect", effect.getString("effect"));
			itemEffect.addProperty("duration_ticks", effect.getInt("duration_ticks"));
			itemEffect.addProperty("amplifier", effect.getInt("amplifier"));
			mobEffects.add(itemEffect);
		}
		JsonObject parameters = new JsonObject();
		parameters.add("mob_effects", mobEffects);
		return parameters;
	}

	/**
	 * Each entry needs a registered mob effect, duration_ticks from 1 to 72000, and an amplifier
	 * from 0 to 127 that defaults to 0. The stored ID is the parsed form, so "speed" is saved as
	 * "minecraft:speed". The first invalid entry throws, so the list is never partly accepted.
	 */
	private static ListTag parseEffects(JsonElement configuredEffects, String propertyName) {
		if (!configuredEffects.isJsonArray())
			throw new IllegalArgumentException(propertyName + " debe ser una lista.");
		ListTag effects = new ListTag();
		for (JsonElement element : configuredEffects.getAsJsonArray()) {
			if (!element.isJsonObject())
				throw new IllegalArgumentException("cada entrada de " + propertyName + " debe ser un objeto.");
			JsonObject effectObject = element.getAsJsonObject();
			String effectName = requiredString(effectObject, "effect");
			var effectId = ResourceLocation.tryParse(effectName);
			var effect = effectId == null ? null
				: BuiltInRegistries.MOB_EFFECT.getOptional(effectId).orElse(null);
			if (effect == null)
				throw new IllegalArgumentException("efecto inválido: " + effectName + ".");

			int duration = requiredInt(effectObject, "duration_ticks");
			int amplifier = effectObject.has("amplifier") ? requiredInt(effectObject, "amplifier") : 0;
			if (duration < 1 || duration > MAX_PROFILE_EFFECT_DURATION_TICKS)
				throw new IllegalArgumentException(
					"duration_ticks debe estar entre 1 y " + MAX_PROFILE_EFFECT_DURATION_TICKS + ".");
			if (amplifier < 0 || amplifier > MAX_PROFILE_EFFECT_AMPLIFIER)
				throw new IllegalArgumentException(
					"amplifier debe estar entre 0 y " + MAX_PROFILE_EFFECT_AMPLIFIER + ".");
			CompoundTag effectTag = new CompoundTag();
			effectTag.putString("effect", effectId.toString());
			effectTag.putInt("duration_ticks", duration);
			effectTag.putInt("amplifier", amplifier);
			effects.add(effectTag);
		}
		return effects;
	}

	/**
	 * A missing property returns the default. A present value must be a JSON boolean; the string
	 * "true" throws instead of falling back.
	 */
	private static boolean optionalBoolean(JsonObject object, String property, boolean defaultValue) {
		if (!object.has(property)) return defaultValue;
		JsonElement value = object.get(property);
		if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean())
			return value.getAsBoolean();
		throw new IllegalArgumentException(property + " debe ser booleano.");
	}

	/**
	 * Returns null when the property is absent, and callers treat null as "section not
	 * configured".
	 */
	private static JsonObject optionalObject(JsonObject object, String property) {
		if (!object.has(property)) return null;
		if (!object.get(property).isJsonObject()) throw new IllegalArgumentException(property + " debe ser un objeto.");
		return object.getAsJsonObject(property);
	}

	/**
	 * Present values must be JSON strings and are returned trimmed.
	 */
	private static String optionalString(JsonObject object, String property, String defaultValue) {
		if (!object.has(property)) return defaultValue;
		JsonElement value = object.get(property);
		if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString())
			return value.getAsString().trim();
		throw new IllegalArgumentException(property + " debe ser texto.");
	}

	/**
	 * A present value must still be a finite number; absence alone selects the default.
	 */
	private static double optionalNumber(JsonObject object, String property, double defaultValue) {
		if (!object.has(property)) return defaultValue;
		return requiredNumber(object, property);
	}

	/**
	 * Looks the enchantment up in the mob level's registry access and rolls the level from the
	 * specification. Returns false for an unknown ID or a bad level and leaves the stack
	 * unchanged. Enchanted books get stored enchantments; any other item is enchanted directly.
	 */
	private static boolean addEnchantment(ItemStack stack, Item item, String enchantmentName, String levelSpecification, LivingEntity mob) {
		var enchantmentId = ResourceLocation.tryParse(enchantmentName.trim());
		var holder = enchantmentId == null ? null
			: mob.level().registryAccess()
				.registryOrThrow(Registries.ENCHANTMENT)
				.getHolder(ResourceKey.create(Registries.ENCHANTMENT, enchantmentId))
				.orElse(null);
		Enchantment enchantment = holder == null ? null : holder.value();
		// Called even when the holder was not found; parseEnchantmentLevel then returns null at
		// once.
		Integer level = parseEnchantmentLevel(levelSpecification, enchantment, mob);
		if (enchantment == null || level == null) return false;

		if (item == Items.ENCHANTED_BOOK) {
			// The existing stored set is copied and updated, so several entries add up on one
			// book, and a repeated enchantment ID replaces the earlier level.
			ItemEnchantments existing = stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
			ItemEnchantments.Mutable updated = new ItemEnchantments.Mutable(existing);
			updated.set(holder, level);
			stack.set(DataComponents.STORED_ENCHANTMENTS, updated.toImmutable());
		} else stack.enchant(holder, level);
		return true;
	}

	/**
	 * Returns null for unparsable or unregistered IDs. Air is also treated as invalid, so an entry
	 * cannot produce an empty stack.
	 */
	private static Item getItem(String itemName) {
		ResourceLocation itemId = ResourceLocation.tryParse(itemName.trim());
		Item item = itemId == null ? null : BuiltInRegistries.ITEM.getOptional(itemId).orElse(null);
		return item == Items.AIR ? null : item;
	}

	/**
	 * A missing field, a non-string value and a blank value all throw. The value is returned
	 * trimmed.
	 */
	private static String requiredString(JsonObject object, String key) {
		if (!object.has(key) || !object.get(key).isJsonPrimitive() || !object.getAsJsonPrimitive(key).isString())
			throw new IllegalArgumentException("falta el campo de texto " + key + ".");
		String value = object.get(key).getAsString().trim();
		if (value.isEmpty()) throw new IllegalArgumentException(key + " no puede estar vacío.");
		return value;
	}

	/**
	 * Missing and non-numeric values share one error message.
	 */
	private static int requiredInt(JsonObject object, String key) {
		if (!object.has(key) || !object.get(key).isJsonPrimitive() || !object.getAsJsonPrimitive(key).isNumber())
			throw new IllegalArgumentException("falta el campo numérico " + key + ".");
		double numericValue = object.get(key).getAsDouble();
		int value = object.get(key).getAsInt();
		// Integral values such as 3.0 are accepted; fractional values are rejected instead of rounded.
		if (numericValue != value) throw new IllegalArgumentException(key + " debe ser entero.");
		return value;
	}

	/**
	 * Numbers are turned into a decimal string so both level forms pass through
	 * parseEnchantmentLevel. Example: 3 becomes "3", "2-4" passes through unchanged, 2.5 throws,
	 * and a blank string throws.
	 */
	private static String enchantmentLevelSpecification(JsonObject object) {
		if (!object.has("level") || !object.get("level").isJsonPrimitive())
			throw new IllegalArgumentException("falta el nivel numérico o el rango de encantamiento.");
		JsonElement level = object.get("level");
		if (level.getAsJsonPrimitive().isNumber()) {
			double numericValue = level.getAsDouble();
			int integerValue = level.getAsInt();
			if (!Double.isFinite(numericValue) || numericValue != integerValue)
				throw new IllegalArgumentException("level de enchantment debe ser entero.");
			return Integer.toString(integerValue);
		}
		if (level.getAsJsonPrimitive().isString() && !level.getAsString().isBlank())
			return level.getAsString().trim();
		throw new IllegalArgumentException("level de enchantment debe ser entero o rango de texto.");
	}

	/**
	 * Rejects missing, non-numeric and non-finite values, so range checks by callers never see NaN
	 * or infinity.
	 */
	private static double requiredNumber(JsonObject object, String key) {
		if (!object.has(key) || !object.get(key).isJsonPrimitive() || !object.getAsJsonPrimitive(key).isNumber())
			throw new IllegalArgumentException("falta el campo numérico " + key + ".");
		double value = object.get(key).getAsDouble();
		if (!Double.isFinite(value)) throw new IllegalArgumentException(key + " debe ser un número finito.");
		return value;
	}

	/**
	 * Accepts "n" or an inclusive "min-max" range with 1 <= min <= max <= 255, and returns null
	 * otherwise. Example: "2-4" gives 2 + nextInt(3), so 2, 3 or 4. "3-" splits into "3" and "",
	 * and the empty part fails parseInt and returns null. "-3" and "1-2-3" also return null.
	 */
	private static Integer parseEnchantmentLevel(String value, Enchantment enchantment, LivingEntity mob) {
		if (enchantment == null) return null;

		String[] bounds = value.trim().split("-", -1);
		if (bounds.length < 1 || bounds.length > 2) return null;
		try {
			int min = Integer.parseInt(bounds[0].trim());
			int max = bounds.length == 2 ? Integer.parseInt(bounds[1].trim()) : min;
			if (min < 1 || max < min || max > MAX_PROFILE_ENCHANTMENT_LEVEL) return null;

			return min + mob.getRandom().nextInt(max - min + 1);
		} catch (NumberFormatException exception) {
			return null;
		}
	}

	/**
	 * Logs why an entry was skipped, together with the raw entry, so it can be found in the
	 * profile.
	 */
	private static void warnInvalid(String reason, String value) {
		LOGGER.warn("[EiM] Se omitió un drop del perfil de championsNbosses. {}: {}", reason, value);
	}

}
