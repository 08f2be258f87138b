/*
 * Carries a sound id and volume from server to client, where the client plays it as the spawn
 * announcement.
 */
package com.galrebex.eim.network;

import com.galrebex.eim.client.ChampionBossAnnouncementClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class ChampionBossSpawnPacket {
	private final ResourceLocation soundId;
	private final float soundVolume;

	public ChampionBossSpawnPacket(ResourceLocation soundId, float soundVolume) {
		this.soundId = soundId;
		this.soundVolume = soundVolume;
	}

	/**
	 * Reads fields in the same order toBytes writes them, id first then volume.
	 */
	public ChampionBossSpawnPacket(FriendlyByteBuf buf) {
		this.soundId = buf.m_130281_();
		this.soundVolume = buf.readFloat();
	}

	public void toBytes(FriendlyByteBuf buf) {
		buf.m_130085_(this.soundId);
		buf.writeFloat(this.soundVolume);
	}

	public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// Work runs on the main thread, and DistExecutor keeps the client-only call from running
		// on a dedicated server.
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
			() -> ChampionBossAnnouncementClient.playSpawnSound(this.soundId, this.soundVolume)));
		context.setPacketHandled(true);
	}
}
