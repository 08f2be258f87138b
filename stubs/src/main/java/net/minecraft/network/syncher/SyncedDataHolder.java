// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
    void onSyncedDataUpdated(EntityDataAccessor<?> accessor);
}
