// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.entity;

import java.util.Arrays;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.MobDespawnEvent;

// AI-driven living entity: target (through LivingChangeTargetEvent), goal/target selectors,
// equipment drop chances, persistence, despawning.
public abstract class Mob extends LivingEntity {
    public static final float DEFAULT_EQUIPMENT_DROP_CHANCE = 0.085F;
    public static final float PRESERVE_ITEM_DROP_CHANCE = 2.0F;

    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected LookControl lookControl;
    private final Sensing sensing;
    private LivingEntity target;
    protected int xpReward;
    private boolean persistenceRequired;
    private boolean noAi;
    private boolean leftHanded;
    private boolean aggressive;
    protected final float[] handDropChances = new float[2];
    protected final float[] armorDropChances = new float[4];
    protected float bodyArmorDropChance = DEFAULT_EQUIPMENT_DROP_CHANCE;
    private boolean spawnCancelled;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        Arrays.fill(handDropChances, DEFAULT_EQUIPMENT_DROP_CHANCE);
        Arrays.fill(armorDropChances, DEFAULT_EQUIPMENT_DROP_CHANCE);
        this.lookControl = new LookControl(this);
        this.sensing = new Sensing(this);
        if (level != null && !level.isClientSide) registerGoals();
    }

    protected void registerGoals() {}

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0D).add(Attributes.ATTACK_KNOCKBACK);
    }

    // ---- target
    public LivingEntity getTarget() { return target; }

    public void setTarget(LivingEntity target) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, target, LivingChangeTargetEvent.LivingTargetType.MOB_TARGET);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return;
        this.target = event.getNewAboutToBeSetTarget();
    }

    public Sensing getSensing() { return sensing; }
    public LookControl getLookControl() { return lookControl; }
    public boolean isAggressive() { return aggressive; }
    public void setAggressive(boolean aggressive) { this.aggressive = aggressive; }
    public boolean isLeftHanded() { return leftHanded; }
    public void setLeftHanded(boolean leftHanded) { this.leftHanded = leftHanded; }
    public boolean isNoAi() { return noAi; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public int getMaxHeadXRot() { return 40; }
    public int getMaxHeadYRot() { return 75; }

    // ---- spawning and persistence
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, SpawnGroupData spawnGroupData) {
        // Vanilla also gives FOLLOW_RANGE a small random permanent bonus here; this stub only
        // picks handedness.
        setLeftHanded(random.nextFloat() < 0.05F);
        return spawnGroupData;
    }
    public boolean isSpawnCancelled() { return spawnCancelled; }
    public void setSpawnCancelled(boolean cancel) { this.spawnCancelled = cancel; }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    public void setPersistenceRequired() { this.persistenceRequired = true; }
    public boolean requiresCustomPersistence() { return isPassenger(); }
    public boolean removeWhenFarAway(double distanceSq) { return true; }

    // MobDespawnEvent ALLOW despawns, DENY keeps; DEFAULT: persistent mobs stay, others go beyond 128 blocks of every player.
    public void checkDespawn() {
        if (!(level() instanceof ServerLevelAccessor accessor)) return;
        MobDespawnEvent event = new MobDespawnEvent(this, accessor);
        NeoForge.EVENT_BUS.post(event);
        switch (event.getResult()) {
            case ALLOW -> discard();
            case DENY -> noActionTime = 0;
            default -> {
                if (isPersistenceRequired() || requiresCustomPersistence()) { noActionTime = 0; return; }
                Player nearest = null;
                double best = Double.MAX_VALUE;
                for (Player p : level().players()) {
                    double d = p.distanceToSqr(this);
                    if (!p.isSpectator() && d < best) { best = d; nearest = p; }
                }
                if (nearest != null) {
                    int far = getType().getCategory().getDespawnDistance();
                    // Unlike vanilla, there is no random despawn between 32 blocks and the
                    // category distance after 600 idle ticks, and monsters are not removed on
                    // peaceful difficulty, so such mobs simply stay in this stub.
                    if (best > (double) far * far && removeWhenFarAway(best)) discard();
                    else if (best < 32.0D * 32.0D) noActionTime = 0;
                }
            }
        }
    }

    // ---- equipment drops
    public void setDropChance(EquipmentSlot slot, float chance) {
        switch (slot.getType()) {
            case HAND -> handDropChances[slot.getIndex()] = chance;
            case HUMANOID_ARMOR -> armorDropChances[slot.getIndex()] = chance;
            case ANIMAL_ARMOR -> bodyArmorDropChance = chance;
        }
    }

    public float getEquipmentDropChance(EquipmentSlot slot) {
        return switch (slot.getType()) {
            case HAND -> handDropChances[slot.getIndex()];
            case HUMANOID_ARMOR -> armorDropChances[slot.getIndex()];
            case ANIMAL_ARMOR -> bodyArmorDropChance;
        };
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            float chance = getEquipmentDropChance(slot);
            if (chance == 0.0F || stack.isEmpty()) continue;
            boolean preserve = chance > 1.0F;
            if (recentlyHit || preserve) {
                if (preserve || random.nextFloat() < chance) {
                    // Vanilla also skips items cursed with vanishing and randomly damages a
                    // non-preserved damageable item before dropping it; this stub drops the stack
                    // unchanged.
                    spawnAtLocation(stack);
                    setItemSlot(slot, ItemStack.EMPTY);
                }
            }
        }
    }

    @Override
    protected int getExperienceReward(ServerLevel level, Entity killer) {
        if (xpReward <= 0) return xpReward;
        int xp = xpReward;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (!getItemBySlot(slot).isEmpty() && getEquipmentDropChance(slot) <= 1.0F) xp += 1 + random.nextInt(3);
        }
        return xp;
    }

    // ---- ticking
    @Override
    public void aiStep() {
        super.aiStep();
        if (!level().isClientSide && !noAi) serverAiStep();
    }

    protected void serverAiStep() {
        noActionTime++;
        sensing.tick();
        targetSelector.tick();
        goalSelector.tick();
        lookControl.tick();
        if (this instanceof net.minecraft.world.entity.monster.Enemy) huntNearestPlayer();
        customServerAiStep();
    }

    // Stand-in for the vanilla hostile goals: target the nearest survival player within follow range, walk up to it,
    // and hit it once a second when within reach.
    private int attackCooldown;

    private void huntNearestPlayer() {
        if (target != null && (!target.isAlive() || target.level() != level())) setTarget(null);
        if (target == null && getAttributes().hasAttribute(Attributes.FOLLOW_RANGE)) {
            Player nearest = level().getNearestPlayer(this, getAttributeValue(Attributes.FOLLOW_RANGE));
            if (nearest != null && nearest.isAlive() && !nearest.isCreative()) setTarget(nearest);
        }
        if (target == null) return;
        if (attackCooldown > 0) attackCooldown--;
        double reach = getBbWidth() * 2.0F + target.getBbWidth();
        if (distanceToSqr(target) > reach * reach) {
            net.minecraft.world.phys.Vec3 step = new net.minecraft.world.phys.Vec3(target.getX() - getX(), 0.0, target.getZ() - getZ()).normalize()
                    .scale(getAttributes().hasAttribute(Attributes.MOVEMENT_SPEED) ? getAttributeValue(Attributes.MOVEMENT_SPEED) * 0.5 : 0.1);
            // Moves straight toward the target with setPos, with no pathfinding or collision,
            // unlike vanilla navigation.
            setPos(getX() + step.x, getY(), getZ() + step.z);
        } else if (attackCooldown == 0) {
            attackCooldown = 20;
            doHurtTarget(target);
        }
    }

    public boolean doHurtTarget(Entity victim) {
        float damage = getAttributes().hasAttribute(Attributes.ATTACK_DAMAGE) ? (float) getAttributeValue(Attributes.ATTACK_DAMAGE) : 0.0F;
        // Vanilla also applies ATTACK_KNOCKBACK and weapon enchantment effects and records the
        // last hurt mob; this stub only deals the damage.
        return victim.hurt(damageSources().mobAttack(this), damage);
    }

    protected void customServerAiStep() {}

    // ---- save/load
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        ListTag hands = new ListTag();
        for (float f : handDropChances) hands.add(FloatTag.valueOf(f));
        tag.put("HandDropChances", hands);
        ListTag armor = new ListTag();
        for (float f : armorDropChances) armor.add(FloatTag.valueOf(f));
        tag.put("ArmorDropChances", armor);
        tag.putBoolean("LeftHanded", leftHanded);
        // Unlike vanilla, CanPickUpLoot, the body armor drop chance, the leash and the death loot
        // table are not written, so bodyArmorDropChance returns to 0.085 after a reload.
        if (noAi) tag.putBoolean("NoAI", true);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        if (tag.contains("HandDropChances", Tag.TAG_LIST)) {
            ListTag l = tag.getList("HandDropChances", Tag.TAG_FLOAT);
            for (int i = 0; i < Math.min(l.size(), 2); i++) handDropChances[i] = l.getFloat(i);
        }
        if (tag.contains("ArmorDropChances", Tag.TAG_LIST)) {
            ListTag l = tag.getList("ArmorDropChances", Tag.TAG_FLOAT);
            for (int i = 0; i < Math.min(l.size(), 4); i++) armorDropChances[i] = l.getFloat(i);
        }
        leftHanded = tag.getBoolean("LeftHanded");
        noAi = tag.getBoolean("NoAI");
    }
}
