// Stand-in for NeoForge (the host, not served here): only what the mod calls, plainly.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

// What a payload handler is given. Here the receiving side is always the (one) client.
public interface IPayloadContext {
    // The receiving player: on the client, Minecraft.getInstance().player (null without a world).
    Player player();

    // Runs the work right away (there is no separate network thread here).
    CompletableFuture<Void> enqueueWork(Runnable task);

    static IPayloadContext client() {
        return new IPayloadContext() {
            @Override
            public Player player() { return Minecraft.getInstance().player; }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                try {
                    task.run();
                    return CompletableFuture.completedFuture(null);
                } catch (RuntimeException e) {
                    return CompletableFuture.failedFuture(e);
                }
            }
        };
    }
}
