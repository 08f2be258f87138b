// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SPEED = register("speed", new MobEffect(MobEffectCategory.BENEFICIAL, 3402751)
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, id("effect.speed"), 0.2F, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = register("slowness", new MobEffect(MobEffectCategory.HARMFUL, 9154528)
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, id("effect.slowness"), -0.15F, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> DIG_SPEED = register("haste", new MobEffect(MobEffectCategory.BENEFICIAL, 14270531)
            .addAttributeModifier(Attributes.ATTACK_SPEED, id("effect.haste"), 0.1F, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> DIG_SLOWDOWN = register("mining_fatigue", new MobEffect(MobEffectCategory.HARMFUL, 4866583)
            .addAttributeModifier(Attributes.ATTACK_SPEED, id("effect.mining_fatigue"), -0.1F, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> DAMAGE_BOOST = register("strength", new MobEffect(MobEffectCategory.BENEFICIAL, 16762624)
            .addAttributeModifier(Attributes.ATTACK_DAMAGE, id("effect.strength"), 3.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> HEAL = register("instant_health", new InstantEffect(MobEffectCategory.BENEFICIAL, 16262179, true));
    public static final Holder<MobEffect> HARM = register("instant_damage", new InstantEffect(MobEffectCategory.HARMFUL, 11101546, false));
    public static final Holder<MobEffect> JUMP = register("jump_boost", new MobEffect(MobEffectCategory.BENEFICIAL, 16646020)
            .addAttributeModifier(Attributes.SAFE_FALL_DISTANCE, id("effect.jump_boost"), 1.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> CONFUSION = register("nausea", new MobEffect(MobEffectCategory.HARMFUL, 5578058));
    public static final Holder<MobEffect> REGENERATION = register("regeneration", new PeriodicEffect(MobEffectCategory.BENEFICIAL, 13458603, 50, Kind.REGENERATION));
    public static final Holder<MobEffect> DAMAGE_RESISTANCE = register("resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 9520880));
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 16750848));
    public static final Holder<MobEffect> WATER_BREATHING = register("water_breathing", new MobEffect(MobEffectCategory.BENEFICIAL, 10017472));
    public static final Holder<MobEffect> INVISIBILITY = register("invisibility", new MobEffect(MobEffectCategory.BENEFICIAL, 16185078));
    public static final Holder<MobEffect> BLINDNESS = register("blindness", new MobEffect(MobEffectCategory.HARMFUL, 2039587));
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision", new MobEffect(MobEffectCategory.BENEFICIAL, 12779366));
    /**
     * In the game, hunger adds food exhaustion each tick, saturation restores food, and bad omen,
     * wind charged, weaving, oozing and infested act when the mob is hurt or the effect is
     * removed; registered as a bare MobEffect here, they carry only their category and color.
     */
    public static final Holder<MobEffect> HUNGER = register("hunger", new MobEffect(MobEffectCategory.HARMFUL, 5797459));
    public static final Holder<MobEffect> WEAKNESS = register("weakness", new MobEffect(MobEffectCategory.HARMFUL, 4738376)
            .addAttributeModifier(Attributes.ATTACK_DAMAGE, id("effect.weakness"), -4.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> POISON = register("poison", new PeriodicEffect(MobEffectCategory.HARMFUL, 8889187, 25, Kind.POISON));
    public static final Holder<MobEffect> WITHER = register("wither", new PeriodicEffect(MobEffectCategory.HARMFUL, 7561558, 40, Kind.WITHER));
    public static final Holder<MobEffect> HEALTH_BOOST = register("health_boost", new MobEffect(MobEffectCategory.BENEFICIAL, 16284963)
            .addAttributeModifier(Attributes.MAX_HEALTH, id("effect.health_boost"), 4.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> ABSORPTION = register("absorption", new AbsorptionEffect(MobEffectCategory.BENEFICIAL, 2445989)
            .addAttributeModifier(Attributes.MAX_ABSORPTION, id("effect.absorption"), 4.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> SATURATION = register("saturation", new MobEffect(MobEffectCategory.BENEFICIAL, 16262179));
    public static final Holder<MobEffect> GLOWING = register("glowing", new MobEffect(MobEffectCategory.NEUTRAL, 9740385));
    public static final Holder<MobEffect> LEVITATION = register("levitation", new MobEffect(MobEffectCategory.HARMFUL, 13565951));
    public static final Holder<MobEffect> LUCK = register("luck", new MobEffect(MobEffectCategory.BENEFICIAL, 5882118)
            .addAttributeModifier(Attributes.LUCK, id("effect.luck"), 1.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> UNLUCK = register("unluck", new MobEffect(MobEffectCategory.HARMFUL, 12624973)
            .addAttributeModifier(Attributes.LUCK, id("effect.unluck"), -1.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> SLOW_FALLING = register("slow_falling", new MobEffect(MobEffectCategory.BENEFICIAL, 15978425));
    public static final Holder<MobEffect> CONDUIT_POWER = register("conduit_power", new MobEffect(MobEffectCategory.BENEFICIAL, 1950417));
    public static final Holder<MobEffect> DOLPHINS_GRACE = register("dolphins_grace", new MobEffect(MobEffectCategory.BENEFICIAL, 8954814));
    public static final Holder<MobEffect> BAD_OMEN = register("bad_omen", new MobEffect(MobEffectCategory.NEUTRAL, 745784));
    public static final Holder<MobEffect> HERO_OF_THE_VILLAGE = register("hero_of_the_village", new MobEffect(MobEffectCategory.BENEFICIAL, 4521796));
    public static final Holder<MobEffect> DARKNESS = register("darkness", new MobEffect(MobEffectCategory.HARMFUL, 2696993));
    public static final Holder<MobEffect> TRIAL_OMEN = register("trial_omen", new MobEffect(MobEffectCategory.NEUTRAL, 1484454));
    public static final Holder<MobEffect> RAID_OMEN = register("raid_omen", new MobEffect(MobEffectCategory.NEUTRAL, 14565464));
    public static final Holder<MobEffect> WIND_CHARGED = register("wind_charged", new MobEffect(MobEffectCategory.HARMFUL, 12438015));
    public static final Holder<MobEffect> WEAVING = register("weaving", new MobEffect(MobEffectCategory.HARMFUL, 7891290));
    public static final Holder<MobEffect> OOZING = register("oozing", new MobEffect(MobEffectCategory.HARMFUL, 6094931));
    public static final Holder<MobEffect> INFESTED = register("infested", new MobEffect(MobEffectCategory.HARMFUL, 9214860));

    private static ResourceLocation id(String path) {
        return ResourceLocation.withDefaultNamespace(path);
    }

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, ResourceLocation.withDefaultNamespace(name), effect);
    }

    private enum Kind { POISON, WITHER, REGENERATION }

    // Poison / wither / regeneration: act every (interval >> amplifier) ticks, like vanilla.
    private static class PeriodicEffect extends MobEffect {
        private final int interval;
        private final Kind kind;

        PeriodicEffect(MobEffectCategory category, int color, int interval, Kind kind) {
            super(category, color);
            this.interval = interval;
            this.kind = kind;
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            int i = interval >> amplifier;
            return i > 0 ? duration % i == 0 : true;
        }

        @Override
        public boolean applyEffectTick(LivingEntity entity, int amplifier) {
            switch (kind) {
                case POISON -> {
                    if (entity.getHealth() > 1.0F) entity.hurt(entity.damageSources().magic(), 1.0F);
                }
                case WITHER -> entity.hurt(entity.damageSources().wither(), 1.0F);
                case REGENERATION -> {
                    if (entity.getHealth() < entity.getMaxHealth()) entity.heal(1.0F);
                }
            }
            return true;
        }
    }

    /**
     * Unlike the game's instant health and damage, this subclass keeps the base
     * applyInstantenousEffect, so the health factor that scales splash potions is ignored, and
     * heal and harm are never swapped for undead targets.
     */
    private static class InstantEffect extends MobEffect {
        private final boolean heal;

        InstantEffect(MobEffectCategory category, int color, boolean heal) {
            super(category, color);
            this.heal = heal;
        }

        @Override
        public boolean isInstantenous() { return true; }

        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return duration >= 1; }

        @Override
        public boolean applyEffectTick(LivingEntity entity, int amplifier) {
            if (heal) entity.heal((float) Math.max(4 << amplifier, 0));
            else entity.hurt(entity.damageSources().magic(), (float) (6 << amplifier));
            return true;
        }
    }

    private static class AbsorptionEffect extends MobEffect {
        AbsorptionEffect(MobEffectCategory category, int color) {
            super(category, color);
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return true; }

        // The effect ends once the absorption hearts are used up.
        @Override
        public boolean applyEffectTick(LivingEntity entity, int amplifier) {
            return entity.getAbsorptionAmount() > 0.0F || entity.level().isClientSide;
        }

        @Override
        public void onEffectStarted(LivingEntity entity, int amplifier) {
            super.onEffectStarted(entity, amplifier);
            entity.setAbsorptionAmount(Math.max(entity.getAbsorptionAmount(), (float) (4 * (1 + amplifier))));
        }
    }
}
