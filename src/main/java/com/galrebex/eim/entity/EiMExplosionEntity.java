/*
 * Acts as a one-off blast. On its first server tick it plays a rumble, deals 1000 damage to living
 * entities within its radius and sends a flash payload to players nearby; over the following ticks
 * it carves a sphere of blocks out of the world. Block removal is staged: a stack of 16-block
 * cells is filled once and drained 12 cells per tick through removeChunk. Fluids found just
 * outside the sphere are queued in fluidEdges and woken 200 per tick once the cells are done.
 * Radius and the block-breaking flag live in synched data and are saved with the entity; the owner
 * and progress state are not.
 */
package com.galrebex.eim.entity;

import com.galrebex.eim.network.EiMPayloads;
import com.galrebex.eim.registry.EiMEntities;
import com.galrebex.eim.registry.EiMSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;

public class EiMExplosionEntity extends Entity {
    private static final EntityDataAccessor<Float> RADIUS =
            SynchedEntityData.defineId(EiMExplosionEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> BREAKS_BLOCKS =
            SynchedEntityData.defineId(EiMExplosionEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Corners of 16x16x16 cells still to clear, popped nearest-first.
     */
    private final Stack<BlockPos> destroyingChunks = new Stack<>();
    /**
     * Fluid positions in the shell beyond the radius, handled only after the cell stack is empty.
     */
    private final List<BlockPos> fluidEdges = new ArrayList<>();
    /**
     * Guards the sound, damage and flash so they fire on the first tick only; it is not saved.
     */
    private boolean initialized = false;
    /**
     * Credited as the causing entity of the damage; when null, the explosion itself is used.
     */
    private net.minecraft.world.entity.LivingEntity owner;

    public void setOwner(net.minecraft.world.entity.LivingEntity owner) {
        this.owner = owner;
    }

    /**
     * Used by the entity type factory; radius and flag keep the synched defaults of 5 and false.
     */
    public EiMExplosionEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public EiMExplosionEntity(Level level, double x, double y, double z, float radius, boolean breaksBlocks) {
        super(EiMEntities.EiM_EXPLOSION.get(), level);
        this.setPos(x, y, z);
        this.setRadius(radius);
        this.setBreaksBlocks(breaksBlocks);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // These defaults apply until a setter or saved data replaces them.
        builder.define(RADIUS, 5.0f);
        builder.define(BREAKS_BLOCKS, false);
    }

    public float getRadius() { return this.entityData.get(RADIUS); }
    public void setRadius(float radius) { this.entityData.set(RADIUS, radius); }
    public boolean getBreaksBlocks() { return this.entityData.get(BREAKS_BLOCKS); }
    public void setBreaksBlocks(boolean breaksBlocks) { this.entityData.set(BREAKS_BLOCKS, breaksBlocks); }

    @Override
    public void tick() {
        super.tick();
        float radius = this.getRadius();
        if (!initialized) {
            initialized = true;
            if (!this.level().isClientSide) {
                this.level().playSound(null, this.blockPosition(), EiMSounds.RUMBLE.get(), SoundSource.AMBIENT, 20.0f, 1.0f);
            }
            
            if (!this.level().isClientSide) {
                // 1. Apply Final Flash Damage Immediately
                AABB killBox = this.getBoundingBox().inflate(radius);
                List<LivingEntity> targets = this.level().getEntitiesOfClass(LivingEntity.class, killBox);
                for (LivingEntity target : targets) {
                    // The box is a cube, so this distance check trims its corners to a sphere;
                    // with radius 10, a target 12 blocks away along a diagonal lies inside the box
                    // but is skipped.
                    if (target.distanceTo(this) <= radius) {
                        ResourceKey<DamageType> damageKey;
                        // Each target independently gets one of three damage types, each with a
                        // one-in-three chance.
                        int typeIndex = this.random.nextInt(3);
                        if (typeIndex == 0) {
                            damageKey = ResourceKey.create(Registries.DAMAGE_TYPE,
                                    ResourceLocation.fromNamespaceAndPath("eim", "ultimate_final_flash_1"));
                        } else if (typeIndex == 1) {
                            damageKey = ResourceKey.create(Registries.DAMAGE_TYPE,
                                    ResourceLocation.fromNamespaceAndPath("eim", "ultimate_final_flash_2"));
                        } else {
                            damageKey = ResourceKey.create(Registries.DAMAGE_TYPE,
                                    ResourceLocation.fromNamespaceAndPath("eim", "ultimate_final_flash_3"));
                        }

                        DamageSource source = new DamageSource(
                                this.level().registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                                        .getHolderOrThrow(damageKey),
                                this,
                                owner != null ? owner : this);

                        target.hurt(source, 1000.0f);
                    }
                }

                // 2. Trigger Nuclear Lighting for all players in a larger radius
                List<ServerPlayer> allNearbyPlayers = this.level().getEntitiesOfClass(ServerPlayer.class, this.getBoundingBox().inflate(radius * 2));
                // The flash reaches players in a box twice the damage radius with no spherical
                // check, so players in its corners are included.
                for (ServerPlayer player : allNearbyPlayers) {
                    PacketDistributor.sendToPlayer(player, new EiMPayloads.NuclearFlash());
                }
            }
        }

        // Everything below changes blocks and runs only on the server.
        if (this.level().isClientSide) return;

        if (getBreaksBlocks()) {
            // The cell grid is built once, on tick 1, and only if nothing is queued yet.
            if (destroyingChunks.isEmpty() && this.tickCount == 1) {
                // Gives r cells on each side of the center; radius 40 gives r = 3, a 7x7x7 grid of
                // 343 cells, which takes 29 ticks at 12 per tick.
                int r = (int) Math.ceil(radius / 16.0f);
                BlockPos center = this.blockPosition();
                for (int x = -r; x <= r; x++) {
                    for (int y = -r; y <= r; y++) {
                        for (int z = -r; z <= r; z++) {
                            // Cell corners are offsets from the entity's block position, not world
                            // chunk boundaries.
                            destroyingChunks.push(center.offset(x * 16, y * 16, z * 16));
                        }
                    }
                }
                // Sorts farthest first; Stack pops from the end, so the cells nearest the center
                // are cleared first.
                destroyingChunks.sort((p1, p2) -> Double.compare(p2.distSqr(center), p1.distSqr(center)));
            }

            if (!destroyingChunks.isEmpty()) {
                int toDestroy = Math.min(destroyingChunks.size(), 12);
                for (int i = 0; i < toDestroy; i++) {
                    removeChunk(radius);
                }
            } else if (!fluidEdges.isEmpty()) {
                // Blocks were removed without neighbor updates, so nearby fluids would stay still;
                // scheduling a fluid tick and notifying neighbors here lets them flow into the
                // hole.
                int toHandle = Math.min(fluidEdges.size(), 200);
                for (int i = 0; i < toHandle; i++) {
                    BlockPos pos = fluidEdges.remove(fluidEdges.size() - 1);
                    BlockState state = this.level().getBlockState(pos);
                    if (!state.getFluidState().isEmpty()) {
                        this.level().scheduleTick(pos, state.getFluidState().getType(), 1);
                        this.level().updateNeighborsAt(pos, state.getBlock());
                    }
                }
            } else if (this.tickCount > 160) {
                this.discard();
            }
        } else if (this.tickCount > 160) {
            this.discard();
        }
    }

    /**
     * Clears one cell. Each block within the radius of the entity's block position, measured from
     * the block's center, becomes air unless it is air already or its explosion resistance is 1200
     * or more. Fluid blocks up to 4 blocks beyond the radius are recorded for the later fluid
     * pass.
     */
    private void removeChunk(float radius) {
        BlockPos chunkCorner = destroyingChunks.pop();
        BlockPos center = this.blockPosition();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // y runs top-down through the cell; it is clamped to the build limits, so
                // positions above or below the world collapse onto the limit.
                for (int y = 15; y >= 0; y--) {
                    pos.set(chunkCorner.getX() + x, Mth.clamp(chunkCorner.getY() + y, this.level().getMinBuildHeight(), this.level().getMaxBuildHeight()), chunkCorner.getZ() + z);
                    
                    if (pos.distToCenterSqr(center.getX(), center.getY(), center.getZ()) <= radius * radius) {
                        BlockState state = this.level().getBlockState(pos);
                        if (!state.isAir() && state.getBlock().getExplosionResistance() < 1200.0f) {
                            // Flags 2 and 16 send the change to clients without neighbor shape
                            // updates; that is why fluid edges get their own pass later.
                            this.level().setBlock(pos, Blocks.AIR.defaultBlockState(), 2 | 16);
                        }
                    } else if (pos.distToCenterSqr(center.getX(), center.getY(), center.getZ()) <= (radius + 4.0f) * (radius + 4.0f)) {
                        BlockState state = this.level().getBlockState(pos);
                        if (!state.getFluidState().isEmpty()) {
                            // immutable() is needed because pos is reused for every block in the
                            // loop.
                            fluidEdges.add(pos.immutable());
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // A missing key leaves the current value, so saves without it keep the defaults.
        if (tag.contains("Radius")) this.setRadius(tag.getFloat("Radius"));
        if (tag.contains("BreaksBlocks")) this.setBreaksBlocks(tag.getBoolean("BreaksBlocks"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Radius", this.getRadius());
        tag.putBoolean("BreaksBlocks", this.getBreaksBlocks());
    }
}
