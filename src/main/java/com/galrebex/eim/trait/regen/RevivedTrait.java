/*
 * This cancels the mob's first death and brings it back at full health, once per trait instance.
 * The fact that it has been used is stored in persistent data under a key built by stateKey. Once
 * that flag is set, later deaths go ahead normally.
 */
package com.galrebex.eim.trait.regen;

import com.galrebex.eim.network.EiMNetwork;
import com.galrebex.eim.trait.EiMTrait;
import com.galrebex.eim.trait.TraitInstanceContext;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public class RevivedTrait implements EiMTrait {

    public static final String NBT_KEY = "eim_revived_used";

    @Override public String getId()          { return "revived"; }
    @Override public String getCategory()    { return "vida"; }
    @Override public String getMaxMaterial() { return "hierro"; }

    @Override
    public void onDeath(LivingEntity mob, LivingDeathEvent event, int level) {
        String usedKey = TraitInstanceContext.stateKey(mob, NBT_KEY);
        if (mob.getPersistentData().getBoolean(usedKey)) return;

        // The death is cancelled before the flag is written. The flag is then synced to tracking
        // clients so they can see the revive has been used.
        event.setCanceled(true);

        mob.getPersistentData().putBoolean(usedKey, true);
        EiMNetwork.syncToTracking(mob);

        // Health has to be restored here, because otherwise the entity would stay at zero health
        // even though its death was cancelled.
        mob.setHealth(mob.getMaxHealth());

        if (mob.level() instanceof ServerLevel serverLevel) {
            // Evento 35 = tótem de inmortalidad — el juego gestiona el visual
            serverLevel.broadcastEntityEvent(mob, (byte) 35);
        }
    }

    @Override
    public String getDescription() {
        return "Vuelve a la vida una vez con HP completo.";
    }
}
