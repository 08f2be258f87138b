// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// Fireball-like: no gravity; each tick it speeds up along its heading by accelerationPower, then drag 0.95.
public abstract class AbstractHurtingProjectile extends Projectile {
    public double accelerationPower = 0.1D;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) { super(type, level); }

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, double x, double y, double z, Level level) {
        this(type, level);
        setPos(x, y, z);
    }

    public AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, double x, double y, double z, Vec3 movement, Level level) {
        this(type, x, y, z, level);
        assignDirectionalMovement(movement, accelerationPower);
    }

    public AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity owner, Vec3 movement, Level level) {
        this(type, owner.getX(), owner.getY(), owner.getZ(), movement, level);
        setOwner(owner);
        setYRot(owner.getYRot());
        setXRot(owner.getXRot());
    }

    protected void assignDirectionalMovement(Vec3 movement, double power) {
        setDeltaMovement(movement.normalize().scale(power));
    }

    protected float getInertia() { return 0.95F; }

    public void tick() {
        super.tick();
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.add(motion.normalize().scale(accelerationPower)));
        // The inertia stays at 0.95 even in water. The game's fireball uses a lower inertia while
        // in liquid.
        tickFlight(0.0D, getInertia());
    }
}
