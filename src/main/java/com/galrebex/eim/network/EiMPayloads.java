/*
 * Registers the mod's four server-to-client packets and defines each one's id and byte format.
 * Every registration uses protocol version "1" and routes the decoded payload to a client-side
 * handler. Mob data goes to EiMNetwork, cooldowns and the totem animation go to RuneCooldownState,
 * and the flash goes to NuclearFlashState. The two empty records carry no bytes, so their arrival
 * alone is the signal.
 */
package com.galrebex.eim.network;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class EiMPayloads {
    public static void register(RegisterPayloadHandlersEvent event) {
        // The flash and totem handlers only set flags, which client code reads later through the
        // consume methods.
        event.registrar("1").playToClient(NuclearFlash.TYPE, NuclearFlash.CODEC, (payload, context) -> NuclearFlashState.trigger());
        event.registrar("1").playToClient(MobData.TYPE, MobData.CODEC, EiMNetwork::handleMobData);
        event.registrar("1").playToClient(RuneCooldown.TYPE, RuneCooldown.CODEC, (payload, context) -> RuneCooldownState.sync(payload.runeId(), payload.remainingTicks()));
        event.registrar("1").playToClient(TotemActivation.TYPE, TotemActivation.CODEC, (payload, context) -> RuneCooldownState.requestTotemAnimation());
    }

    public record MobData(int entityId, UUID entityUuid, CompoundTag data) implements CustomPacketPayload {
        public static final Type<MobData> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("eim", "mob_data"));
        /**
         * Fields are written as varint id, UUID, then NBT, and the decoder must read them back in
         * that same order.
         */
        public static final StreamCodec<FriendlyByteBuf, MobData> CODEC = StreamCodec.of((buf, value) -> {
            buf.writeVarInt(value.entityId);
            buf.writeUUID(value.entityUuid);
            buf.writeNbt(value.data);
        }, buf -> new MobData(buf.readVarInt(), buf.readUUID(), buf.readNbt()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record RuneCooldown(String runeId, int remainingTicks) implements CustomPacketPayload {
        public static final Type<RuneCooldown> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("eim", "rune_cooldown"));
        public static final StreamCodec<FriendlyByteBuf, RuneCooldown> CODEC = StreamCodec.of((buf, value) -> {
            // Both sides cap the rune id at 128 characters, so the writer and reader limits must
            // stay equal.
            buf.writeUtf(value.runeId, 128);
            // A varint keeps small tick counts short; syncRuneCooldown has already clamped the
            // value to zero or more.
            buf.writeVarInt(value.remainingTicks);
        }, buf -> new RuneCooldown(buf.readUtf(128), buf.readVarInt()));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record TotemActivation() implements CustomPacketPayload {
        public static final Type<TotemActivation> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("eim", "totem_activation"));
        /**
         * The encoder writes nothing and the decoder reads nothing, so the body has zero length.
         */
        public static final StreamCodec<FriendlyByteBuf, TotemActivation> CODEC = StreamCodec.of((b, v) -> {}, b -> new TotemActivation());

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record NuclearFlash() implements CustomPacketPayload {
        public static final Type<NuclearFlash> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("eim", "nuclear_flash"));
        /**
         * Uses the same empty format as TotemActivation; only the type id tells the two apart.
         */
        public static final StreamCodec<FriendlyByteBuf, NuclearFlash> CODEC = StreamCodec.of((b, v) -> {}, b -> new NuclearFlash());

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    private EiMPayloads() {
    }
}
