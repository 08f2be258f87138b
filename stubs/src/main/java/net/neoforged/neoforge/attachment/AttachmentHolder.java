// Stand-in for NeoForge (the host, not served here): only what the mod calls, plainly.
package net.neoforged.neoforge.attachment;

import java.util.IdentityHashMap;
import java.util.Map;

// Base class that keeps the attachment map in a field.
public abstract class AttachmentHolder implements IAttachmentHolder {
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    @Override public Map<AttachmentType<?>, Object> attachmentMap() { return attachments; }
}
