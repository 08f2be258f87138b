/*
 * Tests tier, level and trait assignment on mob spawn, and the rewards on death. A config reset
 * before each test makes outcomes fixed: every spawn is eligible, only hierro has spawn weight,
 * and hierro levels are fixed at 2. Mobs come either from the host's spawn command or from
 * spawn(), which runs the platform's finalize-spawn hook with a chosen spawn type before adding
 * the mob. Tests change config values in place and several set them back partway, because later
 * steps in the same test need the earlier value again.
 */
package com.galrebex.eim.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galrebex.eim.EiMTestHost;
import com.galrebex.eim.api.EiMApi;
import com.galrebex.eim.config.EiMConfig;
import com.galrebex.eim.config.TraitProfilerConfig;
import com.galrebex.eim.core.EiMMobData;
import com.galrebex.eim.registry.EiMData;
import com.galrebex.eim.trait.EiMTraitRegistry;
import com.galrebex.eim.trait.TraitSelectionCategories;
import com.galrebex.eim.trait.TraitSelectionCategory;
import com.galrebex.eim.trait.TraitSelectionProfile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.neoforged.example.ExampleHost;
import net.neoforged.neoforge.event.EventHooks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Issue 5: material tier, roman level and traits on natural spawn (EiMTierEvents + EiMTraitEvents.onJoin), forced
// traits, the selection rules they rest on, and the tier rewards (EiMTierRewards) on death.
class EiMTierEventsTest {
    /**
     * The config is shared static state, so setUp resets the values these tests depend on before
     * each one.
     */
    private static final EiMConfig.Common C = EiMConfig.COMMON;
    private ExampleHost host;

    // Every spawn gets a tier; only hierro has weight; hierro levels 2..2; no blacklists or forced rules.
    @BeforeEach
    void setUp() {
        host = EiMTestHost.fresh();
        // A chance of 100 lets every eligible spawn roll a tier, and the per-dimension list is
        // emptied so that no dimension-specific chance applies.
        C.spawn.traitChance.set(100.0);
        C.spawn.dimensionTraitChance.set(List.of());
        // Each material's forced-entity and minimum-tier rules are cleared and spawners are
        // allowed, so only the weights decide the tier.
        for (EiMConfig.MaterialConfig m : List.of(C.cobre, C.hierro, C.oro, C.amatista, C.esmeralda, C.diamante, C.netherite)) {
            m.alwaysThisTier.set(List.of());
            m.minTierList.set(List.of());
            m.spawnerAllowed.set(true);
        }
        // Zero weight for the others leaves hierro as the only tier that can be drawn, and its
        // minimum and maximum of 2 pin its level.
        for (var w : List.of(C.spawn.cobre, C.spawn.oro, C.spawn.amatista, C.spawn.esmeralda, C.spawn.diamante, C.spawn.netherite)) w.set(0);
        C.spawn.hierro.set(1);
        C.hierro.minRomanLevel.set(2);
        C.hierro.maxRomanLevel.set(2);
    }

    private Mob spawn(String type, MobSpawnType how) {
        Mob mob = (Mob) EntityType.byString(type).orElseThrow().create(host.level);
        mob.moveTo(4.5, 64, 0.5);
        // The finalize hook runs before the mob is added, with a difficulty built from zero day
        // time, zero inhabited time and no moon factor; the spawn type passed in is what tells
        // natural and spawner cases apart.
        EventHooks.finalizeMobSpawn(mob, host.level, new DifficultyInstance(host.level.getDifficulty(), 0L, 0L, 0.0F), how, null);
        host.level.addFreshEntity(mob);
        return mob;
    }

    private static EiMMobData data(Mob mob) {
        return mob.getData(EiMData.MOB_DATA);
    }

    @Test
    void aNaturalSpawnGetsTheWeightedTierItsLevelAndThatManyTraits() {
        EiMTestHost.run("spawn zombie");
        // The spawn command returns no mob handle, so the mob is looked up in a box around the
        // player.
        Mob mob = (Mob) host.level.getEntities((Entity) null, host.player.getBoundingBox().inflate(20), e -> e instanceof Mob).get(0);
        EiMMobData data = data(mob);
        assertEquals("hierro", data.getMaterialCategory());
        assertEquals(2, data.getRomanLevel());
        assertEquals(2, data.getActiveTraits().size(), data.getActiveTraits().toString());
        // Each trait's material, after config overrides, must be cobre or hierro, so no trait
        // above the mob's tier is picked.
        for (String id : data.getActiveTraits())
            assertTrue(List.of("cobre", "hierro").contains(C.getTraitMaterial(id, EiMTraitRegistry.get(id).orElseThrow().getMaxMaterial())), id);
        assertTrue(mob.getCustomName().getString().contains("II"));
        // health multiplier 1.5 + 2 * 0.2 = 1.9 on the zombie's 20
        assertEquals(38.0F, mob.getMaxHealth(), 0.01F);
        // The current health is raised along with the maximum, so the mob spawns at full health.
        assertEquals(mob.getMaxHealth(), mob.getHealth());
        // The pending-selection flag must be gone once the traits have been chosen.
        assertFalse(mob.getPersistentData().contains("eim_pending_trait_selection"));
    }

    @Test
    void noChanceNoWeightOrABlacklistLeaveTheMobProcessedWithoutATier() {
        C.spawn.traitChance.set(0.0);
        assertEquals("", data(spawn("minecraft:zombie", MobSpawnType.NATURAL)).getMaterialCategory());
        C.spawn.traitChance.set(100.0);
        // With every weight at 0 the roll has nothing to pick, yet the mob is still marked
        // processed.
        C.spawn.hierro.set(0);
        EiMMobData none = data(spawn("minecraft:zombie", MobSpawnType.NATURAL));
        assertTrue(none.isProcessed());
        assertEquals("", none.getMaterialCategory());
        C.spawn.hierro.set(1);
        // A blacklisted id on the only weighted tier leaves the stray without a tier.
        C.hierro.blacklist.set(List.of("minecraft:stray"));
        assertEquals("", data(spawn("minecraft:stray", MobSpawnType.NATURAL)).getMaterialCategory());
        C.hierro.blacklist.set(List.of());
        // A rabbit gets no tier even with the chance at 100 and a weighted tier.
        assertTrue(data(spawn("minecraft:rabbit", MobSpawnType.NATURAL)).getMaterialCategory().isEmpty(), "not hostile");
    }

    @Test
    void entityRulesAndLevelBounds() {
        // alwaysThisTier wins over the weights; its minimum level raises the configured one.
        C.oro.alwaysThisTier.set(List.of("minecraft:zombie,4", "bad entry,1,2"));
        // The malformed second entry must not stop the valid zombie entry from applying.
        EiMMobData always = data(spawn("minecraft:zombie", MobSpawnType.NATURAL));
        assertEquals("oro", always.getMaterialCategory());
        // Only the lower bound is fixed by the rule; the upper bound is whatever oro's config
        // holds.
        assertTrue(always.getRomanLevel() >= 4 && always.getRomanLevel() <= C.oro.maxRomanLevel.get(), "level " + always.getRomanLevel());
        C.oro.alwaysThisTier.set(List.of());
        // A minimum above the maximum falls back to the maximum.
        C.hierro.minRomanLevel.set(5);
        C.hierro.maxRomanLevel.set(3);
        assertEquals(3, data(spawn("minecraft:zombie", MobSpawnType.NATURAL)).getRomanLevel());
        // A spawner mob whose tier forbids spawners falls to the next lower tier that allows them.
        C.hierro.spawnerAllowed.set(false);
        Mob fromSpawner = spawn("minecraft:zombie", MobSpawnType.SPAWNER);
        // With hierro closed to spawners the mob drops to cobre, and its spawner origin is also
        // recorded on the mob.
        assertEquals("cobre", data(fromSpawner).getMaterialCategory());
        assertTrue(fromSpawner.getPersistentData().getBoolean("eim_from_spawner"));
    }

    @Test
    void forcedTraitsComeFirstAndOnlyRegisteredOnesAreKept() {
        // For strays the provider returns two registered traits, an unknown id and a null; for
        // every other mob it returns null, meaning no forced traits.
        EiMApi.registerForcedTraitProvider(mob -> mob.getType() == EntityType.STRAY ? Arrays.asList("revived", "no_such_trait", null, "undying") : null);
        C.hierro.minRomanLevel.set(1);
        C.hierro.maxRomanLevel.set(1);
        Mob stray = spawn("minecraft:stray", MobSpawnType.NATURAL);
        // Both forced traits stay even beyond level 1, and they attach (undying stores its lives).
        assertEquals(List.of("revived", "undying"), data(stray).getActiveTraits());
        assertEquals(1, stray.getPersistentData().getInt("eim_undying_lives"));
        // The zombie gets no forced traits, so at level 1 it keeps a single rolled trait.
        assertEquals(1, data(spawn("minecraft:zombie", MobSpawnType.NATURAL)).getActiveTraits().size());
    }

    @Test
    void selectionKeepsTheCountTierAndProfileOrderAndNeverAMasterWithItsSubtraits() {
        // orElseThrow fails the test if the profiler config sets no profile for the ghast.
        TraitSelectionProfile flying = TraitProfilerConfig.CONFIG.getForEntity(ResourceLocation.parse("minecraft:ghast")).orElseThrow();
        Set<String> seekers = Set.of("fire_seeker", "ice_seeker", "lightning_seeker", "shulker_seeker", "wither_seeker");
        // Twenty fixed seeds keep every run repeatable while still covering several different
        // draws.
        for (long seed = 0; seed < 20; seed++) {
            // A request for 200 pulls in as many netherite traits as selection allows, which is
            // where seeker_master and the seekers would most likely meet.
            List<String> all = EiMTraitRegistry.selectTraits("netherite", 200, new Random(seed));
            if (all.contains("seeker_master")) assertTrue(all.stream().noneMatch(seekers::contains), all.toString());
            // With the ghast's profile, the exact count of 3 must come back and every pick must
            // fall in the ranged category.
            List<String> picked = EiMTraitRegistry.selectTraits("netherite", 3, new Random(seed), flying);
            assertEquals(3, picked.size());
            for (String id : picked) assertTrue(TraitSelectionCategories.forTraitId(id).contains(TraitSelectionCategory.RANGED), id + " is ranged");
        }
        // The tier name Madera yields an empty list, and so does a count of 0 for the cobre tier.
        assertTrue(EiMTraitRegistry.selectTraits("Madera", 3, new Random(1)).isEmpty());
        assertTrue(EiMTraitRegistry.selectTraits("cobre", 0, new Random(1)).isEmpty());
    }

    @Test
    void tierRewardsScaleExperienceAddTierLootAndSkipClones() {
        EiMTestHost.run("/eim summon_trait minecraft:zombie ~3 ~ ~ splitter 4");
        Mob mob = (Mob) host.level.getEntities((Entity) null, host.player.getBoundingBox().inflate(20), e -> e instanceof Mob).get(0);
        // The mob's random is seeded before death, so the loot rolls come out the same on every
        // run.
        mob.getRandom().setSeed(11967L);
        EiMTestHost.run("kill " + mob.getId());
        List<String> pool = new ArrayList<>();
        // The pool takes esmeralda plus lowerTierDepth tiers below it, in list order (a depth of 2
        // gives esmeralda, amatista and oro); only the item id before ';' is kept from each entry.
        for (var tier : List.of(C.esmeralda, C.amatista, C.oro, C.hierro, C.cobre).subList(0, 1 + C.loot.lowerTierDepth.get()))
            tier.dropItem.get().forEach(s -> pool.add(s.split(";")[0]));
        int xp = 0, items = 0;
        List<Mob> clones = new ArrayList<>();
        for (Entity e : host.level.getAllEntities()) {
            if (e instanceof ExperienceOrb orb) xp += orb.getValue();
            // Only items whose registry id is in the pool are counted, so the zombie's ordinary
            // drops are not taken as tier loot.
            if (e instanceof ItemEntity item && pool.contains(net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(item.getItem().getItem()).toString())) items++;
            // Clones are gathered now, while they are alive, for the second half of the test.
            if (e instanceof Mob m && data(m).isClone()) clones.add(m);
        }
        // zombie xp 5 + 5 * esmeralda 5 * level 4 * multiplier
        assertEquals(5 + (int) (5 * 5 * 4 * C.xpMultiplier.get()), xp);
        assertTrue(items > 0, "tier loot dropped");
        // Orbs and items from the first death are removed, so the next check sees only what the
        // clone leaves.
        host.level.getAllEntities().forEach(e -> { if (e instanceof ExperienceOrb || e instanceof ItemEntity) e.discard(); });
        // A clone killed without a player drops neither loot nor experience.
        Mob clone = clones.get(0);
        // Hurting with no attacker kills the clone without a player being involved.
        EiMTestHost.run("hurt " + clone.getId() + " 1000");
        assertFalse(clone.isAlive());
        for (Entity e : host.level.getAllEntities()) assertFalse(e instanceof ExperienceOrb || e instanceof ItemEntity, e.toString());
    }
}
