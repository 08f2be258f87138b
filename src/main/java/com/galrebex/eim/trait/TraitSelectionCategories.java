/*
 * Maps trait id strings to fixed sets of selection categories. The table is built once when the
 * class initializes and is never changed afterwards. forTraitId looks up a single id, and
 * traitsForCategory scans the whole table in the other direction; both return empty collections,
 * not null, for null or unmatched input. The table is a LinkedHashMap wrapped read-only, so
 * reverse lookups list ids in the order createCategories registers them. Each category set is an
 * EnumSet wrapped read-only. Ids with a "dtm:" prefix live in the same table as the plain ids and
 * are matched as whole strings.
 */
package com.galrebex.eim.trait;

import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TraitSelectionCategories {
    /**
     * Filled during static initialization and only read afterwards. Every lookup in this class
     * goes through this one map.
     */
    private static final Map<String, Set<TraitSelectionCategory>> BY_TRAIT_ID = createCategories();

    /**
     * Matches the id exactly and case-sensitively. For example, "speedy" gives {MOBILITY}, while
     * "Speedy", "blaster" (the stored key is "dtm:blaster") or any unregistered id give an empty
     * immutable set. A hit returns the shared unmodifiable set from the table, so callers cannot
     * alter it.
     */
    public static Set<TraitSelectionCategory> forTraitId(String traitId) {
        if (traitId == null) {
            return Set.of();
        }
        return BY_TRAIT_ID.getOrDefault(traitId, Set.of());
    }

    /**
     * Does a linear scan over every entry on each call, keeping ids whose set contains the
     * category, in registration order. For example, TRAP gives ["trapper", "dtm:redstone_trapper",
     * "dtm:whisperer"] and BUFF gives ["berserker", "cloaked"]. A category no trait uses gives an
     * empty list. Stream.toList returns a new unmodifiable list each time.
     */
    public static List<String> traitsForCategory(TraitSelectionCategory category) {
        if (category == null) {
            return List.of();
        }
        return BY_TRAIT_ID.entrySet().stream()
                .filter(entry -> entry.getValue().contains(category))
                .map(Map.Entry::getKey)
                .toList();
    }

    /**
     * Each add call below creates one entry. If the same id were added twice, the later set would
     * replace the earlier one, but the id would keep its first position in iteration order,
     * because LinkedHashMap does not reorder keys on re-insertion.
     */
    private static Map<String, Set<TraitSelectionCategory>> createCategories() {
        // Insertion order is what traitsForCategory reports, so moving an add line changes the
        // order of ids that method returns.
        Map<String, Set<TraitSelectionCategory>> categories = new LinkedHashMap<>();

        // Category sets iterate in enum declaration order, not argument order. Here "regenerator"
        // iterates as DEFENSE, SUSTAIN because DEFENSE is declared before SUSTAIN. Argument order
        // in these calls therefore has no effect.
        add(categories, "regenerator", TraitSelectionCategory.SUSTAIN, TraitSelectionCategory.DEFENSE);
        add(categories, "speedy", TraitSelectionCategory.MOBILITY);
        add(categories, "leech", TraitSelectionCategory.ATTACK_EFFECT, TraitSelectionCategory.SUSTAIN);
        add(categories, "fire_skin", TraitSelectionCategory.ATTACK_EFFECT, TraitSelectionCategory.MELEE,
                TraitSelectionCategory.REACTIVE);
        add(categories, "poisonous", TraitSelectionCategory.ATTACK_EFFECT, TraitSelectionCategory.REACTIVE,
                TraitSelectionCategory.CONTROL);
        add(categories, "weakening", TraitSelectionCategory.ATTACK_EFFECT, TraitSelectionCategory.REACTIVE,
                TraitSelectionCategory.CONTROL);
        add(categories, "freezing", TraitSelectionCategory.ATTACK_EFFECT, TraitSelectionCategory.CONTROL);
        add(categories, "unyielding", TraitSelectionCategory.DEFENSE);
        add(categories, "blazer", TraitSelectionCategory.RANGED);
        add(categories, "unstable", TraitSelectionCategory.AREA, TraitSelectionCategory.REACTIVE);
        add(categories, "arrow_storm", TraitSelectionCategory.RANGED, TraitSelectionCategory.AREA);
        add(categories, "launcher", TraitSelectionCategory.ATTACK_EFFECT, TraitSelectionCategory.CONTROL);
        add(categories, "frost_casting", TraitSelectionCategory.RANGED, TraitSelectionCategory.AREA,
                TraitSelectionCategory.CONTROL);
        add(categories, "ender", TraitSelectionCategory.MOBILITY, TraitSelectionCategory.DEFENSE,
                TraitSelectionCategory.REACTIVE);
        add(categories, "confusing", TraitSelectionCategory.ATTACK_EFFECT, TraitSelectionCategory.CONTROL);
        add(categories, "blinding", TraitSelectionCategory.ATTACK_EFFECT, TraitSelectionCategory.CONTROL);
        add(categories, "deflecting", TraitSelectionCategory.DEFENSE);
        add(categories, "shielding", TraitSelectionCategory.DEFENSE, TraitSelectionCategory.SUSTAIN);
        add(categories, "revived", TraitSelectionCategory.SUSTAIN, TraitSelectionCategory.DEFENSE,
                TraitSelectionCategory.REACTIVE);
        add(categories, "tenacious", TraitSelectionCategory.SUSTAIN, TraitSelectionCategory.DEFENSE,
                TraitSelectionCategory.REACTIVE);
        add(categories, "bleeding", TraitSelectionCategory.ATTACK_EFFECT, TraitSelectionCategory.CONTROL);
        add(categories, "fire_seeker", TraitSelectionCategory.RANGED, TraitSelectionCategory.AREA);
        add(categories, "volatil", TraitSelectionCategory.AREA, TraitSelectionCategory.REACTIVE);
        add(categories, "ice_seeker", TraitSelectionCategory.RANGED, TraitSelectionCategory.AREA,
                TraitSelectionCategory.CONTROL);
        add(categories, "berserker", TraitSelectionCategory.BUFF, TraitSelectionCategory.MOBILITY);
        add(categories, "withering", TraitSelectionCategory.ATTACK_EFFECT, TraitSelectionCategory.REACTIVE,
                TraitSelectionCategory.CONTROL);
        add(categories, "dashing", TraitSelectionCategory.MOBILITY, TraitSelectionCategory.REACTIVE);
        add(categories, "trapper", TraitSelectionCategory.TRAP, TraitSelectionCategory.AREA,
                TraitSelectionCategory.CONTROL);
        add(categories, "wither_seeker", TraitSelectionCategory.RANGED, TraitSelectionCategory.CONTROL);
        add(categories, "pufferfish", TraitSelectionCategory.RANGED, TraitSelectionCategory.AREA,
                TraitSelectionCategory.REACTIVE);
        add(categories, "shulker_seeker", TraitSelectionCategory.RANGED, TraitSelectionCategory.CONTROL);
        add(categories, "beekeeper", TraitSelectionCategory.SUMMON, TraitSelectionCategory.REACTIVE);
        add(categories, "vengeful", TraitSelectionCategory.RANGED, TraitSelectionCategory.REACTIVE);
        add(categories, "fatiguing", TraitSelectionCategory.ATTACK_EFFECT, TraitSelectionCategory.CONTROL);
        add(categories, "bulwark", TraitSelectionCategory.DEFENSE);
        add(categories, "undying", TraitSelectionCategory.SUSTAIN, TraitSelectionCategory.DEFENSE,
                TraitSelectionCategory.REACTIVE);
        add(categories, "storm", TraitSelectionCategory.RANGED, TraitSelectionCategory.AREA);
        add(categories, "drain", TraitSelectionCategory.ATTACK_EFFECT, TraitSelectionCategory.SUSTAIN,
                TraitSelectionCategory.CONTROL);
        add(categories, "lightning_seeker", TraitSelectionCategory.RANGED, TraitSelectionCategory.AREA);
        add(categories, "cloaked", TraitSelectionCategory.BUFF, TraitSelectionCategory.DEFENSE);
        add(categories, "paralyzing", TraitSelectionCategory.ATTACK_EFFECT, TraitSelectionCategory.CONTROL);
        add(categories, "infernal_aura", TraitSelectionCategory.AURA, TraitSelectionCategory.AREA,
                TraitSelectionCategory.DEFENSE);
        add(categories, "disarming", TraitSelectionCategory.REACTIVE, TraitSelectionCategory.CONTROL);
        add(categories, "infested", TraitSelectionCategory.SUMMON, TraitSelectionCategory.REACTIVE);
        add(categories, "parasitic", TraitSelectionCategory.SUMMON, TraitSelectionCategory.REACTIVE);
        add(categories, "oozing", TraitSelectionCategory.SUMMON, TraitSelectionCategory.REACTIVE);
        add(categories, "magmatic", TraitSelectionCategory.SUMMON, TraitSelectionCategory.REACTIVE);
        add(categories, "wither_caster", TraitSelectionCategory.RANGED, TraitSelectionCategory.AREA,
                TraitSelectionCategory.CONTROL);
        add(categories, "fang_caster", TraitSelectionCategory.AREA, TraitSelectionCategory.SUMMON,
                TraitSelectionCategory.CONTROL);
        add(categories, "draconic", TraitSelectionCategory.RANGED, TraitSelectionCategory.AREA,
                TraitSelectionCategory.CONTROL);
        add(categories, "trident_thrower", TraitSelectionCategory.RANGED);
        add(categories, "illusionist", TraitSelectionCategory.SUMMON, TraitSelectionCategory.DEFENSE,
                TraitSelectionCategory.REACTIVE, TraitSelectionCategory.CONTROL);
        add(categories, "kaminoan", TraitSelectionCategory.SUMMON, TraitSelectionCategory.DEFENSE,
                TraitSelectionCategory.REACTIVE);
        add(categories, "blizzard", TraitSelectionCategory.AURA, TraitSelectionCategory.AREA,
                TraitSelectionCategory.CONTROL);
        add(categories, "leporine", TraitSelectionCategory.SUMMON, TraitSelectionCategory.REACTIVE);
        add(categories, "ninja", TraitSelectionCategory.MELEE, TraitSelectionCategory.MOBILITY);
        add(categories, "plagued", TraitSelectionCategory.AURA, TraitSelectionCategory.AREA,
                TraitSelectionCategory.CONTROL);
        add(categories, "ghastly", TraitSelectionCategory.RANGED, TraitSelectionCategory.AREA);
        add(categories, "necromancer", TraitSelectionCategory.SUMMON);
        add(categories, "bolt_thrower", TraitSelectionCategory.RANGED, TraitSelectionCategory.AREA,
                TraitSelectionCategory.CONTROL);
        add(categories, "dampening", TraitSelectionCategory.DEFENSE);
        add(categories, "evoker", TraitSelectionCategory.SUMMON);
        add(categories, "splitter", TraitSelectionCategory.SUMMON, TraitSelectionCategory.REACTIVE);
        add(categories, "guardian_laser", TraitSelectionCategory.RANGED, TraitSelectionCategory.SUMMON);
        add(categories, "sonic_boom", TraitSelectionCategory.RANGED, TraitSelectionCategory.AREA,
                TraitSelectionCategory.CONTROL);
        add(categories, "repulsor", TraitSelectionCategory.AURA, TraitSelectionCategory.AREA,
                TraitSelectionCategory.CONTROL);
        add(categories, "magnetic", TraitSelectionCategory.AURA, TraitSelectionCategory.AREA,
                TraitSelectionCategory.CONTROL);
        add(categories, "adaptive", TraitSelectionCategory.DEFENSE);
        add(categories, "seeker_master", TraitSelectionCategory.RANGED, TraitSelectionCategory.AREA);
        add(categories, "projectile_master", TraitSelectionCategory.RANGED, TraitSelectionCategory.AREA);
        add(categories, "minion_master", TraitSelectionCategory.SUMMON);
        add(categories, "final_flash", TraitSelectionCategory.AREA, TraitSelectionCategory.REACTIVE);
        add(categories, "ultimate_final_flash", TraitSelectionCategory.AREA, TraitSelectionCategory.REACTIVE);

        // The "dtm:" prefix is part of the stored key. A lookup must pass the full string, such as
        // "dtm:aeromancy", to get a match.
        add(categories, "dtm:aeromancy", TraitSelectionCategory.MOBILITY);
        add(categories, "dtm:blaster", TraitSelectionCategory.RANGED);
        add(categories, "dtm:corrupted", TraitSelectionCategory.SUMMON, TraitSelectionCategory.AURA);
        add(categories, "dtm:cryomancy", TraitSelectionCategory.SUMMON);
        add(categories, "dtm:geomancy", TraitSelectionCategory.SUMMON);
        add(categories, "dtm:redstone_trapper", TraitSelectionCategory.TRAP);
        add(categories, "dtm:snareling", TraitSelectionCategory.RANGED, TraitSelectionCategory.MOBILITY);
        add(categories, "dtm:sorcery", TraitSelectionCategory.SUMMON, TraitSelectionCategory.RANGED);
        add(categories, "dtm:whisperer", TraitSelectionCategory.TRAP);
        add(categories, "dtm:wraith", TraitSelectionCategory.CONTROL);

        // Wrapping the map as well as each set stops callers from adding, removing or replacing
        // trait ids at runtime through either public method.
        return Collections.unmodifiableMap(categories);
    }

    /**
     * Builds the set from an empty EnumSet, so calling with no categories stores an empty set.
     * forTraitId then cannot tell that id apart from an unknown one. Repeated categories collapse
     * into one entry, and a null category makes EnumSet throw NullPointerException during class
     * initialization.
     */
    private static void add(Map<String, Set<TraitSelectionCategory>> categories, String traitId,
                            TraitSelectionCategory... values) {
        EnumSet<TraitSelectionCategory> set = EnumSet.noneOf(TraitSelectionCategory.class);
        Collections.addAll(set, values);
        // The read-only view keeps EnumSet's declaration-order iteration and its constant-time
        // contains, which traitsForCategory calls once per entry.
        categories.put(traitId, Collections.unmodifiableSet(set));
    }

    /**
     * Not instantiable; every member is static.
     */
    private TraitSelectionCategories() {
    }
}
