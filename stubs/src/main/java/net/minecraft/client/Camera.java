// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

// Sits at the eyes of the entity it follows.
public class Camera {
    private Entity entity;
    private Vec3 position = Vec3.ZERO;
    private float xRot, yRot;
    private final Quaternionf rotation = new Quaternionf();

    public void setup(Entity entity) {
        this.entity = entity;
        if (entity == null) return;
        position = new Vec3(entity.getX(), entity.getEyeY(), entity.getZ());
        yRot = entity.getYRot();
        xRot = entity.getXRot();
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yRot), (float) Math.toRadians(-xRot), 0f);
    }

    public boolean isInitialized() { return entity != null; }
    public Entity getEntity() { return entity; }
    public Vec3 getPosition() { return position; }
    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
    public Quaternionf rotation() { return rotation; }
}
