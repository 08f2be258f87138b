// Stand-in for NeoForge (the host, not served here): only what the mod calls, plainly.
package net.neoforged.neoforge.attachment;

public interface IAttachmentHolder {
    boolean hasAttachments();
    <T> boolean hasData(AttachmentType<T> type);
    default <T> boolean hasData(java.util.function.Supplier<AttachmentType<T>> type) { return hasData(type.get()); }
    <T> T getData(AttachmentType<T> type);
    default <T> T getData(java.util.function.Supplier<AttachmentType<T>> type) { return getData(type.get()); }
    default <T> java.util.Optional<T> getExistingData(AttachmentType<T> type) {
        return hasData(type) ? java.util.Optional.of(getData(type)) : java.util.Optional.empty();
    }
    default <T> java.util.Optional<T> getExistingData(java.util.function.Supplier<AttachmentType<T>> type) { return getExistingData(type.get()); }
    <T> T setData(AttachmentType<T> type, T data);
    default <T> T setData(java.util.function.Supplier<AttachmentType<T>> type, T data) { return setData(type.get(), data); }
    <T> T removeData(AttachmentType<T> type);
    default <T> T removeData(java.util.function.Supplier<AttachmentType<T>> type) { return removeData(type.get()); }
}
