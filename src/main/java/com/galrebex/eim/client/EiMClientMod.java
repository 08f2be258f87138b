/*
 * Client-only entry point that registers the mod's entity renderers and particle providers and
 * runs a white screen-flash effect. The constructor puts one-time setup on the mod bus and the
 * recurring tick, GUI, name-tag, living-render and tooltip handlers on the game bus. Each client
 * tick polls NuclearFlashState and RuneCooldownState. A consumed flash starts a 240-tick countdown
 * that renderNuclearFlash draws as a fading full-screen white overlay. A consumed totem animation
 * shows the totem pop. The countdown field is the only state that tick and renderNuclearFlash
 * share.
 */
package com.galrebex.eim.client;

import com.galrebex.eim.client.particle.EiMTextureParticle;
import com.galrebex.eim.client.particle.TenaciousTotemParticle;
import com.galrebex.eim.client.render.ExplosionRenderer;
import com.galrebex.eim.client.render.TinyElderGuardianRenderer;
import com.galrebex.eim.client.render.TinyGuardianRenderer;
import com.galrebex.eim.client.render.projectile.WebSplitterProjectileRenderer;
import com.galrebex.eim.network.EiMNetwork;
import com.galrebex.eim.network.NuclearFlashState;
import com.galrebex.eim.network.RuneCooldownState;
import com.galrebex.eim.registry.EiMEntities;
import com.galrebex.eim.registry.EiMParticles;
import com.galrebex.eim.registry.EiMSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "eim", dist = Dist.CLIENT)
public final class EiMClientMod {
    /**
     * Remaining flash time in client ticks. tick sets it to 240 and then lowers it by one per
     * tick, and renderNuclearFlash derives the overlay alpha from it. At zero or below, no overlay
     * is drawn.
     */
    private static int nuclearFlashTicks;

    /**
     * The mod bus handles the one-time registration events, while the per-frame and per-tick
     * listeners must go on NeoForge.EVENT_BUS to receive game events.
     */
    public EiMClientMod(IEventBus modBus) {
        modBus.addListener(EiMClientMod::registerParticles);
        modBus.addListener(EiMClientMod::registerRenderers);
        NeoForge.EVENT_BUS.addListener(EiMClientMod::tick);
        NeoForge.EVENT_BUS.addListener(EiMClientMod::renderNuclearFlash);
        NeoForge.EVENT_BUS.addListener(EiMNameTags::render);
        NeoForge.EVENT_BUS.addListener(GoldTraitRender::pre);
        NeoForge.EVENT_BUS.addListener(GoldTraitRender::post);
        NeoForge.EVENT_BUS.addListener(EiMRuneTooltip::onTooltip);
    }

    /**
     * Binds each of the four custom entity types to the constructor of its renderer, which the
     * client calls to build the renderer instance.
     */
    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(EiMEntities.EiM_EXPLOSION.get(), ExplosionRenderer::new);
        event.registerEntityRenderer(EiMEntities.TINY_GUARDIAN.get(), TinyGuardianRenderer::new);
        event.registerEntityRenderer(EiMEntities.TINY_ELDER_GUARDIAN.get(), TinyElderGuardianRenderer::new);
        event.registerEntityRenderer(EiMEntities.WEB_SPLITTER_PROJECTILE.get(), WebSplitterProjectileRenderer::new);
    }

    /**
     * Links each particle type to a provider factory that receives the type's sprite set. Every
     * type uses the generic texture provider except the totem particle.
     */
    private static void registerParticles(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(EiMParticles.BREATH_OF_THE_NAUTILUS.get(), EiMTextureParticle.Provider::new);
        event.registerSpriteSet(EiMParticles.HERO_OF_THE_VILLAGE.get(), EiMTextureParticle.Provider::new);
        // The only particle with its own provider class rather than the shared EiMTextureParticle
        // one.
        event.registerSpriteSet(EiMParticles.TENACIOUS_TOTEM.get(), TenaciousTotemParticle.Provider::new);
        event.registerSpriteSet(EiMParticles.HEALTH_BOOST.get(), EiMTextureParticle.Provider::new);
        event.registerSpriteSet(EiMParticles.POISON.get(), EiMTextureParticle.Provider::new);
        event.registerSpriteSet(EiMParticles.NAUSEA.get(), EiMTextureParticle.Provider::new);
        event.registerSpriteSet(EiMParticles.BLINDNESS.get(), EiMTextureParticle.Provider::new);
        event.registerSpriteSet(EiMParticles.SPEED.get(), EiMTextureParticle.Provider::new);
        event.registerSpriteSet(EiMParticles.LEVITATION.get(), EiMTextureParticle.Provider::new);
        event.registerSpriteSet(EiMParticles.RESISTANCE.get(), EiMTextureParticle.Provider::new);
        event.registerSpriteSet(EiMParticles.ABSORPTION.get(), EiMTextureParticle.Provider::new);
        event.registerSpriteSet(EiMParticles.GLOWING.get(), EiMTextureParticle.Provider::new);
        event.registerSpriteSet(EiMParticles.STRENGTH.get(), EiMTextureParticle.Provider::new);
        event.registerSpriteSet(EiMParticles.INSTANT_HEALTH.get(), EiMTextureParticle.Provider::new);
        event.registerSpriteSet(EiMParticles.REGENERATION.get(), EiMTextureParticle.Provider::new);
        event.registerSpriteSet(EiMParticles.FIRE_RESISTANCE.get(), EiMTextureParticle.Provider::new);
        event.registerSpriteSet(EiMParticles.BAD_OMEN.get(), EiMTextureParticle.Provider::new);
        event.registerSpriteSet(EiMParticles.MINING_FATIGUE.get(), EiMTextureParticle.Provider::new);
        event.registerSpriteSet(EiMParticles.SLOWNESS.get(), EiMTextureParticle.Provider::new);
        event.registerSpriteSet(EiMParticles.TRIAL_OMEN.get(), EiMTextureParticle.Provider::new);
        event.registerSpriteSet(EiMParticles.SLOW_FALLING.get(), EiMTextureParticle.Provider::new);
        event.registerSpriteSet(EiMParticles.CONDUIT_POWER.get(), EiMTextureParticle.Provider::new);
        event.registerSpriteSet(EiMParticles.OOZING.get(), EiMTextureParticle.Provider::new);
        event.registerSpriteSet(EiMParticles.HASTE.get(), EiMTextureParticle.Provider::new);
        event.registerSpriteSet(EiMParticles.UNLUCK.get(), EiMTextureParticle.Provider::new);
        event.registerSpriteSet(EiMParticles.LEPORINE.get(), EiMTextureParticle.Provider::new);
        event.registerSpriteSet(EiMParticles.INVISIBILITY.get(), EiMTextureParticle.Provider::new);
        event.registerSpriteSet(EiMParticles.WIND_CHARGED.get(), EiMTextureParticle.Provider::new);
        event.registerSpriteSet(EiMParticles.WITHER.get(), EiMTextureParticle.Provider::new);
    }

    /**
     * The alpha falls linearly with the remaining ticks: 240 gives 255 (opaque), 120 gives 127
     * (255×120/240 = 127.5, truncated), and 1 gives 1. It is shifted into the top byte and OR'd
     * with 0xFFFFFF to form ARGB white that covers the whole GUI-scaled screen.
     */
    private static void renderNuclearFlash(RenderGuiEvent.Post event) {
        if (nuclearFlashTicks <= 0) return;
        Minecraft minecraft = Minecraft.getInstance();
        int alpha = (int) (255.0F * nuclearFlashTicks / 240.0F);
        event.getGuiGraphics().fill(0, 0, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight(), (alpha << 24) | 0xFFFFFF);
    }

    private static void tick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // consume() is evaluated before the null checks, so it is called every tick even with no
        // world loaded. If it returns true while the player or level is null, no flash starts. On
        // the tick that a flash starts, the else branch is skipped, so the counter is reset to 240
        // rather than decremented.
        if (NuclearFlashState.consume() && minecraft.player != null && minecraft.level != null) {
            nuclearFlashTicks = 240;
            // Plays the tinnitus sound at the player's own position on the MASTER channel, at
            // volume and pitch 1, with no distance delay.
            minecraft.level.playLocalSound(minecraft.player.getX(), minecraft.player.getY(), minecraft.player.getZ(), EiMSounds.TINNITUS.get(), SoundSource.MASTER, 1.0F, 1.0F, false);
        } else if (nuclearFlashTicks > 0) {
            nuclearFlashTicks--;
        }
        // Receives the level even when it is null, for example on the title screen.
        EiMNetwork.onClientTick(minecraft.level);
        CopperTraitParticles.tick(minecraft);
        // Passes whether a player exists and whether the game is paused, so the cooldown
        // bookkeeping can account for both.
        RuneCooldownState.tick(minecraft.player != null, minecraft.isPaused());
        // Because of the player check, consumeTotemAnimation is only called while a player exists.
        if (minecraft.player != null && RuneCooldownState.consumeTotemAnimation()) {
            minecraft.gameRenderer.displayItemActivation(new ItemStack(Items.TOTEM_OF_UNDYING));
        }
    }
}
