// Stand-in for NeoForge (the host, not served here): only what the mod calls, plainly.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

// There is one client here. A send with at least one recipient encodes the payload with the codec
// registered for its type, decodes it again and hands the copy to the registered client handler
// (once per send). Every send is also logged with its recipients (see sent()).
public final class PacketDistributor {
    // Players within this distance of an entity count as tracking it.
    public static final double TRACKING_RANGE = 128.0D;

    public record Sent(CustomPacketPayload payload, List<ServerPlayer> recipients) {
    }

    private static final List<Sent> SENT = new ArrayList<>();

    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(List.of(player), payload, payloads);
    }

    public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(serverPlayers(level.players()), payload, payloads);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(null, payload, payloads);
    }

    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(tracking(entity, false), payload, payloads);
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(tracking(entity, true), payload, payloads);
    }

    private static List<ServerPlayer> tracking(Entity entity, boolean self) {
        List<ServerPlayer> out = new ArrayList<>();
        if (entity.level() == null) return out;
        for (Player p : entity.level().players()) {
            if (!(p instanceof ServerPlayer sp)) continue;
            if (sp == entity) {
                if (self) out.add(sp);
            } else if (sp.distanceToSqr(entity) <= TRACKING_RANGE * TRACKING_RANGE) {
                out.add(sp);
            }
        }
        if (self && entity instanceof ServerPlayer sp && !out.contains(sp)) out.add(sp);
        return out;
    }

    private static List<ServerPlayer> serverPlayers(List<? extends Player> players) {
        List<ServerPlayer> out = new ArrayList<>();
        for (Player p : players) if (p instanceof ServerPlayer sp) out.add(sp);
        return out;
    }

    // recipients == null means "all players" (always delivered).
    private static void send(List<ServerPlayer> recipients, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        List<ServerPlayer> to = recipients == null ? List.of() : List.copyOf(recipients);
        List<CustomPacketPayload> all = new ArrayList<>();
        all.add(payload);
        all.addAll(List.of(payloads));
        for (CustomPacketPayload p : all) {
            SENT.add(new Sent(p, to));
            if (recipients == null || !to.isEmpty()) deliver(p);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload) {
        PayloadRegistrar.Registration<T> reg = (PayloadRegistrar.Registration<T>) PayloadRegistrar.get(payload.type().id());
        if (reg == null) throw new IllegalStateException("No payload registered for " + payload.type().id());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        try {
            StreamCodec<? super FriendlyByteBuf, T> codec = reg.codec();
            codec.encode(buf, (T) payload);
            T copy = codec.decode(buf);
            reg.handler().handle(copy, IPayloadContext.client());
        } finally {
            buf.release();
        }
    }

    // Log of every payload sent from the server side, oldest first.
    public static List<Sent> sent() { return SENT; }

    public static void clearSent() { SENT.clear(); }
}
