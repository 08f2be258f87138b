/*
 * Holds string ids for item effect types ("eim:" namespaced) and for the melee and projectile hit
 * triggers.
 */
package com.galrebex.eim.championsnbosses;

final class ChampionBossItemEffectTypes {
	static final String STATUS_EFFECTS = "eim:status_effects";
	static final String FROST = "eim:frost";
	static final String MELEE_HIT = "melee_hit";
	static final String PROJECTILE_HIT = "projectile_hit";

	private ChampionBossItemEffectTypes() {
	}
}
