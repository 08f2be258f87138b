// Stand-in for NeoForge (the host, not served here): only what the mod calls, plainly.
package net.neoforged.neoforge.event.entity.living;

import java.util.List;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.EntityEvent;

// Posted when a slime-like mob splits on removal; canceled -> no children are added.
public class MobSplitEvent extends EntityEvent implements ICancellableEvent {
    private final List<Mob> children;

    public MobSplitEvent(Mob parent, List<Mob> children) {
        super(parent);
        this.children = children;
    }

    public Mob getParent() { return (Mob) getEntity(); }
    public List<Mob> getChildren() { return children; }
}
