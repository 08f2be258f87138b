/*
 * Defines the trait-profiler config: a global switch, named profile definitions and
 * entity-to-profile assignments, all stored as raw strings. The static initializer builds the spec
 * and a single CONFIG instance. The comment above assignments is generated from
 * TraitSelectionCategory and each category's trait list. getForEntity checks the switch and then
 * hands the current string lists to TraitProfileResolver.
 */
package com.galrebex.eim.config;

import com.galrebex.eim.trait.TraitProfileResolver;
import com.galrebex.eim.trait.TraitSelectionCategories;
import com.galrebex.eim.trait.TraitSelectionCategory;
import com.galrebex.eim.trait.TraitSelectionProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class TraitProfilerConfig {
    public static final ModConfigSpec SPEC;
    public static final TraitProfilerConfig CONFIG;

    public final ModConfigSpec.BooleanValue enabled;
    public final ModConfigSpec.ConfigValue<List<? extends String>> definitions;
    public final ModConfigSpec.ConfigValue<List<? extends String>> assignments;

    static {
        // configure runs the constructor with the builder and then builds SPEC from the keys it
        // defined.
        final Pair<TraitProfilerConfig, ModConfigSpec> specPair = new ModConfigSpec.Builder().configure(TraitProfilerConfig::new);
        CONFIG = specPair.getLeft();
        SPEC = specPair.getRight();
    }

    /**
     * No push is used, so enabled, definitions and assignments sit at the top level of this
     * config.
     */
    public TraitProfilerConfig(ModConfigSpec.Builder builder) {
        builder.comment(
            "EIM TRAIT PROFILER",
            "",
            "enabled = true  activa la priorización por perfiles a los mobs asignados",
            "enabled = false conserva la selección aleatoria actual.",
            "",
            "Un perfil ordena traits que ya son elegibles según Apex Contenders EiM/eim-common.toml.",
            "este archivo No cambia nada de los tiers, niveles romanos, cantidades, habilitaciones ni materiales ya configurados si no que da prioridad a algunos traits a los mobs que se configuren, justamente para evitar casos y jemplos como el siguiente.",
            "",
            "Ejemplo: el Ghast , sin un pefil, puede recibir un traits de todo tipo segun el tier que le toque, incluyendo traits que solo se activan a melee y que rara vez aprovecha.",
            "El perfil flying prioriza traits de rango; melee queda para completar",
            "si el pool de su tier no tiene suficientes candidatos preferidos., por lo cual un ghast o cualquier mob dentro de este perfil priorizaria traits de ataques de rango antes de traits a melee lo cual haria a este mob mucho mas letal al poder aprovechar los poderes que se le asigna. ¿una completa fumada, no crees?"
        );
        enabled = builder
            .comment("Activa o desactiva la priorización por perfiles.")
            .define("enabled", true);

        // Only the element type is checked; the text is passed unparsed to TraitProfileResolver in
        // getForEntity. The default "flying" profile lists six groups separated by '>' and joins
        // categories within a group with '+'.
        definitions = builder
            .comment("Definiciones reutilizables: nombre = categoria > categoria+categoria > categoria.")
            .defineListAllowEmpty(
                Collections.singletonList("definitions"),
                () -> List.of("flying = ranged > area+summon > control+trap > aura+defense+mobility+buff+sustain > reactive > attack_effect+melee",
                    "summoner = summon > control+trap > aura+defense+mobility+buff+sustain > reactive > attack_effect+melee"),
                obj -> obj instanceof String
            );
        // Each entry maps an entity id to a profile name from definitions; for example,
        // "minecraft:ghast = flying" refers to the first default definition. The comment catalog
        // is generated when this builder step runs.
        assignments = builder
            .comment(createAssignmentComments())
            .defineListAllowEmpty(
                Collections.singletonList("assignments"),
                () -> List.of("minecraft:phantom = flying", "minecraft:ghast = flying", "minecraft:blaze = flying", "minecraft:evoker = summoner"),
                obj -> obj instanceof String
            );
    }

    /**
     * For each category, in enum order, it adds a blank line, a "configName: description" line,
     * the wrapped EiM ids, and then the DTM ids.
     */
    private static String[] createAssignmentComments() {
        final List<String> comments = new ArrayList<>();
        comments.add("Asignaciones por entidad: namespace:entidad = nombre_del_perfil.");
        comments.add("");
        comments.add("Catálogo de categorías y traits (referencia; no es una lista editable).");
        comments.add("El mismo trait puede aparecer en varias categorías.");
        for (TraitSelectionCategory category : TraitSelectionCategory.values()) {
            final List<String> traitIds = TraitSelectionCategories.traitsForCategory(category);
            // Ids are split by the "dtm:" prefix. Both filters keep the order returned by
            // traitsForCategory.
            final List<String> eimTraits = traitIds.stream().filter(id -> !id.startsWith("dtm:")).toList();
            final List<String> dtmTraits = traitIds.stream().filter(id -> id.startsWith("dtm:")).toList();

            comments.add("");
            comments.add(category.getConfigName() + ": " + category.getDescription());
            appendTraitIds(comments, "  EiM: ", eimTraits);
            // A DTM line appears only when the category has DTM ids. An empty EiM list is skipped
            // inside appendTraitIds, so a category can show just its header line.
            if (!dtmTraits.isEmpty()) {
                appendTraitIds(comments, "  DTM: ", dtmTraits);
            }
        }
        return comments.toArray(String[]::new);
    }

    // Wraps the trait ids into comment lines of at most about 100 characters.
    private static void appendTraitIds(List<String> comments, String label, List<String> traitIds) {
        if (traitIds.isEmpty()) {
            return;
        }

        // Wrapped lines start with as many spaces as the label has characters, so continuation ids
        // line up under the first id.
        final String continuationIndent = " ".repeat(label.length());
        StringBuilder line = new StringBuilder(label);
        for (String traitId : traitIds) {
            String separator = line.length() == label.length() ? "" : ", ";
            // A line is flushed only when it already holds an id, so a single id longer than the
            // limit still goes on its own line. For example, with the 7-character label "  EiM: ",
            // a line of 95 characters and a 6-character id gives 95+2+6=103, which is more than
            // 100, so the line is flushed and the next line starts with 7 spaces plus the id, 13
            // characters in all.
            if (line.length() + separator.length() + traitId.length() > 100 && line.length() > label.length()) {
                comments.add(line.toString());
                line = new StringBuilder(continuationIndent);
                separator = "";
            }
            line.append(separator).append(traitId);
        }
        // The last partial line is always added; because the list is not empty here, it holds at
        // least one id.
        comments.add(line.toString());
    }

    /**
     * Returns empty without reading either list when the profiler is disabled. Otherwise it reads
     * both lists on every call instead of caching them.
     */
    public Optional<TraitSelectionProfile> getForEntity(ResourceLocation entityId) {
        if (!this.enabled.get()) {
            return Optional.empty();
        }
        return TraitProfileResolver.getProfileForEntity(entityId, definitions.get(), assignments.get());
    }
}
