// Stand-in for NeoForge (the host, not served here): only what the mod calls, plainly.
package net.neoforged.neoforge.attachment;

import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.Tag;

public final class AttachmentInternals {
    // Copies serializable attachments (on death only those marked copyOnDeath) by a write/read round trip.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void copyAttachments(HolderLookup.Provider provider, IAttachmentHolder from, IAttachmentHolder to, boolean isDeath) {
        for (Map.Entry<AttachmentType<?>, Object> e : from.attachmentMap().entrySet()) {
            AttachmentType type = e.getKey();
            if (type.serializer == null || (isDeath && !type.copyOnDeath)) continue;
            Tag tag = ((IAttachmentSerializer) type.serializer).write(e.getValue(), provider);
            if (tag != null) to.attachmentMap().put(type, ((IAttachmentSerializer) type.serializer).read(to, tag, provider));
        }
    }

    private AttachmentInternals() {}
}
