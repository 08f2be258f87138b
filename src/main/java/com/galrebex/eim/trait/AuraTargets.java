/*
 * Collects the living entities an aura around a mob should affect. An axis-aligned cube gives the
 * broad query, and a squared-distance test cuts it down to a sphere. The mob itself, dead
 * entities, spectator or creative players and allies are excluded. Allies are found through leader
 * ids stored in the mob data attachment, and only while that leader is loaded and alive on the
 * server.
 */
package com.galrebex.eim.trait;

import com.galrebex.eim.registry.EiMData;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public final class AuraTargets {
    private AuraTargets() {
    }

    public static List<LivingEntity> find(LivingEntity mob, double radius) {
        // The cube is only a coarse bound. With radius 4, a target offset by (3, 3, 0) lies inside
        // the cube, but its squared distance is 18, above 16, so the predicate drops it.
        AABB area = new AABB(mob.getX() - radius, mob.getY() - radius, mob.getZ() - radius,
                mob.getX() + radius, mob.getY() + radius, mob.getZ() + radius);
        return mob.level().getEntitiesOfClass(LivingEntity.class, area,
                target -> target != mob && target.isAlive()
                        && !(target instanceof Player player && (player.isSpectator() || player.isCreative()))
                        && mob.distanceToSqr(target) <= radius * radius
                        && !allied(mob, target));
    }

    /**
     * Two entities count as allied when the second's leader is the first, when the first's leader
     * is the second, or when both share one leader. The answer is false if neither id is set.
     */
    private static boolean allied(LivingEntity first, LivingEntity second) {
        UUID firstLeader = first.hasData(EiMData.MOB_DATA)
                ? first.getData(EiMData.MOB_DATA).getLeaderId() : null;
        UUID secondLeader = second.hasData(EiMData.MOB_DATA)
                ? second.getData(EiMData.MOB_DATA).getLeaderId() : null;
        UUID leader = secondLeader != null && secondLeader.equals(first.getUUID()) ? secondLeader
                : firstLeader != null && (firstLeader.equals(second.getUUID()) || firstLeader.equals(secondLeader))
                        ? firstLeader : null;
        // There is no ally relation on a client level or when no leader link was found.
        if (leader == null || !(first.level() instanceof ServerLevel level)) {
            return false;
        }
        // The leader must resolve to a loaded, living entity in this level; once it dies or
        // unloads, the followers are hit by the aura again.
        Entity leaderEntity = level.getEntity(leader);
        return leaderEntity != null && leaderEntity.isAlive();
    }
}
