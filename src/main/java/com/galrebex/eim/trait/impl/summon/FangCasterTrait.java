/*
 * Casts evoker fangs on a timer, server-side, for a mob whose target is no more than 30 blocks
 * away. On each interval tick let through by TraitInstanceContext, it picks one of up to seven
 * patterns at random, and the number of unlocked patterns rises with the trait level. Every
 * pattern comes down to calls to spawnFang, which sets each fang on the nearest solid ground
 * inside a vertical band with a start delay in ticks. Delays that grow with distance make rows of
 * fangs ripple outward rather than appear all at once.
 */
package com.galrebex.eim.trait.impl.summon;

import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

public class FangCasterTrait implements EiMTrait {

    @Override
    public String getId() {
        return "fang_caster";
    }

    @Override
    public String getCategory() {
        return "fang_caster";
    }

    @Override
    public String getMaxMaterial() {
        return "oro";
    }

    @Override
    public String getDescription() {
        return "Invoca colmillos terrestres usando patrones de combate que escalan con el nivel.";
    }

    @Override
    public void onTick(net.minecraft.world.entity.LivingEntity mob, int level, int tickCount) {
        if (mob.level().isClientSide)
            return;

        // Example: level 2 waits 140 − 20 = 120 ticks between casts, and from level 8 on the floor
        // of 60 applies.
        int interval = Math.max(60, 140 - (level * 10));
        if (!TraitInstanceContext.tryStartQueuedActivation(mob, tickCount % interval == 0)) {
            return;
        }

        if (mob instanceof net.minecraft.world.entity.Mob source && source.getTarget() != null) {
            net.minecraft.world.entity.LivingEntity target = source.getTarget();
            
            // 900 is 30 squared, so a target beyond 30 blocks is left alone even though the
            // activation check already ran.
            if (mob.distanceToSqr(target) > 900) {
                return;
            }

            mob.playSound(net.minecraft.sounds.SoundEvents.EVOKER_PREPARE_ATTACK, 1.0f, 1.0f);
            
            // Patterns unlock in order: level 1 only casts the line, level 3 picks evenly among
            // line, trident and circle, and level 7 or above may use all seven. level must be at
            // least 1, since nextInt rejects a bound of zero.
            int maxPattern = Math.min(level, 7);
            int pattern = 1 + mob.getRandom().nextInt(maxPattern);

            switch (pattern) {
                case 1 -> castLine(mob, target);
                case 2 -> castTrident(mob, target);
                case 3 -> castCircle(mob, 3.0);
                case 4 -> castDoubleCircle(mob);
                case 5 -> castTracking(mob, target);
                case 6 -> castCross(mob, 8.0);
                case 7 -> castRandomRain(mob, target);
            }
        }
    }

    /**
     * Walks down from maxY one block at a time until the block below has a sturdy top face, giving
     * up below floor(minY) − 1; if no such ground is found, no fang spawns. yRot is the fang's
     * facing in radians and delay its warm-up in ticks.
     */
    private void spawnFang(net.minecraft.world.entity.LivingEntity mob, double x, double z, double minY, double maxY, float yRot, int delay) {
        net.minecraft.core.BlockPos pos = net.minecraft.core.BlockPos.containing(x, maxY, z);
        boolean groundFound = false;
        double shapeTop = 0.0;

        do {
            net.minecraft.core.BlockPos below = pos.below();
            if (mob.level().getBlockState(below).isFaceSturdy(mob.level(), below, net.minecraft.core.Direction.UP)) {
                // When the landing block has its own collision shape, the fang is lifted to that
                // shape's top; for example, a bottom slab adds 0.5.
                if (!mob.level().isEmptyBlock(pos)) {
                    net.minecraft.world.phys.shapes.VoxelShape voxelshape = mob.level().getBlockState(pos).getCollisionShape(mob.level(), pos);
                    if (!voxelshape.isEmpty()) {
                        shapeTop = voxelshape.max(net.minecraft.core.Direction.Axis.Y);
                    }
                }
                groundFound = true;
                break;
            }
            pos = below;
        } while (pos.getY() >= net.minecraft.util.Mth.floor(minY) - 1);

        if (groundFound) {
            double y = pos.getY() + shapeTop;
            net.minecraft.world.entity.projectile.EvokerFangs fang = new net.minecraft.world.entity.projectile.EvokerFangs(
                    mob.level(), x, y, z, yRot, delay, mob);
            mob.level().addFreshEntity(fang);
        }
    }

    /**
     * Sixteen fangs run toward the target, 1.25 blocks apart out to 20 blocks, each two ticks
     * later than the one before. The ground search spans from the lower of the two feet to one
     * block above the higher.
     */
    private void castLine(net.minecraft.world.entity.LivingEntity mob, net.minecraft.world.entity.LivingEntity target) {
        double minY = Math.min(target.getY(), mob.getY());
        double maxY = Math.max(target.getY(), mob.getY()) + 1.0;
        float yaw = (float) net.minecraft.util.Mth.atan2(target.getZ() - mob.getZ(), target.getX() - mob.getX());

        for (int i = 0; i < 16; ++i) {
            double distance = 1.25 * (i + 1);
            spawnFang(mob, mob.getX() + net.minecraft.util.Mth.cos(yaw) * distance, mob.getZ() + net.minecraft.util.Mth.sin(yaw) * distance, minY, maxY, yaw, i * 2);
        }
    }

    private void castTrident(net.minecraft.world.entity.LivingEntity mob, net.minecraft.world.entity.LivingEntity target) {
        double minY = Math.min(target.getY(), mob.getY());
        double maxY = Math.max(target.getY(), mob.getY()) + 1.0;
        float baseYaw = (float) net.minecraft.util.Mth.atan2(target.getZ() - mob.getZ(), target.getX() - mob.getX());

        // There are three rays: the middle one points at the target and the others are 0.4
        // radians, about 23 degrees, to each side. Each ray is twelve fangs long and reaches 15
        // blocks.
        float[] angles = { baseYaw, baseYaw - 0.4f, baseYaw + 0.4f };
        for (float yaw : angles) {
            for (int i = 0; i < 12; ++i) {
                double distance = 1.25 * (i + 1);
                spawnFang(mob, mob.getX() + net.minecraft.util.Mth.cos(yaw) * distance, mob.getZ() + net.minecraft.util.Mth.sin(yaw) * distance, minY, maxY, yaw, i * 2);
            }
        }
    }

    private void castCircle(net.minecraft.world.entity.LivingEntity mob, double radius) {
        for (int i = 0; i < 12; ++i) {
            // Twelve fangs are spaced 30 degrees apart and all erupt together after 10 ticks.
            float angle = (i * (net.minecraft.util.Mth.PI * 2.0f)) / 12.0f;
            spawnFang(mob, mob.getX() + net.minecraft.util.Mth.cos(angle) * radius, mob.getZ() + net.minecraft.util.Mth.sin(angle) * radius, mob.getY() - 1.0, mob.getY() + 1.0, angle, 10);
        }
    }

    private void castDoubleCircle(net.minecraft.world.entity.LivingEntity mob) {
        // The inner ring has radius 2.5 and delay 10, then an outer ring of 20 fangs at radius 5
        // fires at delay 20, half a second after the inner ring.
        castCircle(mob, 2.5);
        for (int i = 0; i < 20; ++i) {
            float angle = (i * (net.minecraft.util.Mth.PI * 2.0f)) / 20.0f;
            spawnFang(mob, mob.getX() + net.minecraft.util.Mth.cos(angle) * 5.0, mob.getZ() + net.minecraft.util.Mth.sin(angle) * 5.0, mob.getY() - 1.0, mob.getY() + 1.0, angle, 20);
        }
    }

    private void castTracking(net.minecraft.world.entity.LivingEntity mob, net.minecraft.world.entity.LivingEntity target) {
        for (int i = 0; i < 5; ++i) {
            // All five fangs stack on the spot where the target stood at cast time, at delays 0,
            // 15, 30, 45 and 60 ticks, so they don't follow the target's later movement.
            spawnFang(mob, target.getX(), target.getZ(), target.getY() - 1.0, target.getY() + 1.0, 0, i * 15);
        }
    }

    private void castCross(net.minecraft.world.entity.LivingEntity mob, double radius) {
        // The mob's yaw is converted from degrees to radians, and the four arms sit a quarter turn
        // apart and reach 15 blocks. Unlike the line and trident, the search band here is one
        // block around the caster's feet.
        float baseYaw = mob.getYRot() * (net.minecraft.util.Mth.PI / 180.0f);
        float[] angles = { baseYaw, baseYaw + net.minecraft.util.Mth.HALF_PI, baseYaw + net.minecraft.util.Mth.PI, baseYaw - net.minecraft.util.Mth.HALF_PI };
        for (float yaw : angles) {
            for (int i = 0; i < 12; ++i) {
                double distance = 1.25 * (i + 1);
                spawnFang(mob, mob.getX() + net.minecraft.util.Mth.cos(yaw) * distance, mob.getZ() + net.minecraft.util.Mth.sin(yaw) * distance, mob.getY() - 1.0, mob.getY() + 1.0, yaw, i * 2);
            }
        }
    }

    private void castRandomRain(net.minecraft.world.entity.LivingEntity mob, net.minecraft.world.entity.LivingEntity target) {
        for (int i = 0; i < 20; ++i) {
            // Offsets run from −8 to 8 blocks on each axis, so the 20 fangs land in a 16 by 16
            // square centered on the target, each with a random delay of 0 to 39 ticks.
            double dx = (mob.getRandom().nextDouble() - 0.5) * 16;
            double dz = (mob.getRandom().nextDouble() - 0.5) * 16;
            spawnFang(mob, target.getX() + dx, target.getZ() + dz, target.getY() - 1.0, target.getY() + 1.0, 0.0f, mob.getRandom().nextInt(40));
        }
    }
}
