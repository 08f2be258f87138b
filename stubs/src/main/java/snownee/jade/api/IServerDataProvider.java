// Stand-in for the Jade API (the host, not served here): only what the mod calls, plainly.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;

// Runs on the server; what it writes into data reaches the client as accessor.getServerData().
public interface IServerDataProvider<T extends Accessor<?>> extends IJadeProvider {
    void appendServerData(CompoundTag data, T accessor);

    default boolean shouldRequestData(T accessor) { return true; }
}
