/*
 * Lists the categories a trait can belong to, each pairing a lowercase configuration key with a
 * Spanish description. fromConfigName maps a configuration string to a category by trimming and
 * lowercasing it before comparing it with each key. Declaration order also sets the iteration
 * order of the EnumSets that TraitSelectionCategories builds.
 */
package com.galrebex.eim.trait;

import java.util.Locale;
import java.util.Optional;

public enum TraitSelectionCategory {
    RANGED("ranged", "Ataques a distancia o con proyectiles."),
    MELEE("melee", "Ataques que dependen del contacto o de la corta distancia."),
    AREA("area", "Explosiones y efectos que alcanzan una zona."),
    AURA("aura", "Efectos persistentes o aplicados alrededor del mob."),
    SUMMON("summon", "Traits que invocan o generan entidades."),
    TRAP("trap", "Trampas y mecanismos colocados."),
    CONTROL("control", "Efectos que ralentizan, atraen, inmovilizan o limitan al objetivo."),
    ATTACK_EFFECT("attack_effect", "Efectos aplicados mediante un ataque o impacto."),
    REACTIVE("reactive", "Traits que responden al daño, a un ataque o a la muerte."),
    DEFENSE("defense", "Protección, resistencia o reducción del daño recibido."),
    MOBILITY("mobility", "Mejoras de velocidad y desplazamiento."),
    SUSTAIN("sustain", "Curación, regeneración o recuperación durante el combate."),
    BUFF("buff", "Mejoras a los atributos o capacidades propias del mob.");

    /**
     * Must be lowercase and distinct across constants for fromConfigName to reach each one; the
     * first matching constant in declaration order wins.
     */
    private final String configName;
    private final String description;

    TraitSelectionCategory(String configName, String description) {
        this.configName = configName;
        this.description = description;
    }

    public String getConfigName() {
        return configName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns an empty Optional for null or any string that matches no key. For example, "
     * Attack_Effect " becomes "attack_effect" and yields ATTACK_EFFECT, while "attack effect" with
     * a space yields empty.
     */
    public static Optional<TraitSelectionCategory> fromConfigName(String value) {
        if (value == null) {
            return Optional.empty();
        }
        // Locale.ROOT keeps lowercasing independent of the default locale, so letters such as 'I'
        // fold to the ASCII keys in every locale.
        String normalized = value.trim().toLowerCase(Locale.ROOT);
        for (TraitSelectionCategory category : values()) {
            if (category.configName.equals(normalized)) {
                return Optional.of(category);
            }
        }
        return Optional.empty();
    }
}
