// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

// A client particle: real position/velocity/age; moves without block collision; draws nothing.
public abstract class Particle {
    protected final ClientLevel level;
    protected double xo, yo, zo, x, y, z, xd, yd, zd;
    protected boolean onGround, hasPhysics = true, removed, speedUpWhenYMotionIsBlocked;
    protected int age, lifetime;
    protected float gravity, friction = 0.98F;
    protected float rCol = 1, gCol = 1, bCol = 1, alpha = 1;
    protected float roll, oRoll;
    protected float bbWidth = 0.6F, bbHeight = 1.8F;
    protected final RandomSource random = RandomSource.create();

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
        xo = x; yo = y; zo = z;
        lifetime = (int) (4.0F / (random.nextFloat() * 0.9F + 0.1F));
    }

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    public void tick() {
        xo = x; yo = y; zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        // speedUpWhenYMotionIsBlocked is ignored here, while Minecraft multiplies xd and zd by 1.1
        // when a move leaves y unchanged.
        move(xd, yd, zd);
        xd *= friction;
        yd *= friction;
        zd *= friction;
        if (onGround) { xd *= 0.7F; zd *= 0.7F; }
    }

    /**
     * No collision: hasPhysics is ignored and onGround is never set here, while Minecraft clips
     * motion against blocks and sets onGround.
     */
    public void move(double dx, double dy, double dz) {
        x += dx; y += dy; z += dz;
    }

    public abstract void render(VertexConsumer buffer, Camera camera, float partialTick);
    public abstract ParticleRenderType getRenderType();

    public Particle setPower(float power) { xd *= power; yd = (yd - 0.1) * power + 0.1; zd *= power; return this; }
    public Particle scale(float scale) { bbWidth *= scale; bbHeight *= scale; return this; }
    public void setParticleSpeed(double xd, double yd, double zd) { this.xd = xd; this.yd = yd; this.zd = zd; }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void setColor(float r, float g, float b) { rCol = r; gCol = g; bCol = b; }
    protected void setAlpha(float alpha) { this.alpha = alpha; }
    public void setLifetime(int lifetime) { this.lifetime = lifetime; }
    public int getLifetime() { return lifetime; }
    public int getAge() { return age; }
    public void remove() { removed = true; }
    public boolean isAlive() { return !removed; }
    public Vec3 getPos() { return new Vec3(x, y, z); }
    /**
     * Always full brightness here, while Minecraft reads the level light at the particle.
     */
    protected int getLightColor(float partialTick) { return 0xF000F0; }
    @Override public String toString() { return getClass().getSimpleName() + " at " + x + "," + y + "," + z + " age " + age + "/" + lifetime; }
}
