/*
 * Names the two special-mob types, champion and boss, each with a lowercase id that parse matches
 * against.
 */
package com.galrebex.eim.championsnbosses;

import java.util.Locale;

public enum ChampionBossType {
    CHAMPION("champion"),
    BOSS("boss");

    private final String id;

    ChampionBossType(String id) {
        this.id = id;
    }

    public String id() {
        return this.id;
    }

    /**
     * Matching ignores surrounding whitespace and case, so " Boss " gives BOSS; null or an unknown
     * id returns null.
     */
    public static ChampionBossType parse(String value) {
        if (value == null) {
            return null;
        }

        String normalized = value.trim().toLowerCase(Locale.ROOT);
        for (ChampionBossType type : values()) {
            if (type.id.equals(normalized)) {
                return type;
            }
        }

        return null;
    }
}
