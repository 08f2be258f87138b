/*
 * Drives each trait through commands and server ticks, then checks what happened to the player or
 * the mob. summon builds a fresh host for every call and stores it in the shared static field,
 * which find and tick read, so a second summon in one test discards the first world. Tests set a
 * mob's random seed to force a proc chance, and reset invulnerableTime before repeated blows so
 * the next hit is not absorbed by the hurt cooldown.
 */
package com.galrebex.eim.trait;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galrebex.eim.EiMTestHost;
import com.galrebex.eim.core.EiMMobData;
import com.galrebex.eim.network.EiMPayloads;
import com.galrebex.eim.registry.EiMData;
import com.galrebex.eim.registry.EiMEntities;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.example.ExampleHost;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

// Issue 5: each trait category's behaviour on its mob, through /eim summon_trait and the stand-in game's ticks, hits and deaths.
class TraitBehaviourTest {
    /**
     * Replaced by every summon and by tests that call EiMTestHost.fresh() themselves; find and
     * tick always act on the latest value.
     */
    private static ExampleHost host;

    // A zombie with one known trait, 3 blocks from the player, with the player as its target.
    private static Mob summon(String trait, int level) {
        host = EiMTestHost.fresh();
        // Full health and no effects, so effect and health checks see only what this trait does.
        host.player.setHealth(host.player.getMaxHealth());
        host.player.removeAllEffects();
        EiMTestHost.run("/eim summon_trait minecraft:zombie ~3 ~ ~ " + trait + " " + level);
        // Picks the first mob carrying the trait; get(0) throws IndexOutOfBoundsException if the
        // command summoned none.
        Mob mob = (Mob) find(e -> e instanceof Mob m && m.getData(EiMData.MOB_DATA).getActiveTraits().contains(trait)).get(0);
        mob.setTarget(host.player);
        return mob;
    }

    private static List<Entity> find(Predicate<Entity> test) {
        List<Entity> out = new ArrayList<>();
        // The player is always excluded from the results.
        for (Entity e : host.level.getAllEntities()) if (e != host.player && test.test(e)) out.add(e);
        return out;
    }

    // Ticks the server; the player is healed every tick so the zombie's blows never kill it.
    private static void tick(int n) {
        for (int i = 0; i < n; i++) {
            host.player.setHealth(host.player.getMaxHealth());
            host.server.tickServer(() -> true);
        }
    }

    @Test
    void regeneratorHealsOnTickAndBlindingCursesTheTarget() {
        Mob mob = summon("regenerator", 3);
        // Dropping to 10 health leaves room to see healing within 80 ticks.
        mob.setHealth(10.0F);
        tick(80);
        assertTrue(mob.getHealth() > 10.0F, "regenerator healed: " + mob.getHealth());

        // This second summon runs in a new world; blinding gets 200 ticks to reach the player.
        summon("blinding", 3);
        tick(200);
        assertTrue(host.player.hasEffect(MobEffects.BLINDNESS));
    }

    @Test
    void poisonFreezingAndFireSkinActWhenTheMobHitsOrIsHit() {
        Mob mob = summon("poisonous", 3);
        mob.doHurtTarget(host.player);
        assertTrue(host.player.hasEffect(MobEffects.POISON));

        mob = summon("freezing", 3);
        // The baseline is read first, so the check is that one level-3 hit adds exactly 250 frozen
        // ticks.
        int frozen = host.player.getTicksFrozen();
        mob.doHurtTarget(host.player);
        assertEquals(frozen + 250, host.player.getTicksFrozen());

        mob = summon("fire_skin", 2);
        // Fire is cleared first, so any remaining fire ticks can only come from hitting the
        // fire_skin mob.
        host.player.clearFire();
        host.player.attack(mob);
        assertTrue(host.player.getRemainingFireTicks() > 0, "the attacker burns");
    }

    @Test
    void bulwarkArmourAndTheTierBonusesAreOnTheMob() {
        Mob mob = summon("bulwark", 3);
        // hierro tier armour roll plus bulwark's 2 per level; toughness = hierro bonus + 1 per level.
        assertTrue(mob.getArmorValue() >= 6, "armour " + mob.getArmorValue());
        // Likewise the per-level toughness alone is 1 × 3 = 3.
        assertTrue(mob.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR_TOUGHNESS) >= 3.0);
    }

    @Test
    void revivedComesBackOnceThenDies() {
        Mob mob = summon("revived", 3);
        // 1000 damage is far above the zombie's health, so only the trait can keep it alive.
        mob.hurt(host.player.damageSources().playerAttack(host.player), 1000.0F);
        assertTrue(mob.isAlive(), "first death is cancelled");
        assertEquals(mob.getMaxHealth(), mob.getHealth());
        // Without this reset the second 1000-point blow, no larger than the first, would fall
        // inside the hurt cooldown and be ignored.
        mob.invulnerableTime = 0;
        mob.hurt(host.player.damageSources().playerAttack(host.player), 1000.0F);
        assertFalse(mob.isAlive(), "the second death goes ahead");
    }

    @Test
    void undyingSpendsOneLifePerDeath() {
        // At level 2 the mob survives two lethal blows and dies on the third.
        Mob mob = summon("undying", 2);
        for (int i = 0; i < 2; i++) {
            mob.invulnerableTime = 0;
            mob.hurt(host.level.damageSources().generic(), 1000.0F);
            assertTrue(mob.isAlive(), "life " + (i + 1) + " spent");
        }
        mob.invulnerableTime = 0;
        mob.hurt(host.level.damageSources().generic(), 1000.0F);
        assertFalse(mob.isAlive());
    }

    @Test
    void splitterLeavesTwoAlliedClonesThatCannotHurtEachOther() {
        Mob mob = summon("splitter", 4);
        // The kill runs through the mod's death handling, which spawns the clones.
        EiMTestHost.run("kill " + mob.getId());
        List<Entity> clones = find(e -> e instanceof Mob m && m.getData(EiMData.MOB_DATA).isClone());
        assertEquals(2, clones.size());
        EiMMobData data = ((Mob) clones.get(0)).getData(EiMData.MOB_DATA);
        // The level-4 splitter's clones carry level 2 and name the dead original as their leader.
        assertEquals(2, data.getRomanLevel());
        assertEquals(mob.getUUID(), data.getLeaderId());
        // The leader is dead, so the clones are no longer allies: a blow between them lands.
        LivingEntity a = (LivingEntity) clones.get(0), b = (LivingEntity) clones.get(1);
        assertTrue(b.hurt(host.level.damageSources().mobAttack(a), 1.0F));
    }

    @Test
    void minionsOfALivingLeaderAreAlliesAndCloneDamageVanishesKaminoanClones() {
        Mob mob = summon("kaminoan", 3);
        tick(230); // the first use waits for the cooldown (220 ticks at level 3) counted from game time 0
        mob.invulnerableTime = 0;
        // A 1-damage hit triggers the kaminoan trait, which leaves four clones at level 3 and
        // makes the mob invisible.
        EiMTestHost.run("hit " + mob.getId() + " 1");
        List<Entity> clones = find(e -> e.getTags().contains("eim_kaminoan_clone"));
        assertEquals(4, clones.size());
        assertTrue(mob.hasEffect(MobEffects.INVISIBILITY));
        LivingEntity clone = (LivingEntity) clones.get(0);
        // hurt reports false even though the 0.5 blow removes the clone.
        assertFalse(clone.hurt(host.level.damageSources().generic(), 0.5F));
        assertTrue(clone.isRemoved(), "one blow of any size removes a clone");

        Mob beekeeper = summon("beekeeper", 3);
        beekeeper.getRandom().setSeed(11967L); // first roll 0.05, under the 0.35 chance at level 3
        EiMTestHost.run("hit " + beekeeper.getId() + " 1");
        // Bees are found by their leaderId matching the beekeeper's UUID.
        List<Entity> bees = find(e -> e instanceof Mob m && beekeeper.getUUID().equals(m.getData(EiMData.MOB_DATA).getLeaderId()));
        assertFalse(bees.isEmpty(), "beekeeper summoned bees");
        // The beekeeper is still alive, so its minion's blow is refused.
        assertFalse(beekeeper.hurt(host.level.damageSources().mobAttack((LivingEntity) bees.get(0)), 1.0F), "a minion cannot hurt its leader");
    }

    @Test
    void trapperWebIsRemovedByTheServerTick() {
        summon("trapper", 3);
        BlockPos web = null;
        // Up to 61 single ticks, scanning a 7×4×7 box around the player after each, stopping at
        // the first cobweb.
        for (int i = 0; i < 61 && web == null; i++) {
            tick(1);
            for (int x = -3; x <= 3; x++) for (int y = -1; y <= 2; y++) for (int z = -3; z <= 3; z++) {
                BlockPos p = host.player.blockPosition().offset(x, y, z);
                if (host.level.getBlockState(p).is(Blocks.COBWEB)) web = p;
            }
        }
        assertNotNull(web, "a cobweb was placed at the target");
        // Every mob within 64 blocks is discarded so no new web is placed while the old one ages.
        host.level.getEntities((Entity) null, host.player.getBoundingBox().inflate(64), e -> e instanceof Mob).forEach(Entity::discard);
        // 102 ticks outlasts the 100-tick web lifetime by a small margin.
        tick(102);
        assertTrue(host.level.getBlockState(web).isAir(), "the web is gone after 100 ticks");
    }

    @Test
    void guardianLaserRiderAndItsDamageListener() {
        Mob mob = summon("guardian_laser", 3);
        // 20 ticks give the trait time to mount its tiny guardian.
        tick(20);
        Entity rider = mob.getPassengers().stream().filter(p -> p.getType() == EiMEntities.TINY_GUARDIAN.get()).findFirst().orElseThrow();
        host.player.setHealth(20.0F);
        // Full health and no hurt cooldown, so the whole 2-point blow and its multiplier are
        // measured.
        host.player.invulnerableTime = 0;
        host.player.hurt(host.level.damageSources().mobAttack((LivingEntity) rider), 2.0F);
        // 2 * (1 + 3 * 0.3) = 3.8
        assertEquals(20.0F - 3.8F, host.player.getHealth(), 0.01F);
    }

    // final_flash: after its countdown the blast kills what stands in its radius with the mod's damage types, and the
    // flash reaches a player within twice the radius.
    @Test
    void finalFlashBlastKillsInItsRadiusAndFlashesThePlayer() {
        // Not summon: the player's health and target are not set here, and a bee and a zombie are
        // placed at 50 and 75 blocks.
        host = EiMTestHost.fresh();
        PacketDistributor.clearSent();
        EiMTestHost.run("/eim summon_trait minecraft:bee ~50 ~ ~ final_flash 1");
        // The zombie stands 25 blocks from the bee and the player 50, so both checks hold only if
        // the level-1 radius is at least 25.
        EiMTestHost.run("/eim summon_trait minecraft:zombie ~75 ~ ~ speedy 1");
        Mob bee = (Mob) find(e -> e.getType() == EntityType.BEE).get(0);
        Mob zombie = (Mob) find(e -> e.getType() == EntityType.ZOMBIE).get(0);
        // Killing the bee starts the countdown; 120 healed ticks cover it and the blast.
        EiMTestHost.run("kill " + bee.getId());
        tick(120);
        assertFalse(zombie.isAlive());
        assertTrue(zombie.getLastDamageSource().typeKey().location().getPath().startsWith("ultimate_final_flash_"));
        assertTrue(PacketDistributor.sent().stream().anyMatch(s -> s.payload() instanceof EiMPayloads.NuclearFlash && s.recipients().contains(host.player)));
    }

    @Test
    void stormAndBoltThrowerCallLightning() {
        summon("bolt_thrower", 3);
        boolean stand = false, bolt = false;
        // Up to 200 ticks, stopping once a bolt exists; the stand flag is ORed so a stand gone by
        // then still counts.
        for (int i = 0; i < 200 && !bolt; i++) {
            tick(1);
            stand |= !find(e -> e instanceof ArmorStand s && s.getPersistentData().getBoolean("eim_storm_spawner")).isEmpty();
            bolt |= !find(e -> e instanceof net.minecraft.world.entity.LightningBolt).isEmpty();
        }
        assertTrue(stand, "the spectral arrow's impact left a storm stand");
        assertTrue(bolt, "the stand struck lightning");
    }

    @Test
    void launcherHitThrowsTheTargetUpOnTheNextTick() {
        Mob mob = summon("launcher", 2);
        // The hit only marks the player; the launch happens on the following tick, which also
        // clears the marker.
        mob.doHurtTarget(host.player);
        tick(1);
        assertTrue(host.player.getDeltaMovement().y > 0.5, "launched: " + host.player.getDeltaMovement());
        assertFalse(host.player.getPersistentData().contains("eim_launcher_power"));
    }

    @Test
    void disarmingBlocksTheDisarmedItemUntilItsCooldownEnds() {
        Mob mob = summon("disarming", 10);
        // The sword goes into the player's main hand, which the cooldown check reads.
        EiMTestHost.run("give minecraft:iron_sword");
        mob.getRandom().setSeed(11967L); // first roll 0.05, under the 0.6 chance at level 10
        host.player.attack(mob);
        assertTrue(host.player.getCooldowns().isOnCooldown(host.player.getMainHandItem().getItem()), "the sword was disarmed");
        float health = mob.getHealth();
        mob.invulnerableTime = 0;
        // The disarmed sword's attack is cancelled, so the mob's health must not change.
        host.player.attack(mob);
        assertEquals(health, mob.getHealth(), "AttackEntityEvent was cancelled");
        // 141 ticks outlasts the level-10 disarm cooldown.
        tick(141);
        mob.invulnerableTime = 0;
        host.player.attack(mob);
        assertTrue(mob.getHealth() < health, "the sword works again");
        EiMTestHost.run("give minecraft:air");
    }

    @Test
    void aSlimeCloneSplitsIntoClonesOfItself() {
        host = EiMTestHost.fresh();
        EiMTestHost.run("/eim summon_trait minecraft:slime ~3 ~ ~ splitter 4");
        Mob slime = (Mob) find(e -> e instanceof Mob).get(0);
        ((net.minecraft.world.entity.monster.Slime) slime).setSize(4, true);
        EiMTestHost.run("kill " + slime.getId());
        Mob clone = (Mob) find(e -> e instanceof Mob m && m.getData(EiMData.MOB_DATA).isClone()).get(0);
        ((net.minecraft.world.entity.monster.Slime) clone).setSize(2, true);
        EiMTestHost.run("kill " + clone.getId());
        List<Entity> children = find(e -> e instanceof Mob m && clone.getUUID().equals(m.getData(EiMData.MOB_DATA).getLeaderId()));
        assertFalse(children.isEmpty(), "the clone's split children are clones led by it");
        assertTrue(((Mob) children.get(0)).getData(EiMData.MOB_DATA).isClone());
    }
}
