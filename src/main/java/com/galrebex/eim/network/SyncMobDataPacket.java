/*
 * Copies a mob's material category, roman level, trait list and champion flag from server to
 * client, writing them into the entity's EiMCapability data. When the entity is not yet in the
 * client world, handle parks the packet in PENDING_SYNCS under its entity id, and applyTo performs
 * the same writes on an entity supplied later. Wire order is id, category, level, trait count,
 * traits, then flag, and the decoding constructor must read it in that order.
 */
package com.galrebex.eim.network;

import com.galrebex.eim.capability.EiMCapability;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkEvent;

public class SyncMobDataPacket {
	private final int entityId;
	private final String materialCategory;
	private final int romanLevel;
	private final List<String> activeTraits;
	private final boolean championsNBossesMob;

	public SyncMobDataPacket(int entityId, String materialCategory, int romanLevel, List<String> activeTraits) {
		// Defaults the champion flag to false.
		this(entityId, materialCategory, romanLevel, activeTraits, false);
	}

	public SyncMobDataPacket(int entityId, String materialCategory, int romanLevel, List<String> activeTraits,
	                         boolean championsNBossesMob) {
		this.entityId = entityId;
		this.materialCategory = materialCategory;
		this.romanLevel = romanLevel;
		// The list is stored as given, not copied.
		this.activeTraits = activeTraits;
		this.championsNBossesMob = championsNBossesMob;
	}

	public SyncMobDataPacket(FriendlyByteBuf buf) {
		this.entityId = buf.readInt();
		this.materialCategory = buf.m_130277_();
		this.romanLevel = buf.readInt();
		// A count of zero yields an empty trait list; the loop reads exactly that many strings.
		int traitCount = buf.readInt();
		this.activeTraits = new ArrayList<>(traitCount);
		for (int i = 0; i < traitCount; i++) {
			this.activeTraits.add(buf.m_130277_());
		}
		this.championsNBossesMob = buf.readBoolean();
	}

	public void toBytes(FriendlyByteBuf buf) {
		buf.writeInt(this.entityId);
		buf.m_130070_(this.materialCategory);
		buf.writeInt(this.romanLevel);
		buf.writeInt(this.activeTraits.size());
		for (String trait : this.activeTraits) {
			buf.m_130070_(trait);
		}
		buf.writeBoolean(this.championsNBossesMob);
	}

	/**
	 * Keyed by entity id, so a second packet for the same unloaded entity replaces the first.
	 */
	public static final Map<Integer, SyncMobDataPacket> PENDING_SYNCS =
		new ConcurrentHashMap<>();

	public boolean handle(Supplier<NetworkEvent.Context> supplier) {
		NetworkEvent.Context ctx = supplier.get();
		ctx.enqueueWork(() -> {
			// With no client world loaded, the packet is dropped rather than queued.
			if (Minecraft.m_91087_().f_91073_ != null) {
				Entity entity = Minecraft.m_91087_().f_91073_.m_6815_(this.entityId);
				if (entity instanceof LivingEntity livingEntity) {
					livingEntity.getCapability(EiMCapability.INSTANCE).ifPresent(data -> {
						data.setMaterialCategory(this.materialCategory);
						data.setRomanLevel(this.romanLevel);
						data.setActiveTraits(this.activeTraits);
						data.setProcessed(true);
					});
					if (this.championsNBossesMob) {
						// The flag is only ever set to true here, never cleared, so a later packet
						// with false leaves an earlier true in place.
						livingEntity.getPersistentData().m_128379_("eim_champions_n_bosses", true);
					}
				} else {
					// Entity not loaded on the client yet; apply once it appears
					PENDING_SYNCS.put(this.entityId, this);
				}
			}
		});
		ctx.setPacketHandled(true);
		return true;
	}

	/**
	 * Repeats the capability writes from handle so a packet held in PENDING_SYNCS can be applied
	 * once the entity exists.
	 */
	public void applyTo(LivingEntity entity) {
		entity.getCapability(EiMCapability.INSTANCE).ifPresent(data -> {
			data.setMaterialCategory(this.materialCategory);
			data.setRomanLevel(this.romanLevel);
			data.setActiveTraits(this.activeTraits);
			data.setProcessed(true);
		});
		if (this.championsNBossesMob) {
			entity.getPersistentData().m_128379_("eim_champions_n_bosses", true);
		}
	}

	public boolean isChampionsNBossesMob() {
		return this.championsNBossesMob;
	}
}
