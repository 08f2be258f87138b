// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

// An arrow that makes its victim glow for 'duration' ticks (200).
public class SpectralArrow extends AbstractArrow {
    private int duration = 200;

    public SpectralArrow(EntityType<? extends SpectralArrow> type, Level level) { super(type, level); }
    public SpectralArrow(Level level, LivingEntity owner, ItemStack pickupItem, ItemStack weapon) { super(EntityType.SPECTRAL_ARROW, owner, level, pickupItem, weapon); }
    public SpectralArrow(Level level, double x, double y, double z, ItemStack pickupItem, ItemStack weapon) { super(EntityType.SPECTRAL_ARROW, x, y, z, level, pickupItem, weapon); }

    @Override protected ItemStack getDefaultPickupItem() { return new ItemStack(Items.SPECTRAL_ARROW); }

    @Override
    protected void doPostHurtEffects(LivingEntity target) {
        target.addEffect(new MobEffectInstance(MobEffects.GLOWING, duration, 0));
    }
}
