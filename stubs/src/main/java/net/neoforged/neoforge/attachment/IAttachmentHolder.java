// Stand-in for NeoForge (the host, not served here): only what the mod calls, plainly.
package net.neoforged.neoforge.attachment;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

// Holders supply their storage through attachmentMap() (AttachmentHolder does it with a field). getData creates
// and stores the default value when absent. serializeAttachments/deserializeAttachments turn the serializable
// entries into/out of the CompoundTag kept under ATTACHMENTS_NBT_KEY ("neoforge:attachments").
public interface IAttachmentHolder {
    String ATTACHMENTS_NBT_KEY = "neoforge:attachments";

    Map<AttachmentType<?>, Object> attachmentMap();

    default boolean hasAttachments() { return !attachmentMap().isEmpty(); }

    default <T> boolean hasData(AttachmentType<T> type) { return attachmentMap().containsKey(type); }

    default <T> boolean hasData(Supplier<AttachmentType<T>> type) { return hasData(type.get()); }

    @SuppressWarnings("unchecked")
    default <T> T getData(AttachmentType<T> type) {
        Map<AttachmentType<?>, Object> map = attachmentMap();
        T value = (T) map.get(type);
        if (value == null) {
            value = Objects.requireNonNull(type.createDefault(this), "Default value of attachment type is null");
            map.put(type, value);
        }
        return value;
    }

    default <T> T getData(Supplier<AttachmentType<T>> type) { return getData(type.get()); }

    @SuppressWarnings("unchecked")
    default <T> Optional<T> getExistingData(AttachmentType<T> type) { return Optional.ofNullable((T) attachmentMap().get(type)); }

    default <T> Optional<T> getExistingData(Supplier<AttachmentType<T>> type) { return getExistingData(type.get()); }

    @SuppressWarnings("unchecked")
    default <T> T setData(AttachmentType<T> type, T data) {
        Objects.requireNonNull(data);
        return (T) attachmentMap().put(type, data);
    }

    default <T> T setData(Supplier<AttachmentType<T>> type, T data) { return setData(type.get(), data); }

    @SuppressWarnings("unchecked")
    default <T> T removeData(AttachmentType<T> type) { return (T) attachmentMap().remove(type); }

    default <T> T removeData(Supplier<AttachmentType<T>> type) { return removeData(type.get()); }

    // Returns null when nothing serializable is attached.
    @SuppressWarnings({"unchecked", "rawtypes"})
    default CompoundTag serializeAttachments(HolderLookup.Provider provider) {
        CompoundTag tag = null;
        for (Map.Entry<AttachmentType<?>, Object> e : attachmentMap().entrySet()) {
            AttachmentType type = e.getKey();
            if (type.serializer == null) continue;
            ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey((AttachmentType<?>) type);
            if (id == null) continue;
            Tag written = ((IAttachmentSerializer) type.serializer).write(e.getValue(), provider);
            if (written == null) continue;
            if (tag == null) tag = new CompoundTag();
            tag.put(id.toString(), written);
        }
        return tag;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    default void deserializeAttachments(HolderLookup.Provider provider, CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            ResourceLocation id = ResourceLocation.tryParse(key);
            AttachmentType type = id == null ? null : NeoForgeRegistries.ATTACHMENT_TYPES.get(id);
            if (type == null || type.serializer == null) {
                // Skipped entries and failed reads are reported on System.err here, where NeoForge
                // logs an error through its logger; either way the entry is left out and loading
                // goes on with the next key.
                System.err.println("[stand-in] unknown or unserializable attachment type " + key + ", skipped");
                continue;
            }
            try {
                Object value = ((IAttachmentSerializer) type.serializer).read(this, tag.get(key), provider);
                if (value != null) attachmentMap().put(type, value);
            } catch (RuntimeException ex) {
                System.err.println("[stand-in] failed to load attachment " + key + ": " + ex);
            }
        }
    }

    // Entity save/load helpers: write into / read from the entity's whole save tag.
    default void saveAttachments(CompoundTag entityTag, HolderLookup.Provider provider) {
        CompoundTag attachments = serializeAttachments(provider);
        if (attachments != null) entityTag.put(ATTACHMENTS_NBT_KEY, attachments);
    }

    default void loadAttachments(CompoundTag entityTag, HolderLookup.Provider provider) {
        if (entityTag.contains(ATTACHMENTS_NBT_KEY, 10)) {
            deserializeAttachments(provider, entityTag.getCompound(ATTACHMENTS_NBT_KEY));
        }
    }
}
