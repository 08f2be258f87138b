/*
 * Summons small minions around the mob in repeating cycles while it has a live target within 30
 * blocks. At the start of each cycle onTick picks a pattern and a minion type index and stores
 * them in the mob's persistent data under instance-scoped keys. Every later tick of the same cycle
 * reads them back. Most patterns fire only on the cycle's first tick. Two patterns spread extra
 * summons over later ticks through queued "wave" activations. summonMinion turns a type index from
 * 0 to 7 into an entity, places it, points it at the target, prepares it as a clone and adds it to
 * the world.
 */
package com.galrebex.eim.trait.impl.summon;

import com.galrebex.eim.event.IronTraitEvents;
import com.galrebex.eim.registry.EiMData;
import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Zombie;

public class MinionMasterTrait implements EiMTrait {
    @Override
    public String getId() {
        return "minion_master";
    }

    @Override
    public String getCategory() {
        return "invocacion";
    }

    @Override
    public String getMaxMaterial() {
        return "diamante";
    }

    @Override
    public void onTick(LivingEntity mob, int level, int tick) {
        if (mob.level().isClientSide) return;

        // The interval shrinks by 15 ticks per level, with a floor of 100. For example, level 4
        // gives 300 - 60 = 240, and level 14 gives 90, which is raised to 100.
        int interval = Math.max(100, 300 - level * 15);
        int cycleTick = tick % interval;
        String cycleStartKey = TraitInstanceContext.stateKey(mob, "eim_minion_cycle_start");
        boolean scoped = TraitInstanceContext.isCurrentInstanceScoped();
        // When scoped, the cycle position is measured from the stored start tick rather than the
        // raw tick. floorMod keeps it non-negative: with interval 240, start 1000 and tick 1130,
        // the position is 130.
        boolean hasCycleStart = scoped && mob.getPersistentData().contains(cycleStartKey);
        if (hasCycleStart) {
            cycleTick = Math.floorMod(tick - mob.getPersistentData().getInt(cycleStartKey), interval);
        }
        // A new cycle is only requested on a cycle boundary, where cycleTick is 0.
        boolean cycleStarted = TraitInstanceContext.tryStartQueuedActivation(
                mob,
                "cycle",
                cycleTick == 0,
                1
        );
        if (scoped) {
            // If no cycle has started, or a boundary tick was refused, this returns early. Without
            // that, the previous cycle's tick-0 summons would replay.
            if (cycleStarted) {
                mob.getPersistentData().putInt(cycleStartKey, tick);
                cycleTick = 0;
            } else if (!hasCycleStart || cycleTick == 0) {
                return;
            }
        }

        String patternKey = TraitInstanceContext.stateKey(mob, "eim_minion_pattern");
        String typeKey = TraitInstanceContext.stateKey(mob, "eim_minion_type");

        if (cycleStarted) {
            // Level 1 to 5 allows patterns 1 to level, and level 6 or more allows all six. Pattern
            // 6 falls to the final else branch, so it only appears from level 6 on.
            int maxPattern = (level >= 6) ? 6 : Math.min(level, 5);
            int pattern = 1 + mob.getRandom().nextInt(maxPattern);
            mob.getPersistentData().putInt(patternKey, pattern);
            mob.getPersistentData().putInt(typeKey, mob.getRandom().nextInt(8));
        }

        // A key that was never written reads as 0, which lands in the final else branch.
        int pattern = mob.getPersistentData().getInt(patternKey);
        int mType = mob.getPersistentData().getInt(typeKey);

        // The last attacker is preferred over the pathfinding target. 900 is 30 blocks squared.
        LivingEntity target = mob.getLastHurtByMob();
        if (target == null && mob instanceof Mob pathfinder) {
            target = pathfinder.getTarget();
        }
        if (target == null || !target.isAlive() || mob.distanceToSqr(target) > 900) return;

        // Ejecutar el patrón elegido para el ciclo actual (cualquier otro valor usa la oleada aleatoria)
        if (pattern == 1) {
            if (cycleTick == 0) {
                // Pattern 1 places two minions 1.5 blocks east and west of the mob.
                summonMinion(mob, target, level, mType, 1.5, 0);
                summonMinion(mob, target, level, mType, -1.5, 0);
            }
        } else if (pattern == 2) {
            if (cycleTick == 0) {
                // These offsets are written relative to the mob so that summonMinion, which adds
                // the mob's position back, lands each minion 3 blocks from the target on each
                // axis. For example, with mob x 10 and target x 20 the offset is 13, so the minion
                // spawns at x 23.
                summonMinion(mob, target, level, mType, (target.getX() + 3.0) - mob.getX(), target.getZ() - mob.getZ());
                summonMinion(mob, target, level, mType, (target.getX() - 3.0) - mob.getX(), target.getZ() - mob.getZ());
                summonMinion(mob, target, level, mType, target.getX() - mob.getX(), (target.getZ() + 3.0) - mob.getZ());
                summonMinion(mob, target, level, mType, target.getX() - mob.getX(), (target.getZ() - 3.0) - mob.getZ());
            }
        } else if (pattern == 3) {
            if (cycleTick == 0) {
                for (int i = 0; i < 6; i++) {
                    // Each offset is uniform in [-3, 3), which scatters six minions in a 6 by 6
                    // square around the mob.
                    double offsetX = (mob.getRandom().nextDouble() - 0.5) * 6.0;
                    double offsetZ = (mob.getRandom().nextDouble() - 0.5) * 6.0;
                    summonMinion(mob, target, level, mType, offsetX, offsetZ);
                }
            }
        } else if (pattern == 4) {
            // Pattern 4 summons one minion at tick 0 and one more at ticks 20, 40 and 60, each
            // gated by a "wave" activation, for up to four in total.
            boolean waveReady = cycleTick > 0 && cycleTick <= 60 && cycleTick % 20 == 0;
            if (cycleTick == 0 || TraitInstanceContext.tryStartQueuedActivation(mob, "wave", waveReady, 1)) {
                double offsetX = (mob.getRandom().nextDouble() - 0.5) * 4.0;
                double offsetZ = (mob.getRandom().nextDouble() - 0.5) * 4.0;
                summonMinion(mob, target, level, mType, offsetX, offsetZ);
            }
        } else if (pattern == 5) {
            if (cycleTick == 0) {
                // The type index is stepped modulo 8 from a random start, so a start of 6 yields
                // types 6, 7, 0, 1 and 2.
                int startType = mob.getRandom().nextInt(8);
                for (int i = 0; i < 5; i++) {
                    double offsetX = (mob.getRandom().nextDouble() - 0.5) * 4.0;
                    double offsetZ = (mob.getRandom().nextDouble() - 0.5) * 4.0;
                    summonMinion(mob, target, level, (startType + i) % 8, offsetX, offsetZ);
                }
            }
        } else {
            // The random wave fires at tick 0 and then every 10 ticks up to 80, for up to nine
            // minions. Each one gets a fresh random type and is scattered within ±4 blocks.
            boolean waveReady = cycleTick > 0 && cycleTick <= 80 && cycleTick % 10 == 0;
            if (cycleTick == 0 || TraitInstanceContext.tryStartQueuedActivation(mob, "wave", waveReady, 1)) {
                int waveType = mob.getRandom().nextInt(8);
                double offsetX = (mob.getRandom().nextDouble() - 0.5) * 8.0;
                double offsetZ = (mob.getRandom().nextDouble() - 0.5) * 8.0;
                summonMinion(mob, target, level, waveType, offsetX, offsetZ);
            }
        }
    }

    /**
     * The spawn position takes the mob's height and the offset added to its x and z, and
     * BlockPos.containing floors it to a block. A type outside 0 to 7 leaves minion null, so
     * nothing spawns and no sound plays.
     */
    private void summonMinion(LivingEntity mob, LivingEntity target, int level, int type, double offsetX, double offsetZ) {
        ServerLevel serverLevel = (ServerLevel) mob.level();
        BlockPos spawnPos = BlockPos.containing(mob.getX() + offsetX, mob.getY(), mob.getZ() + offsetZ);
        
        LivingEntity minion = null;

        switch (type) {
            case 0 -> minion = EntityType.SILVERFISH.create(serverLevel);
            case 1 -> minion = EntityType.ENDERMITE.create(serverLevel);
            case 2 -> {
                Slime slime = EntityType.SLIME.create(serverLevel);
                // Size 1 is the smallest slime. The second argument resets the slime's health for
                // that size.
                if (slime != null) slime.setSize(1, true);
                minion = slime;
            }
            case 3 -> {
                MagmaCube magma = EntityType.MAGMA_CUBE.create(serverLevel);
                if (magma != null) magma.setSize(1, true);
                minion = magma;
            }
            case 4 -> minion = EntityType.VEX.create(serverLevel);
            case 5 -> {
                minion = EntityType.BEE.create(serverLevel);
                // An age of -24000 makes the bee a baby. The killer rabbit gets the same treatment
                // below.
                if (minion instanceof Bee bee) bee.setAge(-24000);
            }
            case 6 -> {
                minion = EntityType.RABBIT.create(serverLevel);
                if (minion instanceof Rabbit rabbit) {
                    rabbit.setVariant(Rabbit.Variant.EVIL);
                    rabbit.setAge(-24000);
                }
            }
            case 7 -> {
                minion = EntityType.ZOMBIE.create(serverLevel);
                if (minion instanceof Zombie zombie) zombie.setBaby(true);
            }
        }

        if (minion != null) {
            minion.moveTo(spawnPos, 0.0f, 0.0f);
            if (minion instanceof Mob mobEntity) {
                mobEntity.setTarget(target);
            }
            // The minion is prepared as a clone with the summoner's material category and level
            // before it is added to the world.
            IronTraitEvents.prepareClone(
                    minion,
                    mob,
                    mob.getData(EiMData.MOB_DATA).getMaterialCategory(),
                    level
            );
            serverLevel.addFreshEntityWithPassengers(minion);
            mob.playSound(SoundEvents.EVOKER_CAST_SPELL, 1.0f, 1.0f);
        }
    }
}
