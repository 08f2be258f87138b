/*
 * Adds the mod's commands to the server's command dispatcher each time Forge fires its command
 * registration event.
 */
package com.galrebex.eim.command;

import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Command registration events are posted on the FORGE bus, not the mod bus.
 */
@Mod.EventBusSubscriber(modid = "eim", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EiMCommandRegistry {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        EiMCommand.register(event.getDispatcher());
    }
}
