// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.entity;

import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

// Strikes on its first tick (hurts living entities within 3 blocks, sets them on fire), gone after 3 ticks.
public class LightningBolt extends Entity {
    private int life = 2;
    private boolean visualOnly;
    private ServerPlayer cause;
    private float damage = 5.0F;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        this.noCulling = true;
    }

    public boolean noCulling;

    public void setVisualOnly(boolean visualOnly) { this.visualOnly = visualOnly; }
    public boolean isVisualOnly() { return visualOnly; }
    public void setCause(ServerPlayer cause) { this.cause = cause; }
    public ServerPlayer getCause() { return cause; }
    public void setDamage(float damage) { this.damage = damage; }
    public float getDamage() { return damage; }

    @Override
    public void tick() {
        super.tick();
        if (life == 2 && !level().isClientSide && !visualOnly) {
            List<Entity> hit = level().getEntities(this, getBoundingBox().inflate(3.0D, 3.0D, 3.0D), e -> e.isAlive());
            for (Entity e : hit) {
                e.igniteForSeconds(8.0F);
                e.hurt(damageSources().lightningBolt(), damage);
            }
        }
        if (--life < 0) discard();
    }
}
