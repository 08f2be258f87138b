/*
 * Registers four entity types under eim through a DeferredRegister and supplies attributes for the
 * two guardian-based mobs. Each builder supplier runs only during registry registration. Forge
 * then calls registerAttributes on the mod event bus after those types exist, so its get() calls
 * succeed. The tiny guardian types reuse vanilla guardian attribute builders and override one
 * value each.
 */
package com.galrebex.eim.init;

import com.galrebex.eim.entity.EiMExplosionEntity;
import com.galrebex.eim.entity.TinyElderGuardianEntity;
import com.galrebex.eim.entity.TinyGuardianEntity;
import com.galrebex.eim.entity.projectile.WebSplitterProjectileEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "eim", bus = Mod.EventBusSubscriber.Bus.MOD)
public class EiMEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "eim");

    /**
     * Each entry follows the same chain: constructor reference and category, then the numeric
     * builder calls, then a build call given the same string as the registry id.
     */
    public static final RegistryObject<EntityType<EiMExplosionEntity>> EiM_EXPLOSION =
            ENTITIES.register("eim_explosion", () ->
                    EntityType.Builder.<EiMExplosionEntity>m_20704_(EiMExplosionEntity::new, MobCategory.MISC)
                            .m_20699_(1f, 1f)
                            .m_20702_(10)
                            .m_20717_(10)
                            .m_20712_("eim_explosion")
            );

    public static final RegistryObject<EntityType<WebSplitterProjectileEntity>> WEB_SPLITTER_PROJECTILE =
            ENTITIES.register("web_splitter_projectile", () ->
                    EntityType.Builder.<WebSplitterProjectileEntity>m_20704_(WebSplitterProjectileEntity::new, MobCategory.MISC)
                            .m_20699_(0.25f, 0.25f)
                            .m_20702_(8)
                            .m_20717_(1)
                            .m_20712_("web_splitter_projectile")
            );

    /**
     * MONSTER category, unlike the two MISC types above, and one fewer numeric builder call.
     */
    public static final RegistryObject<EntityType<TinyGuardianEntity>> TINY_GUARDIAN =
            ENTITIES.register("tiny_guardian", () ->
                    EntityType.Builder.<TinyGuardianEntity>m_20704_(TinyGuardianEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.425f, 0.425f)
                            .m_20702_(8)
                            .m_20712_("tiny_guardian")
            );

    public static final RegistryObject<EntityType<TinyElderGuardianEntity>> TINY_ELDER_GUARDIAN =
            ENTITIES.register("tiny_elder_guardian", () ->
                    EntityType.Builder.<TinyElderGuardianEntity>m_20704_(TinyElderGuardianEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.998f, 0.998f)
                            .m_20702_(8)
                            .m_20712_("tiny_elder_guardian")
            );

    /**
     * Static and annotated, so the class-level MOD bus subscription picks it up; only the two
     * guardian types get attribute maps here.
     */
    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // Starts from the vanilla Guardian attribute builder, replaces one attribute with 8.0 and
        // builds the result; the elder variant below does the same from ElderGuardian with 12.0.
        event.put(
                TINY_GUARDIAN.get(),
                Guardian.m_32853_()
                        .m_22268_(Attributes.f_22276_, 8.0D)
                        .m_22265_()
        );
        event.put(
                TINY_ELDER_GUARDIAN.get(),
                ElderGuardian.m_32471_()
                        .m_22268_(Attributes.f_22276_, 12.0D)
                        .m_22265_()
        );
    }
}
