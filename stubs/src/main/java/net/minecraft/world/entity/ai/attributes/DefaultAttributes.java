// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.Pufferfish;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Endermite;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Zombie;

public class DefaultAttributes {
    // Vanilla kinds are filled on first use; mod kinds come from EntityAttributeCreationEvent.put -> put(...).
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    private static boolean vanillaLoaded;
    private static AttributeSupplier fallback;

    private static void loadVanilla() {
        if (vanillaLoaded) return;
        vanillaLoaded = true;
        // Only these kinds get their own table here, whereas the game's default table covers every
        // living kind, so any other vanilla kind falls through to the shared monster table.
        putIfAbsent(EntityType.ZOMBIE, Zombie.createAttributes().build());
        putIfAbsent(EntityType.SKELETON, Skeleton.createAttributes().build());
        putIfAbsent(EntityType.SLIME, Monster.createMonsterAttributes().build());
        putIfAbsent(EntityType.MAGMA_CUBE, MagmaCube.createAttributes().build());
        putIfAbsent(EntityType.SILVERFISH, Silverfish.createAttributes().build());
        putIfAbsent(EntityType.ENDERMITE, Endermite.createAttributes().build());
        putIfAbsent(EntityType.VEX, Vex.createAttributes().build());
        putIfAbsent(EntityType.BEE, Bee.createAttributes().build());
        putIfAbsent(EntityType.RABBIT, Rabbit.createAttributes().build());
        putIfAbsent(EntityType.PUFFERFISH, Pufferfish.createAttributes().build());
        putIfAbsent(EntityType.GUARDIAN, Guardian.createAttributes().build());
        putIfAbsent(EntityType.ELDER_GUARDIAN, ElderGuardian.createAttributes().build());
        putIfAbsent(EntityType.ARMOR_STAND, LivingEntity.createLivingAttributes().build());
        putIfAbsent(EntityType.STRAY, AbstractSkeleton.createAttributes().build());
        putIfAbsent(EntityType.WITHER_SKELETON, AbstractSkeleton.createAttributes().build());
        putIfAbsent(EntityType.SPIDER, Spider.createAttributes().build());
        putIfAbsent(EntityType.ENDERMAN, EnderMan.createAttributes().build());
        putIfAbsent(EntityType.PILLAGER, Pillager.createAttributes().build());
        putIfAbsent(EntityType.VINDICATOR, Vindicator.createAttributes().build());
        putIfAbsent(EntityType.EVOKER, Evoker.createAttributes().build());
        putIfAbsent(EntityType.PLAYER, net.minecraft.world.entity.player.Player.createAttributes().build());
    }

    private static void putIfAbsent(EntityType<?> type, AttributeSupplier supplier) {
        SUPPLIERS.putIfAbsent(type, supplier);
    }

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        loadVanilla();
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier != null) return supplier;
        // Kinds without their own table get a generic monster table (living + mob + attack damage).
        if (fallback == null) fallback = Monster.createMonsterAttributes().build();
        return fallback;
    }

    public static boolean hasSupplier(EntityType<?> type) {
        loadVanilla();
        return SUPPLIERS.containsKey(type);
    }

    /**
     * The game's default table is immutable once built; here put replaces any entry, and a put
     * before first use also beats the vanilla entry, since loadVanilla only adds absent kinds.
     */
    public static void put(EntityType<?> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }
}
