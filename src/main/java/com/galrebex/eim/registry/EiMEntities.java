/*
 * Declares four entity types in the eim namespace: one projectile, two MONSTER-category mobs and
 * one explosion entity, each built from its constructor reference with a hitbox size and network
 * tracking settings. The types exist only after register hooks the deferred register to the mod
 * event bus and the registry event fires; reading a holder before then fails.
 */
package com.galrebex.eim.registry;

import com.galrebex.eim.entity.EiMExplosionEntity;
import com.galrebex.eim.entity.TinyElderGuardianEntity;
import com.galrebex.eim.entity.TinyGuardianEntity;
import com.galrebex.eim.entity.projectile.WebSplitterProjectileEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class EiMEntities {
    private static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "eim");

    /**
     * Sized 0.25 by 0.25 blocks; updateInterval 1 sends position updates every tick to clients
     * within 8 chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<WebSplitterProjectileEntity>> WEB_SPLITTER_PROJECTILE =
            TYPES.register("web_splitter_projectile", () -> EntityType.Builder
                    .<WebSplitterProjectileEntity>of(WebSplitterProjectileEntity::new, MobCategory.MISC)
                    .sized(0.25F, 0.25F)
                    .clientTrackingRange(8)
                    .updateInterval(1)
                    .build("eim:web_splitter_projectile"));

    /**
     * The MONSTER category makes this mob count toward the hostile spawn cap; the build string
     * repeats the registered id.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TinyGuardianEntity>> TINY_GUARDIAN =
            TYPES.register("tiny_guardian", () -> EntityType.Builder
                    .<TinyGuardianEntity>of(TinyGuardianEntity::new, MobCategory.MONSTER)
                    .sized(0.85F, 0.85F)
                    .clientTrackingRange(8)
                    .build("eim:tiny_guardian"));

    public static final DeferredHolder<EntityType<?>, EntityType<TinyElderGuardianEntity>> TINY_ELDER_GUARDIAN =
            TYPES.register("tiny_elder_guardian", () -> EntityType.Builder
                    .<TinyElderGuardianEntity>of(TinyElderGuardianEntity::new, MobCategory.MONSTER)
                    .sized(0.85F, 0.85F)
                    .clientTrackingRange(8)
                    .build("eim:tiny_elder_guardian"));

    /**
     * A 1 by 1 block box, tracked up to 10 chunks away but synced every 10 ticks, a tenth as often
     * as the projectile.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<EiMExplosionEntity>> EiM_EXPLOSION =
            TYPES.register("eim_explosion", () -> EntityType.Builder
                    .<EiMExplosionEntity>of(EiMExplosionEntity::new, MobCategory.MISC)
                    .sized(1.0F, 1.0F)
                    .clientTrackingRange(10)
                    .updateInterval(10)
                    .build("eim:eim_explosion"));

    public static void register(IEventBus modEventBus) {
        TYPES.register(modEventBus);
    }

    private EiMEntities() {}
}
