// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityMountEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

// Base of everything in a level: id, UUID, position/motion/rotation, box, tags, persistent data,
// NeoForge attachments, passengers, fire/freeze, save/load.
public abstract class Entity implements IAttachmentHolder, SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    public static final String ID_TAG = "id";

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected String stringUUID = uuid.toString();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;

    public double xo, yo, zo;
    public double xOld, yOld, zOld;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private Pose pose = Pose.STANDING;
    private boolean onGround;
    public boolean horizontalCollision, verticalCollision;
    public boolean hurtMarked;
    public float fallDistance;
    public int tickCount;
    public int invulnerableTime;
    public boolean noPhysics;
    private int remainingFireTicks;
    private int ticksFrozen;
    private boolean invulnerable;
    /**
     * Invisible, glowing, silent, no-gravity, custom-name-visible, sneaking and sprinting are
     * plain fields here, while Minecraft keeps them in synchronized entity data, so these changes
     * are not synchronized to clients.
     */
    private boolean invisible, glowing, noGravity, silent, customNameVisible, shiftKeyDown, sprinting;
    private Component customName;
    private RemovalReason removalReason;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private int boardingCooldown;
    private Collection<ItemEntity> captureDrops;
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type == null ? EntityDimensions.scalable(0.6F, 1.8F) : type.getDimensions();
        this.eyeHeight = dimensions.eyeHeight();
        this.bb = dimensions.makeBoundingBox(0, 0, 0);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        this.defineSynchedData(builder);
        this.entityData = builder.build();
        this.setPos(0.0D, 0.0D, 0.0D);
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {}

    public SynchedEntityData getEntityData() { return entityData; }

    // ---- identity
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; this.stringUUID = uuid.toString(); }
    public String getStringUUID() { return stringUUID; }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer getServer() { return level == null ? null : level.getServer(); }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return level.damageSources(); }
    public String getEncodeId() {
        ResourceLocation key = EntityType.getKey(type);
        return type != null && type.canSerialize() && key != null ? key.toString() : null;
    }

    // ---- position and motion
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getX(double scale) { return position.x + getBbWidth() * scale; }
    public double getY(double scale) { return position.y + getBbHeight() * scale; }
    public double getZ(double scale) { return position.z + getBbWidth() * scale; }
    public double getRandomX(double scale) { return getX((2.0D * random.nextDouble() - 1.0D) * scale); }
    public double getRandomY() { return getY(random.nextDouble()); }
    public double getRandomZ(double scale) { return getZ((2.0D * random.nextDouble() - 1.0D) * scale); }
    public int getBlockX() { return blockPosition.getX(); }
    public int getBlockY() { return blockPosition.getY(); }
    public int getBlockZ() { return blockPosition.getZ(); }
    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return blockPosition; }
    /**
     * This always looks 0.2 below the feet through BlockPos.containing, while Minecraft's getOnPos
     * uses the block the entity is resting on, or a tiny offset when it has none.
     */
    public BlockPos getOnPos() { return BlockPos.containing(position.x, position.y - 0.2D, position.z); }
    public double getEyeY() { return position.y + eyeHeight; }
    public float getEyeHeight() { return eyeHeight; }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    /**
     * This ignores partialTicks and returns the current eye position, while Minecraft interpolates
     * between the previous and the current position.
     */
    public Vec3 getEyePosition(float partialTicks) { return getEyePosition(); }
    public float getBbWidth() { return dimensions.width(); }
    public float getBbHeight() { return dimensions.height(); }
    public AABB getBoundingBox() { return bb; }
    public void setBoundingBox(AABB bb) { this.bb = bb; }
    public EntityDimensions getDimensions(Pose pose) { return getDefaultDimensions(pose); }
    protected EntityDimensions getDefaultDimensions(Pose pose) { return type == null ? dimensions : type.getDimensions(); }
    public void refreshDimensions() {
        this.dimensions = getDimensions(pose);
        this.eyeHeight = dimensions.eyeHeight();
        this.bb = dimensions.makeBoundingBox(position);
    }
    public Pose getPose() { return pose; }
    public void setPose(Pose pose) { this.pose = pose; refreshDimensions(); }
    public boolean hasPose(Pose pose) { return this.pose == pose; }

    public void setPosRaw(double x, double y, double z) {
        if (position.x != x || position.y != y || position.z != z) {
            this.position = new Vec3(x, y, z);
            this.blockPosition = BlockPos.containing(x, y, z);
        }
    }
    // Stand-in "floor": the height an entity was last placed at; living entities don't fall below it (no terrain physics).
    protected double restY;

    public void setPos(double x, double y, double z) {
        this.restY = y;
        moveInternal(x, y, z);
    }

    protected void moveInternal(double x, double y, double z) {
        setPosRaw(x, y, z);
        this.bb = dimensions.makeBoundingBox(x, y, z);
    }
    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public void absMoveTo(double x, double y, double z) {
        double cx = Mth.clamp(x, -3.0E7D, 3.0E7D), cz = Mth.clamp(z, -3.0E7D, 3.0E7D);
        xo = cx; yo = y; zo = cz;
        setPos(cx, y, cz);
    }
    public void absMoveTo(double x, double y, double z, float yRot, float xRot) {
        absMoveTo(x, y, z);
        setYRot(yRot % 360.0F); setXRot(Mth.clamp(xRot, -90.0F, 90.0F) % 360.0F);
        yRotO = getYRot(); xRotO = getXRot();
    }
    public void moveTo(double x, double y, double z) { moveTo(x, y, z, getYRot(), getXRot()); }
    public void moveTo(Vec3 pos) { moveTo(pos.x, pos.y, pos.z); }
    public void moveTo(BlockPos pos, float yRot, float xRot) { moveTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, yRot, xRot); }
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.restY = y;
        setPosRaw(x, y, z);
        setYRot(yRot); setXRot(xRot);
        xo = xOld = x; yo = yOld = y; zo = zOld = z;
        yRotO = yRot; xRotO = xRot;
        this.bb = dimensions.makeBoundingBox(x, y, z);
    }
    /**
     * This only moves this entity, while on a server level Minecraft's teleportTo also repositions
     * its passengers.
     */
    public void teleportTo(double x, double y, double z) { moveTo(x, y, z, getYRot(), getXRot()); }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public void addDeltaMovement(Vec3 add) { setDeltaMovement(deltaMovement.add(add)); }
    public void push(double x, double y, double z) { setDeltaMovement(deltaMovement.add(x, y, z)); this.hasImpulse = true; }
    public void push(Vec3 v) { push(v.x, v.y, v.z); }
    public boolean hasImpulse;

    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { if (Float.isFinite(xRot)) this.xRot = xRot; }
    /**
     * This returns the body yaw, while Minecraft's base Entity returns 0 and only LivingEntity
     * keeps a separate head rotation.
     */
    public float getYHeadRot() { return yRot; }
    public void setYHeadRot(float rot) {}
    public void setYBodyRot(float rot) {}
    public Vec3 getLookAngle() { return calculateViewVector(getXRot(), getYRot()); }
    /**
     * This ignores partialTicks, while Minecraft interpolates between the previous and the current
     * rotation before building the vector.
     */
    public Vec3 getViewVector(float partialTicks) { return getLookAngle(); }
    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float f = xRot * ((float) Math.PI / 180F);
        float f1 = -yRot * ((float) Math.PI / 180F);
        float f2 = (float) Math.cos(f1), f3 = (float) Math.sin(f1);
        float f4 = (float) Math.cos(f), f5 = (float) Math.sin(f);
        return new Vec3(f3 * f4, -f5, f2 * f4);
    }

    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }
    public double distanceToSqr(Vec3 pos) { return position.distanceToSqr(pos); }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }
    public boolean closerThan(Entity other, double dist) { return distanceToSqr(other) < dist * dist; }

    // ---- ticking
    public void tick() { baseTick(); }

    public void baseTick() {
        if (tickCount == 0) refreshDimensions();
        xOld = xo = getX(); yOld = yo = getY(); zOld = zo = getZ();
        xRotO = getXRot(); yRotO = getYRot();
        if (boardingCooldown > 0) boardingCooldown--;
        if (vehicle != null && vehicle.isRemoved()) stopRiding();
        if (remainingFireTicks > 0) {
            if (fireImmune()) setRemainingFireTicks(remainingFireTicks - 4 < 0 ? 0 : remainingFireTicks - 4);
            else {
                if (remainingFireTicks % 20 == 0 && !level.isClientSide) hurt(damageSources().onFire(), 1.0F);
                setRemainingFireTicks(remainingFireTicks - 1);
            }
        }
        if (getY() < level.getMinBuildHeight() - 64) onBelowWorld();
        tickCount++;
    }

    protected void onBelowWorld() { discard(); }

    // ---- damage
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        markHurt();
        return false;
    }
    protected void markHurt() { this.hurtMarked = true; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isInvulnerableTo(DamageSource source) {
        return isRemoved() || invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY) && !source.isCreativePlayer()
                || source.is(DamageTypeTags.IS_FIRE) && fireImmune();
    }
    public boolean fireImmune() { return type != null && type.fireImmune(); }
    public boolean isAttackable() { return true; }
    public boolean isPickable() { return false; }
    public boolean canBeHitByProjectile() { return isAlive() && isPickable(); }
    public boolean isPushable() { return false; }
    public void kill() { remove(RemovalReason.KILLED); }
    public void handleEntityEvent(byte id) {}
    /**
     * This plays nothing, while Minecraft plays the sound at the entity's position unless the
     * entity is silent.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {}
    public void playSound(SoundEvent sound) {}

    // fire
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { this.remainingFireTicks = ticks; }
    public void igniteForSeconds(float seconds) { igniteForTicks(Mth.floor(seconds * 20.0F)); }
    public void igniteForTicks(int ticks) { if (remainingFireTicks < ticks) setRemainingFireTicks(ticks); }
    public void clearFire() { setRemainingFireTicks(0); }
    public boolean isOnFire() { return !fireImmune() && remainingFireTicks > 0; }

    // freezing
    public int getTicksFrozen() { return ticksFrozen; }
    public void setTicksFrozen(int ticks) { this.ticksFrozen = ticks; }
    public int getTicksRequiredToFreeze() { return 140; }
    public float getPercentFrozen() { return (float) Math.min(ticksFrozen, getTicksRequiredToFreeze()) / getTicksRequiredToFreeze(); }
    public boolean isFullyFrozen() { return ticksFrozen >= getTicksRequiredToFreeze(); }
    public boolean canFreeze() { return true; }
    public boolean isInPowderSnow;

    // ---- flags
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    /**
     * This has no team check, while Minecraft lets a player on the same team see an invisible
     * entity when the team allows it.
     */
    public boolean isInvisibleTo(net.minecraft.world.entity.player.Player player) { return !player.isSpectator() && isInvisible(); }
    public boolean isCurrentlyGlowing() { return glowing; }
    public boolean hasGlowingTag() { return glowing; }
    public void setGlowingTag(boolean glowing) { this.glowing = glowing; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public boolean isSilent() { return silent; }
    public void setSilent(boolean silent) { this.silent = silent; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public boolean isSpectator() { return false; }
    /**
     * The world's fluids are never checked here, so water, lava and rain tests are always false
     * (rain only through isInWater), while Minecraft reads them from the blocks around the entity.
     */
    public boolean isInWater() { return false; }
    public boolean isInLava() { return false; }
    public boolean isInWaterOrRain() { return isInWater(); }
    public boolean isAlliedTo(Entity other) { return false; }

    // ---- names
    public Component getName() { return customName != null ? customName : getTypeName(); }
    protected Component getTypeName() { return type.getDescription(); }
    /**
     * This returns the bare name, while Minecraft also applies team formatting and a hover and
     * insertion style.
     */
    public Component getDisplayName() { return getName(); }
    public Component getCustomName() { return customName; }
    public boolean hasCustomName() { return customName != null; }
    public void setCustomName(Component name) { this.customName = name; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }
    public String getScoreboardName() { return stringUUID; }

    // ---- tags and persistent data
    public Set<String> getTags() { return tags; }
    public boolean addTag(String tag) { return tags.size() < 1024 && tags.add(tag); }
    public boolean removeTag(String tag) { return tags.remove(tag); }
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- removal
    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason getRemovalReason() { return removalReason; }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    public void discard() { remove(RemovalReason.DISCARDED); }
    /**
     * A repeat call returns early, and passengers are ejected only when the reason destroys, while
     * Minecraft keeps the first reason but still dismounts all passengers on every call.
     */
    public final void setRemoved(RemovalReason reason) {
        if (this.removalReason != null) return;
        this.removalReason = reason;
        if (reason.shouldDestroy()) {
            ejectPassengers();
            if (vehicle != null) removeVehicle();
        }
        if (level != null) level.removeEntity(this);
        onRemovedFromLevel();
    }
    public void onRemovedFromLevel() {}
    public void onAddedToLevel() {}
    // Lets a level re-add an entity that was unloaded (not destroyed).
    public void revive() { this.removalReason = null; }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }

        public boolean shouldDestroy() { return destroy; }
        public boolean shouldSave() { return save; }
    }

    // ---- passengers
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public Entity getFirstPassenger() { return passengers.isEmpty() ? null : passengers.get(0); }
    public boolean hasPassenger(Entity e) { return passengers.contains(e); }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }
    public Entity getRootVehicle() { Entity e = this; while (e.isPassenger()) e = e.getVehicle(); return e; }
    public boolean startRiding(Entity vehicle) { return startRiding(vehicle, false); }
    /**
     * The force flag is ignored and no ride-permission or passenger-capacity checks are made,
     * while Minecraft skips those checks only when force is true.
     */
    public boolean startRiding(Entity vehicle, boolean force) {
        if (vehicle == this.vehicle || vehicle == this) return false;
        for (Entity e = vehicle; e != null; e = e.vehicle) if (e == this) return false;
        if (NeoForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, true)).isCanceled()) return false;
        if (isPassenger()) stopRiding();
        setPose(Pose.STANDING);
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }
    // A passenger ticks from its vehicle's tick, then sits on top of it.
    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (isPassenger()) getVehicle().positionRider(this);
    }
    protected void positionRider(Entity passenger) { passenger.setPos(getX(), getY() + getBbHeight(), getZ()); }
    public void stopRiding() { removeVehicle(); }
    public void removeVehicle() {
        if (vehicle != null) {
            Entity old = vehicle;
            if (NeoForge.EVENT_BUS.post(new EntityMountEvent(this, old, level, false)).isCanceled()) return;
            this.vehicle = null;
            old.passengers.remove(this);
            this.boardingCooldown = 60;
        }
    }
    public void ejectPassengers() { for (Entity p : new ArrayList<>(passengers)) p.stopRiding(); }

    // ---- drops
    public Collection<ItemEntity> captureDrops() { return captureDrops; }
    public Collection<ItemEntity> captureDrops(Collection<ItemEntity> value) { Collection<ItemEntity> old = captureDrops; captureDrops = value; return old; }
    public ItemEntity spawnAtLocation(ItemStack stack) { return spawnAtLocation(stack, 0.0F); }
    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || level.isClientSide) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        if (captureDrops != null) captureDrops.add(item);
        else level.addFreshEntity(item);
        return item;
    }

    // ---- attachments (NeoForge data attachments)
    @Override public Map<AttachmentType<?>, Object> attachmentMap() { return attachments; }

    public boolean hasAttachments() { return !attachments.isEmpty(); }

    public <T> boolean hasData(AttachmentType<T> type) { return attachments.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        T value = (T) attachments.get(type);
        if (value == null) {
            value = type.createDefault(this);
            attachments.put(type, value);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) { return (T) attachments.put(type, data); }

    @SuppressWarnings("unchecked")
    public <T> T removeData(AttachmentType<T> type) { return (T) attachments.remove(type); }

    // ---- save/load
    public boolean save(CompoundTag tag) {
        if (isPassenger()) return false;
        String id = getEncodeId();
        if (removalReason != null && !removalReason.shouldSave() || id == null) return false;
        tag.putString(ID_TAG, id);
        saveWithoutId(tag);
        return true;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        ListTag pos = new ListTag();
        pos.add(DoubleTag.valueOf(getX())); pos.add(DoubleTag.valueOf(getY())); pos.add(DoubleTag.valueOf(getZ()));
        tag.put("Pos", pos);
        ListTag motion = new ListTag();
        motion.add(DoubleTag.valueOf(deltaMovement.x)); motion.add(DoubleTag.valueOf(deltaMovement.y)); motion.add(DoubleTag.valueOf(deltaMovement.z));
        tag.put("Motion", motion);
        ListTag rot = new ListTag();
        rot.add(FloatTag.valueOf(getYRot())); rot.add(FloatTag.valueOf(getXRot()));
        tag.put("Rotation", rot);
        tag.putFloat("FallDistance", fallDistance);
        tag.putShort("Fire", (short) remainingFireTicks);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putUUID("UUID", uuid);
        // Only the plain text of the name is saved, and load reads it back as a literal, so
        // styling and translation keys are lost, while Minecraft stores the whole component as
        // JSON.
        if (customName != null) tag.putString("CustomName", customName.getString());
        if (customNameVisible) tag.putBoolean("CustomNameVisible", true);
        if (silent) tag.putBoolean("Silent", true);
        if (noGravity) tag.putBoolean("NoGravity", true);
        if (glowing) tag.putBoolean("Glowing", true);
        if (invisible) tag.putBoolean("Invisible", true);
        if (ticksFrozen > 0) tag.putInt("TicksFrozen", ticksFrozen);
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        if (!attachments.isEmpty()) {
            CompoundTag att = new CompoundTag();
            for (Map.Entry<AttachmentType<?>, Object> e : attachments.entrySet()) {
                Tag t = writeAttachment(e.getKey(), e.getValue(), registries());
                if (t != null) {
                    ResourceLocation key = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(e.getKey());
                    if (key != null) att.put(key.toString(), t);
                }
            }
            if (!att.isEmpty()) tag.put("neoforge:attachments", att);
        }
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String s : tags) list.add(StringTag.valueOf(s));
            tag.put("Tags", list);
        }
        addAdditionalSaveData(tag);
        if (!passengers.isEmpty()) {
            ListTag list = new ListTag();
            for (Entity p : passengers) {
                CompoundTag pt = new CompoundTag();
                if (p.saveAsPassenger(pt)) list.add(pt);
            }
            if (!list.isEmpty()) tag.put("Passengers", list);
        }
        return tag;
    }

    public boolean saveAsPassenger(CompoundTag tag) {
        String id = getEncodeId();
        if (id == null || removalReason != null && !removalReason.shouldSave()) return false;
        tag.putString(ID_TAG, id);
        saveWithoutId(tag);
        return true;
    }

    @SuppressWarnings("unchecked")
    private static <T> Tag writeAttachment(AttachmentType<T> type, Object value, net.minecraft.core.HolderLookup.Provider provider) {
        return type.write((T) value, provider);
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        ListTag motion = tag.getList("Motion", Tag.TAG_DOUBLE);
        ListTag rot = tag.getList("Rotation", Tag.TAG_FLOAT);
        if (motion.size() == 3) {
            double mx = motion.getDouble(0), my = motion.getDouble(1), mz = motion.getDouble(2);
            setDeltaMovement(Math.abs(mx) > 10 ? 0 : mx, Math.abs(my) > 10 ? 0 : my, Math.abs(mz) > 10 ? 0 : mz);
        }
        // The position is neither clamped nor checked for finite values, while Minecraft clamps x
        // and z to about ±3.0E7 and y to ±2.0E7 and rejects a non-finite position or rotation.
        if (pos.size() == 3) {
            double x = pos.getDouble(0), y = pos.getDouble(1), z = pos.getDouble(2);
            xo = xOld = x; yo = yOld = y; zo = zOld = z;
            setPos(x, y, z);
        }
        if (rot.size() == 2) { setYRot(rot.getFloat(0)); setXRot(rot.getFloat(1)); yRotO = getYRot(); xRotO = getXRot(); }
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getShort("Fire");
        onGround = tag.getBoolean("OnGround");
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.hasUUID("UUID")) setUUID(tag.getUUID("UUID"));
        if (tag.contains("CustomName", Tag.TAG_STRING)) customName = Component.literal(tag.getString("CustomName"));
        customNameVisible = tag.getBoolean("CustomNameVisible");
        silent = tag.getBoolean("Silent");
        noGravity = tag.getBoolean("NoGravity");
        glowing = tag.getBoolean("Glowing");
        invisible = tag.getBoolean("Invisible");
        ticksFrozen = tag.getInt("TicksFrozen");
        if (tag.contains("NeoForgeData", Tag.TAG_COMPOUND)) persistentData = tag.getCompound("NeoForgeData").copy();
        if (tag.contains("neoforge:attachments", Tag.TAG_COMPOUND)) {
            CompoundTag att = tag.getCompound("neoforge:attachments");
            for (String key : att.getAllKeys()) {
                AttachmentType<?> at = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(key));
                if (at != null) readAttachment(at, att.get(key));
            }
        }
        if (tag.contains("Tags", Tag.TAG_LIST)) {
            tags.clear();
            ListTag list = tag.getList("Tags", Tag.TAG_STRING);
            for (int i = 0; i < Math.min(list.size(), 1024); i++) tags.add(list.getString(i));
        }
        readAdditionalSaveData(tag);
    }

    private <T> void readAttachment(AttachmentType<T> type, Tag tag) {
        T value = type.read(this, tag, registries());
        if (value != null) attachments.put(type, value);
    }

    private net.minecraft.core.HolderLookup.Provider registries() { return level == null ? null : level.registryAccess(); }

    public net.minecraft.core.RegistryAccess registryAccess() { return level.registryAccess(); }

    protected void readAdditionalSaveData(CompoundTag tag) {}

    protected void addAdditionalSaveData(CompoundTag tag) {}

    @Override
    public String toString() {
        String n = type == null ? getClass().getSimpleName() : String.valueOf(EntityType.getKey(type));
        return getClass().getSimpleName() + "['" + n + "'/" + id + ", x=" + getX() + ", y=" + getY() + ", z=" + getZ() + "]";
    }
}
