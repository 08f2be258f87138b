/*
 * Turns a spectral arrow marked as a bolt thrower into a delayed lightning storm. On impact the
 * arrow is replaced by an invisible, invulnerable, gravity-free armor stand that stores a bolt
 * count and trait level in persistent data. The tick handler uses that stand as a timer, striking
 * lightning near it until the count runs out.
 */
package com.galrebex.eim.event;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.projectile.SpectralArrow;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public final class EmeraldTraitEvents {
    public static void onImpact(ProjectileImpactEvent event) {
        if (!(event.getProjectile() instanceof SpectralArrow arrow) || !(arrow.level() instanceof ServerLevel level)) {
            return;
        }
        if (arrow.getPersistentData().getBoolean("eim_bolt_thrower")) {
            int traitLevel = arrow.getPersistentData().getInt("eim_bolt_level");
            Vec3 pos = event.getRayTraceResult().getLocation();
            ArmorStand stand = new ArmorStand(level, pos.x, pos.y, pos.z);
            stand.setInvisible(true);
            stand.setInvulnerable(true);
            stand.setNoGravity(true);
            stand.getPersistentData().putBoolean("eim_storm_spawner", true);
            // Three bolts per level with a floor of three, e.g. 6 at level 2 and 3 at level 0.
            stand.getPersistentData().putInt("eim_storm_count", Math.max(3, traitLevel * 3));
            stand.getPersistentData().putInt("eim_storm_level", traitLevel);
            level.addFreshEntity(stand);
            arrow.discard();
            // Canceling stops the arrow's normal hit once the stand has taken its place.
            event.setCanceled(true);
        }
    }

    public static void onTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof ArmorStand stand) || !(stand.level() instanceof ServerLevel level) || !stand.getPersistentData().getBoolean("eim_storm_spawner")) {
            return;
        }
        CompoundTag data = stand.getPersistentData();
        int count = data.getInt("eim_storm_count");
        int tick = data.getInt("eim_storm_ticks");
        int traitLevel = data.getInt("eim_storm_level");
        if (count <= 0) {
            stand.discard();
            return;
        }
        // Example: level 3 gives delay 6; the counter climbs from 0 to 5 over six ticks and a bolt
        // strikes on the seventh; levels 5 and above reach the floor of 2.
        int delay = Math.max(2, 12 - traitLevel * 2);
        if (tick < delay) {
            data.putInt("eim_storm_ticks", tick + 1);
            return;
        }
        LightningBolt lightning = EntityType.LIGHTNING_BOLT.create(level);
        if (lightning != null) {
            double radius = 1.0 + traitLevel * 0.1;
            // Bolts land at a random point within a square of half-width 1 + 0.1 * level around
            // the stand, e.g. 1.3 blocks at level 3.
            lightning.moveTo(stand.getX() + (stand.getRandom().nextDouble() * 2D - 1D) * radius, stand.getY(), stand.getZ() + (stand.getRandom().nextDouble() * 2D - 1D) * radius);
            level.addFreshEntity(lightning);
        }
        // Counters reset even when no bolt was created, and the stand is discarded on the tick
        // after the count reaches zero.
        data.putInt("eim_storm_ticks", 0);
        data.putInt("eim_storm_count", count - 1);
    }

    private EmeraldTraitEvents() {
    }
}
