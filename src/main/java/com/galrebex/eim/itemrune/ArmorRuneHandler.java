/*
 * Cancels incoming combat damage to a living entity whose worn armor carries the ender rune, by
 * teleporting it to a random nearby spot the way chorus fruit does. onLivingHurt takes a
 * LivingIncomingDamageEvent and passes it through a chain of filters: server side, positive
 * damage, a projectile or living attacker, the rune on any armor piece, a per-entity cooldown kept
 * in persistent data, and a random roll. Only after a teleport succeeds does it store the new
 * cooldown, cancel the event and emit portal particles and a sound at both the old and the new
 * position.
 */
package com.galrebex.eim.itemrune;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public final class ArmorRuneHandler {
    /**
     * Persistent-data key holding the game tick before which the rune cannot fire again; a missing
     * key reads as 0, so an entity that has never teleported is never on cooldown.
     */
    private static final String ENDER_COOLDOWN_UNTIL_TAG = "eim_ender_rune_cooldown_until";

    private ArmorRuneHandler() {
    }

    public static void onLivingHurt(LivingIncomingDamageEvent event) {
        LivingEntity wearer = event.getEntity();
        // Skips client-side events, events already canceled, damage of zero or less, and sources
        // that are not combat damage.
        if (wearer.level().isClientSide() || event.isCanceled() || event.getAmount() <= 0.0F || !isEligibleCombatDamage(event.getSource())) {
            return;
        }
        if (!wearsEnderRune(wearer)) {
            return;
        }
        long gameTime = wearer.level().getGameTime();
        // Example: a teleport at tick 1000 stores 1080, so hits up to tick 1079 are ignored; at
        // tick 1080 the stored value is no longer greater and the rune may fire again.
        if (wearer.getPersistentData().getLong(ENDER_COOLDOWN_UNTIL_TAG) > gameTime) {
            return;
        }
        // nextFloat lies in [0, 1), so values below 0.20 pass, about one hit in five.
        if (wearer.getRandom().nextFloat() >= EiMItemRuneRegistry.ENDER_TELEPORT_CHANCE) {
            return;
        }
        // Position is captured before moving so the departure particles appear where the wearer
        // stood.
        double oldX = wearer.getX();
        double oldY = wearer.getY();
        double oldZ = wearer.getZ();
        if (!teleportLikeChorusFruit(wearer)) {
            return;
        }
        // Cooldown and cancellation happen only after a successful teleport; if every attempt
        // fails, the damage goes through and no cooldown is set, so the next hit can roll again.
        wearer.getPersistentData().putLong(ENDER_COOLDOWN_UNTIL_TAG, gameTime + EiMItemRuneRegistry.ENDER_TELEPORT_COOLDOWN_TICKS);
        event.setCanceled(true);
        emitTeleportEffects(wearer, oldX, oldY, oldZ);
    }

    /**
     * A missing or unavailable definition disables the rune; otherwise one matching armor piece is
     * enough, and that piece must both carry the id and be in the rune's armor tag.
     */
    private static boolean wearsEnderRune(LivingEntity wearer) {
        EiMItemRuneRegistry.Definition enderRune = EiMItemRuneRegistry.byId(EiMItemRuneRegistry.ENDER_ID).orElse(null);
        if (enderRune == null || !enderRune.isAvailable()) {
            return false;
        }
        for (ItemStack armor : wearer.getArmorSlots()) {
            if (EiMItemRuneService.has(armor, EiMItemRuneRegistry.ENDER_ID) && enderRune.supportsArmor(armor)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Damage tagged as bypassing invulnerability never counts; otherwise projectile damage or any
     * source whose causing entity is living qualifies, so damage with no living causer and no
     * projectile tag is ignored.
     */
    private static boolean isEligibleCombatDamage(DamageSource source) {
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return false;
        }
        return source.is(DamageTypeTags.IS_PROJECTILE) || source.getEntity() instanceof LivingEntity;
    }

    /**
     * Dismounts the wearer, then makes up to ENDER_TELEPORT_ATTEMPTS tries at random targets and
     * returns true on the first one randomTeleport accepts.
     */
    private static boolean teleportLikeChorusFruit(LivingEntity wearer) {
        if (!(wearer.level() instanceof ServerLevel level)) {
            return false;
        }
        if (wearer.isPassenger()) {
            wearer.stopRiding();
        }
        for (int attempt = 0; attempt < EiMItemRuneRegistry.ENDER_TELEPORT_ATTEMPTS; attempt++) {
            double range = EiMItemRuneRegistry.ENDER_TELEPORT_RANGE;
            double x = wearer.getX() + (wearer.getRandom().nextDouble() - 0.5D) * range * 2.0D;
            // Vertical offset is nextInt(16) minus the range, so with range 8 and y = 64 the
            // target y is 56 through 71, clamped into the level's logical height span.
            double y = Mth.clamp(wearer.getY() + wearer.getRandom().nextInt(16) - range,
                    level.getMinBuildHeight(),
                    level.getMinBuildHeight() + level.getLogicalHeight() - 1.0D);
            double z = wearer.getZ() + (wearer.getRandom().nextDouble() - 0.5D) * range * 2.0D;
            if (wearer.randomTeleport(x, y, z, false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends 20 portal particles at mid-body height at both the old and the new spot, spread by
     * half the bounding box, then plays the enderman teleport sound at the new spot under the
     * player or hostile category.
     */
    private static void emitTeleportEffects(LivingEntity wearer, double oldX, double oldY, double oldZ) {
        if (!(wearer.level() instanceof ServerLevel level)) {
            return;
        }
        level.sendParticles(ParticleTypes.PORTAL, oldX, oldY + wearer.getBbHeight() * 0.5D, oldZ,
                20, wearer.getBbWidth() * 0.5D, wearer.getBbHeight() * 0.5D, wearer.getBbWidth() * 0.5D, 0.1D);
        level.sendParticles(ParticleTypes.PORTAL, wearer.getX(), wearer.getY() + wearer.getBbHeight() * 0.5D,
                wearer.getZ(), 20, wearer.getBbWidth() * 0.5D, wearer.getBbHeight() * 0.5D, wearer.getBbWidth() * 0.5D, 0.1D);
        SoundSource soundSource = wearer instanceof Player ? SoundSource.PLAYERS : SoundSource.HOSTILE;
        level.playSound(null, wearer.getX(), wearer.getY(), wearer.getZ(), SoundEvents.ENDERMAN_TELEPORT, soundSource, 1.0F, 1.0F);
    }
}
