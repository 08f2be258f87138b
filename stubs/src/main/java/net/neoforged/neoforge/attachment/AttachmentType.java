// Stand-in for NeoForge (the host, not served here): only what the mod calls, plainly.
package net.neoforged.neoforge.attachment;

import java.util.function.Function;
import java.util.function.Supplier;

// A kind of data attached to holders: default value factory, optional serializer, copyOnDeath flag.
// Registered in NeoForgeRegistries.ATTACHMENT_TYPES; saved under its registry id inside "neoforge:attachments".
public final class AttachmentType<T> {
    final Function<IAttachmentHolder, T> defaultValueSupplier;
    final IAttachmentSerializer<?, T> serializer;
    final boolean copyOnDeath;

    private AttachmentType(Builder<T> builder) {
        this.defaultValueSupplier = builder.defaultValueSupplier;
        this.serializer = builder.serializer;
        this.copyOnDeath = builder.copyOnDeath;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValueSupplier) {
        return new Builder<>(holder -> defaultValueSupplier.get());
    }

    public static <T> Builder<T> builder(Function<IAttachmentHolder, T> defaultValueConstructor) {
        return new Builder<>(defaultValueConstructor);
    }

    public T createDefault(IAttachmentHolder holder) { return defaultValueSupplier.apply(holder); }

    public IAttachmentSerializer<?, T> serializer() { return serializer; }

    public boolean isSerializable() { return serializer != null; }

    public boolean copyOnDeath() { return copyOnDeath; }

    // Serializer shortcuts: null when the type has no serializer (or it chose not to save).
    @SuppressWarnings({"unchecked", "rawtypes"})
    public net.minecraft.nbt.Tag write(T value, net.minecraft.core.HolderLookup.Provider provider) {
        return serializer == null ? null : ((IAttachmentSerializer) serializer).write(value, provider);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public T read(IAttachmentHolder holder, net.minecraft.nbt.Tag tag, net.minecraft.core.HolderLookup.Provider provider) {
        return serializer == null ? null : (T) ((IAttachmentSerializer) serializer).read(holder, tag, provider);
    }

    /**
     * Only serialize and copyOnDeath are offered, while the NeoForge builder also accepts a copy
     * handler, so copying in AttachmentInternals here always goes through a serializer write and
     * read.
     */
    public static class Builder<T> {
        private final Function<IAttachmentHolder, T> defaultValueSupplier;
        private IAttachmentSerializer<?, T> serializer;
        private boolean copyOnDeath;

        private Builder(Function<IAttachmentHolder, T> defaultValueSupplier) {
            this.defaultValueSupplier = defaultValueSupplier;
        }

        public <S extends net.minecraft.nbt.Tag> Builder<T> serialize(IAttachmentSerializer<S, T> serializer) {
            if (this.serializer != null) throw new IllegalStateException("Serializer already set");
            this.serializer = serializer;
            return this;
        }

        public Builder<T> copyOnDeath() {
            if (serializer == null) throw new IllegalStateException("copyOnDeath requires a serializer");
            this.copyOnDeath = true;
            return this;
        }

        public AttachmentType<T> build() { return new AttachmentType<>(this); }
    }
}
