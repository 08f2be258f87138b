// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.effect;

import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int INFINITE_DURATION = -1;
    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;
    private MobEffectInstance hiddenEffect;

    public MobEffectInstance(Holder<MobEffect> effect) { this(effect, 0, 0); }
    public MobEffectInstance(Holder<MobEffect> effect, int duration) { this(effect, duration, 0); }
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this(effect, duration, amplifier, ambient, visible, showIcon, null);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon,
                             MobEffectInstance hiddenEffect) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = Math.max(0, Math.min(255, amplifier));
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
        this.hiddenEffect = hiddenEffect;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this.effect = other.effect;
        setDetailsFrom(other);
    }

    private void setDetailsFrom(MobEffectInstance other) {
        this.duration = other.duration;
        this.amplifier = other.amplifier;
        this.ambient = other.ambient;
        this.visible = other.visible;
        this.showIcon = other.showIcon;
        this.hiddenEffect = other.hiddenEffect;
    }

    public boolean update(MobEffectInstance other) {
        // When the effects differ, the game only logs a warning and still merges the other
        // instance; this stub returns false and changes nothing.
        if (!this.effect.equals(other.effect)) return false;
        boolean changed = false;
        if (other.amplifier > this.amplifier) {
            if (isShorterDurationThan(other)) {
                MobEffectInstance old = this.hiddenEffect;
                this.hiddenEffect = new MobEffectInstance(this);
                this.hiddenEffect.hiddenEffect = old;
            }
            this.amplifier = other.amplifier;
            this.duration = other.duration;
            changed = true;
        } else if (isShorterDurationThan(other)) {
            if (other.amplifier == this.amplifier) {
                this.duration = other.duration;
                changed = true;
            } else if (this.hiddenEffect == null) {
                this.hiddenEffect = new MobEffectInstance(other);
            } else {
                this.hiddenEffect.update(other);
            }
        }
        if (!other.ambient && this.ambient || changed) {
            this.ambient = other.ambient;
            changed = true;
        }
        if (other.visible != this.visible) {
            this.visible = other.visible;
            changed = true;
        }
        if (other.showIcon != this.showIcon) {
            this.showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    private boolean isShorterDurationThan(MobEffectInstance other) {
        return !isInfiniteDuration() && (this.duration < other.duration || other.isInfiniteDuration());
    }

    public Holder<MobEffect> getEffect() { return effect; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
    public boolean isAmbient() { return ambient; }
    public boolean isVisible() { return visible; }
    public boolean showIcon() { return showIcon; }
    public boolean isInfiniteDuration() { return duration == INFINITE_DURATION; }
    public boolean endsWithin(int ticks) { return !isInfiniteDuration() && duration <= ticks; }
    public boolean is(Holder<MobEffect> effect) { return this.effect.equals(effect); }

    private boolean hasRemainingDuration() { return isInfiniteDuration() || duration > 0; }

    // Counts the duration down by one and applies the effect's periodic action; false once it has run out.
    public boolean tick(LivingEntity entity, Runnable onExpiration) {
        if (hasRemainingDuration()) {
            int t = isInfiniteDuration() ? entity.tickCount : duration;
            // When applyEffectTick returns false, the game asks the entity to remove the effect
            // and still counts down; this stub instead zeroes the duration, drops the hidden chain
            // and returns false at once.
            if (effect.value().shouldApplyEffectTickThisTick(t, amplifier) && !effect.value().applyEffectTick(entity, amplifier)) {
                this.duration = 0;
                this.hiddenEffect = null;
                return false;
            }
            tickDownDuration();
            if (this.duration == 0 && this.hiddenEffect != null) {
                MobEffectInstance hidden = this.hiddenEffect;
                setDetailsFrom(hidden);
                this.hiddenEffect = hidden.hiddenEffect;
                if (onExpiration != null) onExpiration.run();
            }
        }
        return hasRemainingDuration();
    }

    private int tickDownDuration() {
        if (this.hiddenEffect != null) this.hiddenEffect.tickDownDuration();
        if (!isInfiniteDuration()) this.duration--;
        return this.duration;
    }

    public void onEffectStarted(LivingEntity entity) { effect.value().onEffectStarted(entity, amplifier); }

    public void onEffectAdded(LivingEntity entity) { effect.value().onEffectAdded(entity, amplifier); }

    public String getDescriptionId() { return effect.value().getDescriptionId(); }

    public Tag save() {
        CompoundTag tag = new CompoundTag();
        ResourceLocation key = BuiltInRegistries.MOB_EFFECT.getKey(effect.value());
        tag.putString("id", String.valueOf(key));
        tag.putByte("amplifier", (byte) amplifier);
        tag.putInt("duration", duration);
        tag.putBoolean("ambient", ambient);
        tag.putBoolean("show_particles", visible);
        tag.putBoolean("show_icon", showIcon);
        if (hiddenEffect != null) tag.put("hidden_effect", hiddenEffect.save());
        return tag;
    }

    public static MobEffectInstance load(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        if (id == null) return null;
        Optional<? extends Holder<MobEffect>> holder = BuiltInRegistries.MOB_EFFECT.getHolder(id);
        if (holder.isEmpty()) return null;
        MobEffectInstance hidden = tag.contains("hidden_effect") ? load(tag.getCompound("hidden_effect")) : null;
        // The game's codec reads the amplifier as an unsigned byte and defaults a missing
        // show_particles to true; here getByte is signed, so an amplifier of 200, saved as byte
        // -56, loads clamped to 0, and missing flags load as false.
        return new MobEffectInstance(holder.get(), tag.getInt("duration"), tag.getByte("amplifier"), tag.getBoolean("ambient"),
                tag.getBoolean("show_particles"), tag.getBoolean("show_icon"), hidden);
    }

    @Override
    public int compareTo(MobEffectInstance other) {
        // Only duration is compared here, so an infinite duration (-1) sorts first; the game also
        // orders by the ambient flag, infinite duration and effect color.
        return Integer.compare(this.duration, other.duration);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o instanceof MobEffectInstance other && duration == other.duration && amplifier == other.amplifier
                && ambient == other.ambient && visible == other.visible && showIcon == other.showIcon && effect.equals(other.effect);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(effect, duration, amplifier, ambient, visible, showIcon);
    }

    @Override
    public String toString() {
        return getDescriptionId() + (amplifier > 0 ? " x " + (amplifier + 1) : "") + ", Duration: " + duration;
    }
}
