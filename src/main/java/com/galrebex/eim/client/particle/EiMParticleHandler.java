/*
 * Drives the client-side look of mobs that carry trait data from the mob capability: idle
 * particles, extra copies of invisible "illusionist" mobs, hiding of invisible "cloaked" mobs, and
 * custom nametags. Each client tick, onClientTick scans living entities near the player and passes
 * every active trait id to tickIdleParticle, which uses the shared clientTick counter to decide
 * which particles the three spawn helpers emit. onRenderLiving cancels drawing of invisible
 * cloaked mobs, and onRenderLivingPost redraws an invisible illusionist mob several times at
 * moving offsets, using the isRenderingClones flag to block re-entry. onRenderNameTag builds a
 * trait-icon line and a coloured material/level line, then draws them with either
 * renderOccludedNameTag or renderProfileNameTag.
 */
package com.galrebex.eim.client.particle;

import com.galrebex.eim.capability.EiMCapability;
import com.galrebex.eim.championsnbosses.ChampionBossProfileManager;
import com.galrebex.eim.client.render.EiMTraitIcons;
import com.galrebex.eim.compat.BomdCompat;
import com.galrebex.eim.config.EiMConfig;
import com.galrebex.eim.trait.EiMTraitRegistry;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Client-side visuals for trait mobs: idle trait particles, cloaked and
 * illusionist rendering, and trait/material nametags.
 */
@Mod.EventBusSubscriber(modid = "eim", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EiMParticleHandler {
    private static int clientTick = 0;
    /**
     * Shared source of jitter for spawnIdle and spawnRadial. spawnAuraSphere uses the entity's own
     * random source instead.
     */
    private static final Random RNG = new Random();
    private static final float IDLE_RADIUS_FACTOR = 1.5F;
    /**
     * Stays true while onRenderLivingPost draws clones. The renderer call inside the clone loop
     * fires the render events again, and this flag makes the nested Post event return at once.
     */
    private static boolean isRenderingClones = false;

    /**
     * Runs once per client tick. The END phase filter stops the handler from running, and the
     * counter from advancing, twice per tick.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END)
            return;

        Minecraft mc = Minecraft.m_91087_();
        // Without a client level there are no entities to scan. In that case, and whenever
        // mc.m_91104_() reports true, the counter holds still.
        if (mc.f_91073_ == null || mc.m_91104_())
            return;

        if (!EiMConfig.COMMON.enableParticles.get())
            return;

        // The counter only advances once all three early returns have passed, so switching
        // particles off in config also freezes the schedule.
        clientTick++;
        // Scans a box built from the player's block position and grown by 64 in every direction.
        // Entities outside it get no idle particles.
        Level level = mc.f_91073_;

        // Process entities near the player
        for (Entity entity : level.m_45933_(null, new AABB(mc.f_91074_.m_20183_()).m_82400_(64.0))) {
            if (!(entity instanceof LivingEntity le))
                continue;
            // A mob qualifies through either the compat check or the champion/boss profile
            // manager. The nametag handler applies the same test.
            boolean eligible = BomdCompat.isEligible(le) || ChampionBossProfileManager.isSpecialMob(le);
            if (!eligible)
                continue;

            le.getCapability(EiMCapability.INSTANCE).ifPresent(data -> {
                // Mobs whose data has not been processed yet, or that have no material category,
                // are skipped. This is the same gate onRenderNameTag uses, so particles and
                // nametags show up together.
                if (!data.isProcessed() || data.getMaterialCategory().isEmpty())
                    return;

                List<String> activeTraits = data.getActiveTraits();
                if (activeTraits.isEmpty())
                    return;

                // Invisible cloaked mobs show no particles at all
                if (le.m_20145_() && activeTraits.contains("cloaked"))
                    return;

                // The level is read once and shared by every trait of this mob. Only the
                // aura-style traits use it, to size their radius.
                int lvl = data.getRomanLevel();

                // Spawn particles for each active trait
                for (String traitId : activeTraits) {
                    // Every active trait is dispatched on its own, so a mob with several traits
                    // layers their particles. Their tick offsets mostly keep them from firing on
                    // the same tick.
                    tickIdleParticle(level, le, traitId, lvl);
                }
            });
        }
    }

    /* ══════════════════════════ INVISIBILITY (CLOAKED) ══════════════════════════ */

    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Pre<?, ?> e) {
        // Cancelling the Pre event stops the mob from being drawn. This only happens when the
        // invisibility check passes, the data is processed and "cloaked" is among the active
        // traits.
        LivingEntity le = e.getEntity();
        if (!le.m_20145_())
            return;

        le.getCapability(EiMCapability.INSTANCE).ifPresent(data -> {
            // Invisible cloaked mobs are not rendered at all
            if (data.isProcessed() && data.getActiveTraits().contains("cloaked")) {
                e.setCanceled(true);
            }
        });
    }

    @SubscribeEvent
    public static void onRenderLivingPost(RenderLivingEvent.Post<?, ?> e) {
        LivingEntity le = e.getEntity();
        if (isRenderingClones)
            return; // Prevent recursion

        if (!le.m_20145_())
            return; // Optimization

        le.getCapability(EiMCapability.INSTANCE).ifPresent(data -> {
            if (!data.isProcessed() || !data.getActiveTraits().contains("illusionist"))
                return;
            if (le.f_20919_ > 0)
                return; // Don't illusionist clone dead mobs

            // The flag is set before any clone is drawn. Each renderer call below fires Post
            // again, and without the flag that nested call would start another round of clones.
            isRenderingClones = true;

            // Force visible
            boolean wasInvisible = le.m_20145_();
            // Clearing the invisibility flag for the clone passes makes onRenderLiving return at
            // its first check, so it cannot cancel them. The previous value is restored after the
            // loop.
            le.m_6842_(false);

            // Time for animation
            float time = le.f_19797_ + e.getPartialTick();

            PoseStack poseStack = e.getPoseStack();

            // Clones count
            int roman = data.getRomanLevel();
            // Roman level 2 gives 4 clones; the level is also reused below to widen the orbit
            // radius.
            int cloneCount = 2 + roman; // Lvl 1 -> 3 clones.

            for (int i = 0; i < cloneCount; i++) {
                poseStack.m_85836_();

                // Deterministic randomness based on entity UUID and clone index
                // Include health to allow positions to change as mob takes damage
                int healthHash = Float.floatToIntBits(le.m_21223_());
                // The seed mixes the UUID's high bits, the clone index and the current health's
                // float bits. The same frame-to-frame seed yields the same radius, frequencies and
                // phases, so only time moves a clone. A change in health rolls new parameters and
                // makes the clones jump.
                long seed = (le.m_20148_().getMostSignificantBits() ^ (i * 0x7A69L) ^ healthHash);
                // A new Random is built from the seed each frame so the parameters are rebuilt
                // exactly; the shared RNG would give different values every frame.
                Random rand = new Random(seed);

                // "Swarm" configuration: each clone has individual parameters
                float baseAngle = (float) i * (float) Math.PI * 2.0f / (float) cloneCount;
                // baseAngle spreads the clones evenly around a circle: with 3 clones they sit 2π/3
                // apart, at 0, 2π/3 and 4π/3. The radius for level 1 lies between 0.8 and 1.5.
                float radius = 0.8f + rand.nextFloat() * (0.5f + roman * 0.2f);
                float freqX = 0.02f + rand.nextFloat() * 0.03f;
                float freqZ = 0.02f + rand.nextFloat() * 0.03f;
                float freqY = 0.05f + rand.nextFloat() * 0.05f;

                // Random phases keep clones that share a frequency from moving in step.
                float phaseX = rand.nextFloat() * (float) Math.PI * 2.0f;
                float phaseZ = rand.nextFloat() * (float) Math.PI * 2.0f;
                float phaseY = rand.nextFloat() * (float) Math.PI * 2.0f;

                // Organic trajectory (pseudo-random but smooth)
                double xTraj = Math.cos(time * freqX + phaseX) * 1.5;
                // On top of the base circle, each clone wanders up to 1.5 blocks on x and z and
                // 0.15 on y. Because these are cos/sin of time, the motion stays continuous
                // between frames.
                double zTraj = Math.sin(time * freqZ + phaseZ) * 1.5;
                double yTraj = Math.cos(time * freqY + phaseY) * 0.15;

                // Smooth movement
                double x = Math.cos(baseAngle) * radius + xTraj;
                // The final offset is the point on the base circle plus the wander. For example,
                // at baseAngle 0, radius 1.0 and both wander terms 0, the clone sits one block
                // along +x.
                double z = Math.sin(baseAngle) * radius + zTraj;
                double y = yTraj;

                // Offset the clone around the entity
                poseStack.m_85837_(x, y, z);

                // Re-render entity manually
                LivingEntityRenderer<LivingEntity, ?> renderer = (LivingEntityRenderer<LivingEntity, ?>) e.getRenderer();

                // Safe to call if isRenderingClones prevents re-entry loop
                renderer.m_7392_(le, le.m_146908_(), e.getPartialTick(), poseStack, e.getMultiBufferSource(),
                        e.getPackedLight());

                // Pops the pose pushed for this clone so the next clone starts again from the
                // entity's origin.
                poseStack.m_85849_();
            }

            // Restore
            le.m_6842_(wasInvisible);
            // Clearing the flag here lets the next frame's Post event draw clones again.
            isRenderingClones = false;
        });
    }

    /* ══════════════════════════════ IDLE PARTICLE DISPATCH ══════════════════════════ ══ */

    private static void tickIdleParticle(Level level, LivingEntity le, String traitId, int romanLevel) {
        // Each case fires on the ticks where clientTick modulo its period equals its offset. For
        // example, "% 20 == 5" fires on ticks 5, 25, 45 and so on, once every 20 ticks. Different
        // offsets stop traits on the same mob from bursting together. romanLevel is the mob's roman
        // level. Unknown trait ids match no case and spawn nothing.
        switch (traitId) {
            // ─── Healing & Survival ────
            case "regenerator" -> {
                // "regenerator" and "leech" share a particle and a 20-tick period, and are kept 5
                // ticks apart by their offsets 0 and 5.
                if (clientTick % 20 == 0)
                    spawnIdle(level, le, EiMParticleTypes.HEALTH_BOOST.get(), 2);
            }

            case "leech" -> {
                if (clientTick % 20 == 5)
                    spawnIdle(level, le, EiMParticleTypes.HEALTH_BOOST.get(), 2);
            }

            case "revived" -> {
                if (clientTick % 10 == 0) {
                    // Once the persistent-data flag is set, the "revived" particles stop for good.
                    // The return here leaves the whole method, which is harmless because nothing
                    // follows the switch.
                    if (le.getPersistentData().m_128471_("eim_revived_used"))
                        return;
                    spawnIdle(level, le, EiMParticleTypes.INSTANT_HEALTH.get(), 1);
                }
            }

            case "tenacious" -> {
                if (clientTick % 10 == 5) {
                    if (le.getPersistentData().m_128471_("eim_tenacious_used"))
                        return;
                    spawnIdle(level, le, EiMParticleTypes.REGENERATION.get(), 1);
                }
            }

            case "undying" -> {
                if (clientTick % 20 == 10) {
                    // Particles show only while the stored lives count is above zero; a missing
                    // key reads as 0 and shows nothing.
                    int charges = le.getPersistentData().m_128451_("eim_undying_lives");
                    if (charges <= 0)
                        return;
                    spawnIdle(level, le, EiMParticleTypes.WITHER.get(), 2);
                }
            }

            // ─── Infernal ────────
            case "fire_skin", "fire_seeker" -> {
                if (clientTick % 10 == 0) {
                    spawnIdle(level, le, ParticleTypes.f_123744_, 1);
                }
            }

            case "blazer", "ghastly" -> {
                if (clientTick % 10 == 3) {
                    spawnIdle(level, le, ParticleTypes.f_123792_, 1);
                }
            }

            case "volatil" -> {
                if (clientTick % 10 == 6)
                    spawnIdle(level, le, EiMParticleTypes.FIRE_RESISTANCE.get(), 1);
            }

            case "infernal_aura" -> {
                // The radius grows by half a block per level: level 1 gives 3.5 and level 4 gives
                // 5.0. The same formula sizes "blizzard", "plagued", "repulsor" and "magnetic".
                double r = 3.0 + romanLevel * 0.5;
                if (clientTick % 5 == 0)
                    spawnRadial(level, le, ParticleTypes.f_123744_, 23, r);
                if (clientTick % 10 == 5)
                    spawnRadial(level, le, ParticleTypes.f_123745_, 15, r);
                if (clientTick % 20 == 15)
                    spawnRadial(level, le, EiMParticleTypes.HASTE.get(), 12, r);
                // On ticks divisible by 10, both the ring (due every 5 ticks) and the sphere fire,
                // so every other ring burst comes with a sphere shell.
                if (clientTick % 10 == 0)
                    spawnAuraSphere(level, le, ParticleTypes.f_123744_, r);
            }

            case "draconic" -> {
                if (clientTick % 15 == 0)
                    spawnIdle(level, le, ParticleTypes.f_123799_, 1);
                if (clientTick % 20 == 10)
                    spawnIdle(level, le, EiMParticleTypes.FIRE_RESISTANCE.get(), 1);
            }

            case "final_flash" -> {
                if (clientTick % 20 == 2)
                    spawnIdle(level, le, ParticleTypes.f_123813_, 1);
                if (clientTick % 20 == 12)
                    spawnIdle(level, le, EiMParticleTypes.STRENGTH.get(), 1);
            }

            case "ultimate_final_flash" -> {
                if (clientTick % 10 == 4)
                    spawnIdle(level, le, ParticleTypes.f_123756_, 1);
                if (clientTick % 20 == 14)
                    spawnIdle(level, le, EiMParticleTypes.TRIAL_OMEN.get(), 1);
            }

            // ─── Frost ────────
            case "freezing", "frost_casting", "ice_seeker" -> {
                if (clientTick % 10 == 0)
                    spawnIdle(level, le, ParticleTypes.f_175821_, 1);
            }

            case "blizzard" -> {
                double r = 3.0 + romanLevel * 0.5;
                if (clientTick % 5 == 0)
                    spawnRadial(level, le, ParticleTypes.f_175821_, 15, r);
                if (clientTick % 10 == 5)
                    spawnRadial(level, le, ParticleTypes.f_123759_, 5, r);
                if (clientTick % 10 == 0)
                    spawnAuraSphere(level, le, ParticleTypes.f_175821_, r);
            }

            // ─── Electric ────
            case "storm", "bolt_thrower", "lightning_seeker" -> {
                if (clientTick % 20 == 5)
                    spawnIdle(level, le, ParticleTypes.f_123809_, 2);
            }

            // ─── Toxic ────────
            case "poisonous" -> {
                if (clientTick % 10 == 0)
                    spawnIdle(level, le, EiMParticleTypes.POISON.get(), 1);
            }

            case "withering" -> {
                if (clientTick % 20 == 5)
                    spawnIdle(level, le, EiMParticleTypes.WITHER.get(), 1);
                if (clientTick % 20 == 15)
                    spawnIdle(level, le, EiMParticleTypes.BAD_OMEN.get(), 1);
            }

            case "plagued" -> {
                // Ring and sphere always fire together here, every 10 ticks, with the same
                // particle.
                double r = 3.0 + romanLevel * 0.5;
                if (clientTick % 10 == 0) {
                    spawnRadial(level, le, EiMParticleTypes.OOZING.get(), 8, r);
                    spawnAuraSphere(level, le, EiMParticleTypes.OOZING.get(), r);
                }
            }

            case "weakening", "drain" -> {
                if (clientTick % 10 == 4)
                    spawnIdle(level, le, EiMParticleTypes.WITHER.get(), 1);
            }

            case "confusing" -> {
                if (clientTick % 10 == 6)
                    spawnIdle(level, le, EiMParticleTypes.NAUSEA.get(), 1);
            }

            case "blinding" -> {
                if (clientTick % 10 == 8)
                    spawnIdle(level, le, EiMParticleTypes.BLINDNESS.get(), 1);
            }

            case "bleeding" -> {
                if (clientTick % 20 == 10)
                    spawnIdle(level, le, DustParticleOptions.f_123656_, 2);
            }

            case "wither_caster" -> {
                if (clientTick % 20 == 4)
                    spawnIdle(level, le, EiMParticleTypes.WITHER.get(), 1);
                if (clientTick % 20 == 12)
                    spawnIdle(level, le, ParticleTypes.f_123762_, 1);
            }

            case "wither_seeker" -> {
                if (clientTick % 15 == 5)
                    spawnIdle(level, le, EiMParticleTypes.WITHER.get(), 1);
                if (clientTick % 20 == 15)
                    spawnIdle(level, le, ParticleTypes.f_123809_, 1);
            }

            case "vengeful" -> {
                if (clientTick % 15 == 7)
                    spawnIdle(level, le, EiMParticleTypes.BAD_OMEN.get(), 1);
                if (clientTick % 20 == 17)
                    spawnIdle(level, le, ParticleTypes.f_123765_, 1);
            }

            case "fatiguing" -> {
                if (clientTick % 20 == 8)
                    spawnIdle(level, le, EiMParticleTypes.MINING_FATIGUE.get(), 1);
                if (clientTick % 20 == 18)
                    spawnIdle(level, le, EiMParticleTypes.SLOWNESS.get(), 1);
            }

            // ─── Agility & Speed ──
            case "speedy" -> {
                if (clientTick % 10 == 0)
                    spawnIdle(level, le, EiMParticleTypes.SPEED.get(), 1);
            }

            case "berserker" -> {
                if (clientTick % 10 == 2)
                    spawnIdle(level, le, EiMParticleTypes.TRIAL_OMEN.get(), 1);
            }

            case "dashing" -> {
                if (clientTick % 10 == 4)
                    spawnIdle(level, le, EiMParticleTypes.SLOW_FALLING.get(), 1);
            }

            case "ender" -> {
                if (clientTick % 10 == 6)
                    spawnIdle(level, le, ParticleTypes.f_123760_, 1);
            }

            case "ninja" -> {
                if (clientTick % 10 == 8)
                    spawnIdle(level, le, EiMParticleTypes.UNLUCK.get(), 1);
            }

            // ─── Stealth ─────────
            case "cloaked" -> {
                if (clientTick % 20 == 10)
                    spawnIdle(level, le, EiMParticleTypes.INVISIBILITY.get(), 2);
            }

            case "trapper", "web_splitter" -> {
                if (clientTick % 10 == 1)
                    spawnIdle(level, le, EiMParticleTypes.WEAVING.get(), 1);
            }

            case "launcher" -> {
                if (clientTick % 10 == 3)
                    spawnIdle(level, le, EiMParticleTypes.LEVITATION.get(), 1);
            }

            case "shulker_seeker" -> {
                if (clientTick % 20 == 9)
                    spawnIdle(level, le, EiMParticleTypes.LEVITATION.get(), 1);
                if (clientTick % 20 == 19)
                    spawnIdle(level, le, ParticleTypes.f_123760_, 1);
            }

            case "paralyzing" -> {
                if (clientTick % 10 == 5)
                    spawnIdle(level, le, EiMParticleTypes.SLOWNESS.get(), 1);
            }

            // ─── Utility ────
            case "repulsor", "magnetic" -> {
                // "repulsor" and "magnetic" emit only a sparse ground ring of 6 particles at the
                // scaled radius, with no sphere.
                double r = 3.0 + romanLevel * 0.5;
                if (clientTick % 10 == 7)
                    spawnRadial(level, le, EiMParticleTypes.BREATH_OF_THE_NAUTILUS.get(), 6, r);
            }

            // ─── Combat & Defense ──
            case "bulwark" -> {
                // "bulwark", "dampening" and "unyielding" share a 40-tick period at offsets 0, 10
                // and 20, so a mob with all three shows them a quarter-cycle apart.
                if (clientTick % 40 == 0)
                    spawnIdle(level, le, EiMParticleTypes.RESISTANCE.get(), 1);
            }

            case "unyielding" -> {
                if (clientTick % 40 == 20) {
                    spawnIdle(level, le, EiMParticleTypes.RESISTANCE.get(), 1);
                    spawnIdle(level, le, ParticleTypes.f_123783_, 2);
                }
            }

            case "dampening" -> {
                if (clientTick % 40 == 10)
                    spawnIdle(level, le, EiMParticleTypes.RESISTANCE.get(), 1);
            }

            case "golden_vitality" -> {
                if (clientTick % 20 == 10)
                    spawnIdle(level, le, EiMParticleTypes.ABSORPTION.get(), 1);
            }

            case "deflecting" -> {
                if (clientTick % 20 == 15)
                    spawnIdle(level, le, EiMParticleTypes.WIND_CHARGED.get(), 1);
            }

            case "disarming" -> {
                if (clientTick % 30 == 5)
                    spawnIdle(level, le, EiMParticleTypes.OOZING.get(), 1);
            }

            // ─── Subtype ───────
            case "infested", "parasitic" -> {
                if (clientTick % 20 == 10)
                    spawnIdle(level, le, EiMParticleTypes.INFESTED.get(), 1);
            }

            case "oozing" -> {
                if (clientTick % 20 == 12)
                    spawnIdle(level, le, EiMParticleTypes.OOZING.get(), 1);
            }

            case "magmatic" -> {
                if (clientTick % 20 == 14)
                    spawnIdle(level, le, ParticleTypes.f_123756_, 1);
            }

            case "necromancer" -> {
                if (clientTick % 20 == 16)
                    spawnIdle(level, le, ParticleTypes.f_235898_, 1);
            }

            case "beekeeper" -> {
                if (clientTick % 20 == 18)
                    spawnIdle(level, le, ParticleTypes.f_123780_, 1);
            }

            case "evoker" -> {
                if (clientTick % 20 == 0)
                    spawnIdle(level, le, EiMParticleTypes.BAD_OMEN.get(), 1);
            }

            case "fang_caster" -> {
                if (clientTick % 20 == 0) {
                    spawnIdle(level, le, ParticleTypes.f_123809_, 1);
                    spawnIdle(level, le, ParticleTypes.f_123797_, 1);
                }
            }

            case "splitter" -> {
                if (clientTick % 20 == 5)
                    spawnIdle(level, le, EiMParticleTypes.GLOWING.get(), 1);
            }

            case "pufferfish" -> {
                if (clientTick % 20 == 8)
                    spawnIdle(level, le, EiMParticleTypes.CONDUIT_POWER.get(), 1);
            }

            case "leporine" -> {
                if (clientTick % 20 == 6)
                    spawnIdle(level, le, EiMParticleTypes.LEPORINE.get(), 1);
            }

            case "seeker_master" -> {
                if (clientTick % 10 == 0)
                    spawnIdle(level, le, ParticleTypes.f_123809_, 2);
                if (clientTick % 20 == 10)
                    spawnIdle(level, le, EiMParticleTypes.GLOWING.get(), 1);
            }

            case "projectile_master" -> {
                if (clientTick % 10 == 2)
                    spawnIdle(level, le, ParticleTypes.f_123797_, 2);
                if (clientTick % 20 == 12)
                    spawnIdle(level, le, EiMParticleTypes.HASTE.get(), 1);
            }

            case "minion_master" -> {
                if (clientTick % 15 == 0)
                    spawnIdle(level, le, ParticleTypes.f_235898_, 1);
                if (clientTick % 20 == 10)
                    spawnIdle(level, le, EiMParticleTypes.CONDUIT_POWER.get(), 1);
            }

            case "trident_thrower" -> {
                if (clientTick % 20 == 14)
                    spawnIdle(level, le, EiMParticleTypes.CONDUIT_POWER.get(), 1);
            }

            case "arrow_storm" -> {
                if (clientTick % 10 == 4)
                    spawnIdle(level, le, EiMParticleTypes.GLOWING.get(), 1);
            }

            case "unstable" -> {
                if (clientTick % 15 == 8)
                    spawnIdle(level, le, EiMParticleTypes.STRENGTH.get(), 1);
            }

            case "adaptive" -> {
                if (clientTick % 20 == 4)
                    spawnIdle(level, le, EiMParticleTypes.HERO_OF_THE_VILLAGE.get(), 1);
            }

            // ── Vanilla Boss Traits (Idle) ──
            case "guardian_laser" -> {
                if (clientTick % 20 == 2)
                    spawnIdle(level, le, EiMParticleTypes.WATER_BREATHING.get(), 1);
            }

            case "sonic_boom" -> {
                if (clientTick % 20 == 12)
                    spawnIdle(level, le, ParticleTypes.f_123758_, 1);
            }

        }
    }

    /* ══════════════════════════════════════ SPAWN HELPERS ══════════════════════════ ══ */

    private static void spawnAuraSphere(Level level, LivingEntity entity, ParticleOptions type, double radius) {
        // Places 9 particles on the surface of a sphere of the given radius centred on the
        // entity's position. Each drifts upward at 0.05.
        for (int i = 0; i < 9; i++) {
            // Choosing y uniformly in [-1, 1] and the angle uniformly, then scaling the horizontal
            // part by sqrt(1 - y²), spreads points evenly over the sphere. For example, y = 0
            // lands on the widest circle at full radius, and y = ±1 lands at the poles.
            double y = entity.m_217043_().m_188500_() * 2 - 1;
            double theta = entity.m_217043_().m_188500_() * Math.PI * 2;
            double sqrt = Math.sqrt(1 - y * y);
            level.m_7106_(type,
                    entity.m_20185_() + radius * sqrt * Math.cos(theta),
                    entity.m_20186_() + radius * y,
                    entity.m_20189_() + radius * sqrt * Math.sin(theta),
                    0, 0.05, 0);
        }
    }

    /**
     * Spawns count particles on a horizontal circle of the given radius around the entity. The
     * angles are random, so the spacing is uneven and changes with each burst.
     */
    private static void spawnRadial(Level level, LivingEntity entity, ParticleOptions type, int count, double radius) {
        double cx = entity.m_20185_();
        // The small 0.1 lift keeps the ring just above the entity's base height.
        double cy = entity.m_20186_() + 0.1;
        double cz = entity.m_20189_();
        for (int i = 0; i < count; i++) {
            double angle = RNG.nextDouble() * Math.PI * 2;
            double px = cx + Math.cos(angle) * radius;
            double pz = cz + Math.sin(angle) * radius;
            level.m_7106_(type, px, cy, pz, 0, 0.05, 0);
        }
    }

    /**
     * Scatters count particles inside the entity's bounding volume. They spread ±half the width on
     * x and z and from 0 to the full height on y.
     */
    private static void spawnIdle(Level level, LivingEntity entity, ParticleOptions type, int count) {
        for (int i = 0; i < count; i++) {
            double px = entity.m_20185_() + (RNG.nextDouble() - 0.5) * entity.m_20205_();
            double py = entity.m_20186_() + RNG.nextDouble() * entity.m_20206_();
            double pz = entity.m_20189_() + (RNG.nextDouble() - 0.5) * entity.m_20205_();

            // Each particle rises slowly, with an upward speed between 0.01 and 0.04, and has no
            // sideways velocity.
            double vy = 0.01 + RNG.nextDouble() * 0.03;
            level.m_7106_(type, px, py, pz, 0, vy, 0);
        }
    }

    /* ══════════════════════════════════════ NAMETAG RENDERING ══════════════════════ ══ */

    @SubscribeEvent
    public static void onRenderNameTag(RenderNameTagEvent e) {
        // Takes over the nametag of eligible processed mobs. Once the distance check passes, both
        // renderers set the event result to DENY, which stops Forge's default nametag, and then
        // draw their own.
        if (!(e.getEntity() instanceof LivingEntity le))
            return;

        boolean eligible = BomdCompat.isEligible(le) || ChampionBossProfileManager.isSpecialMob(le);
        if (!eligible)
            return;

        le.getCapability(EiMCapability.INSTANCE).ifPresent(data -> {
            // Mobs that are not processed, or that have no material category, return before any
            // result is set, so their nametags are left untouched.
            if (!data.isProcessed() || data.getMaterialCategory().isEmpty())
                return;

            // Beyond the configured distance the result is DENY and nothing is drawn, so the
            // nametag disappears entirely rather than falling back to the default.
            if (!isWithinNameTagRenderDistance(le)) {
                e.setResult(Event.Result.DENY);
                return;
            }

            boolean bossOrChampion = ChampionBossProfileManager.isSpecialMob(le);

            // ── Icons for traits ──────────────────────────────────────────────────
            MutableComponent statusLine = Component.m_237119_();
            // Each trait id that resolves in the registry adds its category's icon and a trailing
            // space. Ids the registry does not know are skipped. Traits of the same category each
            // add their own icon.
            if (data.getActiveTraits() != null) {
                for (String traitId : data.getActiveTraits()) {
                    EiMTraitRegistry.get(traitId).ifPresent(trait -> {
                        EiMTraitIcons.TraitIcon iconData = EiMTraitIcons.getForCategory(trait.getCategory());
                        // Masking with 0xFFFFFF keeps only the RGB part of the icon colour,
                        // because the style colour takes RGB without alpha.
                        statusLine.m_7220_(Component.m_237113_(iconData.icon() + " ")
                                .m_130938_(style -> style.m_178520_(iconData.color() & 0xFFFFFF)));
                    });
                }
            }

            // ── Material & Level (Bottom Line) ─────────────────────────────────
            String cat = data.getMaterialCategory().toLowerCase();
            int romLvl = data.getRomanLevel();

            // Levels 1 to 10 become Roman numerals. Any other value prints as a decimal: 12
            // becomes "12" and 0 becomes "0".
            String romStr = switch (romLvl) {
                case 1 -> "I";
                case 2 -> "II";
                case 3 -> "III";
                case 4 -> "IV";
                case 5 -> "V";
                case 6 -> "VI";
                case 7 -> "VII";
                case 8 -> "VIII";
                case 9 -> "IX";
                case 10 -> "X";
                default -> String.valueOf(romLvl);
            };

            // The lowercased category selects the text colour. Categories not listed here fall
            // back to white.
            int matColor = switch (cat) {
                case "cobre" -> 0xE77C56;
                case "hierro" -> 0xE0E0E0;
                case "oro" -> 0xFFD700;
                case "esmeralda" -> 0x55FF55;
                case "diamante" -> 0x55FFFF;
                case "netherite" -> 0x5A575A;
                case "amatista" -> 0xAA55FF;
                default -> 0xFFFFFF;
            };

            // The material name comes from the translation key "eim.material." plus the lowercased
            // category, followed by the level text, all in matColor. An unlisted category still
            // builds a key.
            Component matNameComp = Component.m_237115_("eim.material." + cat)
                    .m_130946_(" " + romStr).m_130938_(style -> style.m_178520_(matColor));

            // The profile layout shows the mob's own name as the top line. The " — " separator in
            // that name becomes a single space.
            if (bossOrChampion && le.m_20151_()) {
                String rawTitle = le.m_7755_().getString().replace(" \u2014 ", " ");
                Component nameLine = Component.m_237113_(rawTitle);
                renderProfileNameTag(e, le, nameLine, statusLine, matNameComp);
            } else {
                // Combine line (Status + Mat)
                statusLine.m_7220_(matNameComp);
                // In this branch the material part is appended to the icon line, so one line is
                // drawn.
                renderOccludedNameTag(e, le, statusLine);
            }
        });
    }

    /**
     * Compares squared distances so no square root is needed. With a configured distance of 32, a
     * mob is in range while its squared distance to the player is at most 1024. With no player,
     * the result is false and the caller hides the tag.
     */
    private static boolean isWithinNameTagRenderDistance(LivingEntity le) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null)
            return false;
        double maxDistance = EiMConfig.COMMON.nameTagRenderDistance.get();
        return mc.f_91074_.m_20182_().m_82557_(le.m_20182_()) <= maxDistance * maxDistance;
    }

    /**
     * Draws a single nametag line above the mob, facing the camera. It adds a translucent
     * background and draws the text in normal mode, so blocks in front of the mob hide it.
     */
    private static void renderOccludedNameTag(RenderNameTagEvent e, LivingEntity le, Component nameComp) {
        e.setResult(Event.Result.DENY);

        PoseStack poseStack = e.getPoseStack();
        // The push is paired with the pop in the finally block, so the pose stack stays balanced
        // even if drawing throws.
        poseStack.m_85836_();
        try {
            // The tag sits half a block above the mob's height. It is then turned to the camera's
            // orientation and scaled by 0.025, with x and y negated so the text comes out upright
            // and unmirrored in world space.
            poseStack.m_252880_(0.0F, le.m_20206_() + 0.5F, 0.0F);
            poseStack.m_252781_(Minecraft.m_91087_().m_91290_().m_253208_());
            poseStack.m_85841_(-0.025F, -0.025F, 0.025F);

            Matrix4f pose = poseStack.m_85850_().m_252922_();
            Font font = Minecraft.m_91087_().f_91062_;
            // Shifting the start left by half the text width centres the line on the mob.
            float nameX = -font.m_92852_(nameComp) / 2.0F;
            float bgOpacity = Minecraft.m_91087_().f_91066_.m_92141_(0.25F);
            // The background opacity from options, with 0.25 as the fallback, becomes an alpha
            // byte in the top 8 bits. For example, 0.25 × 255 truncates to 63, giving 63 << 24. An
            // opacity of 0 gives 0, and then no quad is drawn.
            int bgColor = (int) (bgOpacity * 255.0F) << 24;

            if (bgColor != 0) {
                VertexConsumer vertexConsumer = e.getMultiBufferSource()
                        .m_6299_(NameTagBackgroundRenderType.TYPE);
                // Reading the top byte back gives the quad's alpha: 63 becomes 63/255, about
                // 0.247.
                float alpha = (bgColor >>> 24 & 255) / 255F;
                float startX = nameX - 1;
                // The quad runs from one unit left of the text to one unit right of it, and
                // vertically from -1 to 9, around a line drawn at y = 0. It sits at z = -0.5,
                // behind the glyphs.
                float topY = 9;
                float endX = nameX + font.m_92852_(nameComp) + 1;
                float bottomY = -1;

                vertexConsumer.m_252986_(pose, startX, topY, -0.5F).m_85950_(0F, 0F, 0F,
                        alpha).m_5752_();
                vertexConsumer.m_252986_(pose, endX, topY, -0.5F).m_85950_(0F, 0F, 0F,
                        alpha).m_5752_();
                vertexConsumer.m_252986_(pose, endX, bottomY, -0.5F).m_85950_(0F, 0F, 0F,
                        alpha).m_5752_();
                vertexConsumer.m_252986_(pose, startX, bottomY, -0.5F).m_85950_(0F, 0F, 0F,
                        alpha).m_5752_();
            }

            // The text is drawn in normal mode with colour -1 (all bits set) and a background
            // argument of 0, because the quad above already provides the backing.
            font.m_272077_(nameComp, nameX, 0, -1, false, pose,
                    e.getMultiBufferSource(), Font.DisplayMode.NORMAL, 0, e.getPackedLight());
        } finally {
            poseStack.m_85849_();
        }
    }

    /**
     * Three-line nameplate for champion/boss profile mobs.
     * Line stack (top → bottom):
     * 1. Mob custom name
     * 2. Trait glyph icons
     * 3. [Material Level]
     */
    private static void renderProfileNameTag(RenderNameTagEvent e,
            LivingEntity le,
            Component nameComp,
            Component traitsComp,
            Component matNameComp) {
        // DENY is set first, so the default nametag stays hidden even when the distance check
        // below returns early.
        e.setResult(Event.Result.DENY);

        Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
        // The squared distance from the camera goes to Forge's nameplate range check. It is a
        // second limit, on top of the config distance already checked in onRenderNameTag.
        double distSqr = camera.m_90583_().m_82557_(le.m_20182_());
        if (!ForgeHooksClient.isNameplateInRenderDistance(le, distSqr))
            return;

        PoseStack poseStack = e.getPoseStack();
        // The same placement as the occluded tag: half a block above the mob's height,
        // camera-facing and scaled to 0.025 with x and y negated.
        poseStack.m_85836_();
        poseStack.m_252880_(0.0F, le.m_20206_() + 0.5F, 0.0F);
        poseStack.m_252781_(Minecraft.m_91087_().m_91290_().m_253208_());
        poseStack.m_85841_(-0.025F, -0.025F, 0.025F);

        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Font font = Minecraft.m_91087_().f_91062_;

        // When mob.m_20163_() is false, the lines are drawn in see-through mode, so they show
        // through walls. When it is true, they are drawn only in normal mode.
        boolean seeThrough = !le.m_20163_();
        Font.DisplayMode displayMode = seeThrough
                ? Font.DisplayMode.SEE_THROUGH
                : Font.DisplayMode.NORMAL;

        float bgOpacity = Minecraft.m_91087_().f_91066_.m_92141_(0.25F);
        // Computed like the occluded tag's background. Here it is handed to the font as the
        // background colour of the first pass, so each line gets its own backing box.
        int bgColor = (int) (bgOpacity * 255.0F) << 24;

        Component[] lines = { nameComp, traitsComp, matNameComp };
        // The name is drawn at -10, the trait icons at 0 and the material line at 10, which gives
        // one 10-unit row per line from top to bottom.
        float[] yPositions = { -10F, 0F, 10F };

        for (int idx = 0; idx < lines.length; idx++) {
            Component line = lines[idx];
            float centreX = -font.m_92852_(line) / 2.0F;

            // Each line is centred on its own width. The first pass draws it with the background,
            // in see-through mode when seeThrough is set.
            font.m_272077_(line, centreX, yPositions[idx],
                    0x20FFFFFF, false, pose, e.getMultiBufferSource(),
                    displayMode, bgColor, e.getPackedLight());
            // In see-through mode, a second pass in normal mode with colour -1 and no background
            // is drawn at the same spot, on top of the first.
            if (seeThrough) {
                font.m_272077_(line, centreX, yPositions[idx],
                        -1, false, pose, e.getMultiBufferSource(),
                        Font.DisplayMode.NORMAL, 0, e.getPackedLight());
            }
        }

        poseStack.m_85849_();
    }
}
