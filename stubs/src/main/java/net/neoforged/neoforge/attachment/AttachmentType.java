// Stand-in for NeoForge (the host, not served here): only what the mod calls, plainly.
package net.neoforged.neoforge.attachment;

public class AttachmentType<T> {
    private final java.util.function.Function<IAttachmentHolder, T> defaultValueSupplier;
    private final IAttachmentSerializer<?, T> serializer;
    private final boolean copyOnDeath;

    private AttachmentType(Builder<T> builder) {
        this.defaultValueSupplier = builder.defaultValueSupplier;
        this.serializer = builder.serializer;
        this.copyOnDeath = builder.copyOnDeath;
    }

    public static <T> Builder<T> builder(java.util.function.Supplier<T> defaultValueSupplier) { return new Builder<>(h -> defaultValueSupplier.get()); }
    public static <T> Builder<T> builder(java.util.function.Function<IAttachmentHolder, T> defaultValueConstructor) { return new Builder<>(defaultValueConstructor); }

    // Stand-in accessors used by holders (Entity etc.): fresh default value, (de)serialising through the serializer.
    public T createDefault(IAttachmentHolder holder) { return defaultValueSupplier.apply(holder); }
    public boolean isSerializable() { return serializer != null; }
    public boolean copyOnDeath() { return copyOnDeath; }

    @SuppressWarnings("unchecked")
    public net.minecraft.nbt.Tag write(T value, net.minecraft.core.HolderLookup.Provider provider) {
        return serializer == null ? null : ((IAttachmentSerializer<net.minecraft.nbt.Tag, T>) serializer).write(value, provider);
    }

    @SuppressWarnings("unchecked")
    public T read(IAttachmentHolder holder, net.minecraft.nbt.Tag tag, net.minecraft.core.HolderLookup.Provider provider) {
        return serializer == null ? null : ((IAttachmentSerializer<net.minecraft.nbt.Tag, T>) serializer).read(holder, tag, provider);
    }

    public static class Builder<T> {
        private final java.util.function.Function<IAttachmentHolder, T> defaultValueSupplier;
        private IAttachmentSerializer<?, T> serializer;
        private boolean copyOnDeath;

        private Builder(java.util.function.Function<IAttachmentHolder, T> defaultValueSupplier) { this.defaultValueSupplier = defaultValueSupplier; }

        public <S extends net.minecraft.nbt.Tag> Builder<T> serialize(IAttachmentSerializer<S, T> serializer) { this.serializer = serializer; return this; }
        public Builder<T> copyOnDeath() { this.copyOnDeath = true; return this; }
        public AttachmentType<T> build() { return new AttachmentType<>(this); }
    }
}
