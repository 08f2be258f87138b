// Stand-in for NeoForge (the host, not served here): only what the mod calls, plainly.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    protected EntityRenderersEvent() {
    }

    // Mod bus: providers go to the dispatcher (if given) and are kept readable in getProviders().
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final EntityRenderDispatcher dispatcher;
        private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();

        public RegisterRenderers() { this(null); }

        public RegisterRenderers(EntityRenderDispatcher dispatcher) { this.dispatcher = dispatcher; }

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> entityType, EntityRendererProvider<T> entityRendererProvider) {
            providers.put(entityType, entityRendererProvider);
            if (dispatcher != null) dispatcher.register(entityType, entityRendererProvider);
        }

        public Map<EntityType<?>, EntityRendererProvider<?>> getProviders() { return providers; }
    }
}
