// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;
    private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity, Vec3 damageSourcePosition) {
        this.type = type;
        this.causingEntity = causingEntity;
        this.directEntity = directEntity;
        this.damageSourcePosition = damageSourcePosition;
    }

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(Holder<DamageType> type, Vec3 damageSourcePosition) {
        this(type, null, null, damageSourcePosition);
    }

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null, null);
    }

    public boolean isDirect() { return causingEntity == directEntity; }
    public Entity getDirectEntity() { return directEntity; }
    public Entity getEntity() { return causingEntity; }
    public float getFoodExhaustion() { return type.value().exhaustion(); }
    public String getMsgId() { return type.value().msgId(); }

    public boolean isCreativePlayer() {
        return causingEntity instanceof Player player && player.isCreative();
    }


    public Vec3 getSourcePosition() {
        if (damageSourcePosition != null) return damageSourcePosition;
        return directEntity != null ? directEntity.position() : null;
    }

    public Vec3 sourcePositionRaw() { return damageSourcePosition; }

    // Key of this source's damage type (null if the type is not one the host knows).
    public ResourceKey<DamageType> typeKey() {
        return type instanceof Holder.Reference<DamageType> ref ? ref.key() : DamageSources.keyOf(type.value());
    }

    // death.attack.<msgId> with the victim and the entity behind the damage, or ".player" with the kill credit when none.
    public Component getLocalizedDeathMessage(LivingEntity killed) {
        String key = "death.attack." + getMsgId();
        if (causingEntity == null && directEntity == null) {
            LivingEntity credit = killed.getKillCredit();
            return credit != null ? Component.translatable(key + ".player", killed.getDisplayName(), credit.getDisplayName())
                    : Component.translatable(key, killed.getDisplayName());
        }
        // The game also uses an .item key, adding the item's name, when a living causing entity
        // holds a custom-named main-hand item; this stub never does.
        return Component.translatable(key, killed.getDisplayName(), (causingEntity == null ? directEntity : causingEntity).getDisplayName());
    }

    /**
     * Tag membership comes from the DamageSources table, not from the tags bound to the type's
     * registry holder as in the game.
     */
    public boolean is(TagKey<DamageType> tag) { return DamageSources.isInTag(typeKey(), tag); }

    public boolean is(ResourceKey<DamageType> key) {
        ResourceKey<DamageType> mine = typeKey();
        return mine != null && mine.location().equals(key.location());
    }

    public DamageType type() { return type.value(); }
    public Holder<DamageType> typeHolder() { return type; }

    @Override
    public String toString() { return "DamageSource (" + type().msgId() + ")"; }
}
