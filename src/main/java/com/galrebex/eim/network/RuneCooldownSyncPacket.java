/*
 * Sends one rune's remaining cooldown in ticks to the client, which records it through
 * RuneCooldownClientState.
 */
package com.galrebex.eim.network;

import com.galrebex.eim.client.rune.RuneCooldownClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class RuneCooldownSyncPacket {
	private final String runeId;
	private final int remainingTicks;

	public RuneCooldownSyncPacket(String runeId, int remainingTicks) {
		this.runeId = runeId;
		// Negative counts are clamped, e.g. -5 becomes 0; since decoding also goes through this
		// constructor, values are clamped on both sides.
		this.remainingTicks = Math.max(0, remainingTicks);
	}

	public RuneCooldownSyncPacket(FriendlyByteBuf buffer) {
		// The 128-character limit matches the one used when writing the id.
		this(buffer.m_130136_(128), buffer.m_130242_());
	}

	public void toBytes(FriendlyByteBuf buffer) {
		buffer.m_130072_(this.runeId, 128);
		buffer.m_130130_(this.remainingTicks);
	}

	public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> RuneCooldownClientState.sync(this.runeId, this.remainingTicks)));
		context.setPacketHandled(true);
	}
}
