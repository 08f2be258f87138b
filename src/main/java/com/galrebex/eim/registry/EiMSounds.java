/*
 * Registers the mod's sound events in the eim namespace, five exposed as public holders and four
 * more created in a static loop with no field kept. Every event uses a variable range, so its
 * audible distance follows the volume it is played at.
 */
package com.galrebex.eim.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class EiMSounds {
    private static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "eim");

    public static final DeferredHolder<SoundEvent, SoundEvent> WEB_SPLITTER_LAUNCH = SOUNDS.register("web_splitter_launch",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("eim", "web_splitter_launch")));
    public static final DeferredHolder<SoundEvent, SoundEvent> TINNITUS = SOUNDS.register("tinnitus",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("eim", "tinnitus")));
    public static final DeferredHolder<SoundEvent, SoundEvent> RUMBLE = SOUNDS.register("rumble",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("eim", "rumble")));
    public static final DeferredHolder<SoundEvent, SoundEvent> VEGETA = SOUNDS.register("vegeta",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("eim", "vegeta")));
    public static final DeferredHolder<SoundEvent, SoundEvent> NUCLEAR_EXPLOSION = SOUNDS.register("nuclear_explosion",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("eim", "nuclear_explosion")));

    static {
        // Sound events registered without a public holder field
        for (String pathKey : new String[]{
                "rune.windy.blast",
                "rune.windy.lift",
                "boss_spawn.dragon_growl_2",
                "boss_spawn.dragon_growl_4"}) {
            // A fresh local per iteration gives each supplier its own location; the dotted path
            // serves as both registry name and sound id, so these resolve as eim:rune.windy.blast
            // and the like.
            ResourceLocation loc = ResourceLocation.fromNamespaceAndPath("eim", pathKey);
            // The returned holder is dropped, so these events are reached by id lookup rather than
            // a field.
            SOUNDS.register(pathKey, () -> SoundEvent.createVariableRangeEvent(loc));
        }
    }

    public static void register(IEventBus modEventBus) {
        SOUNDS.register(modEventBus);
    }

    private EiMSounds() {}
}
