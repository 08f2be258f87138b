/*
 * A guardian with a fixed 0.5 by 0.5 hitbox while it rides nothing and the inherited size while
 * mounted.
 */
package com.galrebex.eim.entity;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.level.Level;

public class TinyGuardianEntity extends Guardian {
    public TinyGuardianEntity(EntityType<? extends Guardian> pEntityType, Level pLevel) {
        super(pEntityType, pLevel);
    }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pPose) {
        // La taille de la hitbox est statique (0.5x0.5) si non monté
        if (this.getVehicle() == null)
            return EntityDimensions.fixed(0.5F, 0.5F);
        return super.getDefaultDimensions(pPose);
    }

    @Override
    public void tick() {
        super.tick();
        // Recomputes the size on every fifth server tick, so a change in mount status updates the
        // hitbox by the next such tick.
        if (!this.level().isClientSide && this.tickCount % 5 == 0) {
            refreshDimensions();
        }
    }

}
