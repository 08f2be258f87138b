/*
 * Plays a spawn announcement sound for the local client, placed at the local player's position and
 * looked up by id in the sound event registry. Nothing plays when there is no local player or the
 * id is not registered.
 */
package com.galrebex.eim.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public final class ChampionBossAnnouncementClient {
    private ChampionBossAnnouncementClient() {
    }

    public static void playSpawnSound(ResourceLocation soundId, float soundVolume) {
        Minecraft minecraft = Minecraft.m_91087_();
        // The player supplies both the random source and the position, so there is no sound
        // without one.
        if (minecraft.f_91074_ == null) return;

        // The volume comes from the caller, the pitch is fixed at 1, and the sound uses the
        // hostile category.
        BuiltInRegistries.f_256894_.m_6612_(soundId)
                .ifPresent(sound -> minecraft.m_91106_().m_120367_(
                        new SimpleSoundInstance(
                                sound,
                                SoundSource.HOSTILE,
                                soundVolume,
                                1F,
                                minecraft.f_91074_.m_217043_(),
                                minecraft.f_91074_.m_20183_()
                        )
                ));
    }
}
