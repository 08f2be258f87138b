// Stand-in for NeoForge (the host, not served here): only what the mod calls, plainly.
package net.neoforged.neoforge.attachment;

public interface IAttachmentSerializer<S extends net.minecraft.nbt.Tag, T> {
}
