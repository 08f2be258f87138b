// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final Map<Holder<Attribute>, AttributeTemplate> attributeModifiers = new LinkedHashMap<>();
    private final MobEffectCategory category;
    private final int color;
    private String descriptionId;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public int getDurationModifier() { return 1; }

    // Called every tick the effect is due (see shouldApplyEffectTickThisTick); false removes the effect.
    public boolean applyEffectTick(LivingEntity entity, int amplifier) { return true; }

    public void applyInstantenousEffect(net.minecraft.world.entity.Entity source, net.minecraft.world.entity.Entity indirectSource,
                                        LivingEntity entity, int amplifier, double health) {
        applyEffectTick(entity, amplifier);
    }

    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return false; }

    public void onEffectStarted(LivingEntity entity, int amplifier) {}

    public void onEffectAdded(LivingEntity entity, int amplifier) {}

    public void onMobRemoved(LivingEntity entity, int amplifier, net.minecraft.world.entity.Entity.RemovalReason reason) {}

    public void onMobHurt(LivingEntity entity, int amplifier, net.minecraft.world.damagesource.DamageSource source, float amount) {}

    public boolean isInstantenous() { return false; }

    protected String getOrCreateDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation key = BuiltInRegistries.MOB_EFFECT.getKey(this);
            // The game builds this id with its shared description-id helper, which gives
            // "effect.unregistered_sadface" for an unregistered effect and turns each '/' in the
            // path into '.'; this stub gives "effect.unregistered" and keeps slashes, so a path
            // "a/b" yields "effect.ns.a/b".
            descriptionId = key == null ? "effect.unregistered" : "effect." + key.getNamespace() + "." + key.getPath();
        }
        return descriptionId;
    }

    public String getDescriptionId() { return getOrCreateDescriptionId(); }

    public MobEffectCategory getCategory() { return category; }

    public int getColor() { return color; }

    public MobEffect addAttributeModifier(Holder<Attribute> attribute, ResourceLocation id, double amount, AttributeModifier.Operation operation) {
        attributeModifiers.put(attribute, new AttributeTemplate(id, amount, operation));
        return this;
    }

    public void createModifiers(int amplifier, BiConsumer<Holder<Attribute>, AttributeModifier> output) {
        attributeModifiers.forEach((attr, t) -> output.accept(attr, t.create(amplifier)));
    }

    public void removeAttributeModifiers(AttributeMap map) {
        for (Map.Entry<Holder<Attribute>, AttributeTemplate> e : attributeModifiers.entrySet()) {
            AttributeInstance instance = map.getInstance(e.getKey());
            if (instance != null) instance.removeModifier(e.getValue().id());
        }
    }

    public void addAttributeModifiers(AttributeMap map, int amplifier) {
        for (Map.Entry<Holder<Attribute>, AttributeTemplate> e : attributeModifiers.entrySet()) {
            AttributeInstance instance = map.getInstance(e.getKey());
            if (instance != null) {
                instance.removeModifier(e.getValue().id());
                instance.addPermanentModifier(e.getValue().create(amplifier));
            }
        }
    }

    public boolean isBeneficial() { return category == MobEffectCategory.BENEFICIAL; }

    record AttributeTemplate(ResourceLocation id, double amount, AttributeModifier.Operation operation) {
        public AttributeModifier create(int amplifier) {
            return new AttributeModifier(id, amount * (double) (amplifier + 1), operation);
        }
    }
}
