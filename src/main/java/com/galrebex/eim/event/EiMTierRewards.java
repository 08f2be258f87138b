/*
 * Scales experience and adds extra loot for mobs whose mob data is processed and carries a
 * material tier and a roman level. onExperience multiplies the original experience by a tier
 * factor, the level and a config multiplier, then applies a per-mob champion/boss factor stored in
 * persistent data. onDrops builds a loot pool from the mob's tier plus a configured number of
 * lower tiers. It then spends a random budget drawing entries from that pool and adds the
 * resulting item entities to the event. Clones get no rewards: their drops are canceled, and their
 * experience is canceled unless a player attacked.
 */
package com.galrebex.eim.event;

import com.galrebex.eim.championsnbosses.ChampionBossLootHandler;
import com.galrebex.eim.championsnbosses.ChampionBossProfileManager;
import com.galrebex.eim.config.EiMConfig;
import com.galrebex.eim.core.EiMMobData;
import com.galrebex.eim.registry.EiMData;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;

public final class EiMTierRewards {
    /**
     * A mob counts as a clone if either the mob-data flag or the entity tag is set.
     */
    private static boolean isClone(LivingEntity entity) {
        return entity.getData(EiMData.MOB_DATA).isClone() || entity.getTags().contains("eim_kaminoan_clone");
    }

    public static void onExperience(LivingExperienceDropEvent event) {
        LivingEntity mob = event.getEntity();
        if (!mob.hasData(EiMData.MOB_DATA)) {
            return;
        }
        EiMMobData data = mob.getData(EiMData.MOB_DATA);
        if (isClone(mob)) {
            // With a credited player the clone's experience passes through unchanged, without any
            // tier bonus.
            if (event.getAttackingPlayer() == null) {
                event.setCanceled(true);
            }
            return;
        }
        // The bonus needs active traits, so a processed mob with no traits drops only its normal
        // experience.
        if (data.isProcessed() && !data.getActiveTraits().isEmpty()) {
            // Only the first word of the category, lowercased, picks the factor; any unlisted
            // word, "cobre" included, gives 1.
            int multiplier = switch (data.getMaterialCategory().toLowerCase().split(" ")[0]) {
                case "diamante" -> 6;
                case "esmeralda" -> 5;
                case "amatista" -> 4;
                case "oro" -> 3;
                case "hierro" -> 2;
                case "netherite" -> 7;
                default -> 1;
            };
            // Example: original 5, a category starting with "diamante", roman level 2 and config
            // multiplier 1.0 give 5 * 6 * 2 * 1.0 = 60, added to the already-dropped amount; the
            // cast truncates fractions.
            int bonus = (int) (event.getOriginalExperience() * multiplier * data.getRomanLevel()
                    * EiMConfig.COMMON.xpMultiplier.get());
            int total = event.getDroppedExperience() + bonus;
            // The champion/boss factor scales the whole total, bonus included, and only when the
            // mob is special and the key is present.
            if (ChampionBossProfileManager.isSpecialMob(mob)
                    && mob.getPersistentData().contains("eim_champions_n_bosses_xp_multiplier")) {
                total = (int) (total * mob.getPersistentData().getDouble("eim_champions_n_bosses_xp_multiplier"));
            }
            event.setDroppedExperience(total);
        }
    }

    public static void onDrops(LivingDropsEvent event) {
        LivingEntity mob = event.getEntity();
        // Profile drops come before the mob-data check, so special mobs without mob data still get
        // them.
        if (!mob.level().isClientSide() && ChampionBossProfileManager.isSpecialMob(mob)) {
            ChampionBossLootHandler.addProfileDrops(event);
        }
        if (mob.level().isClientSide() || !mob.hasData(EiMData.MOB_DATA)) {
            return;
        }
        EiMMobData data = mob.getData(EiMData.MOB_DATA);
        if (isClone(mob)) {
            event.setCanceled(true);
            return;
        }
        String entityId = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()).toString();
        // No-loot entries are trimmed and compared case-insensitively with the full registry id
        // string.
        if (EiMConfig.COMMON.loot.noLootEntities.get().stream().anyMatch(value -> value.trim().equalsIgnoreCase(entityId))) {
            return;
        }
        // Spawner-born mobs keep the event's existing drops but get no tier loot unless the config
        // allows it.
        if (mob.getPersistentData().getBoolean("eim_from_spawner") && !EiMConfig.COMMON.loot.spawnerLootEnabled.get()) {
            return;
        }
        if (!data.isProcessed() || data.getMaterialCategory().isEmpty() || data.getRomanLevel() < 1) {
            return;
        }
        EiMConfig.MaterialConfig current = EiMConfig.COMMON.getMaterialConfig(data.getMaterialCategory().split(" ")[0]);
        if (current == null) {
            return;
        }
        // Tiers run highest first, so stepping forward from the current index reaches lower tiers.
        var tiers = java.util.List.of(EiMConfig.COMMON.netherite, EiMConfig.COMMON.diamante, EiMConfig.COMMON.esmeralda, EiMConfig.COMMON.amatista, EiMConfig.COMMON.oro, EiMConfig.COMMON.hierro, EiMConfig.COMMON.cobre);
        int index = tiers.indexOf(current);
        if (index < 0) {
            return;
        }
        java.util.LinkedHashSet<String> combined = new java.util.LinkedHashSet<>();
        // Example: oro is index 4; with lowerTierDepth 2 the loop covers 4 to min(6, 6): oro,
        // hierro, cobre. The linked set drops duplicates and keeps first-seen order.
        for (int i = index; i <= Math.min(tiers.size() - 1, index + EiMConfig.COMMON.loot.lowerTierDepth.get()); i++) {
            combined.addAll(tiers.get(i).dropItem.get());
        }
        java.util.List<String> pool = new java.util.ArrayList<>(combined);
        int level = data.getRomanLevel();
        // Up to level 5 the budget is 0 to level; above that it is 0 to 5, plus one with chance
        // (level - 5) * 10%, e.g. 20% at level 7. A budget of 0 adds nothing.
        int budget = level <= 5 ? mob.getRandom().nextInt(level + 1) : mob.getRandom().nextInt(6) + (mob.getRandom().nextDouble() < (level - 5) * 0.1D ? 1 : 0);
        while (budget > 0 && !pool.isEmpty()) {
            // Drawn entries are removed, so none drops twice, and entries skipped below cost no
            // budget.
            String entry = pool.remove(mob.getRandom().nextInt(pool.size()));
            if (entry == null) {
                continue;
            }
            // Accepted forms are "item" or "item;enchantment;levels"; the -1 limit keeps empty
            // trailing fields so the part count is exact.
            String[] parts = entry.split(";", -1);
            if (parts.length != 1 && parts.length != 3) {
                continue;
            }
            ResourceLocation itemId = ResourceLocation.tryParse(parts[0].trim());
            if (itemId == null || !BuiltInRegistries.ITEM.containsKey(itemId)) {
                continue;
            }
            Item item = BuiltInRegistries.ITEM.get(itemId);
            if (item == net.minecraft.world.item.Items.AIR) {
                continue;
            }
            // Enchanted entries drop one item; plain ones drop 1 to the remaining budget, e.g. 1
            // to 3 for budget 3, and that amount is deducted.
            int amount = parts.length == 3 ? 1 : 1 + mob.getRandom().nextInt(budget);
            ItemStack stack = new ItemStack(item, amount);
            if (parts.length == 3) {
                ResourceLocation enchantId = ResourceLocation.tryParse(parts[1].trim());
                if (enchantId == null) {
                    continue;
                }
                Registry<Enchantment> registry = mob.level().registryAccess().registryOrThrow(Registries.ENCHANTMENT);
                Optional<Holder.Reference<Enchantment>> holder = registry.getHolder(ResourceKey.create(Registries.ENCHANTMENT, enchantId));
                if (holder.isEmpty()) {
                    continue;
                }
                // Levels are "min-max" or one number used for both; min must be at least 1 and max
                // within the enchantment's maximum, or the entry is skipped.
                String[] bounds = parts[2].trim().split("-", -1);
                int min;
                int max;
                try {
                    if (bounds.length < 1 || bounds.length > 2) {
                        continue;
                    }
                    min = Integer.parseInt(bounds[0].trim());
                    max = bounds.length == 2 ? Integer.parseInt(bounds[1].trim()) : min;
                } catch (NumberFormatException ignored) {
                    continue;
                }
                if (min < 1 || max < min || max > holder.get().value().getMaxLevel()) {
                    continue;
                }
                int enchantLevel = min + mob.getRandom().nextInt(max - min + 1);
                // An enchanted book is built with its enchantment stored through
                // createForEnchantment instead of enchanting the plain stack.
                if (item == net.minecraft.world.item.Items.ENCHANTED_BOOK) {
                    stack = net.minecraft.world.item.EnchantedBookItem.createForEnchantment(new net.minecraft.world.item.enchantment.EnchantmentInstance(holder.get(), enchantLevel));
                } else {
                    stack.enchant(holder.get(), enchantLevel);
                }
            }
            ItemEntity drop = new ItemEntity(mob.level(), mob.getX(), mob.getY() + 0.5D, mob.getZ(), stack);
            drop.setDefaultPickUpDelay();
            event.getDrops().add(drop);
            budget -= amount;
        }
    }

    private EiMTierRewards() {
    }
}
