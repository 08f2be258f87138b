/*
 * Stores traits by id and picks random trait ids for a mob from a material tier. selectTraits
 * keeps traits whose configured tier is at or below the requested tier. selectTraitsStrict keeps
 * only those whose tier equals it. Both then drop traits disabled by the trait itself, by
 * canSelectFor when a mob is given, or by config. The remaining pool goes to selectFromPool, which
 * shuffles it, optionally grouped by profile priority, and takes up to count ids. A master trait
 * and its listed subtraits never appear together in the result.
 */
package com.galrebex.eim.trait;

import com.galrebex.eim.config.EiMConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.world.entity.LivingEntity;

public final class EiMTraitRegistry {
    /**
     * Tiers from lowest to highest; a name's index is its tier, and a name that is not listed
     * gives -1.
     */
    private static final List<String> MATERIAL_ORDER = List.of(
            "cobre", "hierro", "oro", "amatista",
            "esmeralda", "diamante", "netherite"
    );

    /**
     * Insertion order fixes the pool order before shuffling, so the same registrations and the
     * same Random seed give the same selection.
     */
    private static final Map<String, EiMTrait> REGISTRY = new LinkedHashMap<>();

    public static void register(EiMTrait trait) {
        Objects.requireNonNull(trait, "trait");
        String id = Objects.requireNonNull(trait.getId(), "trait id");
        if (id.isBlank()) {
            throw new IllegalArgumentException("trait id must not be blank");
        }
        // The first registration of an id wins, and later traits with the same id are ignored
        // without an error.
        REGISTRY.putIfAbsent(id, trait);
    }

    public static Optional<EiMTrait> get(String id) {
        return Optional.ofNullable(REGISTRY.get(id));
    }

    public static Collection<EiMTrait> all() {
        return Collections.unmodifiableCollection(REGISTRY.values());
    }

    public static List<String> selectTraits(String material, int count, Random rng) {
        return selectTraits(material, count, rng, null);
    }

    public static List<String> selectTraits(String material, int count, Random rng,
            TraitSelectionProfile profile) {
        return selectTraits(material, count, rng, profile, null);
    }

    public static List<String> selectTraits(String material, int count, Random rng,
            TraitSelectionProfile profile, LivingEntity mob) {
        // Only the requested material is lowercased; an unlisted name such as a typo returns an
        // empty list.
        int matIndex = MATERIAL_ORDER.indexOf(material.toLowerCase());
        if (matIndex < 0) return Collections.emptyList();

        // A trait is eligible when its configured material is at or below
        // the requested material.
        List<String> allowedMaterials = MATERIAL_ORDER.subList(0, matIndex + 1);

        List<EiMTrait> pool = REGISTRY.values().stream()
                .filter(t -> {
                    // The config value is looked up with a case-sensitive indexOf, so a tier not
                    // written exactly as in MATERIAL_ORDER gives -1 and excludes the trait.
                    String maxMat = EiMConfig.COMMON.getTraitMaterial(t.getId(), t.getMaxMaterial());
                    int maxIdx = MATERIAL_ORDER.indexOf(maxMat);
                    // Both clauses reduce to 0 <= maxIdx <= matIndex. For example, "oro" (index 2)
                    // admits traits set to cobre, hierro or oro, but not amatista (3).
                    return (maxIdx >= 0 && allowedMaterials.contains(maxMat))
                            || (maxIdx >= 0 && matIndex >= maxIdx);
                })
                .filter(EiMTrait::isEnabled)
                .filter(trait -> mob == null || trait.canSelectFor(mob))
                .filter(t -> EiMConfig.COMMON.isTraitEnabled(t.getId()))
                .toList();

        return selectFromPool(pool, count, rng, profile);
    }

    /**
     * Returns ids in the shuffled order, at most count of them. A count of zero or less gives an
     * empty list, because the loop breaks before adding anything.
     */
    private static List<String> selectFromPool(List<EiMTrait> pool, int count, Random rng,
            TraitSelectionProfile profile) {
        if (pool.isEmpty()) return Collections.emptyList();
        // A copy is needed because the stream's toList result cannot be modified, and shuffle
        // modifies its list.
        List<EiMTrait> shuffled = new ArrayList<>(pool);
        if (profile == null) {
            Collections.shuffle(shuffled, rng);
        } else {
            // Shuffle within each priority group, then concatenate the groups
            // in ascending priority order.
            Map<Integer, List<EiMTrait>> grouped = new TreeMap<>();
            for (EiMTrait trait : pool) {
                int priority = profile.priorityFor(trait.getSelectionCategories());
                grouped.computeIfAbsent(priority, ignored -> new ArrayList<>()).add(trait);
            }
            shuffled.clear();
            for (List<EiMTrait> group : grouped.values()) {
                Collections.shuffle(group, rng);
                shuffled.addAll(group);
            }
        }

        // These hard-coded id sets tie each subtrait to its master for the exclusion rules below.
        Set<String> seekerSubtraits = Set.of("fire_seeker", "ice_seeker", "lightning_seeker",
                "shulker_seeker", "wither_seeker");
        Set<String> projectileSubtraits = Set.of("blazer", "ghastly", "frost_casting",
                "bolt_thrower", "draconic", "wither_caster", "web_splitter");
        Set<String> minionSubtraits = Set.of("infested", "parasitic", "oozing", "magmatic",
                "necromancer", "beekeeper", "evoker", "fang_caster", "pufferfish", "leporine");

        List<String> selected = new ArrayList<>();
        for (EiMTrait trait : shuffled) {
            // Removals below can shrink the list, so the loop may continue after a master is
            // added. With count 3 and fire_seeker and ice_seeker already chosen, seeker_master
            // replaces both and leaves room for two more.
            if (selected.size() >= count) break;

            String id = trait.getId();
            // Skip subtraits if the master is already chosen
            if ((seekerSubtraits.contains(id) && selected.contains("seeker_master")) ||
                (projectileSubtraits.contains(id) && selected.contains("projectile_master")) ||
                (minionSubtraits.contains(id) && selected.contains("minion_master"))) {
                continue;
            }

            // If we are adding a master, remove any previously selected subtraits (just in case they appeared first in shuffle)
            if (id.equals("seeker_master")) {
                selected.removeAll(seekerSubtraits);
            } else if (id.equals("projectile_master")) {
                selected.removeAll(projectileSubtraits);
            } else if (id.equals("minion_master")) {
                selected.removeAll(minionSubtraits);
            }

            // Each id appears in the pool once, since the registry key is the id, so the result
            // never holds duplicates.
            selected.add(id);
        }

        return selected;
    }

    public static List<String> selectTraitsStrict(String material, int count, Random rng) {
        return selectTraitsStrict(material, count, rng, null);
    }

    public static List<String> selectTraitsStrict(String material, int count, Random rng,
            TraitSelectionProfile profile) {
        return selectTraitsStrict(material, count, rng, profile, null);
    }

    public static List<String> selectTraitsStrict(String material, int count, Random rng,
            TraitSelectionProfile profile, LivingEntity mob) {
        // The tier match ignores case and does not use MATERIAL_ORDER, so any material the config
        // names can match, and an empty pool yields an empty list.
        List<EiMTrait> pool = REGISTRY.values().stream()
                .filter(t -> EiMConfig.COMMON.getTraitMaterial(t.getId(), t.getMaxMaterial()).equalsIgnoreCase(material))
                .filter(EiMTrait::isEnabled)
                .filter(trait -> mob == null || trait.canSelectFor(mob))
                .filter(t -> EiMConfig.COMMON.isTraitEnabled(t.getId()))
                .toList();
        return selectFromPool(pool, count, rng, profile);
    }

    private EiMTraitRegistry() {
    }
}
