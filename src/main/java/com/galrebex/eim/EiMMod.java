/*
 * Bootstraps the mod. The loader builds this class once, and the constructor then moves and
 * registers three config files, fills EiMTraitRegistry with trait instances, attaches registries
 * and setup listeners to the mod event bus, and subscribes gameplay handlers on the NeoForge game
 * bus. The class keeps no state besides the mod id, and every later behaviour happens inside the
 * listeners added here. Since the constructor only wires things up and runs nothing, line order
 * matters in two places: each config migration comes before its registration, and listeners that
 * share a priority run in the order they are added.
 */
package com.galrebex.eim;

import com.galrebex.eim.championsnbosses.ChampionBossAnvilHandler;
import com.galrebex.eim.championsnbosses.ChampionBossBoatHandler;
import com.galrebex.eim.championsnbosses.ChampionBossGlowColorHandler;
import com.galrebex.eim.championsnbosses.ChampionBossRemovalDiagnostics;
import com.galrebex.eim.championsnbosses.ChampionBossSpawnHandler;
import com.galrebex.eim.championsnbosses.ChampionBossWeaponEffectHandler;
import com.galrebex.eim.championsnbosses.UpgradeAllowedIngredient;
import com.galrebex.eim.command.EiMCommands;
import com.galrebex.eim.compat.BossesRiseCompat;
import com.galrebex.eim.config.ChampionsNBossesConfig;
import com.galrebex.eim.config.ConfigPathMigration;
import com.galrebex.eim.config.EiMConfig;
import com.galrebex.eim.config.TraitProfilerConfig;
import com.galrebex.eim.event.CopperTraitEvents;
import com.galrebex.eim.event.EiMTierEvents;
import com.galrebex.eim.event.EiMTierRewards;
import com.galrebex.eim.event.EiMTraitEvents;
import com.galrebex.eim.event.EmeraldTraitEvents;
import com.galrebex.eim.event.IronTraitEvents;
import com.galrebex.eim.itemrune.ArmorRuneHandler;
import com.galrebex.eim.itemrune.TotemRuneHandler;
import com.galrebex.eim.network.EiMNetwork;
import com.galrebex.eim.network.EiMPayloads;
import com.galrebex.eim.registry.EiMData;
import com.galrebex.eim.registry.EiMEntities;
import com.galrebex.eim.registry.EiMParticles;
import com.galrebex.eim.registry.EiMSounds;
import com.galrebex.eim.trait.EiMTraitRegistry;
import com.galrebex.eim.trait.fire.BlazerTrait;
import com.galrebex.eim.trait.fire.FireSeekerTrait;
import com.galrebex.eim.trait.fire.FireSkinTrait;
import com.galrebex.eim.trait.fire.GhastlyTrait;
import com.galrebex.eim.trait.fire.InfernalAuraTrait;
import com.galrebex.eim.trait.fire.VolatilTrait;
import com.galrebex.eim.trait.impl.cc.ArrowStormTrait;
import com.galrebex.eim.trait.impl.cc.FinalFlashTrait;
import com.galrebex.eim.trait.impl.cc.LauncherTrait;
import com.galrebex.eim.trait.impl.cc.MagneticTrait;
import com.galrebex.eim.trait.impl.cc.ParalyzingTrait;
import com.galrebex.eim.trait.impl.cc.RepulsorTrait;
import com.galrebex.eim.trait.impl.cc.ShulkerSeekerTrait;
import com.galrebex.eim.trait.impl.cc.TemporaryCobwebManager;
import com.galrebex.eim.trait.impl.cc.TrapperTrait;
import com.galrebex.eim.trait.impl.cc.UltimateFinalFlashTrait;
import com.galrebex.eim.trait.impl.cc.UnstableTrait;
import com.galrebex.eim.trait.impl.cc.WebSplitterTrait;
import com.galrebex.eim.trait.impl.curse.BlindingTrait;
import com.galrebex.eim.trait.impl.curse.ConfusingTrait;
import com.galrebex.eim.trait.impl.defense.AdaptiveTrait;
import com.galrebex.eim.trait.impl.defense.BulwarkTrait;
import com.galrebex.eim.trait.impl.defense.DampeningTrait;
import com.galrebex.eim.trait.impl.defense.DeflectingTrait;
import com.galrebex.eim.trait.impl.defense.DisarmingTrait;
import com.galrebex.eim.trait.impl.defense.GoldenVitalityTrait;
import com.galrebex.eim.trait.impl.defense.UnyieldingTrait;
import com.galrebex.eim.trait.impl.evasion.BerserkerTrait;
import com.galrebex.eim.trait.impl.evasion.CloakedTrait;
import com.galrebex.eim.trait.impl.evasion.DashingTrait;
import com.galrebex.eim.trait.impl.evasion.EnderTrait;
import com.galrebex.eim.trait.impl.evasion.IllusionistTrait;
import com.galrebex.eim.trait.impl.evasion.KaminoanTrait;
import com.galrebex.eim.trait.impl.evasion.NinjaTrait;
import com.galrebex.eim.trait.impl.evasion.SpeedyTrait;
import com.galrebex.eim.trait.impl.ice.BlizzardTrait;
import com.galrebex.eim.trait.impl.ice.FreezingTrait;
import com.galrebex.eim.trait.impl.ice.FrostCastingTrait;
import com.galrebex.eim.trait.impl.ice.IceSeekerTrait;
import com.galrebex.eim.trait.impl.lightning.BoltThrowerTrait;
import com.galrebex.eim.trait.impl.lightning.LightningSeekerTrait;
import com.galrebex.eim.trait.impl.lightning.StormTrait;
import com.galrebex.eim.trait.impl.magic.DraconicTrait;
import com.galrebex.eim.trait.impl.magic.GuardianLaserTrait;
import com.galrebex.eim.trait.impl.magic.ProjectileMasterTrait;
import com.galrebex.eim.trait.impl.magic.SeekerMasterTrait;
import com.galrebex.eim.trait.impl.magic.SonicBoomTrait;
import com.galrebex.eim.trait.impl.magic.VengefulTrait;
import com.galrebex.eim.trait.impl.poison.BleedingTrait;
import com.galrebex.eim.trait.impl.poison.DrainTrait;
import com.galrebex.eim.trait.impl.poison.FatiguingTrait;
import com.galrebex.eim.trait.impl.poison.PlaguedTrait;
import com.galrebex.eim.trait.impl.poison.PoisonousTrait;
import com.galrebex.eim.trait.impl.poison.WeakeningTrait;
import com.galrebex.eim.trait.impl.poison.WitherCasterTrait;
import com.galrebex.eim.trait.impl.poison.WitherSeekerTrait;
import com.galrebex.eim.trait.impl.poison.WitheringTrait;
import com.galrebex.eim.trait.impl.summon.BeekeeperTrait;
import com.galrebex.eim.trait.impl.summon.EvokerTrait;
import com.galrebex.eim.trait.impl.summon.FangCasterTrait;
import com.galrebex.eim.trait.impl.summon.InfestedTrait;
import com.galrebex.eim.trait.impl.summon.LeporineTrait;
import com.galrebex.eim.trait.impl.summon.MagmaticTrait;
import com.galrebex.eim.trait.impl.summon.MinionMasterTrait;
import com.galrebex.eim.trait.impl.summon.NecromancerTrait;
import com.galrebex.eim.trait.impl.summon.OozingTrait;
import com.galrebex.eim.trait.impl.summon.ParasiticTrait;
import com.galrebex.eim.trait.impl.summon.PufferfishTrait;
import com.galrebex.eim.trait.impl.summon.SplitterTrait;
import com.galrebex.eim.trait.impl.summon.TridentThrowerTrait;
import com.galrebex.eim.trait.regen.LeechTrait;
import com.galrebex.eim.trait.regen.RegeneratorTrait;
import com.galrebex.eim.trait.regen.RevivedTrait;
import com.galrebex.eim.trait.regen.TenaciousTrait;
import com.galrebex.eim.trait.regen.UndyingTrait;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Guardian;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

@Mod(EiMMod.MODID)
public final class EiMMod {
    public static final String MODID = "eim";

    /**
     * Handler for EntityAttributeCreationEvent, added to the mod bus in the constructor. Each
     * custom living entity type needs an attribute supplier provided through this event before
     * instances of it can be created. Both entries start from the vanilla guardian builders, so
     * they keep those base values and override only max health: TINY_GUARDIAN gets 8.0 and
     * TINY_ELDER_GUARDIAN gets 12.0.
     */
    @SuppressWarnings("deprecation")
    private static void registerEntityAttributes(EntityAttributeCreationEvent event) {
        // A later add for the same attribute on the builder replaces the value set by
        // createAttributes.
        event.put(EiMEntities.TINY_GUARDIAN.get(), Guardian.createAttributes().add(Attributes.MAX_HEALTH, 8.0D).build());
        // Any further living entity type added to EiMEntities would need its own put here,
        // following the same pattern.
        event.put(EiMEntities.TINY_ELDER_GUARDIAN.get(), ElderGuardian.createAttributes().add(Attributes.MAX_HEALTH, 12.0D).build());
    }

    /**
     * NeoForge supplies the mod event bus and this mod's container because the constructor
     * declares those parameter types. Loading and registry work goes to modBus, and gameplay
     * listeners go to NeoForge.EVENT_BUS. A listener put on the wrong bus is either rejected or
     * never called.
     */
    public EiMMod(IEventBus modBus, ModContainer container) {
        // migrateLegacyFile receives the old top-level file name and the new subfolder path. It is
        // called before the registerConfig that uses that same new path.
        ConfigPathMigration.migrateLegacyFile("eim-common.toml", "Apex Contenders EiM/eim-common.toml");
        container.registerConfig(ModConfig.Type.COMMON, EiMConfig.SPEC, "Apex Contenders EiM/eim-common.toml");
        ConfigPathMigration.migrateLegacyFile("eim-trait-profiler.toml", "Apex Contenders EiM/eim-trait-profiler.toml");
        container.registerConfig(ModConfig.Type.COMMON, TraitProfilerConfig.SPEC, "Apex Contenders EiM/eim-trait-profiler.toml");
        // The champions and bosses config has no migration call, so only its subfolder path is
        // used. All three specs are COMMON, which means they are loaded on both the client and the
        // dedicated server.
        container.registerConfig(ModConfig.Type.COMMON, ChampionsNBossesConfig.SPEC, "Apex Contenders EiM/championsNbosses.toml");

        // Each trait is constructed here, during mod construction, and handed to EiMTraitRegistry.
        // All of them therefore exist before any world or entity event reaches the listeners added
        // below.
        EiMTraitRegistry.register(new ArrowStormTrait());
        EiMTraitRegistry.register(new BlazerTrait());
        EiMTraitRegistry.register(new BlindingTrait());
        EiMTraitRegistry.register(new ConfusingTrait());
        EiMTraitRegistry.register(new DeflectingTrait());
        EiMTraitRegistry.register(new EnderTrait());
        EiMTraitRegistry.register(new FireSkinTrait());
        EiMTraitRegistry.register(new FreezingTrait());
        EiMTraitRegistry.register(new FrostCastingTrait());
        EiMTraitRegistry.register(new LauncherTrait());
        EiMTraitRegistry.register(new LeechTrait());
        EiMTraitRegistry.register(new PoisonousTrait());
        EiMTraitRegistry.register(new RegeneratorTrait());
        EiMTraitRegistry.register(new GoldenVitalityTrait());
        EiMTraitRegistry.register(new SpeedyTrait());
        EiMTraitRegistry.register(new UnstableTrait());
        EiMTraitRegistry.register(new UnyieldingTrait());
        EiMTraitRegistry.register(new WeakeningTrait());
        EiMTraitRegistry.register(new RevivedTrait());
        EiMTraitRegistry.register(new TenaciousTrait());
        EiMTraitRegistry.register(new BleedingTrait());
        EiMTraitRegistry.register(new FireSeekerTrait());
        EiMTraitRegistry.register(new VolatilTrait());
        EiMTraitRegistry.register(new IceSeekerTrait());
        EiMTraitRegistry.register(new BerserkerTrait());
        EiMTraitRegistry.register(new WitheringTrait());
        EiMTraitRegistry.register(new DashingTrait());
        EiMTraitRegistry.register(new WitherSeekerTrait());
        EiMTraitRegistry.register(new PufferfishTrait());
        EiMTraitRegistry.register(new ShulkerSeekerTrait());
        EiMTraitRegistry.register(new BeekeeperTrait());
        EiMTraitRegistry.register(new VengefulTrait());
        EiMTraitRegistry.register(new FatiguingTrait());
        EiMTraitRegistry.register(new BulwarkTrait());
        EiMTraitRegistry.register(new UndyingTrait());
        EiMTraitRegistry.register(new StormTrait());
        EiMTraitRegistry.register(new DrainTrait());
        EiMTraitRegistry.register(new LightningSeekerTrait());
        EiMTraitRegistry.register(new ParalyzingTrait());
        EiMTraitRegistry.register(new InfernalAuraTrait());
        EiMTraitRegistry.register(new DisarmingTrait());
        EiMTraitRegistry.register(new WitherCasterTrait());
        EiMTraitRegistry.register(new DraconicTrait());
        EiMTraitRegistry.register(new BlizzardTrait());
        EiMTraitRegistry.register(new NinjaTrait());
        EiMTraitRegistry.register(new PlaguedTrait());
        EiMTraitRegistry.register(new GhastlyTrait());
        EiMTraitRegistry.register(new InfestedTrait());
        EiMTraitRegistry.register(new ParasiticTrait());
        EiMTraitRegistry.register(new OozingTrait());
        EiMTraitRegistry.register(new MagmaticTrait());
        EiMTraitRegistry.register(new LeporineTrait());
        EiMTraitRegistry.register(new NecromancerTrait());
        EiMTraitRegistry.register(new FangCasterTrait());
        EiMTraitRegistry.register(new TridentThrowerTrait());
        EiMTraitRegistry.register(new CloakedTrait());
        EiMTraitRegistry.register(new IllusionistTrait());
        EiMTraitRegistry.register(new KaminoanTrait());
        EiMTraitRegistry.register(new WebSplitterTrait());

        // Entity registration is attached to modBus between the two trait blocks. The trait
        // constructors on both sides of it run within this same constructor call, before the mod
        // bus fires its registry events.
        EiMEntities.register(modBus);

        EiMTraitRegistry.register(new BoltThrowerTrait());
        EiMTraitRegistry.register(new DampeningTrait());
        EiMTraitRegistry.register(new EvokerTrait());
        EiMTraitRegistry.register(new SplitterTrait());
        EiMTraitRegistry.register(new GuardianLaserTrait());
        EiMTraitRegistry.register(new SonicBoomTrait());
        EiMTraitRegistry.register(new TrapperTrait());
        EiMTraitRegistry.register(new RepulsorTrait());
        EiMTraitRegistry.register(new MagneticTrait());
        EiMTraitRegistry.register(new AdaptiveTrait());
        EiMTraitRegistry.register(new SeekerMasterTrait());
        EiMTraitRegistry.register(new ProjectileMasterTrait());
        EiMTraitRegistry.register(new MinionMasterTrait());
        EiMTraitRegistry.register(new FinalFlashTrait());
        EiMTraitRegistry.register(new UltimateFinalFlashTrait());

        // Data, sounds, particles and the ingredient type receive modBus the same way the entities
        // do, so their registrations can run during the mod bus's registry phase rather than now.
        EiMData.register(modBus);
        EiMSounds.register(modBus);
        EiMParticles.register(modBus);
        UpgradeAllowedIngredient.register(modBus);
        // Both listeners are added to modBus, so the events they take must be mod-bus events.
        // addListener works out each listener's event type from the parameter of the method
        // reference.
        modBus.addListener(EiMPayloads::register);
        modBus.addListener(EiMMod::registerEntityAttributes);

        // From here on, listeners go on the game bus. A listener added without a priority runs at
        // NORMAL. Listeners that share a priority for the same event are called in the order they
        // are added, so moving a line within a priority group can change which handler sees an
        // event first.
        NeoForge.EVENT_BUS.addListener(EiMNetwork::onStartTracking);
        NeoForge.EVENT_BUS.addListener(EiMNetwork::onEntityJoin);
        NeoForge.EVENT_BUS.addListener(EiMTierEvents::onFinalizeSpawn);
        NeoForge.EVENT_BUS.addListener(EiMTierEvents::onJoin);
        NeoForge.EVENT_BUS.addListener(EiMTraitEvents::onJoin);
        NeoForge.EVENT_BUS.addListener(EiMTraitEvents::onTick);
        NeoForge.EVENT_BUS.addListener(TemporaryCobwebManager::onServerTick);
        NeoForge.EVENT_BUS.addListener(TemporaryCobwebManager::onUnload);
        NeoForge.EVENT_BUS.addListener(CopperTraitEvents::onTick);
        NeoForge.EVENT_BUS.addListener(IronTraitEvents::tick);
        NeoForge.EVENT_BUS.addListener(IronTraitEvents::impact);
        NeoForge.EVENT_BUS.addListener(IronTraitEvents::onMobSplit);
        // onCloneDamage runs at HIGHEST, ahead of the NORMAL tick, impact and hurt handlers added
        // around it. It therefore sees each matching event before any of them changes it.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, IronTraitEvents::onCloneDamage);
        NeoForge.EVENT_BUS.addListener(CopperTraitEvents::onImpact);
        NeoForge.EVENT_BUS.addListener(EiMTraitEvents::onHurt);
        NeoForge.EVENT_BUS.addListener(DisarmingTrait::onPlayerAttack);
        NeoForge.EVENT_BUS.addListener(GuardianLaserTrait::onGuardianLaserDamage);
        NeoForge.EVENT_BUS.addListener(EmeraldTraitEvents::onImpact);
        NeoForge.EVENT_BUS.addListener(EmeraldTraitEvents::onTick);
        NeoForge.EVENT_BUS.addListener(EiMTraitEvents::onTargetChange);
        // EiMTraitEvents::onDeath is HIGHEST and is added before TotemRuneHandler::onDeath, which
        // is also HIGHEST. If both receive the same event type, the trait handler is called first.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, EiMTraitEvents::onDeath);
        NeoForge.EVENT_BUS.addListener(EiMTierRewards::onExperience);
        NeoForge.EVENT_BUS.addListener(EiMTierRewards::onDrops);
        NeoForge.EVENT_BUS.addListener(EiMCommands::register);
        NeoForge.EVENT_BUS.addListener(ChampionBossSpawnHandler::onServerStarted);
        NeoForge.EVENT_BUS.addListener(ChampionBossSpawnHandler::onServerStopped);
        NeoForge.EVENT_BUS.addListener(ChampionBossSpawnHandler::onLevelTick);
        NeoForge.EVENT_BUS.addListener(ChampionBossSpawnHandler::onFinalizeSpawn);
        // onNaturalMobJoin runs at HIGHEST, so it gets matching join events before the NORMAL join
        // listeners added above. If it cancels a cancellable event, the later listeners lose it,
        // because they were added without a receiveCanceled flag and so skip cancelled events.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, ChampionBossSpawnHandler::onNaturalMobJoin);
        NeoForge.EVENT_BUS.addListener(ChampionBossGlowColorHandler::onBossJoinLevel);
        NeoForge.EVENT_BUS.addListener(ChampionBossGlowColorHandler::onBossTick);
        NeoForge.EVENT_BUS.addListener(ChampionBossGlowColorHandler::onBossLeaveLevel);
        NeoForge.EVENT_BUS.addListener(ChampionBossGlowColorHandler::onBossDeath);
        NeoForge.EVENT_BUS.addListener(ChampionBossBoatHandler::onMount);
        NeoForge.EVENT_BUS.addListener(ChampionBossRemovalDiagnostics::onServerStarted);
        NeoForge.EVENT_BUS.addListener(ChampionBossRemovalDiagnostics::onServerStopped);
        // At LOWEST, the despawn check sees the result after every other listener on that event
        // has run. It was added without receiveCanceled, so it is not called for events that an
        // earlier listener has already cancelled.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ChampionBossRemovalDiagnostics::onBossDespawnCheck);
        NeoForge.EVENT_BUS.addListener(ChampionBossRemovalDiagnostics::onBossLeaveLevel);

        // Anvil and enchantment-level handlers run at HIGHEST, so they act before listeners at any
        // lower priority, including NORMAL listeners registered by other mods.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, ChampionBossAnvilHandler::onAnvilUpdate);
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, ChampionBossAnvilHandler::onEnchantmentLevelSet);
        // Only the tick handler in BossesRiseCompat is raised to HIGHEST. Its damage, leave and
        // server-stop handlers stay at NORMAL.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, BossesRiseCompat::onTick);
        NeoForge.EVENT_BUS.addListener(BossesRiseCompat::onDamage);
        NeoForge.EVENT_BUS.addListener(BossesRiseCompat::onLeave);
        NeoForge.EVENT_BUS.addListener(BossesRiseCompat::onServerStopped);
        // The rune and weapon-effect hooks at LOWEST see hurt, join, impact and tick events after
        // every higher-priority handler, including the trait and tier listeners above. Any change
        // those handlers made to the same event is already visible to them, and events already
        // cancelled never reach them.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ArmorRuneHandler::onLivingHurt);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ChampionBossWeaponEffectHandler::onProjectileJoinLevel);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ChampionBossWeaponEffectHandler::onProjectileImpact);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ChampionBossWeaponEffectHandler::onLivingTick);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ChampionBossWeaponEffectHandler::onLivingHurt);
        // Totem use is handled at LOWEST while totem death is handled at HIGHEST, so the two
        // TotemRuneHandler listeners sit at opposite ends of the listener order for their events.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, TotemRuneHandler::onUse);
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, TotemRuneHandler::onDeath);
    }
}
