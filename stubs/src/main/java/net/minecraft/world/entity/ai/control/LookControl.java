// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

// Remembers where the mob wants to look; tick turns the head there.
public class LookControl implements Control {
    protected final Mob mob;
    protected float yMaxRotSpeed, xMaxRotAngle;
    protected int lookAtCooldown;
    protected double wantedX, wantedY, wantedZ;

    public LookControl(Mob mob) { this.mob = mob; }

    public void setLookAt(Entity entity) { setLookAt(entity.getX(), entity.getEyeY(), entity.getZ()); }
    public void setLookAt(Entity entity, float yMax, float xMax) {
        double y = entity instanceof LivingEntity ? entity.getEyeY() : (entity.getBoundingBox().minY + entity.getBoundingBox().maxY) / 2.0D;
        setLookAt(entity.getX(), y, entity.getZ(), yMax, xMax);
    }
    /**
     * The game passes the mob's own head turn speed and pitch limit, not fixed 10 and 40.
     */
    public void setLookAt(double x, double y, double z) { setLookAt(x, y, z, 10.0F, 40.0F); }
    public void setLookAt(double x, double y, double z, float yMax, float xMax) {
        wantedX = x; wantedY = y; wantedZ = z; yMaxRotSpeed = yMax; xMaxRotAngle = xMax; lookAtCooldown = 2;
    }
    public boolean isLookingAtTarget() { return lookAtCooldown > 0; }
    public double getWantedX() { return wantedX; }
    public double getWantedY() { return wantedY; }
    public double getWantedZ() { return wantedZ; }

    /**
     * Snaps at once; the game turns by at most those limits per tick.
     */
    public void tick() {
        if (lookAtCooldown > 0) {
            lookAtCooldown--;
            double dx = wantedX - mob.getX(), dy = wantedY - mob.getEyeY(), dz = wantedZ - mob.getZ();
            mob.yHeadRot = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
            mob.setXRot((float) (-(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * (180.0D / Math.PI))));
        }
    }
}
