// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.saveddata.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

// A server dimension: ticks its entities each game tick and keeps its saved data under the world folder.
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final Map<Integer, Set<ServerPlayer>> trackedBy = new HashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        Path folder = dimension == OVERWORLD ? server.getWorldPath() : server.getWorldPath().resolve(dimension.location().getPath());
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"), registryAccess());
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }

    // One game tick as the server runs it: LevelTickEvent.Pre, time advances, each entity ticks between
    // EntityTickEvent.Pre (cancellable) and Post, then its riders, mobs far from every player may despawn, then LevelTickEvent.Post.
    public void tick(BooleanSupplier hasTime) {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(hasTime, this));
        gameTime++;
        for (Entity entity : getAllEntities()) {
            if (entity.isRemoved() || entity.isPassenger()) continue;
            if (entity instanceof Mob mob) mob.checkDespawn();
            if (entity.isRemoved() || NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) continue;
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
            tickPassengers(entity);
        }
        updateTracking();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(hasTime, this));
    }

    // Riders tick from their vehicle, each between its own tick events; one that left the vehicle stops riding.
    private void tickPassengers(Entity vehicle) {
        for (Entity passenger : vehicle.getPassengers()) {
            if (passenger.isRemoved() || passenger.getVehicle() != vehicle) { passenger.stopRiding(); continue; }
            if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(passenger)).isCanceled()) continue;
            passenger.rideTick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(passenger));
            tickPassengers(passenger);
        }
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (!super.addFreshEntity(entity)) return false;
        updateTracking();
        return true;
    }

    @Override
    public void removeEntity(Entity entity) {
        super.removeEntity(entity);
        if (trackedBy.remove(entity.getId()) != null) net.minecraft.client.multiplayer.ClientLevel.removeFromServer(this, entity);
    }

    // A player starts tracking each entity that comes within 128 blocks: the client gets its copy (the spawn packet),
    // then PlayerEvent.StartTracking fires, as the chunk map does when an entity is added or a player comes near.
    private void updateTracking() {
        for (Entity entity : getAllEntities()) {
            for (ServerPlayer player : players()) {
                if (player == entity || player.distanceToSqr(entity) > 128.0 * 128.0) continue;
                if (!trackedBy.computeIfAbsent(entity.getId(), k -> new HashSet<>()).add(player)) continue;
                net.minecraft.client.multiplayer.ClientLevel.addFromServer(this, entity);
                NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
            }
        }
    }

    // Sent to each player in range; the stand-in has no client to draw them, so it only counts the receivers.
    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        int sent = 0;
        for (ServerPlayer player : players()) if (player.distanceToSqr(x, y, z) < 32.0 * 32.0) sent++;
        return sent;
    }

    @Override
    @SuppressWarnings("unchecked")
    public java.util.List<ServerPlayer> players() { return (java.util.List<ServerPlayer>) super.players(); }
}
