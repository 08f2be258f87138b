// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import org.joml.Quaternionf;

// Holds one renderer per entity type, made from the registered providers (a plain one otherwise).
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new HashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Font font;
    public Camera camera;
    public Level level;
    public Entity crosshairPickEntity;
    private Quaternionf cameraOrientation = new Quaternionf();
    // The buffers a frame draws into (the game's RenderBuffers.bufferSource()), used when a caller passes none.
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public EntityRenderDispatcher(Font font) { this.font = font; }

    public void register(EntityType<?> type, EntityRendererProvider<?> provider) {
        providers.put(type, provider);
        renderers.remove(type);
    }

    public Map<EntityType<?>, EntityRendererProvider<?>> getProviders() { return providers; }

    public void prepare(Level level, Camera camera, Entity crosshairPickEntity) {
        this.level = level;
        this.camera = camera;
        this.crosshairPickEntity = crosshairPickEntity;
        this.cameraOrientation = new Quaternionf(camera.rotation());
    }

    public Quaternionf cameraOrientation() { return cameraOrientation; }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return (EntityRenderer<? super T>) renderers.computeIfAbsent(entity.getType(), type -> {
            EntityRendererProvider<?> provider = providers.get(type);
            EntityRendererProvider.Context context = new EntityRendererProvider.Context(this, font);
            if (provider != null) return provider.create(context);
            // A type with no registered provider gets a plain renderer here, while in Minecraft an
            // entity type without a renderer gives null from this lookup.
            if (entity instanceof LivingEntity) return new LivingEntityRenderer.Plain(context);
            return new EntityRenderer.Plain(context);
        });
    }

    public double distanceToSqr(Entity entity) {
        // Without a ready camera this gives 0, so name tags always pass the distance check;
        // Minecraft reads the camera position with no such guard.
        if (camera == null || !camera.isInitialized()) return 0;
        double dx = entity.getX() - camera.getPosition().x, dy = entity.getY() - camera.getPosition().y, dz = entity.getZ() - camera.getPosition().z;
        return dx * dx + dy * dy + dz * dz;
    }

    public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partialTick,
                                          PoseStack pose, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (buffers == null) buffers = bufferSource;
        pose.pushPose();
        try {
            pose.translate(x, y, z);
            renderer.render(entity, yaw, partialTick, pose, buffers, packedLight);
        } finally {
            pose.popPose();
        }
    }

    public Font getFont() { return font; }
}
