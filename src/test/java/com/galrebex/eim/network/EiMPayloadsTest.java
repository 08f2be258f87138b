/*
 * Checks that server-side mod state reaches the client through the network payloads: mob data on
 * tracking and on later syncs, mob data that arrives before its entity, rune cooldowns and the
 * nuclear flash. Each test starts from EiMTestHost.fresh(), acts on the server side, then reads
 * the client copy or the client state classes (RuneCooldownState, NuclearFlashState).
 * PacketDistributor.clearSent() resets the record of sent payloads, so sent() then holds only what
 * the test caused.
 */
package com.galrebex.eim.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galrebex.eim.EiMTestHost;
import com.galrebex.eim.entity.EiMExplosionEntity;
import com.galrebex.eim.registry.EiMData;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.example.ExampleHost;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

// Issue 7: each payload the server sends, encoded and decoded through its codec, as the client handler received it.
class EiMPayloadsTest {
    /**
     * Returns the first living non-player entity in the server level after the command runs, and
     * throws AssertionError when there is none.
     */
    private static LivingEntity summoned(ExampleHost host, String command) {
        EiMTestHost.run(command);
        for (Entity e : host.level.getAllEntities()) if (e instanceof LivingEntity l && !(e instanceof Player)) return l;
        throw new AssertionError("nothing summoned by " + command);
    }

    /**
     * Looks the client copy up by the server entity's id, so it gives null if the client level has
     * no entity with that id.
     */
    private static LivingEntity clientCopy(Entity server) {
        return (LivingEntity) Minecraft.getInstance().level.getEntity(server.getId());
    }

    @Test
    void mobDataReachesTheClientCopyOnTrackingAndOnLaterSyncs() {
        ExampleHost host = EiMTestHost.fresh();
        PacketDistributor.clearSent();
        LivingEntity champion = summoned(host, "/eim summon champion legionario_escarchado");
        LivingEntity copy = clientCopy(champion);
        // Comparing the serialized NBT covers every field the attachment writes, not just the
        // trait list.
        assertEquals(champion.getData(EiMData.MOB_DATA).serializeNBT(), copy.getData(EiMData.MOB_DATA).serializeNBT());
        assertTrue(copy.getPersistentData().getBoolean("eim_champions_n_bosses"), "the profile flag rides along");
        assertTrue(PacketDistributor.sent().stream().anyMatch(s -> s.payload() instanceof EiMPayloads.MobData m
                && m.entityId() == champion.getId() && s.recipients().equals(List.of(host.player))));

        // Changing the server data sends nothing by itself: the copy keeps the summoned
        // ["freezing"] list until syncToTracking runs.
        champion.getData(EiMData.MOB_DATA).setActiveTraits(List.of("launcher"));
        champion.getPersistentData().putInt("eim_undying_lives", 3);
        assertEquals(List.of("freezing"), copy.getData(EiMData.MOB_DATA).getActiveTraits());
        EiMNetwork.syncToTracking(champion);
        assertEquals(List.of("launcher"), copy.getData(EiMData.MOB_DATA).getActiveTraits());
        assertEquals(3, copy.getPersistentData().getInt("eim_undying_lives"));
        // The first line of the "client <id>" command output dumps the client copy's data.
        assertTrue(EiMTestHost.run("client " + champion.getId()).get(0).contains("ActiveTraits=[\"launcher\"]"));
    }

    // Data synced before the client has the entity waits in the queue: applied when the entity joins the client
    // level, dropped after 200 client ticks.
    @Test
    void mobDataForAnEntityTheClientLacksWaitsForItUntilItExpires() {
        ExampleHost host = EiMTestHost.fresh();
        Zombie early = serverZombie(host, "launcher");
        // The zombie was never added to the server level and the client has no entity with its id
        // yet, so the payload must wait in the queue until clientJoin adds the copy.
        EiMNetwork.syncToTracking(early);
        assertEquals(List.of("launcher"), clientJoin(early).getData(EiMData.MOB_DATA).getActiveTraits());

        Zombie late = serverZombie(host, "paralyzing");
        EiMNetwork.syncToTracking(late);
        // 200 ticks pass before the late zombie joins, so its queued data has expired and the copy
        // gets no attachment at all.
        EiMTestHost.run("tick 200");
        assertFalse(clientJoin(late).hasData(EiMData.MOB_DATA));
    }

    private static Zombie serverZombie(ExampleHost host, String trait) {
        // The zombie is created but not added to the server level; the tests pass it straight to
        // syncToTracking.
        Zombie zombie = EntityType.ZOMBIE.create(host.level);
        zombie.moveTo(host.player.getX() + 3.0, host.player.getY(), host.player.getZ());
        zombie.getData(EiMData.MOB_DATA).setActiveTraits(List.of(trait));
        return zombie;
    }

    // The spawn packet's part: the client level gets its copy with the same id and UUID.
    private static Zombie clientJoin(Zombie server) {
        Zombie copy = EntityType.ZOMBIE.create(Minecraft.getInstance().level);
        // The client copy must share the server id, because MobData payloads name their entity by
        // entityId().
        copy.setId(server.getId());
        copy.setUUID(server.getUUID());
        Minecraft.getInstance().level.addFreshEntity(copy);
        return copy;
    }

    @Test
    void runeCooldownIsClampedOnTheWayAndCountedDownByTheClientTick() {
        ExampleHost host = EiMTestHost.fresh();
        // 45 arrives unchanged; after 5 client ticks it reads 40, one per tick.
        EiMNetwork.syncRuneCooldown(host.player, "eim:geomancy", 45L);
        assertEquals(45, RuneCooldownState.remaining("eim:geomancy"));
        EiMTestHost.run("tick 5");
        assertEquals(40, RuneCooldownState.remaining("eim:geomancy"));
        // 3,000,000,000 is above Integer.MAX_VALUE (2,147,483,647), so it is clamped down to that
        // value.
        EiMNetwork.syncRuneCooldown(host.player, "eim:cryomancy", 3_000_000_000L);
        assertEquals(Integer.MAX_VALUE, RuneCooldownState.remaining("eim:cryomancy"));
        // -5 is clamped to 0, replacing geomancy's remaining 40.
        EiMNetwork.syncRuneCooldown(host.player, "eim:geomancy", -5L);
        assertEquals(0, RuneCooldownState.remaining("eim:geomancy"));
    }

    @Test
    void nuclearFlashReachesTheClientFlag() {
        // (TotemActivation's round trip is checked by itemrune/ItemRunesTest through a rune totem save.)
        ExampleHost host = EiMTestHost.fresh();
        // A blast of radius 5 eight blocks away: the player is outside the damage sphere but inside the flash box.
        NuclearFlashState.consume();
        // NuclearFlashState.consume() is called once beforehand to discard any earlier flag, so
        // the later call reflects this blast only.
        host.level.addFreshEntity(new EiMExplosionEntity(host.level, host.player.getX() + 8.0, host.player.getY(), host.player.getZ(), 5.0F, false));
        // One server tick lets the explosion entity detonate and send the flash.
        host.server.tickServer(() -> true);
        // Unchanged health shows the player took no blast damage.
        assertEquals(host.player.getMaxHealth(), host.player.getHealth());
        assertTrue(NuclearFlashState.consume(), "the client got the flash");
    }
}
