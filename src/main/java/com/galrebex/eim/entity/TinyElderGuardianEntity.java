/*
 * A smaller elder guardian with a fixed 0.5 by 0.5 hitbox while it rides nothing and the inherited
 * size while mounted. It refreshes its size every 5 server ticks and keeps within 16 blocks of
 * where its server AI first runs.
 */
package com.galrebex.eim.entity;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.level.Level;

public class TinyElderGuardianEntity extends ElderGuardian {
    public TinyElderGuardianEntity(EntityType<? extends ElderGuardian> pEntityType, Level pLevel) {
        super(pEntityType, pLevel);
    }

    @Override
    protected EntityDimensions getDefaultDimensions(Pose pPose) {
        // Statique si non monté
        if (this.getVehicle() == null)
            return EntityDimensions.fixed(0.5F, 0.5F);
        return super.getDefaultDimensions(pPose);
    }

    @Override
    public void tick() {
        super.tick();
        if (!this.level().isClientSide && this.tickCount % 5 == 0) {
            refreshDimensions();
        }
    }

    @Override
    protected void customServerAiStep() {
        // Replaces the inherited server AI step without calling super; the home is set once,
        // because the restriction exists on later calls.
        if (!this.hasRestriction()) {
            // Restreint le déplacement à 16 blocs autour de sa position actuelle
            this.restrictTo(this.blockPosition(), 16);
        }
    }

}
