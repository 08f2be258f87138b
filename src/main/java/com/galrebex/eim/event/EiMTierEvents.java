/*
 * Gives hostile mobs, plus four boss entity ids that need not be Enemy instances, a material tier
 * and a roman level when they join a server level, then scales their health, damage, armor and
 * toughness. onFinalizeSpawn sets a persistent spawner flag, which onJoin reads only if it was set
 * before the mob joined. onJoin picks a tier with selectMaterialCategory and a level with
 * selectRomanLevel, then hands both to applyTierEffects. The only shared state is two static sets
 * that keep each invalid config warning from being logged more than once.
 */
package com.galrebex.eim.event;

import com.galrebex.eim.compat.BossesRiseCompat;
import com.galrebex.eim.config.EiMConfig;
import com.galrebex.eim.core.EiMMobData;
import com.galrebex.eim.network.EiMNetwork;
import com.galrebex.eim.registry.EiMData;
import com.galrebex.eim.registry.EiMEntities;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

import org.slf4j.Logger;

public final class EiMTierEvents {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Keys are "source=raw", so each bad config entry is logged once while the class stays loaded.
     */
    private static final Set<String> WARNED_ENTITY_RULES = new HashSet<>();
    private static final Set<String> WARNED_ROMAN_BOUNDS = new HashSet<>();

    /**
     * setModifier removes a modifier by these fixed ids before adding a new one, so applying tier
     * effects again replaces the earlier bonuses instead of stacking them.
     */
    private static final ResourceLocation HEALTH = ResourceLocation.fromNamespaceAndPath("eim", "tier_health");
    private static final ResourceLocation DAMAGE = ResourceLocation.fromNamespaceAndPath("eim", "tier_damage");
    private static final ResourceLocation ARMOR = ResourceLocation.fromNamespaceAndPath("eim", "tier_armor");
    private static final ResourceLocation TOUGHNESS = ResourceLocation.fromNamespaceAndPath("eim", "tier_armor_toughness");
    private static final Set<String> BOMD = Set.of("bosses_of_mass_destruction:lich", "bosses_of_mass_destruction:obsidilith", "bosses_of_mass_destruction:gauntlet", "bosses_of_mass_destruction:void_blossom");


    /**
     * Only SPAWNER and TRIAL_SPAWNER spawns are marked, and the flag lives in persistent data, so
     * onJoin can still read it later.
     */
    public static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        if (event.getSpawnType() == MobSpawnType.SPAWNER || event.getSpawnType() == MobSpawnType.TRIAL_SPAWNER) {
            event.getEntity().getPersistentData().putBoolean("eim_from_spawner", true);
        }
    }

    public static void onJoin(EntityJoinLevelEvent event) {
        // Tiers are decided only on the server; clients get the result through
        // EiMNetwork.syncToTracking.
        if (event.getLevel().isClientSide()) return;
        if (!(event.getEntity() instanceof LivingEntity entity)) return;
        if (!EiMConfig.COMMON.enabled.get()) return;

        String id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString();
        if (!(entity instanceof Enemy) && !BOMD.contains(id)) return;

        EiMMobData data = entity.getData(EiMData.MOB_DATA);

        // The tiny guardian types are marked processed but never get a tier.
        if (entity.getType() == EiMEntities.TINY_GUARDIAN.get() || entity.getType() == EiMEntities.TINY_ELDER_GUARDIAN.get()) {
            data.setProcessed(true);
            return;
        }

        // Processed mobs return early, so a mob reloaded from disk is not rerolled and keeps its
        // saved modifiers. Clones, which are detected through mob data, a tag or persistent keys,
        // are skipped as well.
        if (data.isProcessed() || data.isClone() ||
                entity.getTags().contains("eim_kaminoan_clone") ||
                entity.getPersistentData().getBoolean("dtm_is_mage_clone") ||
                entity.getPersistentData().contains("eim_clone_mat")) {
            return;
        }

        // The chance is a percentage. A value of 0 or less, or a trimmed, case-insensitive match
        // in the general blacklist, marks the mob processed with no tier.
        double chance = EiMConfig.COMMON.getTraitChanceForDimension(entity.level().dimension().location().toString());
        if (chance <= 0.0 || EiMConfig.COMMON.spawn.generalBlacklist.get().stream().anyMatch(s -> s.trim().equalsIgnoreCase(id))) {
            data.setProcessed(true);
            return;
        }

        MaterialSelection selected = selectMaterialCategory(entity, chance);
        EiMConfig.MaterialConfig material = selected == null ? null : selected.material();

        // Spawner mobs whose rolled tier forbids spawners walk forward through getActiveMaterials,
        // toward lower tiers, to the first tier that allows them. For example, a disallowed
        // diamante falls to esmeralda if esmeralda allows spawners. If no later tier allows
        // spawners, the mob gets no tier. The requested minimum roman level still comes from the
        // original selection.
        if (material != null && entity.getPersistentData().getBoolean("eim_from_spawner") && !material.spawnerAllowed.get()) {
            EiMConfig.MaterialConfig[] tiers = getActiveMaterials();
            int i = Arrays.asList(tiers).indexOf(material);
            material = null;
            for (int j = i + 1; j < tiers.length; j++) {
                if (tiers[j].spawnerAllowed.get()) {
                    material = tiers[j];
                    break;
                }
            }
        }

        if (material != null) {
            int level = selectRomanLevel(material, selected.minimumRomanLevel());
            data.setMaterialCategory(material.displayName.get().toLowerCase(Locale.ROOT));
            data.setRomanLevel(level);
            data.setProcessed(true);
            entity.getPersistentData().putBoolean("eim_pending_trait_selection", true);
            applyTierEffects(entity, material, level);
            // BossesRiseCompat is only scheduled for fresh spawns, not for entities that were
            // loaded from disk.
            if (!event.loadedFromDisk()) {
                BossesRiseCompat.schedule(entity, HEALTH);
            }
            EiMNetwork.syncToTracking(entity);
        } else {
            data.setProcessed(true);
        }
    }

    public static void applyTierEffects(LivingEntity entity, EiMConfig.MaterialConfig material, int level) {
        if (EiMConfig.COMMON.showTierName.get()) {
            // amatista has no case here, so it falls through to LIGHT_PURPLE.
            ChatFormatting color = switch (material.id) {
                case "cobre" -> ChatFormatting.GOLD;
                case "hierro" -> ChatFormatting.GRAY;
                case "oro" -> ChatFormatting.YELLOW;
                case "esmeralda" -> ChatFormatting.GREEN;
                case "diamante" -> ChatFormatting.AQUA;
                case "netherite" -> ChatFormatting.DARK_GRAY;
                default -> ChatFormatting.LIGHT_PURPLE;
            };
            // The name is the translated material and roman numeral in the tier color, followed by
            // the entity type name in white.
            MutableComponent name = Component.translatable("eim.material." + material.displayName.get().toLowerCase(Locale.ROOT))
                    .append(" " + getRomanNumeral(level)).withStyle(color)
                    .append(Component.literal(" ").append(entity.getType().getDescription()).withStyle(ChatFormatting.WHITE));
            entity.setCustomName(name);
            entity.setCustomNameVisible(true);
        }

        // With healthMultiplier 1.5 at level 3, health is 1.5 + 0.6 = 2.1. setModifier receives
        // 1.1 with ADD_MULTIPLIED_TOTAL, which multiplies max health by 2.1. For clones, damage
        // ignores the material: the level is clamped to 0..10, so level 5 gives 1 + 5 × 0.2 = 2.0.
        double health = material.healthMultiplier.get() + (level * 0.2);
        EiMMobData mobData = entity.getData(EiMData.MOB_DATA);
        double damage = mobData.isClone()
                ? 1.0 + Math.min(10, Math.max(0, level)) * 0.2
                : material.damageMultiplier.get() + (level * 0.1);

        // The clone health cap is cleared before the health modifier is replaced, and it is put
        // back only for clones after the new modifier is in place.
        IronTraitEvents.clearCloneHealthCap(entity);
        setModifier(entity.getAttribute(Attributes.MAX_HEALTH), HEALTH, health - 1.0,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        if (mobData.isClone()) IronTraitEvents.capCloneHealth(entity);
        setModifier(entity.getAttribute(Attributes.ATTACK_DAMAGE), DAMAGE, damage - 1.0,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

        // Min and max are swapped if the config lists them backwards. The roll is inclusive: min 2
        // and max 5 give nextInt(4), which is 0..3, so armor is 2..5.
        int min = Math.min(material.armorMin.get(), material.armorMax.get());
        int max = Math.max(material.armorMin.get(), material.armorMax.get());
        CompoundTag persistentData = entity.getPersistentData();
        int armor;
        // Reuse the stored armor roll so reloading the entity keeps the same value for the same tier
        if (persistentData.contains("eim_tier_armor_roll") && material.id.equals(persistentData.getString("eim_tier_armor_roll_tier"))) {
            // Clamping keeps a stored roll inside the range if the tier's armor bounds changed in
            // the config since it was rolled.
            armor = net.minecraft.util.Mth.clamp(persistentData.getInt("eim_tier_armor_roll"), min, max);
        } else {
            armor = min + entity.getRandom().nextInt(max - min + 1);
            persistentData.putInt("eim_tier_armor_roll", armor);
            persistentData.putString("eim_tier_armor_roll_tier", material.id);
        }
        setModifier(entity.getAttribute(Attributes.ARMOR), ARMOR, armor,
                AttributeModifier.Operation.ADD_VALUE);
        setModifier(entity.getAttribute(Attributes.ARMOR_TOUGHNESS), TOUGHNESS, material.armorToughnessBonus.get(),
                AttributeModifier.Operation.ADD_VALUE);
        // Heals to the new maximum so the mob starts at full health after its max health was
        // raised.
        entity.setHealth(entity.getMaxHealth());
    }

    /**
     * A missing attribute is ignored. The old modifier is always removed, but a new one is added
     * only for a positive amount, so a multiplier of 1.0 or less leaves the attribute at its base
     * value.
     */
    private static void setModifier(AttributeInstance attribute, ResourceLocation id, double amount,
                                    AttributeModifier.Operation operation) {
        if (attribute == null) return;
        attribute.removeModifier(id);
        if (amount > 0.0) attribute.addPermanentModifier(new AttributeModifier(id, amount, operation));
    }

    /**
     * The order runs from the highest tier to the lowest. Array indices drive both the minTierList
     * cap and the spawner fallback. Each call builds a new array.
     */
    private static EiMConfig.MaterialConfig[] getActiveMaterials() {
        var list = new ArrayList<EiMConfig.MaterialConfig>();
        list.add(EiMConfig.COMMON.netherite);
        list.add(EiMConfig.COMMON.diamante);
        list.add(EiMConfig.COMMON.esmeralda);
        list.add(EiMConfig.COMMON.amatista);
        list.add(EiMConfig.COMMON.oro);
        list.add(EiMConfig.COMMON.hierro);
        list.add(EiMConfig.COMMON.cobre);
        return list.toArray(new EiMConfig.MaterialConfig[0]);
    }

    private record MaterialSelection(EiMConfig.MaterialConfig material, int minimumRomanLevel) {}
    private record EntityRule(String entityId, int minimumRomanLevel) {}

    /**
     * An alwaysThisTier rule, checked tier by tier from the highest, wins outright and bypasses
     * the chance roll, the weights and the tier blacklist.
     */
    private static MaterialSelection selectMaterialCategory(LivingEntity entity, double dimensionTraitChance) {
        String id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString();
        EiMConfig.MaterialConfig[] mats = getActiveMaterials();
        for (EiMConfig.MaterialConfig mat : mats) {
            EntityRule always = findAlwaysThisTierRule(mat, id);
            if (always != null) return new MaterialSelection(mat, always.minimumRomanLevel());
        }
        int maxAllowedIndex = mats.length - 1;
        EntityRule minimumTierRule = null;
        // The first tier in order whose minTierList names the entity caps the roll at that index,
        // so only that tier or higher ones can be chosen. Such entities also skip the dimension
        // chance roll.
        for (int i = 0; i < mats.length; i++) {
            EntityRule minimum = findEntityRule(mats[i].minTierList.get(), id, mats[i].id + ".minTierList");
            if (minimum != null) {
                maxAllowedIndex = i;
                minimumTierRule = minimum;
                break;
            }
        }
        int totalWeight = 0;
        for (int i = 0; i <= maxAllowedIndex; i++) {
            totalWeight += EiMConfig.COMMON.spawn.getTierWeight(mats[i].id);
        }
        if (totalWeight <= 0) return null;
        // With a chance of 25, Math.random() must fall below 0.25 for the mob to get a tier.
        if (minimumTierRule == null && Math.random() >= dimensionTraitChance / 100.0) return null;

        // With weights netherite 1, diamante 2 and esmeralda 3, the total is 6. A roll of r = 4.5
        // becomes 3.5, then 1.5, then -1.5, so esmeralda is chosen.
        double r = Math.random() * totalWeight;
        EiMConfig.MaterialConfig rolledMat = null;
        for (int i = 0; i <= maxAllowedIndex; i++) {
            r -= EiMConfig.COMMON.spawn.getTierWeight(mats[i].id);
            if (r < 0) {
                rolledMat = mats[i];
                break;
            }
        }
        if (rolledMat != null) {
            // A tier blacklist hit, which is an exact, case-sensitive match, gives the mob no tier
            // at all rather than a reroll.
            var blacklist = rolledMat.blacklist.get();
            if (blacklist != null && blacklist.contains(id)) return null;
        }
        return new MaterialSelection(rolledMat, minimumTierRule == null ? 0 : minimumTierRule.minimumRomanLevel());
    }

    private static EntityRule findAlwaysThisTierRule(EiMConfig.MaterialConfig material, String entityId) {
        return findEntityRule(material.alwaysThisTier.get(), entityId, material.id + ".alwaysThisTier");
    }

    /**
     * Returns the first valid rule whose id matches case-insensitively. Invalid entries are
     * skipped after a warning.
     */
    private static EntityRule findEntityRule(List<? extends String> configured, String entityId, String source) {
        if (configured == null) return null;
        for (String raw : configured) {
            EntityRule rule = parseEntityRule(raw, source);
            if (rule != null && rule.entityId().equalsIgnoreCase(entityId)) return rule;
        }
        return null;
    }

    /**
     * Accepts "namespace:entity" or "namespace:entity,level". The -1 limit keeps trailing empty
     * parts, so "minecraft:zombie," gives a minimum of 0 and more than one comma is rejected.
     * "minecraft:zombie,3" yields a rule with minimum 3. A minimum of 0 means no minimum was set.
     */
    private static EntityRule parseEntityRule(String raw, String source) {
        if (raw == null || raw.trim().isEmpty()) return null;
        String[] parts = raw.split(",", -1);
        if (parts.length > 2) {
            warnInvalidEntityRule(raw, source, "usa namespace:entidad,nivelMinimo");
            return null;
        }
        String entityId = parts[0].trim();
        if (ResourceLocation.tryParse(entityId) == null) {
            warnInvalidEntityRule(raw, source, "el identificador de entidad no es válido");
            return null;
        }
        int minimumRomanLevel = 0;
        if (parts.length == 2 && !parts[1].trim().isEmpty()) {
            try {
                minimumRomanLevel = Integer.parseInt(parts[1].trim());
            } catch (NumberFormatException exception) {
                warnInvalidEntityRule(raw, source, "el nivel romano debe ser un número de 1 a 10");
                return null;
            }
            if (minimumRomanLevel < 1 || minimumRomanLevel > 10) {
                warnInvalidEntityRule(raw, source, "el nivel romano debe estar entre 1 y 10");
                return null;
            }
        }
        return new EntityRule(entityId, minimumRomanLevel);
    }

    private static void warnInvalidEntityRule(String raw, String source, String reason) {
        String warningKey = source + "=" + raw;
        if (WARNED_ENTITY_RULES.add(warningKey)) {
            LOGGER.warn("[EiM] Regla de entidad inválida en {} ({}): {}", source, reason, raw);
        }
    }

    /**
     * Weight index i stands for level i + 1. The effective minimum is at least 1, and the maximum
     * is the lower of the configured max and the list size, or 10 when the list is null. An empty
     * list makes the maximum 0, so the warning branch returns level 1.
     */
    private static int selectRomanLevel(EiMConfig.MaterialConfig material, int requestedMinimumRomanLevel) {
        List<? extends Integer> weights = EiMConfig.COMMON.spawn.levelWeights.get();
        int configuredMinimum = material.minRomanLevel.get();
        int configuredMaximum = material.maxRomanLevel.get();
        int effectiveMinimum = Math.max(1, Math.max(configuredMinimum, requestedMinimumRomanLevel));
        int max = Math.min(configuredMaximum, weights == null ? 10 : weights.size());
        if (effectiveMinimum > max) {
            String warningKey = material.id + ":" + configuredMinimum + ":" + configuredMaximum + ":" + requestedMinimumRomanLevel;
            if (WARNED_ROMAN_BOUNDS.add(warningKey)) {
                LOGGER.warn("[EiM] Rango romano inválido para {}: mínimo efectivo {} supera el máximo {}. Se usará el máximo válido.", material.id, effectiveMinimum, max);
            }
            return Math.max(1, max);
        }
        if (weights != null && !weights.isEmpty()) {
            int totalWeight = 0;
            // With a minimum of 2, a maximum of 4 and weights [5,4,3,2,…], indices 1..3 give a
            // total of 9. A roll of r = 5 goes 5 − 4 = 1, then 1 − 3 = −2, so the result is level
            // 3.
            for (int i = effectiveMinimum - 1; i < max; i++) {
                Integer weight = weights.get(i);
                if (weight != null && weight > 0) totalWeight += weight;
            }
            // If every weight in the range is zero, null or negative, the effective minimum is
            // returned without a roll.
            if (totalWeight <= 0) {
                return effectiveMinimum;
            }
            double r = Math.random() * totalWeight;
            for (int i = effectiveMinimum - 1; i < max; i++) {
                Integer weight = weights.get(i);
                if (weight == null || weight <= 0) continue;
                r -= weight;
                if (r < 0) return i + 1;
            }
            return effectiveMinimum;
        }
        return effectiveMinimum;
    }

    /**
     * Only levels 1 to 10 get numerals; any other level is shown as a decimal number.
     */
    private static String getRomanNumeral(int level) {
        return switch (level) {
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
    }

    /**
     * The class only has static handlers and helpers, so it is never instantiated.
     */
    private EiMTierEvents() {}
}
