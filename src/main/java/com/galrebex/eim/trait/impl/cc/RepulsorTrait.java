/*
 * Every fifth tick of the mob, if the queued activation allows it, pushes nearby players who are
 * not in creative or spectator mode away from the mob and adds a fixed upward kick of 0.1. At
 * level 2, the search reaches 5 blocks around the bounding box and the horizontal push is 0.16 per
 * pulse.
 */
package com.galrebex.eim.trait.impl.cc;

import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;
import com.galrebex.eim.util.EiMMathUtil;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class RepulsorTrait implements EiMTrait {

    @Override
    public String getId() { return "repulsor"; }

    @Override
    public String getCategory() { return "magnetismo"; }

    @Override
    public String getMaxMaterial() { return "diamante"; }

    @Override
    public void onTick(LivingEntity mob, int romanLevel, int tick) {
        if (mob.level().isClientSide) return;
        if (!TraitInstanceContext.tryStartQueuedActivation(mob, mob.tickCount % 5 == 0)) return;

        double radius = 4.0 + (romanLevel * 0.5);
        List<Player> players = mob.level().getEntitiesOfClass(Player.class, mob.getBoundingBox().inflate(radius));

        for (Player p : players) {
            if (!p.isCreative() && !p.isSpectator()) {
                // The direction runs from the mob to the player, so the push moves the player
                // away.
                Vec3 dir = EiMMathUtil.safeNormalize(p.position().subtract(mob.position()));
                double strength = 0.1 + (romanLevel * 0.03);
                p.setDeltaMovement(p.getDeltaMovement().add(dir.x * strength, 0.1, dir.z * strength));
                // hurtMarked sends the new velocity to the player's client.
                p.hurtMarked = true;
            }
        }
    }
}
