// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

// Vanilla timing: lives 2 ticks per flash (1-3 flashes). While life >= 0 on a server, unless visual only,
// every living-or-not entity in the box (3 around, 6+3 up) is struck: fire and 5 lightning_bolt damage.
public class LightningBolt extends Entity {
    private int life;
    public long seed;
    private int flashes;
    private boolean visualOnly;
    private ServerPlayer cause;
    private final Set<Entity> hitEntities = new HashSet<>();
    private float damage = 5.0F;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        this.life = 2;
        this.seed = this.random.nextLong();
        this.flashes = this.random.nextInt(3) + 1;
    }

    public void setVisualOnly(boolean visualOnly) { this.visualOnly = visualOnly; }
    public boolean isVisualOnly() { return visualOnly; }
    public ServerPlayer getCause() { return cause; }
    public void setCause(ServerPlayer cause) { this.cause = cause; }
    public void setDamage(float damage) { this.damage = damage; }
    public float getDamage() { return damage; }
    public int getFlashes() { return flashes; }

    @Override
    public void tick() {
        super.tick();
        this.life--;
        if (this.life < 0) {
            if (this.flashes == 0) {
                discard();
            } else if (this.life < -this.random.nextInt(10)) {
                this.flashes--;
                this.life = 1;
                this.seed = this.random.nextLong();
            }
        }
        if (this.life >= 0 && level() instanceof ServerLevel && !visualOnly) {
            List<Entity> list = level().getEntities(this,
                    new AABB(getX() - 3.0, getY() - 3.0, getZ() - 3.0, getX() + 3.0, getY() + 6.0 + 3.0, getZ() + 3.0),
                    Entity::isAlive);
            // Every entity in the box gets the same fire and damage here. The real bolt calls each
            // entity's own thunderHit, which types such as creepers and pigs override, and a
            // NeoForge event may spare an entity first. The real tick also places fire blocks and
            // plays thunder, which this stub leaves out.
            for (Entity entity : list) strike(entity);
            hitEntities.addAll(list);
        }
    }

    private void strike(Entity entity) {
        entity.setRemainingFireTicks(entity.getRemainingFireTicks() + 1);
        if (entity.getRemainingFireTicks() == 0) entity.igniteForSeconds(8.0F);
        entity.hurt(damageSources().lightningBolt(), damage);
    }

    public java.util.stream.Stream<Entity> getHitEntities() {
        return hitEntities.stream().filter(Entity::isAlive);
    }
}
