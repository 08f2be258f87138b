/*
 * Registers the single provider with Jade for every living entity, as a server data provider in
 * common registration and as a tooltip component on the client, so data written by
 * appendServerData reaches appendTooltip.
 */
package com.galrebex.eim.compat.jade;

import net.minecraft.world.entity.LivingEntity;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

/**
 * The annotation lets Jade find and load this plugin.
 */
@WailaPlugin
public final class EiMJadePlugin implements IWailaPlugin {
    @Override
    public void register(IWailaCommonRegistration registration) {
        registration.registerEntityDataProvider(EiMJadeEntityProvider.INSTANCE, LivingEntity.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.registerEntityComponent(EiMJadeEntityProvider.INSTANCE, LivingEntity.class);
    }
}
