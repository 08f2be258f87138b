// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingUseTotemEvent;

// Health and max health through the attribute map, effects, equipment, the hurt/death/drops/totem flow.
public abstract class LivingEntity extends Entity {
    private static final org.slf4j.Logger LOGGER = com.mojang.logging.LogUtils.getLogger();
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorptionAmount;
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    public int hurtDuration;
    public float lastHurt;
    public boolean swinging;
    public InteractionHand swingingArm;
    public int swingTime;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public float xxa, yya, zza;
    protected boolean jumping;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerTime;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    private DamageSource lastDamageSource;
    private long lastDamageStamp;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    protected int noActionTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
        for (EquipmentSlot slot : EquipmentSlot.values()) equipment.put(slot, ItemStack.EMPTY);
        this.yHeadRot = this.yBodyRot = getYRot();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        // The real builder adds several more attributes, such as scale, gravity and step height.
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS).add(Attributes.MAX_ABSORPTION);
    }

    // ---- attributes and health
    public AttributeMap getAttributes() { return attributes; }
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public double getAttributeBaseValue(Holder<Attribute> attribute) { return attributes.getBaseValue(attribute); }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Mth.clamp(health, 0.0F, getMaxHealth()); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void heal(float amount) {
        // The real heal first posts NeoForge's LivingHealEvent, which can change the amount or
        // cancel the heal; here the amount is applied as given.
        float h = getHealth();
        if (h > 0.0F) setHealth(h + amount);
    }
    public float getAbsorptionAmount() { return absorptionAmount; }
    public void setAbsorptionAmount(float amount) { this.absorptionAmount = Mth.clamp(amount, 0.0F, getMaxAbsorption()); }
    public float getMaxAbsorption() {
        return attributes.hasAttribute(Attributes.MAX_ABSORPTION) ? (float) getAttributeValue(Attributes.MAX_ABSORPTION) : Float.MAX_VALUE;
    }
    public int getArmorValue() { return attributes.hasAttribute(Attributes.ARMOR) ? Mth.floor(getAttributeValue(Attributes.ARMOR)) : 0; }

    @Override
    public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }
    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }
    public boolean isBaby() { return false; }
    /**
     * Fixed at 1 here; the real value comes from the scale attribute, which the stub's attribute
     * set lacks.
     */
    public float getScale() { return 1.0F; }
    public boolean isAffectedByPotions() { return true; }
    public boolean canAttack(LivingEntity target) { return !(target instanceof Player p && p.isCreative()) && target.canBeSeenAsEnemy(); }
    public boolean canBeSeenAsEnemy() { return !isInvulnerable() && isAlive() && !isSpectator(); }
    @Override
    public boolean isPickable() { return !isRemoved(); }
    public boolean attackable() { return true; }

    // ---- effects
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() { return activeEffects; }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }
    /**
     * Always true here. The real check refuses effects that some entity types are immune to and
     * asks NeoForge's applicable-effect event.
     */
    public boolean canBeAffected(MobEffectInstance instance) { return true; }
    public boolean addEffect(MobEffectInstance instance) { return addEffect(instance, null); }
    public boolean addEffect(MobEffectInstance instance, Entity source) {
        if (!canBeAffected(instance)) return false;
        MobEffectInstance old = activeEffects.get(instance.getEffect());
        if (old == null) {
            activeEffects.put(instance.getEffect(), instance);
            onEffectAdded(instance, source);
            return true;
        }
        if (old.update(instance)) {
            onEffectUpdated(old, true, source);
            return true;
        }
        return false;
    }
    public void forceAddEffect(MobEffectInstance instance, Entity source) {
        MobEffectInstance old = activeEffects.put(instance.getEffect(), instance);
        if (old == null) onEffectAdded(instance, source);
        else onEffectUpdated(instance, true, source);
    }
    public MobEffectInstance removeEffectNoUpdate(Holder<MobEffect> effect) { return activeEffects.remove(effect); }
    /**
     * The real removal first posts NeoForge's MobEffectEvent.Remove, which can cancel it; here a
     * present effect is always removed.
     */
    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance inst = removeEffectNoUpdate(effect);
        if (inst == null) return false;
        onEffectRemoved(inst);
        return true;
    }
    public boolean removeAllEffects() {
        if (activeEffects.isEmpty()) return false;
        for (MobEffectInstance inst : new ArrayList<>(activeEffects.values())) removeEffect(inst.getEffect());
        return true;
    }
    protected void onEffectAdded(MobEffectInstance instance, Entity source) {
        if (!level().isClientSide) {
            instance.getEffect().value().addAttributeModifiers(attributes, instance.getAmplifier());
            instance.onEffectAdded(this);
            instance.getEffect().value().onEffectStarted(this, instance.getAmplifier());
        }
    }
    protected void onEffectUpdated(MobEffectInstance instance, boolean reapply, Entity source) {
        if (reapply && !level().isClientSide) {
            MobEffect effect = instance.getEffect().value();
            effect.removeAttributeModifiers(attributes);
            effect.addAttributeModifiers(attributes, instance.getAmplifier());
        }
    }
    protected void onEffectRemoved(MobEffectInstance instance) {
        if (!level().isClientSide) instance.getEffect().value().removeAttributeModifiers(attributes);
        if (getHealth() > getMaxHealth()) setHealth(getMaxHealth());
    }
    protected void tickEffects() {
        Iterator<Map.Entry<Holder<MobEffect>, MobEffectInstance>> it = activeEffects.entrySet().iterator();
        List<MobEffectInstance> ended = new ArrayList<>();
        while (it.hasNext()) {
            MobEffectInstance inst = it.next().getValue();
            if (!inst.tick(this, () -> {})) {
                it.remove();
                ended.add(inst);
            }
        }
        for (MobEffectInstance inst : ended) onEffectRemoved(inst);
    }

    // ---- equipment
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.EMPTY : stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }
    public boolean isHolding(net.minecraft.world.item.Item item) { return getMainHandItem().is(item) || getOffhandItem().is(item); }
    public Iterable<ItemStack> getArmorSlots() {
        return List.of(getItemBySlot(EquipmentSlot.FEET), getItemBySlot(EquipmentSlot.LEGS),
                getItemBySlot(EquipmentSlot.CHEST), getItemBySlot(EquipmentSlot.HEAD));
    }
    public Iterable<ItemStack> getHandSlots() { return List.of(getMainHandItem(), getOffhandItem()); }
    public Iterable<ItemStack> getAllSlots() {
        List<ItemStack> all = new ArrayList<>();
        for (EquipmentSlot s : EquipmentSlot.values()) all.add(getItemBySlot(s));
        return all;
    }
    public boolean hasItemInSlot(EquipmentSlot slot) { return !getItemBySlot(slot).isEmpty(); }

    // item use
    public ItemStack getUseItem() { return useItem; }
    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public InteractionHand getUsedItemHand() { return usedHand; }
    public int getUseItemRemainingTicks() { return useItemRemaining; }
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        // The real method takes the time from the item's use duration, which a NeoForge event may
        // change or cancel; here every use gets 72000 ticks.
        if (!stack.isEmpty() && !isUsingItem()) { useItem = stack; usedHand = hand; useItemRemaining = 72000; }
    }
    public void stopUsingItem() { useItem = ItemStack.EMPTY; useItemRemaining = 0; }
    public void releaseUsingItem() { stopUsingItem(); }
    /**
     * Always false here, so shields never block; the real method is true while a shield is raised
     * in use.
     */
    public boolean isBlocking() { return false; }

    public void swing(InteractionHand hand) { swing(hand, false); }
    /**
     * The real swing can also restart one that is past half its duration and sends the animation
     * to clients; here updateSelf is ignored and nothing is sent.
     */
    public void swing(InteractionHand hand, boolean updateSelf) {
        if (!swinging || swingTime < 0) { swingTime = -1; swinging = true; swingingArm = hand; }
    }

    // ---- combat memory
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }
    public void setLastHurtByMob(LivingEntity mob) { this.lastHurtByMob = mob; this.lastHurtByMobTimestamp = tickCount; }
    public void setLastHurtByPlayer(Player player) { this.lastHurtByPlayer = player; this.lastHurtByPlayerTime = tickCount; }
    public LivingEntity getLastHurtMob() { return lastHurtMob; }
    public int getLastHurtMobTimestamp() { return lastHurtMobTimestamp; }
    public void setLastHurtMob(Entity entity) {
        if (entity instanceof LivingEntity l) { this.lastHurtMob = l; } else { this.lastHurtMob = null; }
        this.lastHurtMobTimestamp = tickCount;
    }
    public LivingEntity getLastAttacker() { return lastHurtByMob; }
    public DamageSource getLastDamageSource() {
        if (level().getGameTime() - lastDamageStamp > 40L) lastDamageSource = null;
        return lastDamageSource;
    }
    public LivingEntity getKillCredit() {
        if (lastHurtByPlayer != null) return lastHurtByPlayer;
        return lastHurtByMob;
    }
    public boolean wasRecentlyHurtByPlayer() { return lastHurtByPlayer != null && lastHurtByPlayerTime > 0; }

    // ---- damage
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        if (level().isClientSide) return false;
        if (isDeadOrDying()) return false;
        if (source.is(DamageTypeTags.IS_FIRE) && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        DamageContainer container = new DamageContainer(source, amount);
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, container)).isCanceled()) return false;
        amount = container.getNewDamage();
        this.noActionTime = 0;
        if (amount < 0.0F) amount = 0.0F;
        boolean fullHit = true;
        if (invulnerableTime > 10 && !source.is(DamageTypeTags.BYPASSES_COOLDOWN)) {
            if (amount <= lastHurt) return false;
            float extra = amount - lastHurt;
            lastHurt = amount;
            amount = extra;
            fullHit = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            hurtDuration = 10;
            hurtTime = hurtDuration;
        }
        actuallyHurt(source, amount);
        Entity attacker = source.getEntity();
        if (attacker != null) {
            if (attacker instanceof LivingEntity living && !source.is(DamageTypeTags.NO_ANGER)) setLastHurtByMob(living);
            if (attacker instanceof Player player) { lastHurtByPlayerTime = 100; lastHurtByPlayer = player; }
        }
        if (fullHit) {
            markHurt();
            Entity direct = source.getDirectEntity();
            if (direct != null && !source.is(DamageTypeTags.NO_KNOCKBACK)) {
                double dx = direct.getX() - getX(), dz = direct.getZ() - getZ();
                knockback(0.4D, dx, dz);
            }
        }
        if (isDeadOrDying()) {
            if (!checkTotemDeathProtection(source)) die(source);
        }
        this.lastDamageSource = source;
        this.lastDamageStamp = level().getGameTime();
        return true;
    }

    // Armor, resistance and absorption, then the health loss.
    protected void actuallyHurt(DamageSource source, float amount) {
        // The real method also posts NeoForge's LivingDamageEvent before and after the health loss
        // and records the hit in the combat tracker; neither happens here.
        if (isInvulnerableTo(source)) return;
        amount = getDamageAfterArmorAbsorb(source, amount);
        amount = getDamageAfterMagicAbsorb(source, amount);
        float afterAbsorb = Math.max(amount - getAbsorptionAmount(), 0.0F);
        setAbsorptionAmount(getAbsorptionAmount() - (amount - afterAbsorb));
        if (afterAbsorb != 0.0F) setHealth(getHealth() - afterAbsorb);
    }

    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        // The real armor step also lets the attacking weapon's enchantments change how well armor
        // works; here only armor and toughness count.
        if (source.is(DamageTypeTags.BYPASSES_ARMOR)) return amount;
        float armor = getArmorValue();
        float toughness = attributes.hasAttribute(Attributes.ARMOR_TOUGHNESS) ? (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS) : 0.0F;
        float f = 2.0F + toughness / 4.0F;
        float g = Mth.clamp(armor - amount / f, armor * 0.2F, 20.0F);
        return amount * (1.0F - g / 25.0F);
    }

    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) {
        // After resistance, the real method also lowers damage by the target's protection
        // enchantments unless the source bypasses them; here only resistance applies.
        if (source.is(DamageTypeTags.BYPASSES_EFFECTS)) return amount;
        MobEffectInstance res = getEffect(MobEffects.DAMAGE_RESISTANCE);
        if (res != null && !source.is(DamageTypeTags.BYPASSES_RESISTANCE)) {
            int k = (res.getAmplifier() + 1) * 5;
            amount = Math.max(amount * (25 - k) / 25.0F, 0.0F);
        }
        return amount;
    }

    public void knockback(double strength, double x, double z) {
        // The real knockback first posts NeoForge's LivingKnockBackEvent, which can change the
        // strength and direction or cancel the push; here the arguments are used as given.
        if (attributes.hasAttribute(Attributes.KNOCKBACK_RESISTANCE)) strength *= 1.0D - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0D) return;
        this.hasImpulse = true;
        Vec3 motion = getDeltaMovement();
        while (x * x + z * z < 1.0E-5F) { x = (Math.random() - Math.random()) * 0.01D; z = (Math.random() - Math.random()) * 0.01D; }
        Vec3 push = new Vec3(x, 0.0D, z).normalize().scale(strength);
        setDeltaMovement(motion.x / 2.0D - push.x, onGround() ? Math.min(0.4D, motion.y / 2.0D + strength) : motion.y, motion.z / 2.0D - push.z);
    }

    // Totem in main hand, then off hand; LivingUseTotemEvent may veto it.
    protected boolean checkTotemDeathProtection(DamageSource source) {
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
        ItemStack used = null;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack held = getItemInHand(hand);
            if (held.is(Items.TOTEM_OF_UNDYING)
                    && !NeoForge.EVENT_BUS.post(new LivingUseTotemEvent(this, source, held, hand)).isCanceled()) {
                used = held.copy();
                held.shrink(1);
                break;
            }
        }
        if (used == null) return false;
        // The real totem also sends the totem animation to clients and counts the item use in
        // statistics; neither happens here.
        setHealth(1.0F);
        removeAllEffects();
        addEffect(new MobEffectInstance(MobEffects.REGENERATION, 900, 1));
        addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 100, 1));
        addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 800, 0));
        return true;
    }

    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        if (isRemoved() || dead) return;
        LivingEntity killer = getKillCredit();
        if (killer != null) killer.setLastHurtMob(this);
        this.dead = true;
        if (!level().isClientSide && hasCustomName()) LOGGER.info("Named entity {} died: {}", this, source.getLocalizedDeathMessage(this).getString());
        if (level() instanceof ServerLevel server) dropAllDeathLoot(server, source);
        setPose(Pose.DYING);
        // The real die leaves the dying entity in the level for tickDeath to remove 20 ticks
        // later; here it is removed at once when removeWhenDead is true.
        if (removeWhenDead()) remove(RemovalReason.KILLED);
    }

    // Players stay in the level after death (they respawn); everything else is removed.
    protected boolean removeWhenDead() { return true; }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        boolean recentlyHit = lastHurtByPlayerTime > 0;
        captureDrops(new ArrayList<>());
        // The real check also needs the doMobLoot game rule, as does real experience dropping;
        // here both ignore game rules.
        if (shouldDropLoot()) {
            dropFromLootTable(source, recentlyHit);
            dropCustomDeathLoot(level, source, recentlyHit);
        }
        dropEquipment();
        Collection<ItemEntity> drops = captureDrops(null);
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, recentlyHit)).isCanceled()) {
            for (ItemEntity e : drops) level.addFreshEntity(e);
        }
        dropExperience(level, source.getEntity());
    }

    protected void dropExperience(ServerLevel level, Entity killer) {
        if (isAlwaysExperienceDropper() || lastHurtByPlayerTime > 0 && shouldDropExperience()) {
            LivingExperienceDropEvent event = new LivingExperienceDropEvent(this, lastHurtByPlayer, getExperienceReward(level, killer));
            if (NeoForge.EVENT_BUS.post(event).isCanceled()) return;
            int xp = event.getDroppedExperience();
            if (xp > 0) ExperienceOrb.award(level, position(), xp);
        }
    }

    protected void dropFromLootTable(DamageSource source, boolean recentlyHit) {}
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {}
    protected void dropEquipment() {}
    protected boolean shouldDropLoot() { return true; }
    public boolean shouldDropExperience() { return !isBaby(); }
    protected boolean isAlwaysExperienceDropper() { return false; }
    protected int getExperienceReward(ServerLevel level, Entity killer) { return 0; }
    public final int getExperienceReward() { return level() instanceof ServerLevel s ? getExperienceReward(s, null) : 0; }

    @Override
    public void kill() { hurt(damageSources().genericKill(), Float.MAX_VALUE); }

    // ---- ticking
    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide) tickEffects();
        aiStep();
        if (isDeadOrDying() && !isRemoved()) tickDeath();
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        if (lastHurtByPlayerTime > 0) lastHurtByPlayerTime--; else lastHurtByPlayer = null;
        if (lastHurtByMob != null) {
            if (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100) setLastHurtByMob(null);
        }
        if (lastHurtMob != null && !lastHurtMob.isAlive()) lastHurtMob = null;
        // Swings last a fixed 6 ticks here; the real length grows with mining fatigue and shrinks
        // with haste.
        if (swinging && ++swingTime >= 6) { swingTime = 0; swinging = false; }
        yHeadRotO = yHeadRot; yBodyRotO = yBodyRot;
    }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && removeWhenDead()) remove(RemovalReason.KILLED);
    }

    // No terrain physics in the stand-in: motion moves the entity and decays; gravity pulls it back down to
    // the height it was last placed at (restY) or onto a non-air block, never lower.
    public void aiStep() {
        Vec3 m = getDeltaMovement();
        if (m.lengthSqr() < 1.0E-7D && onGround()) return;
        double nx = getX() + m.x, ny = getY() + m.y, nz = getZ() + m.z;
        double vy = isNoGravity() ? m.y * 0.98D : (m.y - 0.08D) * 0.98D;
        double floor = restY;
        net.minecraft.core.BlockPos below = net.minecraft.core.BlockPos.containing(nx, ny - 1.0E-3D, nz);
        if (!level().getBlockState(below).isAir()) floor = Math.max(floor, below.getY() + 1.0D);
        boolean landed = false;
        if (ny <= floor) { ny = floor; vy = 0.0D; landed = true; }
        moveInternal(nx, ny, nz);
        setOnGround(landed);
        double friction = landed ? 0.546D : 0.91D;
        setDeltaMovement(m.x * friction, vy, m.z * friction);
    }

    public boolean randomTeleport(double x, double y, double z, boolean broadcastTeleport) {
        // The real method lowers the target onto the first solid block below and checks the
        // entity's whole box for collisions; here only the block at the target point must be air.
        if (!level().getBlockState(net.minecraft.core.BlockPos.containing(x, y, z)).isAir()) return false;
        teleportTo(x, y, z);
        return true;
    }

    /**
     * The real check traces a ray from eye to eye and fails through blocks or beyond 128 blocks;
     * here being in the same level is enough.
     */
    public boolean hasLineOfSight(Entity other) { return other.level() == level(); }

    @Override
    public float getYHeadRot() { return yHeadRot; }
    @Override
    public void setYHeadRot(float rot) { this.yHeadRot = rot; }
    @Override
    public void setYBodyRot(float rot) { this.yBodyRot = rot; }

    // ---- save/load
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // The real save also writes the attribute map, among other fields; here attribute base
        // values and modifiers are not saved.
        tag.putFloat("Health", getHealth());
        tag.putShort("HurtTime", (short) hurtTime);
        tag.putShort("DeathTime", (short) deathTime);
        tag.putFloat("AbsorptionAmount", getAbsorptionAmount());
        if (!activeEffects.isEmpty()) {
            ListTag list = new ListTag();
            for (MobEffectInstance inst : activeEffects.values()) list.add(inst.save());
            tag.put("active_effects", list);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("active_effects", Tag.TAG_LIST)) {
            ListTag list = tag.getList("active_effects", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                MobEffectInstance inst = MobEffectInstance.load(list.getCompound(i));
                if (inst != null) activeEffects.put(inst.getEffect(), inst);
            }
        }
        if (tag.contains("Health", Tag.TAG_ANY_NUMERIC)) setHealth(tag.getFloat("Health"));
        setAbsorptionAmount(tag.getFloat("AbsorptionAmount"));
        hurtTime = tag.getShort("HurtTime");
        deathTime = tag.getShort("DeathTime");
    }
}
