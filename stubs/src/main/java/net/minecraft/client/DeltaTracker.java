// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaTicks();
    float getGameTimeDeltaPartialTick(boolean runsNormally);
    float getRealtimeDeltaTicks();

    // A tracker with a partial tick set by the host.
    final class Timer implements DeltaTracker {
        private float partialTick;
        public void setPartialTick(float partialTick) { this.partialTick = partialTick; }
        @Override public float getGameTimeDeltaTicks() { return 1.0F; }
        @Override public float getGameTimeDeltaPartialTick(boolean runsNormally) { return runsNormally ? partialTick : 1.0F; }
        @Override public float getRealtimeDeltaTicks() { return 1.0F; }
    }
}
