// Stand-in for the Jade API (the host, not served here): only what the mod calls, plainly.
package snownee.jade.api;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import snownee.jade.api.config.IPluginConfig;

// The host's side (not part of the real API): loads plugins, keeps their registrations and builds an
// entity tooltip the way Jade does: server data providers fill the data, then the name line
// (tagged JadeIds.CORE_OBJECT_NAME), then the component providers in registration order.
public class JadeHost implements IWailaCommonRegistration, IWailaClientRegistration {
    private record Reg<P>(P provider, Class<? extends Entity> type) {
    }

    private final List<Reg<IServerDataProvider<EntityAccessor>>> dataProviders = new ArrayList<>();
    private final List<Reg<IEntityComponentProvider>> components = new ArrayList<>();

    public JadeHost load(IWailaPlugin plugin) {
        plugin.register(this);
        plugin.registerClient(this);
        return this;
    }

    @Override
    public void registerEntityDataProvider(IServerDataProvider<EntityAccessor> dataProvider, Class<? extends Entity> entityClass) {
        dataProviders.add(new Reg<>(dataProvider, entityClass));
    }

    @Override
    public void registerEntityComponent(IEntityComponentProvider provider, Class<? extends Entity> entityClass) {
        components.add(new Reg<>(provider, entityClass));
    }

    public CompoundTag collectServerData(Entity entity, Player player) {
        CompoundTag data = new CompoundTag();
        EntityAccessor accessor = EntityAccessor.of(entity, player, data, false);
        for (Reg<IServerDataProvider<EntityAccessor>> r : dataProviders) {
            if (r.type().isInstance(entity) && r.provider().shouldRequestData(accessor)) r.provider().appendServerData(data, accessor);
        }
        return data;
    }

    public ITooltip tooltip(Entity entity, Player player, boolean showDetails, IPluginConfig config) {
        return tooltip(EntityAccessor.of(entity, player, collectServerData(entity, player), showDetails), config);
    }

    public ITooltip tooltip(EntityAccessor accessor, IPluginConfig config) {
        ITooltip tooltip = ITooltip.create();
        tooltip.add(accessor.getEntity().getName(), JadeIds.CORE_OBJECT_NAME);
        for (Reg<IEntityComponentProvider> r : components) {
            if (r.type().isInstance(accessor.getEntity())) r.provider().appendTooltip(tooltip, accessor, config);
        }
        return tooltip;
    }
}
