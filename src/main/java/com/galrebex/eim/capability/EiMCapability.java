/*
 * Declares the Forge capability handle for per-mob data and registers the data type on the mod
 * event bus during capability registration.
 */
package com.galrebex.eim.capability;

import com.galrebex.eim.core.EiMMobData;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "eim", bus = Mod.EventBusSubscriber.Bus.MOD)
public class EiMCapability {
    /**
     * The anonymous token subclass keeps the generic type, so Forge can tie this handle to the
     * registered type.
     */
    public static final Capability<EiMMobData> INSTANCE = CapabilityManager.get(new CapabilityToken<>() {});

    @SubscribeEvent
    public static void register(RegisterCapabilitiesEvent event) {
        event.register(EiMMobData.class);
    }
}
