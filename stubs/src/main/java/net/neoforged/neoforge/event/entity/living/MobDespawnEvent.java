// Stand-in for NeoForge (the host, not served here): only what the mod calls, plainly.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ServerLevelAccessor;

// Posted by Mob.checkDespawn: ALLOW despawns now, DENY keeps the mob, DEFAULT uses the vanilla rules.
public class MobDespawnEvent extends MobSpawnEvent {
    private Result result = Result.DEFAULT;

    public MobDespawnEvent(Mob mob, ServerLevelAccessor level) {
        super(mob, level, mob.getX(), mob.getY(), mob.getZ());
    }

    public Result getResult() { return result; }
    public void setResult(Result result) { this.result = result; }

    public enum Result { ALLOW, DEFAULT, DENY }
}
