/*
 * Registers one saved attachment type under the eim namespace whose values are EiMMobData,
 * converted to and from a CompoundTag through the object's own NBT methods. Callers reach it
 * through MOB_DATA once register has tied the deferred register to the mod event bus.
 */
package com.galrebex.eim.registry;

import com.galrebex.eim.core.EiMMobData;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.attachment.IAttachmentSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class EiMData {
    private static final DeferredRegister<AttachmentType<?>> TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "eim");

    /**
     * Holders with no saved data get a fresh EiMMobData from the builder's default supplier;
     * attaching a serializer makes the value persist with its holder.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<EiMMobData>> MOB_DATA =
            TYPES.register("mob_data", () -> AttachmentType.builder(EiMMobData::new)
                    .serialize(new IAttachmentSerializer<CompoundTag, EiMMobData>() {
                        @Override
                        public EiMMobData read(IAttachmentHolder holder, CompoundTag tag, HolderLookup.Provider provider) {
                            // Reading always starts from a new default object, so any key absent
                            // from the tag keeps its constructor value; the holder and provider
                            // are not consulted.
                            EiMMobData data = new EiMMobData();
                            data.deserializeNBT(tag);
                            return data;
                        }

                        @Override
                        public CompoundTag write(EiMMobData data, HolderLookup.Provider provider) {
                            return data.serializeNBT();
                        }
                    })
                    .build());

    public static void register(IEventBus modEventBus) {
        TYPES.register(modEventBus);
    }

    private EiMData() {}
}
