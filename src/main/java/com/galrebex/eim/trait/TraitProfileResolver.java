/*
 * Turns two configuration string lists into a map from entity id to trait selection profile, then
 * returns the profile for one entity. getProfileForEntity trims and copies both lists, and
 * getOrParse reparses only when either list differs from the lists stored with the shared cached
 * result. Parsing first builds named profiles from definition lines of the form name = group >
 * group, where a group joins categories with +. It then binds each assignment line's entity id to
 * one of those profiles. Invalid lines are logged and skipped, so one bad line does not stop the
 * others from loading.
 */
package com.galrebex.eim.trait;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

/** Parses and caches independent trait-selection profiles from TOML configuration lists. */
public final class TraitProfileResolver {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Volatile so a result stored by one thread is visible to threads reading it without the lock;
     * it starts empty, so the first call with non-empty lists triggers a parse.
     */
    private static volatile ParsedConfig cachedConfig = ParsedConfig.empty();

    public static Optional<TraitSelectionProfile> getProfileForEntity(ResourceLocation entityId,
            List<? extends String> rawDefinitions, List<? extends String> rawAssignments) {
        // A null id returns before any snapshot, cache check or parse.
        if (entityId == null) return Optional.empty();

        List<String> definitions = snapshot(rawDefinitions);
        List<String> assignments = snapshot(rawAssignments);
        ParsedConfig parsed = getOrParse(definitions, assignments);
        // An entity with no valid assignment yields an empty Optional.
        return Optional.ofNullable(parsed.assignments().get(entityId));
    }

    private static ParsedConfig getOrParse(List<String> definitions, List<String> assignments) {
        // The first check avoids the lock; the second, inside the lock, catches another thread
        // that already stored a result for the same lists, which avoids a second parse and
        // repeated warnings.
        ParsedConfig current = cachedConfig;
        if (current.matches(definitions, assignments)) return current;

        synchronized (TraitProfileResolver.class) {
            current = cachedConfig;
            if (current.matches(definitions, assignments)) return current;

            ParsedConfig rebuilt = parse(definitions, assignments);
            cachedConfig = rebuilt;
            return rebuilt;
        }
    }

    private static ParsedConfig parse(List<String> definitions, List<String> assignments) {
        Map<String, TraitSelectionProfile> profiles = new LinkedHashMap<>();
        for (String raw : definitions) {
            if (raw.isBlank()) continue;
            // A limit of 2 keeps any later '=' on the right side; a line with no '=' gives one
            // part and is rejected.
            String[] parts = raw.split("=", 2);
            if (parts.length != 2) {
                warnInvalid("definitions", raw, "usa el formato nombre = categoria > categoria");
                continue;
            }

            // Lower-casing lets "Boss" and "boss" name the same profile, matching the lower-cased
            // lookup of assignment names.
            String profileName = parts[0].trim().toLowerCase(Locale.ROOT);
            if (!profileName.matches("[a-z0-9_-]+")) {
                warnInvalid("definitions", raw, "el nombre solo puede contener letras, números, guion y guion bajo");
                continue;
            }

            Optional<List<Set<TraitSelectionCategory>>> groups = parsePriorityGroups(parts[1].trim());
            if (groups.isEmpty()) {
                warnInvalid("definitions", raw, "hay una prioridad vacía o una categoría desconocida");
                continue;
            }
            if (profiles.containsKey(profileName)) {
                LOGGER.warn("[EiM] Perfil de traits duplicado '{}'; se usará la última definición.", profileName);
            }
            // A later duplicate replaces the earlier profile but keeps its original position in
            // the LinkedHashMap.
            profiles.put(profileName, new TraitSelectionProfile(profileName, groups.get()));
        }

        Map<ResourceLocation, TraitSelectionProfile> entityProfiles = new LinkedHashMap<>();
        for (String raw : assignments) {
            if (raw.isBlank()) continue;
            String[] parts = raw.split("=", 2);
            if (parts.length != 2) {
                warnInvalid("assignments", raw, "usa el formato namespace:entidad = perfil");
                continue;
            }

            ResourceLocation entityId = ResourceLocation.tryParse(parts[0].trim());
            if (entityId == null) {
                warnInvalid("assignments", raw, "el identificador de entidad no es válido");
                continue;
            }

            String profileName = parts[1].trim().toLowerCase(Locale.ROOT);
            // Every definition is parsed before any assignment, so an assignment can refer to a
            // profile defined on any line.
            TraitSelectionProfile profile = profiles.get(profileName);
            if (profile == null) {
                warnInvalid("assignments", raw, "el perfil indicado no está definido");
                continue;
            }
            if (entityProfiles.containsKey(entityId)) {
                LOGGER.warn("[EiM] Perfil duplicado para {}; se usará la última asignación.", entityId);
            }
            entityProfiles.put(entityId, profile);
        }

        // The exact lists used are stored so matches can compare them on the next call.
        return new ParsedConfig(definitions, assignments, Collections.unmodifiableMap(entityProfiles));
    }

    private static Optional<List<Set<TraitSelectionCategory>>> parsePriorityGroups(String value) {
        if (value.isBlank()) return Optional.empty();

        List<Set<TraitSelectionCategory>> groups = new ArrayList<>();
        // A limit of -1 keeps trailing empty pieces, so "A >" or "A > > B" yields a blank group
        // and rejects the whole definition. "A + B > C" gives two groups in priority order: {A,
        // B}, then {C}.
        for (String rawGroup : value.split(">", -1)) {
            if (rawGroup.isBlank()) return Optional.empty();
            EnumSet<TraitSelectionCategory> group = EnumSet.noneOf(TraitSelectionCategory.class);
            // A limit of -1 also keeps empty tokens, as in "A+", and fromConfigName decides
            // whether they are accepted; an empty result rejects the definition.
            for (String rawCategory : rawGroup.split("\\+", -1)) {
                Optional<TraitSelectionCategory> category = TraitSelectionCategory.fromConfigName(rawCategory);
                if (category.isEmpty()) return Optional.empty();
                group.add(category.get());
            }
            if (group.isEmpty()) return Optional.empty();
            groups.add(Collections.unmodifiableSet(group));
        }
        return Optional.of(List.copyOf(groups));
    }

    private static List<String> snapshot(List<? extends String> values) {
        // Null and empty both become the same empty list, which matches the initial empty cache
        // without parsing.
        if (values == null || values.isEmpty()) return List.of();
        List<String> copy = new ArrayList<>(values.size());
        for (String value : values) {
            // Null entries are dropped and the rest are trimmed, so " a" and "a" compare equal and
            // do not force a reparse.
            if (value != null) copy.add(value.trim());
        }
        return List.copyOf(copy);
    }

    private static void warnInvalid(String field, String raw, String reason) {
        LOGGER.warn("[EiM] Regla eim-trait-profiler.toml.{} inválida ({}): {}", field, reason, raw);
    }

    private TraitProfileResolver() {}

    private record ParsedConfig(List<String> definitions, List<String> rawAssignments,
            Map<ResourceLocation, TraitSelectionProfile> assignments) {
        private static ParsedConfig empty() {
            return new ParsedConfig(List.of(), List.of(), Map.of());
        }

        private boolean matches(List<String> definitions, List<String> assignments) {
            // List equality is element by element, so reordering the lines counts as a change and
            // triggers a reparse.
            return this.definitions.equals(definitions) && rawAssignments.equals(assignments);
        }
    }
}
