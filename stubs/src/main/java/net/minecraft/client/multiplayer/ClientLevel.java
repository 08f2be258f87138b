// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

// The client's copy of a dimension: entities the server sent; sounds are not played.
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) { super(dimension, true); }

    // The spawn packet: the one client, when it shows that dimension, makes its own copy of the entity with the same id.
    public static void addFromServer(Level server, Entity entity) {
        ClientLevel level = net.minecraft.client.Minecraft.getInstance().level;
        if (level == null || level.dimension() != server.dimension() || level.getEntity(entity.getId()) != null) return;
        Entity copy = entity.getType().create(level);
        if (copy == null) return;
        copy.setId(entity.getId());
        copy.setUUID(entity.getUUID());
        copy.moveTo(entity.getX(), entity.getY(), entity.getZ(), entity.getYRot(), entity.getXRot());
        copy.setCustomName(entity.getCustomName());
        copy.setCustomNameVisible(entity.isCustomNameVisible());
        copy.setGlowingTag(entity.hasGlowingTag());
        if (copy instanceof LivingEntity living && entity instanceof LivingEntity source) living.setHealth(source.getHealth());
        level.addFreshEntity(copy);
    }

    // The remove packet.
    public static void removeFromServer(Level server, Entity entity) {
        ClientLevel level = net.minecraft.client.Minecraft.getInstance().level;
        Entity copy = level == null || level.dimension() != server.dimension() ? null : level.getEntity(entity.getId());
        if (copy != null) copy.discard();
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}
}
