/*
 * Gives living mobs a material tier, a roman level and a set of traits, applies the matching
 * health, damage, armour and name changes, and then routes spawn, tick, hurt, death, experience
 * and drop events to those traits. Each mob is rolled once, on the server, in onEntityJoinLevel.
 * The result is stored in the EiMMobData capability, and its processed flag blocks any second
 * roll. Clients receive it through SyncMobDataPacket, either when the entity joins on their side
 * or when a player starts tracking it. Clones, leader links, custom projectiles, armor-stand
 * storms and timed bleed, launch and sound effects are driven by entity tags and persistent-data
 * keys, which these handlers read and update on each tick or event.
 */
package com.galrebex.eim.event;

import com.galrebex.eim.capability.EiMCapability;
import com.galrebex.eim.capability.EiMCapabilityProvider;
import com.galrebex.eim.championsnbosses.ChampionBossProfileManager;
import com.galrebex.eim.client.render.EiMTraitIcons;
import com.galrebex.eim.compat.BomdCompat;
import com.galrebex.eim.compat.BossesRiseCompat;
import com.galrebex.eim.config.EiMConfig;
import com.galrebex.eim.config.TraitProfilerConfig;
import com.galrebex.eim.core.EiMMobData;
import com.galrebex.eim.entity.TinyElderGuardianEntity;
import com.galrebex.eim.entity.TinyGuardianEntity;
import com.galrebex.eim.network.EiMNetwork;
import com.galrebex.eim.network.SyncMobDataPacket;
import com.galrebex.eim.trait.EiMTraitRegistry;
import com.galrebex.eim.trait.TraitInstanceContext;
import com.galrebex.eim.trait.TraitSelectionProfile;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "eim", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EiMEventHandler {

    /**
     * Key under which the mob-data capability provider is attached to living entities by
     * onAttachCapabilities.
     */
    public static final ResourceLocation MOB_DATA_CAP = new ResourceLocation("eim", "mob_data");
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * These are fixed modifier ids. Each apply step removes the modifier with that id before
     * adding a new one, so applying a tier again replaces the bonus instead of stacking it.
     * HEALTH_MOD_UUID is also handed to BossesRiseCompat and is removed from clones on their first
     * join.
     */
    private static final UUID HEALTH_MOD_UUID = UUID.fromString("11111111-2222-3333-4444-555555555555");
    private static final UUID CLONE_HEALTH_CAP_UUID = UUID.fromString("f6b9bc0d-67e0-4e2f-98ea-a9456d644670");
    private static final UUID DAMAGE_MOD_UUID = UUID.fromString("66666666-7777-8888-9999-AAAAAAAAAAAA");
    private static final UUID TIER_ARMOR_MOD_UUID = UUID.fromString("3ac8ed17-a9ca-41a5-9d62-2d39c51e70b1");
    private static final UUID TIER_ARMOR_TOUGHNESS_MOD_UUID = UUID.fromString("7b473a20-b8ef-49ce-81c1-c16c11e4d173");
    /**
     * Persistent-data keys that store the rolled armour bonus and the tier id it was rolled for,
     * so getTierArmorRoll can return the same value when a tier is applied again.
     */
    private static final String TIER_ARMOR_ROLL_TAG = "eim_tier_armor_roll";
    private static final String TIER_ARMOR_ROLL_TIER_TAG = "eim_tier_armor_roll_tier";
    /**
     * Warnings already logged, keyed by text. Set.add returns false for a key that is already
     * present, so each bad config entry or impossible level range is logged once per run rather
     * than on every spawn.
     */
    private static final Set<String> WARNED_ENTITY_RULES = new HashSet<>();
    private static final Set<String> WARNED_ROMAN_BOUNDS = new HashSet<>();

    /**
     * Projectiles flagged eim_custom_bullet are added here when they join. onServerTick sweeps the
     * list at the end of every server tick. The sweep is the only thing that removes entries, so a
     * projectile stays in the list until m_213877_ reports it.
     */
    public static final List<Projectile> ACTIVE_EiM_BULLETS = new java.util.ArrayList<>();

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only living entities get the provider, and only when the capability is not already
        // present, so a second attach event for the same entity adds nothing.
        if (event.getObject() instanceof LivingEntity && !event.getObject().getCapability(EiMCapability.INSTANCE).isPresent()) {
            event.addCapability(MOB_DATA_CAP, new EiMCapabilityProvider());
        }
    }

    /**
     * Runs on both sides. Projectiles are checked first in every level. On the client, the handler
     * only applies a queued sync packet. On the server, it works through a series of gates:
     * config, dimension chance, clone status, compat eligibility and blacklist. A mob that passes
     * all of them is rolled at most once.
     */
    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Manejo de proyectiles inválidos
        if (event.getEntity() instanceof Projectile bullet) {
            // A velocity with a NaN component would spread into the projectile's position. Such a
            // projectile gets m_146870_, and its join is cancelled, so none of the checks below
            // see it.
            var velocity = bullet.m_20184_();
            if (Double.isNaN(velocity.f_82479_) || Double.isNaN(velocity.f_82480_) || Double.isNaN(velocity.f_82481_)) {
                bullet.m_146870_();
                event.setCanceled(true);
                return;
            }

            // Limitar velocidad
            if (velocity.m_82556_() > 100.0) {
                bullet.m_20256_(velocity.m_82541_().m_82490_(10.0));
            }

            // Registro de balas EiM
            if (bullet.getPersistentData().m_128471_("eim_custom_bullet") && !ACTIVE_EiM_BULLETS.contains(bullet)) {
                ACTIVE_EiM_BULLETS.add(bullet);
            }
        }

        // The client branch always returns at the end, so tiers, traits and attribute modifiers
        // are only ever chosen on the server.
        if (event.getLevel().f_46443_) {
            // Sincronizar datos pendientes en el cliente (esto abarca a mobs de este mod Y de ChampionsNBosses)
            if (event.getEntity() instanceof LivingEntity living) {
                // remove() takes the packet out of the shared queue, so each queued packet is
                // applied at most once. A ChampionsNBosses mob's packet is applied even when the
                // mod is disabled in config.
                SyncMobDataPacket packet = SyncMobDataPacket.PENDING_SYNCS.remove(living.m_19879_());
                if (packet != null && (EiMConfig.COMMON.enabled.get() || packet.isChampionsNBossesMob())) {
                    packet.applyTo(living);
                }
            }
            return;
        }

        // When the mod is disabled, the server leaves the capability untouched and unprocessed.
        if (!EiMConfig.COMMON.enabled.get()) return;

        if (event.getEntity() instanceof LivingEntity living) {
            // Tiny guardians are marked processed without a tier. Their trait list stays empty, so
            // the tick, hurt, death and experience handlers skip them.
            if (living instanceof TinyGuardianEntity || living instanceof TinyElderGuardianEntity) {
                living.getCapability(EiMCapability.INSTANCE).ifPresent(data -> data.setProcessed(true));
                return;
            }

            // --- MANEJO DE MOBS CLON ---
            String dimId = living.m_9236_().m_46472_().m_135782_().toString();
            // A chance of 0 or less switches the whole dimension off. Mobs there are marked
            // processed, so they are not considered again even if the config changes later.
            double dimensionTraitChance = EiMConfig.COMMON.getTraitChanceForDimension(dimId);
            if (dimensionTraitChance <= 0.0) {
                living.getCapability(EiMCapability.INSTANCE).ifPresent(data -> data.setProcessed(true));
                return;
            }
            // Only slimes whose m_33632_ value is below 4 are checked. Such a slime inherits clone
            // status from a nearby slime that is dying, has a larger m_33632_ value and is itself
            // a clone. The search box is the slime's box grown by 2.0.
            if (living instanceof Slime slime && slime.m_33632_() < 4) {
                // Los slimes pequeños nacidos de un slime clon muerto también son clones
                List<Slime> parents = slime.m_9236_().m_6443_(Slime.class, slime.m_20191_().m_82400_(2.0), s -> s.m_21224_() && s.m_33632_() > slime.m_33632_()
                        && s.getCapability(EiMCapability.INSTANCE).map(EiMMobData::isClone).orElse(false));
                if (!parents.isEmpty()) {
                    slime.getCapability(EiMCapability.INSTANCE).ifPresent(data -> data.setClone(true));
                }
            }

            // Usar la capacidad isClone() para detectar clones
            final boolean[] isCloneArr = new boolean[1];
            living.getCapability(EiMCapability.INSTANCE).ifPresent(data -> {
                if (data.isClone()) {
                    isCloneArr[0] = true;
                    // Runs on the clone's first join only. Its tier and level are copied into
                    // persistent data, and eim_clone_pending is set; onLivingTick reads that flag
                    // at age 3 to apply effects and buffs. A null material is stored as the empty
                    // string, which onLivingTick treats as no material.
                    if (!data.isProcessed()) {
                        data.setProcessed(true);
                        String matName = data.getMaterialCategory();
                        int cloneLevel = data.getRomanLevel();
                        living.getPersistentData().m_128359_("eim_clone_mat", matName != null ? matName : "");
                        living.getPersistentData().m_128405_("eim_clone_level", cloneLevel);
                        living.getPersistentData().m_128379_("eim_clone_pending", true);
                    }
                }
            });
            // Any one of four markers makes the mob a clone; isCloneEntity uses the same test.
            // Clones never roll a tier here. Their tier armour is cleared and the handler returns,
            // so none of the roll steps below run for them.
            if (isCloneArr[0] || living.m_19880_().contains("eim_kaminoan_clone")
                    || living.getPersistentData().m_128471_("dtm_is_mage_clone")
                    || living.getPersistentData().m_128441_("eim_clone_mat")) {
                clearTierArmorModifiers(living);

                // Quitar una sola vez el bonus de vida del tier
                if (!living.m_19880_().contains("eim_health_capped")) {
                    var maxHealth = living.m_21051_(Attributes.f_22276_);
                    if (maxHealth != null) {
                        maxHealth.m_22120_(HEALTH_MOD_UUID);
                    }
                    // The tag makes later joins of the same entity skip the health removal above.
                    living.m_19880_().add("eim_health_capped");
                }

                return;
            }
            // ---------------------------------------------------------------

            if (!BomdCompat.isEligible(living)) {
                return;
            }

            if (isGeneralSpawnBlacklisted(living)) {
                living.getCapability(EiMCapability.INSTANCE).ifPresent(data -> data.setProcessed(true));
                return;
            }

            // Detectar si fue generado por un spawner
            boolean fromSpawner = living.getPersistentData().m_128471_("eim_from_spawner");

            living.getCapability(EiMCapability.INSTANCE).ifPresent(data -> {
                // processed is the once-only guard. Any mob already rolled or skipped keeps its
                // earlier result.
                if (data.isProcessed()) return;

                // selection is null when nothing was rolled: the dimension chance failed, every
                // allowed weight was zero, or the mob is on the rolled tier's blacklist. Such a
                // mob is marked processed with no tier.
                MaterialSelection selection = selectMaterialCategory(living, dimensionTraitChance);
                var matConfig = selection == null ? null : selection.material();
                int requestedMinimumRomanLevel = selection == null ? 0 : selection.minimumRomanLevel();

                // Si el tier no se permite desde spawners, bajar al siguiente tier permitido
                if (fromSpawner && matConfig != null && !matConfig.spawnerAllowed.get()) {
                    // Materials run from netherite down to cobre, so scanning forward from the
                    // rolled tier finds the next lower tier that has spawnerAllowed. Example: a
                    // spawner mob rolls diamante, and diamante and esmeralda are disallowed while
                    // amatista is allowed; the mob gets amatista. If no lower tier allows
                    // spawners, the mob gets no tier.
                    var materials = getActiveMaterials();
                    boolean foundAllowed = false;
                    for (int i = 0; i < materials.length; i++) {
                        if (materials[i] == matConfig) {
                            for (int j = i + 1; j < materials.length; j++) {
                                if (materials[j].spawnerAllowed.get()) {
                                    matConfig = materials[j];
                                    foundAllowed = true;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    if (!foundAllowed) {
                        matConfig = null;
                    }
                }

                if (matConfig != null) {
                    // The minimum level from an entity rule still applies after a spawner mob has
                    // been moved down a tier.
                    int romanLevel = selectRomanLevel(matConfig, requestedMinimumRomanLevel);
                    // The lower-cased display name is what gets stored in the capability and sent
                    // to clients. Later lookups use its first word.
                    String matName = matConfig.displayName.get().toLowerCase();
                    
                    data.setMaterialCategory(matName);
                    data.setRomanLevel(romanLevel);
                    
                    var entityTypeId = net.minecraft.core.registries.BuiltInRegistries.f_256780_.m_7981_(living.m_6095_());
                    // A per-entity-type trait profile is optional. When none is configured for the
                    // type, null is passed.
                    TraitSelectionProfile profile = TraitProfilerConfig.CONFIG.getForEntity(entityTypeId).orElse(null);
                    
                    List<String> randomTraits = EiMTraitRegistry.selectTraits(
                            matName,
                            romanLevel,
                            new Random(living.m_20148_().getLeastSignificantBits()),
                            profile,
                            living);
                    // Forced traits from EiMApi come first and are always kept, even beyond
                    // romanLevel. Random traits then fill the list up to romanLevel entries,
                    // skipping any already present. Example: two forced traits at level 3 add one
                    // random trait; four forced traits at level 3 add none.
                    List<String> selected = new java.util.ArrayList<>(com.galrebex.eim.api.EiMApi.getForcedTraits(living));
                    for (String traitId : randomTraits) {
                        if (selected.size() >= romanLevel && !selected.isEmpty()) break;
                        if (!selected.contains(traitId)) {
                            selected.add(traitId);
                        }
                    }
                    data.setActiveTraits(selected);
                    
                    // onAttach is called for every selected trait, forced ones included, with the
                    // rolled level.
                    TraitInstanceContext.forEach(living, selected,
                            (traitId, instance) -> EiMTraitRegistry.get(traitId).ifPresent(trait -> trait.onAttach(living, romanLevel)));
                    
                    // Must come after setActiveTraits, because applyTierEffects reads the stored
                    // traits to put their icons into the custom name.
                    applyTierEffects(living, matConfig, romanLevel);

                    // Only freshly spawned mobs get the initial health correction. Entities loaded
                    // from disk skip it.
                    if (!event.loadedFromDisk()) {
                        BossesRiseCompat.scheduleInitialHealthCorrection(living, HEALTH_MOD_UUID);
                    }
                    
                    // Enviar datos a los clientes cercanos
                    EiMNetwork.sendToTracking(new SyncMobDataPacket(living.m_19879_(), matName, romanLevel, selected), living);
                }
                
                // Set whether or not a tier was chosen, so a mob that rolled nothing is not rolled
                // again on a later join.
                data.setProcessed(true);
            });
        }
    }

    /**
     * Detecta el momento de spawn para marcar mobs originados por un spawner.
     */
    @SubscribeEvent
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        // The flag is kept in persistent data. onEntityJoinLevel reads it to move the mob down to
        // a spawner-allowed tier, and onLivingDrops reads it to gate tier loot.
        if (event.getSpawnType() == MobSpawnType.SPAWNER) {
            event.getEntity().getPersistentData().m_128379_("eim_from_spawner", true);
        }
    }

    @SubscribeEvent
    public static void onStartTracking(net.minecraftforge.event.entity.player.PlayerEvent.StartTracking event) {
        // Sends the stored tier and traits to one player when that player starts tracking the
        // entity. This covers players who were out of range when sendToTracking ran at roll time.
        // Mobs that are not yet processed are not sent.
        if (event.getTarget() instanceof LivingEntity living && isTraitEligible(living)) {
            living.getCapability(EiMCapability.INSTANCE).ifPresent(data -> {
                // Only a ServerPlayer can be the target of the PLAYER distributor, so other player
                // types get nothing.
                if (data.isProcessed() && event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
                    EiMNetwork.CHANNEL.send(net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> player), new SyncMobDataPacket(living.m_19879_(), data.getMaterialCategory(), data.getRomanLevel(), data.getActiveTraits(), ChampionBossProfileManager.isSpecialMob(living)));
                }
            });
        }
    }

    /**
     * An entity counts as eligible when BomdCompat accepts it or when it is a ChampionsNBosses
     * special mob. Trait dispatch and tracking sync both use this test.
     */
    private static boolean isTraitEligible(LivingEntity entity) {
        return BomdCompat.isEligible(entity) || ChampionBossProfileManager.isSpecialMob(entity);
    }

    /**
     * Builds a new array on each call, ordered from the highest tier, netherite, to the lowest,
     * cobre. The spawner fallback, the minTierList cap and the loot-pool depth all rely on this
     * index order.
     */
    private static EiMConfig.MaterialConfig[] getActiveMaterials() {
        List<EiMConfig.MaterialConfig> list = new java.util.ArrayList<>();
        list.add(EiMConfig.COMMON.netherite);
        list.add(EiMConfig.COMMON.diamante);
        list.add(EiMConfig.COMMON.esmeralda);
        list.add(EiMConfig.COMMON.amatista);
        list.add(EiMConfig.COMMON.oro);
        list.add(EiMConfig.COMMON.hierro);
        list.add(EiMConfig.COMMON.cobre);
        return list.toArray(new EiMConfig.MaterialConfig[0]);
    }

    /**
     * Returns the chosen tier, or null. An alwaysThisTier rule is checked across every material
     * first, and a match wins outright: the dimension chance, the weights and the blacklist are
     * all skipped.
     */
    private static MaterialSelection selectMaterialCategory(LivingEntity living, double dimensionTraitChance) {
        String mobId = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(living.m_6095_()).toString();
        var materials = getActiveMaterials();

        for (var mat : materials) {
            EntityRule rule = findAlwaysThisTierRule(mat, mobId);
            if (rule != null) {
                return new MaterialSelection(mat, rule.minimumRomanLevel());
            }
        }

        // A minTierList rule on material i limits the roll to indices 0 to i, meaning that tier
        // and every higher one. The first material whose list matches sets the limit. Without any
        // rule, all seven materials can be rolled.
        int maxAllowedIndex = materials.length - 1;
        EntityRule minimumTierRule = null;
        for (int i = 0; i < materials.length; i++) {
            EntityRule rule = findEntityRule(materials[i].minTierList.get(), mobId, materials[i].id + ".minTierList");
            if (rule != null) {
                maxAllowedIndex = i;
                minimumTierRule = rule;
                break;
            }
        }

        // Weights are summed only over the allowed tiers. A total of zero means no tier can be
        // picked.
        int totalWeight = 0;
        for (int i = 0; i <= maxAllowedIndex; i++) {
            totalWeight += EiMConfig.COMMON.spawn.getTierWeight(materials[i].id);
        }
        if (totalWeight <= 0) return null;

        // Si el mob tiene una regla en minTierList, ya garantizamos un tier
        // y se ignora la chance de la dimensión.
        if (minimumTierRule == null && Math.random() >= (dimensionTraitChance / 100.0)) {
            return null;
        }

        // Weighted pick: subtract each weight in turn from a uniform draw in [0, total) and take
        // the first tier that drives it below zero. Example: weights 1, 2 and 7 with r = 2.5 give
        // 1.5 and then -0.5, so the second tier is picked.
        double r = Math.random() * totalWeight;
        EiMConfig.MaterialConfig rolledMat = null;
        
        for (int i = 0; i <= maxAllowedIndex; i++) {
            r -= EiMConfig.COMMON.spawn.getTierWeight(materials[i].id);
            if (r < 0) { 
                rolledMat = materials[i]; 
                break; 
            }
        }
        
        // A mob on the rolled tier's blacklist gets no tier at all; there is no reroll.
        if (rolledMat != null && rolledMat.blacklist.get() != null && rolledMat.blacklist.get().contains(mobId)) {
            return null;
        }
        
        // The minimum level only comes from a minTierList rule. A plain roll requests 0, which
        // selectRomanLevel raises to 1.
        return new MaterialSelection(rolledMat, minimumTierRule == null ? 0 : minimumTierRule.minimumRomanLevel());
    }

    private static EntityRule findAlwaysThisTierRule(EiMConfig.MaterialConfig material, String mobId) {
        // Reads the material's alwaysThisTier list. Entries use the same format as minTierList,
        // and the source label keeps the warnings for the two lists apart.
        return findEntityRule(material.alwaysThisTier.get(), mobId, material.id + ".alwaysThisTier");
    }

    /**
     * Returns the first entry whose entity id matches the mob id, ignoring case. Malformed entries
     * are skipped after a one-time warning, and a null list matches nothing.
     */
    private static EntityRule findEntityRule(List<? extends String> configured, String mobId, String source) {
        if (configured == null) return null;
        for (String raw : configured) {
            EntityRule rule = parseEntityRule(raw, source);
            if (rule != null && rule.entityId().equalsIgnoreCase(mobId)) {
                return rule;
            }
        }
        return null;
    }

    /**
     * Accepts "namespace:entity" or "namespace:entity,level". Example: "minecraft:zombie,3" gives
     * level 3, while "minecraft:zombie" and "minecraft:zombie," both give 0, meaning no minimum.
     * Blank entries return null without a warning.
     */
    private static EntityRule parseEntityRule(String raw, String source) {
        if (raw == null || raw.trim().isEmpty()) {
            return null;
        }

        // A limit of -1 keeps trailing empty fields, so "minecraft:zombie,3," splits into three
        // parts and is rejected.
        String[] parts = raw.split(",", -1);
        if (parts.length > 2) {
            warnInvalidEntityRule(raw, source, "usa namespace:entidad,nivelMinimo");
            return null;
        }

        String entityId = parts[0].trim();
        // When m_135820_ gives null for the trimmed id, the entry is rejected.
        if (net.minecraft.resources.ResourceLocation.m_135820_(entityId) == null) {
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

            // Levels outside 1 to 10 are rejected. A level that is not a number is rejected in the
            // catch above.
            if (minimumRomanLevel < 1 || minimumRomanLevel > 10) {
                warnInvalidEntityRule(raw, source, "el nivel romano debe estar entre 1 y 10");
                return null;
            }
        }

        return new EntityRule(entityId, minimumRomanLevel);
    }

    private static void warnInvalidEntityRule(String raw, String source, String reason) {
        // The key combines source and raw text, so the same bad entry in two different lists is
        // reported once for each list.
        String warningKey = source + "=" + raw;
        if (WARNED_ENTITY_RULES.add(warningKey)) {
            LOGGER.warn("[EiM] Regla de entidad inválida en {} ({}): {}", source, reason, raw);
        }
    }

    /**
     * Levels run from 1 to max. max is the material's maxRomanLevel, limited by the size of the
     * levelWeights list, or by 10 when the list is null. The effective minimum is the largest of
     * 1, the material's minimum and the rule's minimum. Example: minimum 2, maximum 8, a rule
     * level of 5 and ten weights give the range 5 to 8.
     */
    private static int selectRomanLevel(EiMConfig.MaterialConfig material, int requestedMinimumRomanLevel) {
        var weightsList = EiMConfig.COMMON.spawn.levelWeights.get();
        int configuredMinimum = material.minRomanLevel.get();
        int configuredMaximum = material.maxRomanLevel.get();
        int effectiveMinimum = Math.max(1, Math.max(configuredMinimum, requestedMinimumRomanLevel));
        int max = Math.min(configuredMaximum, weightsList == null ? 10 : weightsList.size());

        // An impossible range logs a warning once per combination and returns max, never less than
        // 1. Example: a rule level of 9 with maxRomanLevel 6 gives level 6.
        if (effectiveMinimum > max) {
            String warningKey = material.id + ":" + configuredMinimum + ":" + configuredMaximum + ":" + requestedMinimumRomanLevel;
            if (WARNED_ROMAN_BOUNDS.add(warningKey)) {
                LOGGER.warn("[EiM] Rango romano inválido para {}: mínimo efectivo {} supera el máximo {}. Se usará el máximo válido.", material.id, effectiveMinimum, max);
            }
            return Math.max(1, max);
        }

        // Reached with a null list, because an empty list makes max 0 and returns above. Without
        // weights, the lowest allowed level is used.
        if (weightsList == null || weightsList.isEmpty()) return effectiveMinimum;

        int totalWeight = 0;
        // Index i holds the weight for level i + 1. Null and non-positive weights add nothing to
        // the total.
        for (int i = effectiveMinimum - 1; i < max; i++) {
            Integer weight = weightsList.get(i);
            if (weight != null && weight > 0) {
                totalWeight += weight;
            }
        }
        if (totalWeight <= 0) return effectiveMinimum;

        // Same subtract-until-negative pick as the tier roll. Example: levels 3 to 5 with weights
        // 4, 0 and 6 and r = 7 give 3, then 3, then -3, so level 5 is returned.
        double r = Math.random() * totalWeight;
        for (int i = effectiveMinimum - 1; i < max; i++) {
            Integer weight = weightsList.get(i);
            if (weight != null) {
                r -= weight;
                if (r < 0) return i + 1;
            }
        }
        // Fallback when no weight drives r below zero.
        return effectiveMinimum;
    }

    private static String getRomanNumeral(int level) {
        // Maps 1 to 10 to roman numerals. Any other value is shown as plain digits.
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
     * Public, and also called from onLivingTick for clones at age 3. It sets the custom name,
     * health, damage and armour. Each modifier is removed by its fixed id before it is added, so
     * repeated calls replace the modifiers rather than stacking them.
     */
    public static void applyTierEffects(LivingEntity living, EiMConfig.MaterialConfig material, int romanLevel) {
        var capOpt = living.getCapability(EiMCapability.INSTANCE);
        String tierName = material.displayName.get() + " " + getRomanNumeral(romanLevel);
        // Example: healthMultiplier 1.5 at level 3 gives 2.1, which is applied below as a +1.1
        // MULTIPLY_TOTAL modifier.
        double healthMult = material.healthMultiplier.get() + (romanLevel * 0.2);
        
        double dmgMult;
        // Clones ignore the material's damage multiplier and use the level clamped to 0 to 10
        // times 0.2, so level 4 gives 1.8. Other mobs use damageMultiplier plus 0.1 per level.
        if (isCloneEntity(living)) {
            dmgMult = 1.0 + (Math.min(10, Math.max(0, romanLevel)) * 0.20);
        } else {
            dmgMult = material.damageMultiplier.get() + (romanLevel * 0.1);
        }

        // Nombre e Iconos
        if (EiMConfig.COMMON.showTierName.get()) {
            // The name is built only when the capability is present. It is made of one coloured
            // icon per active trait, then the translated tier with its numeral, then the entity
            // type's own name.
            capOpt.ifPresent(data -> {
                var name = Component.m_237119_();
                
                // Agregar iconos de habilidades
                if (data.getActiveTraits() != null) {
                    for (String traitId : data.getActiveTraits()) {
                        EiMTraitRegistry.get(traitId).ifPresent(trait -> {
                            EiMTraitIcons.TraitIcon iconInfo = EiMTraitIcons.getForCategory(trait.getCategory());
                            // Masking with 0xFFFFFF drops the top byte, so only the RGB part of
                            // the icon colour is used.
                            name.m_7220_(Component.m_237113_(iconInfo.icon() + " ").m_130938_(s -> s.m_178520_(iconInfo.color() & 0xFFFFFF)));
                        });
                    }
                }
                
                // Nombre del material
                String displayName = material.displayName.get();
                var tierFormat = switch (displayName.toLowerCase()) {
                    case "cobre" -> net.minecraft.ChatFormatting.GOLD;
                    case "hierro" -> net.minecraft.ChatFormatting.GRAY;
                    case "oro" -> net.minecraft.ChatFormatting.YELLOW;
                    case "esmeralda" -> net.minecraft.ChatFormatting.GREEN;
                    case "diamante" -> net.minecraft.ChatFormatting.AQUA;
                    case "netherite" -> net.minecraft.ChatFormatting.DARK_GRAY;
                    case "amatista" -> net.minecraft.ChatFormatting.LIGHT_PURPLE;
                    default -> net.minecraft.ChatFormatting.WHITE;
                };
                // amatista gets an explicit RGB colour; every other tier uses the formatting
                // chosen above. Both branches translate the key eim.material plus the lower-cased
                // display name.
                if (displayName.toLowerCase().equals("amatista")) {
                    name.m_7220_(Component.m_237115_("eim.material." + displayName.toLowerCase()).m_130946_(" " + getRomanNumeral(romanLevel)).m_130948_(net.minecraft.network.chat.Style.f_131099_.m_131148_(net.minecraft.network.chat.TextColor.m_131266_(0xB38EF3))));
                } else {
                    name.m_7220_(Component.m_237115_("eim.material." + displayName.toLowerCase()).m_130946_(" " + getRomanNumeral(romanLevel)).m_130940_(tierFormat));
                }
                
                // The WHITE formatting code is inserted as text, so the entity type name after it
                // is not coloured like the tier.
                name.m_7220_(Component.m_237113_(" " + net.minecraft.ChatFormatting.WHITE.toString()));
                name.m_7220_(living.m_6095_().m_20676_());
                
                living.m_6593_(name);
                living.m_20340_(true);
            });
        }

        // Vida
        var maxHealth = living.m_21051_(Attributes.f_22276_);
        if (maxHealth != null) {
            // The clone cap is always removed first, so the tier multiplier works on uncapped
            // health. capCloneHealth then works out the cap again for clones.
            maxHealth.m_22120_(CLONE_HEALTH_CAP_UUID);
            // Only a multiplier above 1.0 replaces the health bonus. At 1.0 or below, any earlier
            // HEALTH_MOD_UUID modifier is left as it was.
            if (healthMult > 1.0) {
                maxHealth.m_22120_(HEALTH_MOD_UUID);
                maxHealth.m_22125_(new AttributeModifier(HEALTH_MOD_UUID, "EiM Health Bonus", healthMult - 1.0, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
            if (isCloneEntity(living)) {
                capCloneHealth(living);
            }
            // Asegurar que la vida actual se actualice
            living.m_21153_(living.m_21233_());
        }

        // Daño
        var attackDamage = living.m_21051_(Attributes.f_22281_);
        // Same replace-by-id pattern. Example: a non-clone with damageMultiplier 1.2 at level 5
        // gets 1.7, which becomes a +0.7 total multiplier. A value at or below 1.0 changes
        // nothing.
        if (attackDamage != null && dmgMult > 1.0) {
            attackDamage.m_22120_(DAMAGE_MOD_UUID);
            attackDamage.m_22125_(new AttributeModifier(DAMAGE_MOD_UUID, "EiM Damage Bonus", dmgMult - 1.0, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }

        applyTierArmorBonuses(living, material);
    }

    /**
     * Clones get no tier armour. Other mobs get a flat armour bonus rolled between armorMin and
     * armorMax, swapped if they are configured backwards, plus a fixed toughness bonus. Both are
     * added as ADDITION modifiers replaced by id. A bonus of zero or less only removes the old
     * modifier.
     */
    private static void applyTierArmorBonuses(LivingEntity living, EiMConfig.MaterialConfig material) {
        var armor = living.m_21051_(Attributes.f_22284_);
        var toughness = living.m_21051_(Attributes.f_22285_);
        if (isCloneEntity(living)) {
            clearTierArmorModifiers(living);
            return;
        }
        int configuredMin = material.armorMin.get();
        int configuredMax = material.armorMax.get();
        int minArmor = Math.min(configuredMin, configuredMax);
        int maxArmor = Math.max(configuredMin, configuredMax);
        int armorBonus = getTierArmorRoll(living, material.id, minArmor, maxArmor);
        int toughnessBonus = material.armorToughnessBonus.get();

        if (armor != null) {
            armor.m_22120_(TIER_ARMOR_MOD_UUID);
            if (armorBonus > 0) {
                armor.m_22125_(new AttributeModifier(TIER_ARMOR_MOD_UUID, "EiM Tier Armor Bonus", armorBonus, AttributeModifier.Operation.ADDITION));
            }
        }

        if (toughness != null) {
            toughness.m_22120_(TIER_ARMOR_TOUGHNESS_MOD_UUID);
            if (toughnessBonus > 0) {
                toughness.m_22125_(new AttributeModifier(TIER_ARMOR_TOUGHNESS_MOD_UUID, "EiM Tier Armor Toughness Bonus", toughnessBonus, AttributeModifier.Operation.ADDITION));
            }
        }
    }

    /**
     * Reuses the stored roll while the stored tier id matches, clamped into the current range.
     * Example: a stored 7 with the range now 2 to 5 returns 5. A missing roll or a different tier
     * rolls fresh and stores both keys.
     */
    private static int getTierArmorRoll(LivingEntity living, String tierId, int minArmor, int maxArmor) {
        var persistentData = living.getPersistentData();
        if (persistentData.m_128441_(TIER_ARMOR_ROLL_TAG) && tierId.equals(persistentData.m_128461_(TIER_ARMOR_ROLL_TIER_TAG))) {
            return Math.max(minArmor, Math.min(maxArmor, persistentData.m_128451_(TIER_ARMOR_ROLL_TAG)));
        }

        // As in the drop budget, m_188503_(n) gives 0 to n-1, so a minimum of 2 and a maximum of 5
        // yield 2 to 5.
        int armorRoll = minArmor + living.m_217043_().m_188503_(maxArmor - minArmor + 1);
        persistentData.m_128405_(TIER_ARMOR_ROLL_TAG, armorRoll);
        persistentData.m_128359_(TIER_ARMOR_ROLL_TIER_TAG, tierId);
        return armorRoll;
    }

    private static boolean isCloneEntity(LivingEntity living) {
        // True when any one of the four clone markers checked in onEntityJoinLevel is present: the
        // capability flag, the entity tag, or either persistent-data key.
        return living.getCapability(EiMCapability.INSTANCE).map(EiMMobData::isClone).orElse(false)
                || living.m_19880_().contains("eim_kaminoan_clone")
                || living.getPersistentData().m_128471_("dtm_is_mage_clone")
                || living.getPersistentData().m_128441_("eim_clone_mat");
    }

    /**
     * Keeps a clone's max health at 20 by adding a MULTIPLY_TOTAL modifier of 20 / uncapped - 1.
     * Example: uncapped 50 gives -0.6, and 50 × 0.4 = 20. onLivingTick calls it every tick for
     * clones.
     */
    private static void capCloneHealth(LivingEntity living) {
        var health = living.m_21051_(Attributes.f_22276_);
        if (health == null) {
            return;
        }

        // A value already at 20, within a tiny tolerance for rounding, returns early. This stops
        // the cap from being removed and added again on every tick.
        if (health.m_22135_() <= 20.000001D) {
            return;
        }

        // The old cap is removed first so uncapped is measured without it; otherwise the factor
        // would be worked out on health that is already reduced.
        health.m_22120_(CLONE_HEALTH_CAP_UUID);
        double uncapped = health.m_22135_();
        if (uncapped > 20.0D) {
            health.m_22125_(new AttributeModifier(
                    CLONE_HEALTH_CAP_UUID,
                    "EiM Clone Health Cap",
                    (20.0D / uncapped) - 1.0D,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        // Current health is pulled down to the new maximum when it is higher.
        if (living.m_21223_() > living.m_21233_()) {
            living.m_21153_(living.m_21233_());
        }
    }

    /**
     * Only the armour and toughness modifiers are removed here. The health and damage modifiers
     * stay in place.
     */
    private static void clearTierArmorModifiers(LivingEntity living) {
        var armor = living.m_21051_(Attributes.f_22284_);
        if (armor != null) {
            armor.m_22120_(TIER_ARMOR_MOD_UUID);
        }

        var toughness = living.m_21051_(Attributes.f_22285_);
        if (toughness != null) {
            toughness.m_22120_(TIER_ARMOR_TOUGHNESS_MOD_UUID);
        }
    }

    @SubscribeEvent
    public static void onProjectileImpact(net.minecraftforge.event.entity.ProjectileImpactEvent event) {
        // Server only. Each branch below is keyed on a tag or a persistent-data flag carried by
        // the projectile. Every branch except the frost snowball cancels the normal impact and
        // ends with m_146870_.
        if (event.getEntity().m_9236_().f_46443_) return;

        // ── Cráneo Vengativo: AOE concentrado + Wither II (10s) ───────────────────
        if (event.getEntity() instanceof net.minecraft.world.entity.projectile.WitherSkull skull
                && skull.m_19880_().contains("EiM_VengefulSkull")) {
            event.setCanceled(true);
            // Power 1.0 with fire off and ExplosionInteraction.NONE, so blocks are not affected.
            skull.m_9236_().m_255391_(skull, skull.m_20185_(), skull.m_20186_(), skull.m_20189_(),
                    1.0F, false, net.minecraft.world.level.Level.ExplosionInteraction.NONE);
            if (event.getRayTraceResult() instanceof net.minecraft.world.phys.EntityHitResult ehr
                    && ehr.m_82443_() instanceof net.minecraft.world.entity.LivingEntity target) {
                // Wither II durante 10 segundos (200 ticks)
                target.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.f_19615_, 200, 1));
            }
            skull.m_146870_();
        }

        // Not chained to the skull check. A WitherSkull cannot be a ShulkerBullet, so the two
        // checks never both match.
        if (event.getEntity() instanceof net.minecraft.world.entity.projectile.ShulkerBullet bullet) {
            if (bullet.getPersistentData().m_128471_("eim_fire_seeker")) {
                event.setCanceled(true);
                int level = bullet.getPersistentData().m_128451_("eim_seeker_level");
                // Power grows by 0.5 per level, so level 2 gives 2.0. This is the only seeker
                // explosion that has fire turned on.
                float power = 1.0F + (level * 0.5F);
                bullet.m_9236_().m_255391_(bullet, bullet.m_20185_(), bullet.m_20186_(), bullet.m_20189_(),
                        power, true, net.minecraft.world.level.Level.ExplosionInteraction.NONE);
                bullet.m_146870_();
            } else if (bullet.getPersistentData().m_128471_("eim_ice_seeker")) {
                event.setCanceled(true);
                int level = bullet.getPersistentData().m_128451_("eim_seeker_level");
                // Power is 1.0 plus 0.2 per level, so level 3 gives 1.6.
                bullet.m_9236_().m_255391_(bullet, bullet.m_20185_(), bullet.m_20186_(), bullet.m_20189_(),
                        1.0F + (level * 0.2F), false, net.minecraft.world.level.Level.ExplosionInteraction.NONE);

                var hit = event.getRayTraceResult();
                if (hit instanceof net.minecraft.world.phys.EntityHitResult ehr && ehr.m_82443_() instanceof net.minecraft.world.entity.LivingEntity target) {
                    // Adds 100 plus 40 per level to the target's m_146888_ value, so level 2 adds
                    // 180. It also gives an effect lasting 60 plus 20 per level ticks at amplifier
                    // 1.
                    target.m_146917_(target.m_146888_() + 100 + level * 40);
                    target.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19597_, 60 + level * 20, 1));
                }

                if (bullet.m_9236_() instanceof net.minecraft.server.level.ServerLevel sLevel) {
                    sLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_175821_, bullet.m_20185_(), bullet.m_20186_(), bullet.m_20189_(), 30, 1.0D, 1.0D, 1.0D, 0.1D);
                }
                bullet.m_146870_();
            } else if (bullet.getPersistentData().m_128471_("eim_lightning_seeker")) {
                event.setCanceled(true);
                if (bullet.m_9236_() instanceof net.minecraft.server.level.ServerLevel sLevel) {
                    // Lightning is placed at the hit location from the ray-trace result, not at
                    // the bullet's position.
                    var hit = event.getRayTraceResult();
                    double hitX = hit.m_82450_().f_82479_;
                    double hitY = hit.m_82450_().f_82480_;
                    double hitZ = hit.m_82450_().f_82481_;
                    
                    net.minecraft.world.entity.LightningBolt lightning = net.minecraft.world.entity.EntityType.f_20465_.m_20615_(sLevel);
                    // When m_20615_ gives null, no bolt is added, but the bullet is still removed.
                    if (lightning != null) {
                        lightning.m_6027_(hitX, hitY, hitZ);
                        sLevel.m_7967_(lightning);
                    }
                }
                bullet.m_146870_();
            } else if (bullet.getPersistentData().m_128471_("eim_wither_seeker")) {
                event.setCanceled(true);
                int level = bullet.getPersistentData().m_128451_("eim_seeker_level");
                bullet.m_9236_().m_255391_(bullet, bullet.m_20185_(), bullet.m_20186_(), bullet.m_20189_(),
                        1.0F + (level * 0.2F), false, net.minecraft.world.level.Level.ExplosionInteraction.NONE);

                var hit = event.getRayTraceResult();
                if (hit instanceof net.minecraft.world.phys.EntityHitResult ehr && ehr.m_82443_() instanceof net.minecraft.world.entity.LivingEntity target) {
                    // Wither lasts 100 plus 20 per level ticks at amplifier 1, so level 5 gives
                    // 200 ticks.
                    target.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19615_, 100 + level * 20, 1));
                }
                bullet.m_146870_();
            }
        } else if (event.getEntity() instanceof net.minecraft.world.entity.projectile.Snowball snowball && snowball.getPersistentData().m_128471_("eim_frost_casting")) {
            // Frost casting does not cancel the impact, so the snowball's normal hit still
            // happens. Only players in range are affected, and the entity returned by m_19749_ is
            // left out.
            int level = snowball.getPersistentData().m_128451_("eim_frost_level");
            // Example: level 4 gives a radius of 4.0. The radius is used both for the particle
            // spread and for the player search box.
            double radius = 2.0D + (level * 0.5D);
            
            if (snowball.m_9236_() instanceof net.minecraft.server.level.ServerLevel sLevel) {
                sLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_175821_, snowball.m_20185_(), snowball.m_20186_(), snowball.m_20189_(), 50, radius, radius, radius, 0.1D);
                sLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123759_, snowball.m_20185_(), snowball.m_20186_(), snowball.m_20189_(), 20, radius, radius, radius, 0.1D);
            }

            java.util.List<net.minecraft.world.entity.LivingEntity> targets = snowball.m_9236_().m_6443_(
                net.minecraft.world.entity.LivingEntity.class,
                snowball.m_20191_().m_82400_(radius),
                e -> e != snowball.m_19749_() && e instanceof net.minecraft.world.entity.player.Player
            );
            
            for (net.minecraft.world.entity.LivingEntity target : targets) {
                // Each player found gains 100 plus 20 per level on m_146888_, so level 3 adds 160.
                target.m_146917_(target.m_146888_() + 100 + (level * 20));
                target.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19597_, 100, 1)); // Slowness 2
            }
        } else if (event.getEntity() instanceof net.minecraft.world.entity.projectile.SpectralArrow arrow && arrow.getPersistentData().m_128471_("eim_bolt_thrower")) {
            // Replaces the arrow with an armor stand that carries eim_storm_* data at the hit
            // point. onLivingTick counts that data down and strikes lightning around the stand.
            int level = arrow.getPersistentData().m_128451_("eim_bolt_level");
            if (arrow.m_9236_() instanceof net.minecraft.server.level.ServerLevel sLevel) {
                var hitResult = event.getRayTraceResult();
                double spawnX = arrow.m_20185_();
                double spawnY = arrow.m_20186_();
                double spawnZ = arrow.m_20189_();
                
                // The arrow's own position is used when there is no hit result.
                if (hitResult != null) {
                    var loc = hitResult.m_82450_();
                    spawnX = loc.f_82479_;
                    spawnY = loc.f_82480_;
                    spawnZ = loc.f_82481_;
                }
                
                net.minecraft.world.entity.decoration.ArmorStand spawner = new net.minecraft.world.entity.decoration.ArmorStand(sLevel, spawnX, spawnY, spawnZ);
                spawner.m_6842_(true);
                spawner.m_20331_(true);
                spawner.m_20242_(true);
                
                // At least 3 strikes are made, and 3 per level above that, so level 2 gives 6 and
                // level 0 gives 3.
                int lightningCount = Math.max(3, level * 3);
                spawner.getPersistentData().m_128379_("eim_storm_spawner", true);
                spawner.getPersistentData().m_128405_("eim_storm_count", lightningCount);
                spawner.getPersistentData().m_128405_("eim_storm_ticks", 0);
                spawner.getPersistentData().m_128405_("eim_storm_level", level);
                
                sLevel.m_7967_(spawner);
            }

            arrow.m_146870_(); // La flecha siempre impacta y desaparece por completo, pierde todo su daño
            event.setCanceled(true); // Cancelamos explícitamente para que no tenga físicas ni impacto genérico
        }
    }

    @SubscribeEvent
    public static void onServerTick(net.minecraftforge.event.TickEvent.ServerTickEvent event) {
        // Runs at the END phase of each server tick. Entries for which m_213877_ is true leave the
        // list first. Then any bullet older than 200 ticks, or with a NaN position or rotation,
        // gets m_146870_. The remaining bullets emit trail particles that depend on their seeker
        // flag.
        if (event.phase == net.minecraftforge.event.TickEvent.Phase.END) {
            ACTIVE_EiM_BULLETS.removeIf(net.minecraft.world.entity.Entity::m_213877_);
            for (Projectile bullet : ACTIVE_EiM_BULLETS) {
                if (bullet.f_19797_ > 200) { bullet.m_146870_(); continue; }

                // Limpieza de balas con valores NaN de posición o rotación
                if (Double.isNaN(bullet.m_20185_()) || Double.isNaN(bullet.m_20186_()) || Double.isNaN(bullet.m_20189_())) {
                    bullet.m_146870_();
                    continue;
                }
                if (Float.isNaN(bullet.m_146908_()) || Float.isNaN(bullet.m_146909_())) {
                    bullet.m_146870_();
                    continue;
                }

                if (bullet.m_9236_() instanceof net.minecraft.server.level.ServerLevel sLevel) {
                    if (bullet.getPersistentData().m_128471_("eim_fire_seeker")) {
                        sLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123744_, bullet.m_20185_(), bullet.m_20186_() + 0.15, bullet.m_20189_(), 2, 0.1, 0.1, 0.1, 0.02);
                    } else if (bullet.getPersistentData().m_128471_("eim_ice_seeker")) {
                        sLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_175821_, bullet.m_20185_(), bullet.m_20186_() + 0.15, bullet.m_20189_(), 2, 0.1, 0.1, 0.1, 0.01);
                    } else if (bullet.getPersistentData().m_128471_("eim_lightning_seeker")) {
                        sLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_175830_, bullet.m_20185_(), bullet.m_20186_() + 0.15, bullet.m_20189_(), 2, 0.1, 0.1, 0.1, 0.02);
                    } else if (bullet.getPersistentData().m_128471_("eim_wither_seeker")) {
                        sLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123762_, bullet.m_20185_(), bullet.m_20186_() + 0.15, bullet.m_20189_(), 3, 0.1, 0.1, 0.1, 0.01);
                        sLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123765_, bullet.m_20185_(), bullet.m_20186_() + 0.15, bullet.m_20189_(), 1, 0.1, 0.1, 0.1, 0.0);
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(net.minecraftforge.event.TickEvent.PlayerTickEvent event) {
        // Server side, END phase only, and only for ServerPlayer instances.
        if (event.side.isClient() || event.phase == net.minecraftforge.event.TickEvent.Phase.START) return;
        if (!(event.player instanceof net.minecraft.server.level.ServerPlayer player)) return;

        // Counts eim_buu_timer down by one each tick. When it reaches zero, the sound plays once
        // and the key is removed. onLivingDeath sets the timer to 65, so the sound plays on the
        // 65th tick after that.
        if (player.getPersistentData().m_128441_("eim_buu_timer")) {
            int timer = player.getPersistentData().m_128451_("eim_buu_timer");
            // A stored value of 0 or less is left unchanged and never plays the sound.
            if (timer > 0) {
                timer--;
                if (timer <= 0) {
                    // Reproducir el sonido al terminar el temporizador
                    player.m_6330_(com.galrebex.eim.init.EiMSounds.BUU.get(), net.minecraft.sounds.SoundSource.MASTER, 1.0F, 1.0F);
                    player.getPersistentData().m_128473_("eim_buu_timer");
                } else {
                    player.getPersistentData().m_128405_("eim_buu_timer", timer);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingTick(net.minecraftforge.event.entity.living.LivingEvent.LivingTickEvent event) {
        // Server-only work for each entity, in a fixed order: storm markers, which return early;
        // the clone health cap; clone setup at age 3 and the clone lifetime; launcher and bleed
        // timers; and finally onTick for active traits.
        if (event.getEntity().m_9236_().f_46443_) return;

        if (event.getEntity() instanceof net.minecraft.world.entity.decoration.ArmorStand stand && stand.getPersistentData().m_128471_("eim_storm_spawner")) {
            int ticks = stand.getPersistentData().m_128451_("eim_storm_ticks");
            int count = stand.getPersistentData().m_128451_("eim_storm_count");
            int spawnerLevel = stand.getPersistentData().m_128451_("eim_storm_level");
            
            // count is the number of strikes left. The stand is removed on the first tick it
            // reaches 0.
            if (count <= 0) {
                stand.m_146870_();
                return;
            }
            
            // ticks climbs from 0 to interval before a strike fires, so strikes are interval + 1
            // ticks apart. Level 1 gives 11-tick spacing, and from level 5 upward the spacing
            // stays at 3.
            int interval = Math.max(2, 12 - (spawnerLevel * 2)); // 10, 8, 6, 4...
            if (ticks >= interval) {
                if (stand.m_9236_() instanceof net.minecraft.server.level.ServerLevel sLevel) {
                    // Each strike lands at a random offset within radius on both horizontal axes.
                    // Level 3 gives up to 1.3 blocks either way.
                    double radius = 1.0 + (spawnerLevel * 0.1);
                    double offsetX = (stand.m_217043_().m_188500_() * 2.0 - 1.0) * radius;
                    double offsetZ = (stand.m_217043_().m_188500_() * 2.0 - 1.0) * radius;
                    
                    net.minecraft.world.entity.LightningBolt lightning = net.minecraft.world.entity.EntityType.f_20465_.m_20615_(sLevel);
                    if (lightning != null) {
                        lightning.m_6027_(stand.m_20185_() + offsetX, stand.m_20186_(), stand.m_20189_() + offsetZ);
                        sLevel.m_7967_(lightning);
                    }
                }
                stand.getPersistentData().m_128405_("eim_storm_ticks", 0);
                stand.getPersistentData().m_128405_("eim_storm_count", count - 1);
            } else {
                stand.getPersistentData().m_128405_("eim_storm_ticks", ticks + 1);
            }
            return;
        }

        var entity = event.getEntity();
        // Checked every tick. Once max health is at 20, capCloneHealth returns early.
        if (!entity.m_9236_().f_46443_ && isCloneEntity(entity)) {
            capCloneHealth(entity);
        }

        if (!entity.m_9236_().f_46443_ && entity.getPersistentData().m_128441_("eim_clone_mat")) {
            // Re-aplicar modificaciones de atributos 3 ticks después del spawn
            if (entity.f_19797_ == 3 && entity.getPersistentData().m_128471_("eim_clone_pending")) {
                // The pending flag is cleared first, so this setup runs once. It only runs when
                // the entity's age is exactly 3.
                entity.getPersistentData().m_128473_("eim_clone_pending");
                String matName = entity.getPersistentData().m_128461_("eim_clone_mat");
                int cloneLevel = entity.getPersistentData().m_128451_("eim_clone_level");

                // Aplicar tier effects para añadir el ícono correcto del tier al nombre
                if (!matName.isEmpty()) {
                    // The first word of the stored name selects the material config. An unknown
                    // name skips the tier effects, but the buffs and the sync below still run.
                    var matConfig = com.galrebex.eim.config.EiMConfig.COMMON.getMaterialConfig(matName.split(" ")[0]);
                    if (matConfig != null) {
                        applyTierEffects(entity, matConfig, cloneLevel);
                        // Restores full health after applyTierEffects, which may have just capped
                        // max health.
                        entity.m_21153_(entity.m_21233_());
                    }
                }
                applyCloneBuffs(entity, cloneLevel);
                // Clones are synced with an empty trait list, and an empty material name is sent
                // as "cobre".
                EiMNetwork.sendToTracking(new SyncMobDataPacket(entity.m_19879_(), matName.isEmpty() ? "cobre" : matName, cloneLevel,
                        java.util.Collections.emptyList()), entity);
            }

            // Los clones mueren al superar su tiempo de vida
            int cloneLevel = entity.getPersistentData().m_128451_("eim_clone_level");
            // Lifetime is 20 plus 10 per level seconds at 20 ticks each, so level 3 gives 1000
            // ticks. From that age on, the clone takes Float.MAX_VALUE damage from the m_269264_
            // source on every tick until it dies.
            int maxAgeTicks = (20 + (cloneLevel * 10)) * 20;
            if (entity.f_19797_ >= maxAgeTicks) {
                entity.m_6469_(entity.m_269291_().m_269264_(), Float.MAX_VALUE);
            }
        }

        // Launcher and bleed timers run for every server-side living entity, not only eligible
        // ones.
        tickLauncherInstances(entity);
        tickBleedingInstances(entity);

        // onTick runs only for eligible mobs that were processed and have at least one trait. The
        // age and level are read once before the loop.
        if (!isTraitEligible(entity)) return;

        // Ejecutar onTick de los rasgos activos
        var living = event.getEntity();
        int tick = living.f_19797_;
        living.getCapability(EiMCapability.INSTANCE).ifPresent(data -> {
            if (!data.isProcessed() || data.getActiveTraits().isEmpty()) return;

            int level = data.getRomanLevel();
            TraitInstanceContext.forEach(living, data.getActiveTraits(),
                    (traitId, instance) -> EiMTraitRegistry.get(traitId).ifPresent(trait -> trait.onTick(living, level, tick)));
        });
    }

    /**
     * Counts each bleed timer down by one per tick. The timers are the base eim_bleed_ticks key,
     * the rune key and, while eim_stacked_bleed_instances is set, every key shaped
     * eim_trait_instance_*_eim_bleed_ticks. Each timer's level key is its ticks key with the
     * trailing "ticks" replaced by "level".
     */
    private static void tickBleedingInstances(LivingEntity entity) {
        String baseTicksKey = "eim_bleed_ticks";
        String ticksSuffix = "_eim_bleed_ticks";
        java.util.List<String> tickKeys = new java.util.ArrayList<>();

        if (entity.getPersistentData().m_128441_(baseTicksKey)) {
            tickKeys.add(baseTicksKey);
        }
        if (entity.getPersistentData().m_128441_("eim_item_rune_bleeding_ticks")) {
            tickKeys.add("eim_item_rune_bleeding_ticks");
        }

        boolean hasStackedBleed = entity.getPersistentData().m_128471_("eim_stacked_bleed_instances");
        if (hasStackedBleed) {
            entity.getPersistentData().m_128431_().stream()
                    .filter(key -> key.startsWith("eim_trait_instance_") && key.endsWith(ticksSuffix))
                    .forEach(tickKeys::add);
        }

        for (String ticksKey : tickKeys) {
            int bleedTicks = entity.getPersistentData().m_128451_(ticksKey);
            if (bleedTicks <= 0) {
                if (!ticksKey.equals(baseTicksKey)) {
                    // Expired timers other than the base one are deleted together with their level
                    // key. The base key is left at zero, so it is still read on later ticks.
                    String levelKey = ticksKey.substring(0, ticksKey.length() - "ticks".length()) + "level";
                    entity.getPersistentData().m_128473_(ticksKey);
                    entity.getPersistentData().m_128473_(levelKey);
                }
                continue;
            }

            entity.getPersistentData().m_128405_(ticksKey, bleedTicks - 1);

            // The check uses the value from before the decrement. Damage is 1 plus 0.5 per level,
            // so level 2 deals 2.0. A timer set to 60 hits at 60, 40 and 20.
            if (bleedTicks % 20 == 0) {
                String levelKey = ticksKey.substring(0, ticksKey.length() - "ticks".length()) + "level";
                int bleedLevel = entity.getPersistentData().m_128451_(levelKey);
                entity.m_6469_(entity.m_269291_().m_269425_(), 1.0F + bleedLevel * 0.5F);
            }

            // Particles appear every 4 counted ticks at mid-height, with a random horizontal
            // offset of up to 0.4.
            if (bleedTicks % 4 == 0 && entity.m_9236_() instanceof net.minecraft.server.level.ServerLevel sLevel) {
                sLevel.m_8767_(net.minecraft.core.particles.DustParticleOptions.f_123656_,
                        entity.m_20185_() + (entity.m_217043_().m_188500_() - 0.5D) * 0.8D,
                        entity.m_20186_() + entity.m_20206_() * 0.5D,
                        entity.m_20189_() + (entity.m_217043_().m_188500_() - 0.5D) * 0.8D,
                        2, 0.1D, 0.1D, 0.1D, 0.0D);
            }
        }

        // The stacked flag is cleared once no instance timer is above zero, which stops the key
        // scan on later ticks.
        if (hasStackedBleed && entity.getPersistentData().m_128431_().stream()
                .filter(key -> key.startsWith("eim_trait_instance_") && key.endsWith(ticksSuffix))
                .noneMatch(key -> entity.getPersistentData().m_128451_(key) > 0)) {
            entity.getPersistentData().m_128473_("eim_stacked_bleed_instances");
        }
    }

    /**
     * Uses the same key layout as bleeding, with power keys beside the ticks keys. When a timer
     * reaches zero, its stored power is added to a total and both keys are removed. All launches
     * due in the same tick are applied together as one vertical velocity change.
     */
    private static void tickLauncherInstances(LivingEntity entity) {
        String baseTicksKey = "eim_launcher_ticks";
        String ticksSuffix = "_eim_launcher_ticks";
        java.util.List<String> tickKeys = new java.util.ArrayList<>();

        if (entity.getPersistentData().m_128441_(baseTicksKey)) {
            tickKeys.add(baseTicksKey);
        }

        boolean hasStackedLauncher = entity.getPersistentData().m_128471_("eim_stacked_launcher_instances");
        if (hasStackedLauncher) {
            entity.getPersistentData().m_128431_().stream()
                    .filter(key -> key.startsWith("eim_trait_instance_") && key.endsWith(ticksSuffix))
                    .forEach(tickKeys::add);
        }

        double totalPower = 0.0D;
        int launchedInstances = 0;

        for (String ticksKey : tickKeys) {
            int ticks = entity.getPersistentData().m_128451_(ticksKey);
            if (ticks <= 0) {
                if (!ticksKey.equals(baseTicksKey)) {
                    String powerKey = ticksKey.substring(0, ticksKey.length() - "ticks".length()) + "power";
                    entity.getPersistentData().m_128473_(powerKey);
                    entity.getPersistentData().m_128473_(ticksKey);
                }
                continue;
            }

            // A timer launches on the tick it counts down to zero, so a stored 5 fires on the
            // fifth call.
            ticks--;
            if (ticks == 0) {
                String powerKey = ticksKey.substring(0, ticksKey.length() - "ticks".length()) + "power";
                totalPower += entity.getPersistentData().m_128459_(powerKey);
                launchedInstances++;
                entity.getPersistentData().m_128473_(powerKey);
                entity.getPersistentData().m_128473_(ticksKey);
            } else {
                entity.getPersistentData().m_128405_(ticksKey, ticks);
            }
        }

        if (launchedInstances > 0) {
            // A single launch sets vertical velocity to its power. Several launches in the same
            // tick add their summed power to the current vertical velocity. Example: powers 0.8
            // and 0.6 with a current value of -0.2 give 1.2. Horizontal velocity is kept.
            double verticalVelocity = launchedInstances == 1
                    ? totalPower
                    : entity.m_20184_().f_82480_ + totalPower;
            entity.m_20334_(entity.m_20184_().f_82479_, verticalVelocity, entity.m_20184_().f_82481_);
            entity.f_19864_ = true;
        }

        if (hasStackedLauncher && entity.getPersistentData().m_128431_().stream()
                .filter(key -> key.startsWith("eim_trait_instance_") && key.endsWith(ticksSuffix))
                .noneMatch(key -> entity.getPersistentData().m_128451_(key) > 0)) {
            entity.getPersistentData().m_128473_("eim_stacked_launcher_instances");
        }
    }

    /** Returns true if the given UUID belongs to a living entity in the level. */
    private static boolean isLeaderAlive(java.util.UUID leaderId, net.minecraft.world.level.Level level) {
        // Looks the id up only on a ServerLevel. Any other level returns false, so the
        // friendly-fire checks never block anything there.
        if (level instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            var leader = serverLevel.m_8791_(leaderId);
            return leader != null && leader.m_6084_();
        }
        return false;
    }

    @SubscribeEvent
    public static void onLivingChangeTarget(net.minecraftforge.event.entity.living.LivingChangeTargetEvent event) {
        // Server only. Clearing a target, which arrives as null, is never blocked.
        if (event.getEntity().m_9236_().f_46443_) return;
        if (event.getNewTarget() == null) return;

        var attacker = event.getEntity();
        var target = event.getNewTarget();
        java.util.UUID attackerId = attacker.m_20148_();
        java.util.UUID targetId = target.m_20148_();

        // An entity without the capability has a null leader id, so it can only match as someone
        // else's leader.
        var attackerData = attacker.getCapability(EiMCapability.INSTANCE).orElse(null);
        var targetData = target.getCapability(EiMCapability.INSTANCE).orElse(null);
        java.util.UUID attackerLeaderId = attackerData != null ? attackerData.getLeaderId() : null;
        java.util.UUID targetLeaderId = targetData != null ? targetData.getLeaderId() : null;

        // The target change is blocked when one entity is the other's leader, or when both follow
        // the same leader, and only while that leader is alive. Once the leader dies, the same
        // pair can target each other freely.
        boolean cancelTarget = false;
        if (targetLeaderId != null && targetLeaderId.equals(attackerId)) {
            // target's leader is the attacker — block only if leader still alive
            cancelTarget = isLeaderAlive(targetLeaderId, target.m_9236_());
        } else if (attackerLeaderId != null && attackerLeaderId.equals(targetId)) {
            // attacker's leader is the target — block only if leader still alive
            cancelTarget = isLeaderAlive(attackerLeaderId, target.m_9236_());
        } else if (attackerLeaderId != null && targetLeaderId != null && attackerLeaderId.equals(targetLeaderId)) {
            // same leader — block only if leader still alive
            cancelTarget = isLeaderAlive(attackerLeaderId, target.m_9236_());
        }

        if (cancelTarget) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(net.minecraftforge.event.entity.living.LivingHurtEvent event) {
        // Server only. The leader checks match onLivingChangeTarget and apply when the damage
        // source has a living causing entity. A blocked hit is cancelled before any trait sees it.
        if (event.getEntity().m_9236_().f_46443_) return;

        var victim = event.getEntity();
        var source = event.getSource();
        Entity sourceEntity = source.m_7639_();
        // The amount is read before the victim's onHurt traits run, so any change they make to the
        // event amount is not seen by the attacker's onHurtTarget traits.
        float damage = event.getAmount();

        // Anti-Friendly Fire: check if attacker and victim are leader-related before dispatching traits.
        if (sourceEntity instanceof LivingEntity attacker) {
            java.util.UUID attackerId = attacker.m_20148_();
            java.util.UUID victimId = victim.m_20148_();
            var attackerData = attacker.getCapability(EiMCapability.INSTANCE).orElse(null);
            var victimData = victim.getCapability(EiMCapability.INSTANCE).orElse(null);
            java.util.UUID attackerLeaderId = attackerData != null ? attackerData.getLeaderId() : null;
            java.util.UUID victimLeaderId = victimData != null ? victimData.getLeaderId() : null;

            boolean cancelHurt = false;
            if (victimLeaderId != null && victimLeaderId.equals(attackerId)) {
                cancelHurt = isLeaderAlive(victimLeaderId, victim.m_9236_());
            } else if (attackerLeaderId != null && attackerLeaderId.equals(victimId)) {
                cancelHurt = isLeaderAlive(attackerLeaderId, victim.m_9236_());
            } else if (attackerLeaderId != null && victimLeaderId != null && attackerLeaderId.equals(victimLeaderId)) {
                cancelHurt = isLeaderAlive(attackerLeaderId, victim.m_9236_());
            }

            if (cancelHurt) {
                event.setCanceled(true);
                return;
            }
        }

        // Disparar habilidades de recibir daño (victim)
        if (isTraitEligible(victim)) {
            // The victim's traits run before the attacker's, and they are given the event itself,
            // so they can change or cancel it.
            victim.getCapability(EiMCapability.INSTANCE).ifPresent(data -> {
                if (data.isProcessed() && !data.getActiveTraits().isEmpty()) {
                    int level = data.getRomanLevel();
                    TraitInstanceContext.forEach(victim, data.getActiveTraits(),
                            (traitId, instance) -> EiMTraitRegistry.get(traitId).ifPresent(trait -> trait.onHurt(victim, event, level)));
                }
            });
        }
        // Disparar habilidades de infligir daño (attacker)
        if (sourceEntity instanceof LivingEntity attacker && isTraitEligible(attacker)) {
            attacker.getCapability(EiMCapability.INSTANCE).ifPresent(data -> {
                if (data.isProcessed() && !data.getActiveTraits().isEmpty()) {
                    int level = data.getRomanLevel();
                    TraitInstanceContext.forEach(attacker, data.getActiveTraits(),
                            (traitId, instance) -> EiMTraitRegistry.get(traitId).ifPresent(trait -> trait.onHurtTarget(attacker, victim, damage, level)));
                }
            });
        }
    }

    /**
     * Highest priority, so clone removal and trait onDeath handlers run before listeners at normal
     * priority.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        // ── Kaminoan clone death: particles + discard (must run BEFORE the client guard) ──
        if (event.getEntity().m_19880_().contains("eim_kaminoan_clone")) {
            // A Kaminoan clone's death is cancelled, particles appear at mid-body, and the entity
            // gets m_146870_. This runs on both sides, and the rest of this handler never runs for
            // such clones.
            event.setCanceled(true);
            if (event.getEntity().m_9236_() instanceof net.minecraft.server.level.ServerLevel sLevel) {
                sLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123759_,
                        event.getEntity().m_20185_(),
                        event.getEntity().m_20186_() + event.getEntity().m_20206_() / 2.0,
                        event.getEntity().m_20189_(),
                        10, event.getEntity().m_20205_() / 2.0, event.getEntity().m_20206_() / 2.0,
                        event.getEntity().m_20205_() / 2.0, 0.05D);
            }
            event.getEntity().m_146870_();
            return;
        }

        if (event.getEntity().m_9236_().f_46443_) return;

        if (event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
            // A player killed by an EiMExplosionEntity starts the 65-tick timer that onPlayerTick
            // counts down.
            if (event.getSource().m_7640_() instanceof com.galrebex.eim.entity.EiMExplosionEntity) {
                player.getPersistentData().m_128405_("eim_buu_timer", 65);
            }
        }

        if (!isTraitEligible(event.getEntity())) return;

        var victim = event.getEntity();

        victim.getCapability(EiMCapability.INSTANCE).ifPresent(data -> {
            if (!data.isProcessed() || data.getActiveTraits().isEmpty()) return;

            int level = data.getRomanLevel();

            // Los rasgos soul_corrupted se ejecutan al final
            List<String> deathTraits = new java.util.ArrayList<>(data.getActiveTraits());
            List<String> soulCorruptedTraits = new java.util.ArrayList<>();
            // removeIf keeps the relative order of the other traits. The soul_corrupted ids, with
            // or without the dtm: prefix, are then appended after them. Example: [a,
            // soul_corrupted, b] runs as [a, b, soul_corrupted].
            deathTraits.removeIf(traitId -> {
                if (traitId.equals("dtm:soul_corrupted") || traitId.equals("soul_corrupted")) {
                    soulCorruptedTraits.add(traitId);
                    return true;
                }
                return false;
            });
            deathTraits.addAll(soulCorruptedTraits);

            // Because the sequence stops on cancel, a trait that cancels the death earlier
            // prevents the moved soul_corrupted traits from running at all.
            TraitInstanceContext.forEachWhile(victim, deathTraits, (traitId, instance) -> {
                EiMTraitRegistry.get(traitId).ifPresent(trait -> trait.onDeath(victim, event, level));
                // Si la muerte fue cancelada, interrumpir la secuencia
                return !event.isCanceled();
            });
        });
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingAttack(net.minecraftforge.event.entity.living.LivingAttackEvent event) {
        // Any attack on a Kaminoan clone is cancelled on both sides. On the server, the clone also
        // bursts into particles and is removed, so a single attack ends it.
        if (event.getEntity().m_19880_().contains("eim_kaminoan_clone")) {
            event.setCanceled(true);
            if (!event.getEntity().m_9236_().f_46443_) {
                if (event.getEntity().m_9236_() instanceof net.minecraft.server.level.ServerLevel sLevel) {
                    sLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123759_, 
                        event.getEntity().m_20185_(), 
                        event.getEntity().m_20186_() + event.getEntity().m_20206_() / 2.0, 
                        event.getEntity().m_20189_(), 
                        10, event.getEntity().m_20205_() / 2.0, event.getEntity().m_20206_() / 2.0, event.getEntity().m_20205_() / 2.0, 0.05D);
                }
                event.getEntity().m_146870_();
            }
        }
    }

    @SubscribeEvent
    public static void onLivingExperienceDrop(net.minecraftforge.event.entity.living.LivingExperienceDropEvent event) {
        var victim = event.getEntity();

        // Clones drop experience only when a player is credited with the kill; otherwise the drop
        // is cancelled. Entities without the capability are left alone.
        victim.getCapability(EiMCapability.INSTANCE).ifPresent(data -> {
            if (data.isClone() || victim.m_19880_().contains("eim_kaminoan_clone")) {
                if (event.getAttackingPlayer() == null) {
                    event.setCanceled(true);
                }
                return;
            }

            // Only processed mobs with at least one trait get bonus experience.
            if (!data.isProcessed() || data.getActiveTraits().isEmpty()) return;

            int originalXP = event.getOriginalExperience();
            int currentDroppedXP = event.getDroppedExperience();

            int tierMultiplier = getTierMultiplier(data.getMaterialCategory());
            int romanLevel = data.getRomanLevel();
            double globalXpMult = EiMConfig.COMMON.xpMultiplier.get();
            double profileXpMultiplier = 1.0;
            if (ChampionBossProfileManager.isSpecialMob(victim)
                    && victim.getPersistentData().m_128441_("eim_champions_n_bosses_xp_multiplier")) {
                profileXpMultiplier = victim.getPersistentData().m_128459_("eim_champions_n_bosses_xp_multiplier");
            }

            // Bonus = original × tier multiplier × level × global multiplier, truncated to an int
            // and added to whatever is already being dropped. Example: original 5, oro (3), level
            // 2 and global 1.0 give 30 extra, so a drop of 5 becomes 35.
            int bonusXP = (int) (originalXP * tierMultiplier * romanLevel * globalXpMult);
            int totalXP = currentDroppedXP + bonusXP;
            // The profile multiplier stays 1.0 unless the special mob stores its own value, so
            // only special mobs with that key change here.
            if (ChampionBossProfileManager.isSpecialMob(victim)) {
                totalXP = (int) (totalXP * profileXpMultiplier);
            }
            event.setDroppedExperience(totalXP);
        });
    }

    private static int getTierMultiplier(String materialCategory) {
        // Uses the first word, lower-cased. A null name or one that matches no case counts as 1.
        if (materialCategory == null) return 1;
        String cat = materialCategory.toLowerCase().split(" ")[0];
        return switch (cat) {
            case "netherite" -> 7;
            case "diamante" -> 6;
            case "esmeralda" -> 5;
            case "amatista" -> 4;
            case "oro" -> 3;
            case "hierro" -> 2;
            default -> 1; // Cobre y desconocidos
        };
    }

    @SubscribeEvent
    public static void onPlayerAttack(net.minecraftforge.event.entity.player.AttackEntityEvent event) {
        Player player = event.getEntity();
        // Server only. An empty main hand never cancels the attack.
        if (player.m_9236_().f_46443_) return;

        ItemStack mainHand = player.m_21205_();
        if (mainHand.m_41619_()) return;
        
        // Cancelar el ataque si el ítem en mano está en cooldown
        if (player.m_36335_().m_41519_(mainHand.m_41720_())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingDrops(net.minecraftforge.event.entity.living.LivingDropsEvent event) {
        LivingEntity mob = event.getEntity();
        // Server only. Profile drops for special mobs are added first, before the clone, no-loot
        // and spawner checks below.
        if (mob.m_9236_().f_46443_) return;

        if (ChampionBossProfileManager.isSpecialMob(mob)) {
            com.galrebex.eim.championsnbosses.ChampionBossLootHandler.addProfileDrops(event);
        }

        mob.getCapability(EiMCapability.INSTANCE).ifPresent(data -> {
            // Los clones no tienen drops
            if (data.isClone() || mob.m_19880_().contains("eim_kaminoan_clone")) {
                // Cancelling the event removes every drop of the clone, including the vanilla
                // ones.
                event.setCanceled(true);
                return;
            }

            if (isEiMLootDisabled(mob)) {
                return;
            }

            // Mobs from spawners get no tier loot while spawnerLootEnabled is off. Their normal
            // drops are left untouched.
            if (mob.getPersistentData().m_128471_("eim_from_spawner")
                    && !EiMConfig.COMMON.loot.spawnerLootEnabled.get()) {
                return;
            }

            if (!data.isProcessed() || data.getMaterialCategory() == null || data.getMaterialCategory().isEmpty()) return;

            // Obtener configuración del tier actual del mob
            var matConfig = EiMConfig.COMMON.getMaterialConfig(data.getMaterialCategory().split(" ")[0]);
            if (matConfig == null) return;

            List<String> pool = getLootPool(matConfig);
            if (pool.isEmpty()) return;

            int romanLevel = data.getRomanLevel();
            int budget = 0;
            // extra 10% of getting another budget per roman level above 5.
            if (romanLevel <= 5) {
                budget = mob.m_217043_().m_188503_(romanLevel + 1); // 0 to roman
            } else {
                budget = mob.m_217043_().m_188503_(6); // 0 to 5 random
                double extraChance = (romanLevel - 5) * 0.1; // 10% chance per level above 5
                if (Math.random() < extraChance) {
                    budget += 1;
                }
            }
            
            if (budget <= 0) return;

            // Each pass picks an entry with equal chance, and every path through the loop removes
            // that entry from the pool. The loop therefore ends when the budget is spent or the
            // pool is empty.
            while (budget > 0 && !pool.isEmpty()) {
                // Seleccionar un ítem aleatorio del pool (Probabilidad Equitativa - Uniforme)
                int randomIndex = mob.m_217043_().m_188503_(pool.size());
                String dropStr = pool.get(randomIndex);
                
                if (dropStr == null || dropStr.trim().isEmpty()) {
                    pool.remove(randomIndex);
                    continue;
                }
                
                // Entries are "item_id" or "item_id;enchantment;level", where level is "n" or
                // "min-max". Two parts, or four or more, are logged and skipped.
                String[] parts = dropStr.split(";", -1);
                String itemName = parts[0].trim();
                boolean isEnchanted = parts.length == 3;

                if (parts.length != 1 && !isEnchanted) {
                    LOGGER.warn("[EiM] Se omitió un drop mal formado en el tier {}: {}. Formato esperado: item_id o item_id;encantamiento;nivel[-nivel].", matConfig.id, dropStr);
                    pool.remove(randomIndex);
                    continue;
                }
                
                ResourceLocation itemId;
                try {
                    // ResourceLocation throws on a malformed id, so such an entry is skipped with
                    // a warning.
                    itemId = new ResourceLocation(itemName);
                } catch (Exception e) {
                    LOGGER.warn("[EiM] Se omitió un item inválido en el tier {}: {}", matConfig.id, dropStr);
                    pool.remove(randomIndex);
                    continue;
                }
                
                Item item = ForgeRegistries.ITEMS.getValue(itemId);
                
                // An item that resolves to null, or equals Items.f_41852_, is removed from the
                // pool without a warning.
                if (item != null && item != Items.f_41852_) {
                    int amountToGive = 0;
                    ItemStack stack;
                    
                    if (isEnchanted) {
                        amountToGive = 1; // Force 1 for enchanted items to prevent erroneous multiplication
                        stack = new ItemStack(item, 1);
                        String enchName = parts[1].trim();
                        Enchantment ench;
                        try {
                            ench = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(enchName));
                        } catch (Exception e) {
                            ench = null;
                        }
                        if (ench == null) {
                            LOGGER.warn("[EiM] Se omitió un encantamiento inválido en el tier {}: {}", matConfig.id, dropStr);
                            pool.remove(randomIndex);
                            continue;
                        }
                        // Example: "minecraft:sharpness;3-5" picks level 3, 4 or 5 when the
                        // enchantment's limit allows 5.
                        Integer enchLevel = resolveEnchantmentLevel(parts[2], ench, mob.m_217043_());
                        if (enchLevel == null) {
                            LOGGER.warn("[EiM] Se omitió un nivel de encantamiento inválido en el tier {}: {}. El rango debe estar entre 1 y {}.",
                                    matConfig.id, dropStr, ench.m_6586_());
                            pool.remove(randomIndex);
                            continue;
                        }
                        
                        // Los libros guardan el encantamiento aparte del resto de ítems
                        if (item == Items.f_42690_) {
                            EnchantedBookItem.m_41153_(stack, new net.minecraft.world.item.enchantment.EnchantmentInstance(ench, enchLevel));
                        } else {
                            stack.m_41663_(ench, enchLevel);
                        }
                    } else {
                        // Plain items draw 1 to budget items, so one entry can use the whole
                        // budget. Example: a budget of 4 gives 1 to 4 of the item.
                        amountToGive = 1 + mob.m_217043_().m_188503_(budget);
                        stack = new ItemStack(item, amountToGive);
                    }
                    
                    ItemEntity itemEntity = new ItemEntity(mob.m_9236_(), mob.m_20185_(), mob.m_20186_() + 0.5, mob.m_20189_(), stack);
                    itemEntity.m_32060_();
                    event.getDrops().add(itemEntity);
                    
                    // An enchanted drop always costs exactly 1 from the budget.
                    budget -= amountToGive;
                    pool.remove(randomIndex); // Evitar repetir el mismo item
                } else {
                    pool.remove(randomIndex);
                }
            }
        });
    }

    private static boolean isEiMLootDisabled(LivingEntity mob) {
        // Matches the entity type id against noLootEntities, ignoring case, null entries and
        // surrounding spaces. An unregistered type or a null list never disables loot.
        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        if (entityId == null) {
            return false;
        }

        List<? extends String> noLootEntities = EiMConfig.COMMON.loot.noLootEntities.get();
        if (noLootEntities == null) {
            return false;
        }

        String entityIdString = entityId.toString();
        return noLootEntities.stream()
                .filter(Objects::nonNull)
                .map(String::trim)
                .anyMatch(entityIdString::equalsIgnoreCase);
    }

    private static boolean isGeneralSpawnBlacklisted(LivingEntity entity) {
        // Matches the entity type id against the general spawn blacklist, ignoring case, null
        // entries and surrounding spaces.
        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (entityId == null) {
            return false;
        }

        List<? extends String> blacklist = EiMConfig.COMMON.spawn.generalBlacklist.get();
        if (blacklist == null) {
            return false;
        }

        String entityIdString = entityId.toString();
        return blacklist.stream()
                .filter(Objects::nonNull)
                .map(String::trim)
                .anyMatch(entityIdString::equalsIgnoreCase);
    }

    private static List<String> getLootPool(EiMConfig.MaterialConfig currentMaterial) {
        // The pool is the mob's own tier plus up to lowerTierDepth tiers below it, in array order,
        // with duplicate entries merged. Example: esmeralda at index 2 with a depth of 2 combines
        // esmeralda, amatista and oro. A depth that reaches past cobre stops at the last tier.
        var materials = getActiveMaterials();
        int currentIndex = -1;
        for (int i = 0; i < materials.length; i++) {
            if (materials[i].id.equalsIgnoreCase(currentMaterial.id)) {
                currentIndex = i;
                break;
            }
        }
        // A material that is not in the active list uses only its own drops.
        if (currentIndex < 0) {
            List<? extends String> ownDrops = currentMaterial.dropItem.get();
            return ownDrops == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(ownDrops);
        }

        int lowerTierDepth = EiMConfig.COMMON.loot.lowerTierDepth.get();
        int lastTierIndex = Math.min(materials.length - 1, currentIndex + lowerTierDepth);
        java.util.LinkedHashSet<String> combinedDrops = new java.util.LinkedHashSet<>();
        for (int i = currentIndex; i <= lastTierIndex; i++) {
            List<? extends String> tierDrops = materials[i].dropItem.get();
            if (tierDrops != null) {
                combinedDrops.addAll(tierDrops);
            }
        }

        // Returns a new mutable list, because onLivingDrops removes entries as it draws them.
        return new ArrayList<>(combinedDrops);
    }

    private static Integer resolveEnchantmentLevel(String levelSpec, Enchantment enchantment, RandomSource random) {
        // Parses "n" or "min-max" and returns a level from that range with equal chance. It
        // returns null when the text is not numeric, min is below 1, max is below min, or max is
        // above the enchantment's m_6586_ value. Example: "2-4" with a limit of 5 gives 2, 3 or 4,
        // while "0" and "3-1" give null.
        String[] bounds = levelSpec.trim().split("-", -1);
        if (bounds.length < 1 || bounds.length > 2) {
            return null;
        }

        try {
            int minLevel = Integer.parseInt(bounds[0].trim());
            int maxLevel = bounds.length == 2 ? Integer.parseInt(bounds[1].trim()) : minLevel;
            if (minLevel < 1 || maxLevel < minLevel || maxLevel > enchantment.m_6586_()) {
                return null;
            }
            return minLevel + random.m_188503_(maxLevel - minLevel + 1);
        } catch (NumberFormatException exception) {
            return null;
        }
    }

    private static void applyCloneBuffs(LivingEntity clone, int level) {
        // Clones below level 2 get nothing. At levels 2 to 3 a clone gets one effect, at 4 to 5
        // two, at 6 to 7 three, and from 8 up four. They are drawn from a pool that grows with
        // level, and each lasts Integer.MAX_VALUE ticks.
        if (level < 2) return;
        int numEffects = 1;
        if (level >= 8) numEffects = 4;
        else if (level >= 6) numEffects = 3;
        else if (level >= 4) numEffects = 2;

        java.util.List<net.minecraft.world.effect.MobEffect> pool = new java.util.ArrayList<>();
        pool.add(net.minecraft.world.effect.MobEffects.f_19607_); // Fire Resistance
        pool.add(net.minecraft.world.effect.MobEffects.f_19596_); // Speed
        pool.add(net.minecraft.world.effect.MobEffects.f_19600_); // Strength
        if (level >= 4) pool.add(net.minecraft.world.effect.MobEffects.f_19606_); // Resistance
        if (level >= 6) pool.add(net.minecraft.world.effect.MobEffects.f_19603_); // Jump
        if (level >= 8) {
            pool.add(net.minecraft.world.effect.MobEffects.f_19609_); // Invisibility
            pool.add(net.minecraft.world.effect.MobEffects.f_19605_); // Regeneration
        }

        // Collections.shuffle uses its own random source, not the entity's. The first numEffects
        // entries of the shuffled pool are applied.
        java.util.Collections.shuffle(pool);
        for (int i = 0; i < Math.min(numEffects, pool.size()); i++) {
            var effect = pool.get(i);
            int amp = 0;
            if (level >= 6 && effect == net.minecraft.world.effect.MobEffects.f_19600_) amp = 1; // Strength II
            if (level >= 4 && effect == net.minecraft.world.effect.MobEffects.f_19596_) amp = 1; // Speed II
            if (level >= 6 && effect == net.minecraft.world.effect.MobEffects.f_19603_) amp = 1; // Jump II

            // The last two arguments are the ambient and visible flags of the effect instance.
            clone.m_7292_(new net.minecraft.world.effect.MobEffectInstance(effect, Integer.MAX_VALUE, amp, false, true));
        }
    }

    /**
     * Result of the tier roll: the chosen material, and the minimum level from an entity rule, or
     * 0 when there is no rule.
     */
    private record MaterialSelection(EiMConfig.MaterialConfig material, int minimumRomanLevel) {}

    /**
     * A parsed config entry. minimumRomanLevel is 0 when the entry gives no level.
     */
    private record EntityRule(String entityId, int minimumRomanLevel) {}
}
