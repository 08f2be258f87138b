/*
 * Checks that the mob data attachment keeps every field across two round trips. The first round
 * trip saves one zombie to a CompoundTag and loads that tag into a second zombie. The second
 * encodes the data as a MobData network payload, decodes it, and reads it into a standalone
 * EiMMobData. Both results are checked against the same expected values by assertData.
 */
package com.galrebex.eim.test;

import com.galrebex.eim.core.EiMMobData;
import com.galrebex.eim.network.EiMPayloads;
import com.galrebex.eim.registry.EiMData;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("eim")
@PrefixGameTestTemplate(false)
public final class EiMDataGameTests {
    @GameTest(template = "empty")
    public static void entityPersistenceAndPayload(GameTestHelper helper) {
        Zombie mob = EntityType.ZOMBIE.create(helper.getLevel());
        Zombie loaded = EntityType.ZOMBIE.create(helper.getLevel());
        // EntityType.create can return null, so the test fails early instead of hitting a
        // NullPointerException later.
        if (mob == null || loaded == null) {
            throw new AssertionError("Could not create test entities");
        }

        UUID leader = UUID.randomUUID();
        EiMMobData data = mob.getData(EiMData.MOB_DATA);
        data.setMaterialCategory("amatista");
        data.setRomanLevel(5);
        data.setProcessed(true);
        data.setClone(true);
        data.setLeaderId(leader);
        // The two "repeated" entries check that order and duplicates survive, because assertData
        // compares with List.equals, which counts each element in order.
        data.setActiveTraits(List.of("dtm:cryomancy", "repeated", "repeated"));

        CompoundTag saved = new CompoundTag();
        mob.saveWithoutId(saved);
        // The second zombie never had its data set, so a passing check can only come from the
        // saved tag.
        loaded.load(saved);
        assertData(loaded.getData(EiMData.MOB_DATA), leader);

        // The buffer is released in the finally block, so it is freed even when encoding, decoding
        // or an assertion throws.
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        try {
            EiMPayloads.MobData payload = new EiMPayloads.MobData(42, mob.getUUID(), data.serializeNBT());
            EiMPayloads.MobData.CODEC.encode(buffer, payload);
            EiMPayloads.MobData decoded = EiMPayloads.MobData.CODEC.decode(buffer);
            // The decoded entity id must be the 42 passed in, the UUID must be the source mob's,
            // and the NBT must be present before the contents are compared.
            if (decoded.entityId() != 42 || !decoded.entityUuid().equals(mob.getUUID())
                    || decoded.data() == null) {
                throw new AssertionError("Payload identity was not preserved");
            }
            // A fresh instance with no entity behind it receives the decoded NBT, as a receiver
            // without the server's copy would.
            EiMMobData clientData = new EiMMobData();
            clientData.deserializeNBT(decoded.data());
            assertData(clientData, leader);
        } finally {
            buffer.release();
        }
        helper.succeed();
    }

    /**
     * Throws AssertionError on any mismatch; the leader check calls equals on the expected UUID,
     * so a null leader on the checked data fails instead of throwing.
     */
    private static void assertData(EiMMobData data, UUID leader) {
        if (!data.isProcessed() || !data.isClone() || data.getRomanLevel() != 5
                || !data.getMaterialCategory().equals("amatista") || !leader.equals(data.getLeaderId())
                || !data.getActiveTraits()
                        .equals(List.of("dtm:cryomancy", "repeated", "repeated"))) {
            throw new AssertionError("Entity data was not preserved");
        }
    }

    private EiMDataGameTests() {
    }
}
