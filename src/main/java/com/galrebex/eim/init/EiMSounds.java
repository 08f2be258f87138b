/*
 * Registers ten sound events under the eim namespace through a DeferredRegister, each created from
 * a ResourceLocation whose path equals its registry name. The events exist only after the register
 * is attached to the mod event bus and Forge fires registration. The audio itself is resolved at
 * play time from the mod's sounds.json by that same id.
 */
package com.galrebex.eim.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class EiMSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "eim");

    /**
     * Registry name and ResourceLocation path must match; if they diverged, the registered key and
     * the sound's own location would disagree.
     */
    public static final RegistryObject<SoundEvent> TINNITUS = SOUNDS.register("tinnitus",
            () -> SoundEvent.m_262824_(new ResourceLocation("eim", "tinnitus")));
    public static final RegistryObject<SoundEvent> RUMBLE = SOUNDS.register("rumble",
            () -> SoundEvent.m_262824_(new ResourceLocation("eim", "rumble")));
    public static final RegistryObject<SoundEvent> VEGETA = SOUNDS.register("vegeta",
            () -> SoundEvent.m_262824_(new ResourceLocation("eim", "vegeta")));
    public static final RegistryObject<SoundEvent> BUU = SOUNDS.register("buu",
            () -> SoundEvent.m_262824_(new ResourceLocation("eim", "buu")));
    public static final RegistryObject<SoundEvent> NUCLEAR_EXPLOSION = SOUNDS.register("nuclear_explosion",
            () -> SoundEvent.m_262824_(new ResourceLocation("eim", "nuclear_explosion")));
    public static final RegistryObject<SoundEvent> WEB_SPLITTER_LAUNCH = SOUNDS.register("web_splitter_launch",
            () -> SoundEvent.m_262824_(new ResourceLocation("eim", "web_splitter_launch")));
    /**
     * Dots are ordinary path characters, so eim:rune.windy.blast is one flat key, matched
     * literally in sounds.json.
     */
    public static final RegistryObject<SoundEvent> WINDY_BLAST = SOUNDS.register("rune.windy.blast",
            () -> SoundEvent.m_262824_(new ResourceLocation("eim", "rune.windy.blast")));
    public static final RegistryObject<SoundEvent> WINDY_LIFT = SOUNDS.register("rune.windy.lift",
            () -> SoundEvent.m_262824_(new ResourceLocation("eim", "rune.windy.lift")));
    /**
     * The 2 and 4 suffixes are part of the id; no other growl numbers are registered here.
     */
    public static final RegistryObject<SoundEvent> BOSS_DRAGON_GROWL_2 = SOUNDS.register("boss_spawn.dragon_growl_2",
            () -> SoundEvent.m_262824_(new ResourceLocation("eim", "boss_spawn.dragon_growl_2")));
    public static final RegistryObject<SoundEvent> BOSS_DRAGON_GROWL_4 = SOUNDS.register("boss_spawn.dragon_growl_4",
            () -> SoundEvent.m_262824_(new ResourceLocation("eim", "boss_spawn.dragon_growl_4")));
}
