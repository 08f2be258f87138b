// Stand-in for NeoForge (the host, not served here): only what the mod calls, plainly.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

// Registrations are kept in one static table (payload id -> codec + handler), read by PacketDistributor.
public class PayloadRegistrar {
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec,
                                                              IPayloadHandler<T> handler, String version, boolean toClient) {
    }

    private static final Map<ResourceLocation, Registration<?>> REGISTRATIONS = new LinkedHashMap<>();

    private final String version;

    public PayloadRegistrar(String version) { this.version = version; }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new Registration<>(type, codec, handler, version, true));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new Registration<>(type, codec, handler, version, false));
    }

    public PayloadRegistrar versioned(String version) { return new PayloadRegistrar(version); }

    public PayloadRegistrar optional() { return this; }

    private PayloadRegistrar add(Registration<?> registration) {
        // A later registration of the same id replaces the earlier one (so the mod can be set up again in one JVM).
        REGISTRATIONS.put(registration.type().id(), registration);
        return this;
    }

    public static Registration<?> get(ResourceLocation id) { return REGISTRATIONS.get(id); }

    public static Map<ResourceLocation, Registration<?>> registrations() { return REGISTRATIONS; }

    // For a fresh start (e.g. between test runs).
    public static void clear() { REGISTRATIONS.clear(); }
}
