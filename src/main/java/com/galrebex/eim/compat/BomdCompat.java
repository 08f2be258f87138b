/*
 * Decides which living entities count as eligible: any entity implementing Enemy, or one of four
 * boss types from the bosses_of_mass_destruction mod, matched by registry id.
 */
package com.galrebex.eim.compat;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;

public final class BomdCompat {
    private static final String MOD_ID = "bosses_of_mass_destruction";
    /**
     * Matching by ResourceLocation needs no compile-time classes from that mod; when it is not
     * installed these ids simply never match.
     */
    private static final Set<ResourceLocation> BOSS_TYPES = Set.of(
            ResourceLocation.fromNamespaceAndPath(MOD_ID, "lich"),
            ResourceLocation.fromNamespaceAndPath(MOD_ID, "obsidilith"),
            ResourceLocation.fromNamespaceAndPath(MOD_ID, "gauntlet"),
            ResourceLocation.fromNamespaceAndPath(MOD_ID, "void_blossom")
    );

    private BomdCompat() {
    }

    public static boolean isEligible(LivingEntity entity) {
        return entity instanceof Enemy || isSupportedBoss(entity.getType());
    }

    public static boolean isSupportedBoss(EntityType<?> entityType) {
        return BOSS_TYPES.contains(BuiltInRegistries.ENTITY_TYPE.getKey(entityType));
    }
}
