// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

// A dimension: a flat world (stone below y=64, air above, blocks set are kept), the entities in it by id and UUID,
// game time, difficulty and a random. Sounds and particles go nowhere (no client attached).
public class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));
    public static final int GROUND_Y = 64;

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final DamageSources damageSources = new DamageSources();
    private final Scoreboard scoreboard = new Scoreboard();
    protected long gameTime;
    private Difficulty difficulty = Difficulty.NORMAL;

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    @Override
    public boolean isClientSide() { return isClientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    public MinecraftServer getServer() { return null; }
    public RegistryAccess registryAccess() { return RegistryAccess.standIn(); }
    public DamageSources damageSources() { return damageSources; }
    public Scoreboard getScoreboard() { return scoreboard; }
    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    public Difficulty getDifficulty() { return difficulty; }
    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }

    // ---- world shape
    public int getMinBuildHeight() { return dimension == OVERWORLD ? -64 : 0; }
    public int getMaxBuildHeight() { return dimension == OVERWORLD ? 320 : 256; }
    /**
     * The nether gives 256 here, while the game uses the dimension type's logical height, which is
     * 128 for the nether.
     */
    public int getLogicalHeight() { return getMaxBuildHeight() - getMinBuildHeight(); }
    public BlockPos getSharedSpawnPos() { return new BlockPos(0, GROUND_Y, 0); }
    public boolean hasChunkAt(BlockPos pos) { return pos.getY() >= getMinBuildHeight() && pos.getY() < getMaxBuildHeight(); }
    public Holder<net.minecraft.world.level.biome.Biome> getBiome(BlockPos pos) {
        return net.minecraft.world.level.biome.Biome.holderFor(registryAccess(), dimension == NETHER ? "nether_wastes" : dimension == END ? "the_end" : "plains");
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight()) return Blocks.AIR.defaultBlockState();
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        return pos.getY() < GROUND_Y ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }
    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }
    /**
     * The flags are ignored: no neighbour, block entity or client updates follow any change.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!hasChunkAt(pos) || getBlockState(pos) == state) return false;
        blocks.put(pos.immutable(), state);
        return true;
    }
    /**
     * This always sets air, while the game puts back the block of the fluid at that spot, so
     * removing a waterlogged block leaves water.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }
    public BlockPos getHeightmapPos(net.minecraft.world.level.levelgen.Heightmap.Types type, BlockPos pos) {
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos(pos.getX(), getMaxBuildHeight() - 1, pos.getZ());
        while (at.getY() >= getMinBuildHeight() && !type.isOpaque().test(getBlockState(at))) at.setY(at.getY() - 1);
        return new BlockPos(pos.getX(), at.getY() + 1, pos.getZ());
    }
    /**
     * The entity is unused and any colliding block counts as a full cube, while the game uses the
     * blocks' real shapes and the world border.
     */
    public boolean noCollision(Entity entity, AABB box) {
        for (int x = (int) Math.floor(box.minX); x < box.maxX; x++)
            for (int y = (int) Math.floor(box.minY); y < box.maxY; y++)
                for (int z = (int) Math.floor(box.minZ); z < box.maxZ; z++)
                    if (getBlockState(new BlockPos(x, y, z)).getBlock().hasCollision()) return false;
        return true;
    }
    // No fluids flow in the stand-in: a scheduled fluid tick or a neighbour update has nothing to move.
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {}
    public void updateNeighborsAt(BlockPos pos, Block block) {}

    // ---- entities
    public boolean addFreshEntity(Entity entity) {
        // Only a removal that destroys is refused here. The game refuses any entity already marked
        // removed and any UUID already present, which here just replaces the old map entry.
        if (entity.isRemoved() && entity.getRemovalReason().shouldDestroy()) return false;
        entity.setLevel(this);
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.put(entity.getId(), entity);
        entitiesByUuid.put(entity.getUUID(), entity);
        entity.onAddedToLevel();
        return true;
    }
    public void addFreshEntityWithPassengers(Entity entity) {
        if (addFreshEntity(entity)) for (Entity passenger : entity.getPassengers()) addFreshEntityWithPassengers(passenger);
    }
    public void removeEntity(Entity entity) {
        if (entities.remove(entity.getId(), entity)) {
            entitiesByUuid.remove(entity.getUUID());
            NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }
    public Entity getEntity(int id) { return entities.get(id); }
    public Entity getEntity(UUID uuid) { return entitiesByUuid.get(uuid); }
    public Iterable<Entity> getAllEntities() { return new ArrayList<>(entities.values()); }
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities.values()) if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) found.add(e);
        return found;
    }
    public List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> !e.isSpectator()); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities.values()) if (type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        return found;
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> !e.isSpectator()); }
    public List<? extends Player> players() {
        List<Player> found = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof Player p) found.add(p);
        return found;
    }
    public Player getNearestPlayer(Entity from, double maxDistance) {
        Player nearest = null;
        double best = -1.0;
        for (Player p : players()) {
            double d = p.distanceToSqr(from);
            if (!p.isSpectator() && (maxDistance < 0.0 || d < maxDistance * maxDistance) && (best < 0.0 || d < best)) { best = d; nearest = p; }
        }
        return nearest;
    }
    public void broadcastEntityEvent(Entity entity, byte event) {}

    // ---- explosions: living entities within twice the radius take the vanilla damage curve (line of sight assumed)
    // and knockback; unless the interaction is NONE, blocks weaker than the blast's remaining force at their distance break.
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        explode(source, x, y, z, radius, false, interaction);
    }
    public void explode(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        // No ExplosionEvent is posted, so listeners cannot cancel or change the blast as NeoForge
        // lets them.
        if (isClientSide) return;
        Vec3 center = new Vec3(x, y, z);
        double reach = radius * 2.0;
        Entity causing = source instanceof net.minecraft.world.entity.projectile.Projectile p && p.getOwner() != null ? p.getOwner() : source;
        for (Entity e : getEntities(source, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach))) {
            double dist = Math.sqrt(e.distanceToSqr(center)) / reach;
            if (dist > 1.0 || !(e instanceof LivingEntity)) continue;
            double impact = 1.0 - dist;
            e.hurt(damageSources.explosion(source, causing), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            Vec3 push = e.position().subtract(center);
            if (push.lengthSqr() > 1.0E-4) e.push(push.normalize().scale(impact));
        }
        // TRIGGER breaks blocks here, while in the game it only activates blocks such as buttons.
        if (interaction == ExplosionInteraction.NONE) return;
        int r = (int) Math.ceil(radius);
        BlockPos origin = BlockPos.containing(x, y, z);
        for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++) {
            BlockPos pos = origin.offset(dx, dy, dz);
            BlockState state = getBlockState(pos);
            double d = Math.sqrt(pos.distToCenterSqr(x, y, z));
            // Each block is judged alone, with no randomness and no shielding by nearer blocks.
            // The game casts rays of random force that weaken through each block they pass.
            if (!state.isAir() && d <= radius && (radius - d) * 1.3 > (state.getBlock().getExplosionResistance() + 0.3F) * 0.3F) {
                // Nothing drops, and fire replaces broken blocks below y=64. The game drops items
                // and sets fire only on air above solid blocks.
                setBlock(pos, fire && random.nextInt(3) == 0 && pos.getY() < GROUND_Y ? Blocks.FIRE.defaultBlockState() : Blocks.AIR.defaultBlockState(), 3);
            }
        }
    }

    // ---- sounds and particles: nobody listens in the stand-in
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
}
