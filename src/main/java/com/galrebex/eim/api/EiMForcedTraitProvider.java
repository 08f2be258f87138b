/*
 * Callback mapping a living entity to trait name strings to force on it.
 */
package com.galrebex.eim.api;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;

@FunctionalInterface
public interface EiMForcedTraitProvider {
    List<String> getForcedTraits(LivingEntity entity);
}
