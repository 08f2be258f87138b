/*
 * Every fifth tick of the mob, if the queued activation allows it, pulls nearby players who are
 * not in creative or spectator mode horizontally toward the mob. Reach and pull both grow with
 * level. At level 2, the search reaches 6 blocks around the bounding box and each pulse adds 0.09
 * to the player's velocity.
 */
package com.galrebex.eim.trait.impl.cc;

import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;
import com.galrebex.eim.util.EiMMathUtil;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class MagneticTrait implements EiMTrait {

    @Override
    public String getId() { return "magnetic"; }

    @Override
    public String getCategory() { return "magnetismo"; }

    @Override
    public String getMaxMaterial() { return "diamante"; }

    @Override
    public void onTick(LivingEntity mob, int romanLevel, int tick) {
        if (mob.level().isClientSide) return;
        if (!TraitInstanceContext.tryStartQueuedActivation(mob, mob.tickCount % 5 == 0)) return;

        double radius = 5.0 + (romanLevel * 0.5);
        // Inflating the bounding box searches a box, not a sphere, so players near its corners are
        // caught farther out than the radius.
        List<Player> players = mob.level().getEntitiesOfClass(Player.class, mob.getBoundingBox().inflate(radius));

        for (Player p : players) {
            if (!p.isCreative() && !p.isSpectator()) {
                Vec3 dir = EiMMathUtil.safeNormalize(mob.position().subtract(p.position()));
                double strength = 0.05 + (romanLevel * 0.02);
                p.setDeltaMovement(p.getDeltaMovement().add(dir.x * strength, 0, dir.z * strength));
                // hurtMarked sends the changed velocity to the player's client.
                p.hurtMarked = true;
            }
        }
    }
}
