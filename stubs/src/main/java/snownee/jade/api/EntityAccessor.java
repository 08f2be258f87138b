// Stand-in for the Jade API (the host, not served here): only what the mod calls, plainly.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public interface EntityAccessor extends Accessor<EntityHitResult> {
    Entity getEntity();

    default Entity getRawEntity() { return getEntity(); }

    // A plain accessor: the looked-at entity, the viewing player, the server data and the "details" (shift) flag.
    static EntityAccessor of(Entity entity, Player player, CompoundTag serverData, boolean showDetails) {
        return new Simple(entity, player, serverData == null ? new CompoundTag() : serverData, showDetails);
    }

    record Simple(Entity entity, Player player, CompoundTag serverData, boolean details) implements EntityAccessor {
        @Override public Entity getEntity() { return entity; }
        @Override public Level getLevel() { return entity.level(); }
        @Override public Player getPlayer() { return player; }
        @Override public CompoundTag getServerData() { return serverData; }
        @Override public EntityHitResult getHitResult() { return new EntityHitResult(entity, entity.position()); }
        @Override public boolean isServerConnected() { return true; }
        @Override public boolean showDetails() { return details; }
        @Override public Object getTarget() { return entity; }
    }
}
