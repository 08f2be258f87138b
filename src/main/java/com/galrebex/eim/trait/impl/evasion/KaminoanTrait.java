/*
 * When a non-clone mob is hurt and off cooldown, it turns invisible, gains a short speed boost,
 * and spawns 1 + level copies of its own entity type around it. Each copy gets the same equipment,
 * no drops, 1 max health, the clone tag and a life counter of 200 in its persistent data. The tag
 * does two jobs: it stops clones from cloning when hurt, and it makes onTick count the clone's
 * life down and discard it at zero. The cooldown stamp lives in persistent data under a
 * per-instance key.
 */
package com.galrebex.eim.trait.impl.evasion;

import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class KaminoanTrait implements EiMTrait {
    private static final String CLONE_TAG = "eim_kaminoan_clone";

    @Override
    public String getId() { return "kaminoan"; }

    @Override
    public String getCategory() { return "ilusión"; }

    @Override
    public String getMaxMaterial() { return "oro"; }

    /**
     * Left empty, so the trait adds nothing when the mob lands a hit.
     */
    @Override
    public void onHurtTarget(LivingEntity mob, LivingEntity target, float damage, int level) {
        // No bonus
    }

    @Override
    public void onHurt(LivingEntity mob, LivingIncomingDamageEvent event, int level) {
        if (mob.level().isClientSide) return;

        // Clones do not clone themselves
        if (mob.getTags().contains(CLONE_TAG)) return;

        long currentTime = mob.level().getGameTime();
        String cooldownKey = TraitInstanceContext.stateKey(mob, "eim_kaminoan_last");
        long lastUse = mob.getPersistentData().getLong(cooldownKey);
        
        // Cooldown between 5 and 17 seconds
        int cooldown = Math.max(100, 340 - (level * 40));
        
        // The cooldown follows the same formula as the illusionist trait: 300 ticks at level 1,
        // down to 100 from level 6 on.
        if (currentTime - lastUse >= cooldown) {
            // The use is stamped before anything is spawned, so the cooldown starts even if no
            // clone can be created.
            mob.getPersistentData().putLong(cooldownKey, currentTime);
            
            // Invisibility & Smoke
            mob.addEffect(new MobEffectInstance(
                MobEffects.INVISIBILITY, 300, 0, false, false));
            mob.addEffect(new MobEffectInstance(
                MobEffects.MOVEMENT_SPEED, 60, 1, false, false));
            
            // Level 2 spawns 3 clones.
            int cloneCount = 1 + level;
            if (mob.level() instanceof ServerLevel serverLevel) {
                for (int i = 0; i < cloneCount; i++) {
                    // When create returns nothing or an entity that is not a Mob, that clone is
                    // skipped, so fewer clones may appear.
                    if (mob.getType().create(serverLevel) instanceof Mob mobClone) {
                        // Each clone lands within ±1.5 blocks horizontally at the original's
                        // height, with no check for free space.
                        mobClone.setPos(
                            mob.getX() + (mob.getRandom().nextDouble() - 0.5) * 3.0,
                            mob.getY(),
                            mob.getZ() + (mob.getRandom().nextDouble() - 0.5) * 3.0
                        );
                        
                        for (EquipmentSlot slot : EquipmentSlot.values()) {
                            // Copying gives the clone its own item stacks rather than sharing the
                            // original's.
                            mobClone.setItemSlot(slot, mob.getItemBySlot(slot).copy());
                            // Drop chance 0 keeps the copied gear from dropping when the clone
                            // dies.
                            mobClone.setDropChance(slot, 0.0f); // No loot
                        }
                        
                        // Fragile: max health = 1.0 (half heart)
                        mobClone.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1.0);
                        // Health is set after the max is lowered, so the clone starts at exactly
                        // 1.
                        mobClone.setHealth(1.0f);
                        
                        // The tag is added before spawning, so a clone hurt at once does not clone
                        // itself.
                        mobClone.addTag(CLONE_TAG);
                        
                        // Set a limited lifetime (e.g. 10 seconds = 200 ticks)
                        mobClone.getPersistentData().putInt("eim_clone_life", 200);
                        
                        serverLevel.addFreshEntity(mobClone);
                        serverLevel.sendParticles(ParticleTypes.POOF,
                            mobClone.getX(), mobClone.getY() + 1.0, mobClone.getZ(), 10, 0.5, 0.5, 0.5, 0.1);
                    }
                }
                
                serverLevel.sendParticles(ParticleTypes.SMOKE,
                    mob.getX(), mob.getY() + 1.0, mob.getZ(), 20, 0.5, 0.5, 0.5, 0.1);
            }
        }
    }

    @Override
    public void onTick(LivingEntity mob, int level, int tick) {
        if (mob.level().isClientSide) return;

        // If it's a clone, countdown life and discard
        if (mob.getTags().contains(CLONE_TAG)) {
            // A missing key reads 0, so a tagged mob without a counter is discarded on its first
            // onTick; with 200 it takes 200 decrements and is removed on the 201st call.
            int life = mob.getPersistentData().getInt("eim_clone_life");
            if (life <= 0) {
                if (mob.level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(ParticleTypes.POOF,
                        mob.getX(), mob.getY() + 1.0, mob.getZ(), 5, 0.5, 0.5, 0.5, 0.1);
                }
                // Discard removes the clone outright rather than killing it.
                mob.discard();
            } else {
                mob.getPersistentData().putInt("eim_clone_life", life - 1);
            }
        }
    }

    @Override
    public String getDescription() {
        return "Al ser herido, se vuelve invisible e invoca clones frágiles para distraer.";
    }
}
