// Stand-in for NeoForge (the host, not served here): only what the mod calls, plainly.
package net.neoforged.neoforge.attachment;

public interface IAttachmentSerializer<S extends net.minecraft.nbt.Tag, T> {
    T read(IAttachmentHolder holder, S tag, net.minecraft.core.HolderLookup.Provider provider);

    S write(T attachment, net.minecraft.core.HolderLookup.Provider provider);
}
