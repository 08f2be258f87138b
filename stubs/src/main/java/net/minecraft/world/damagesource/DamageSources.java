// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Fireball;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike the game's DamageSources, which reads damage types and tags from the registry access
 * passed to it, this stub keeps one static table shared by every instance, so bindTag and typeFor
 * change it for all of them.
 */
public class DamageSources {
    // --- the damage-type table (stands in for the data-driven damage_type registry and its tags) ---
    private static final Map<ResourceLocation, DamageType> TYPES = new HashMap<>();
    private static final Map<DamageType, ResourceKey<DamageType>> KEYS = new IdentityHashMap<>();
    private static final Map<ResourceLocation, Holder<DamageType>> HOLDERS = new HashMap<>();
    private static final Map<ResourceLocation, Set<ResourceLocation>> TAGS = new HashMap<>();
    private static final Map<String, String> MSG_IDS = new HashMap<>();

    static {
        String[][] msg = {
            {"in_fire", "inFire"}, {"campfire", "inFire"}, {"lightning_bolt", "lightningBolt"}, {"on_fire", "onFire"},
            {"lava", "lava"}, {"hot_floor", "hotFloor"}, {"in_wall", "inWall"}, {"cramming", "cramming"}, {"drown", "drown"},
            {"starve", "starve"}, {"cactus", "cactus"}, {"fall", "fall"}, {"fly_into_wall", "flyIntoWall"},
            {"fell_out_of_world", "outOfWorld"}, {"generic", "generic"}, {"magic", "magic"}, {"wither", "wither"},
            {"dragon_breath", "dragonBreath"}, {"dry_out", "dryout"}, {"sweet_berry_bush", "sweetBerryBush"},
            {"freeze", "freeze"}, {"stalagmite", "stalagmite"}, {"falling_block", "fallingBlock"}, {"falling_anvil", "anvil"},
            {"falling_stalactite", "fallingStalactite"}, {"sting", "sting"}, {"mob_attack", "mob"},
            {"mob_attack_no_aggro", "mob"}, {"player_attack", "player"}, {"arrow", "arrow"}, {"trident", "trident"},
            {"mob_projectile", "mob"}, {"spit", "mob"}, {"wind_charge", "mob"}, {"fireworks", "fireworks"},
            {"fireball", "fireball"}, {"unattributed_fireball", "onFire"}, {"wither_skull", "witherSkull"},
            {"thrown", "thrown"}, {"indirect_magic", "indirectMagic"}, {"thorns", "thorns"}, {"explosion", "explosion"},
            {"player_explosion", "explosion.player"}, {"sonic_boom", "sonic_boom"}, {"bad_respawn_point", "badRespawnPoint"},
            {"outside_border", "outsideBorder"}, {"generic_kill", "genericKill"}};
        for (String[] m : msg) MSG_IDS.put(m[0], m[1]);
        // Tags given no line here, such as panic_causes, wither_immune_to and
        // always_triggers_silverfish, stay empty unless bindTag fills them; the game's tag files
        // give them members.
        tag("is_fire", "in_fire", "campfire", "on_fire", "lava", "hot_floor", "unattributed_fireball", "fireball");
        tag("is_projectile", "arrow", "trident", "mob_projectile", "unattributed_fireball", "fireball", "wither_skull", "thrown", "wind_charge");
        tag("is_explosion", "fireworks", "explosion", "player_explosion", "bad_respawn_point");
        tag("is_lightning", "lightning_bolt");
        tag("is_fall", "fall", "stalagmite");
        tag("is_freezing", "freeze");
        tag("is_drowning", "drown");
        tag("is_player_attack", "player_attack");
        tag("bypasses_invulnerability", "fell_out_of_world", "generic_kill");
        tag("bypasses_resistance", "fell_out_of_world", "generic_kill");
        tag("bypasses_effects", "starve");
        tag("bypasses_enchantments", "sonic_boom");
        tag("bypasses_cooldown");
        tag("bypasses_armor", "on_fire", "in_wall", "cramming", "drown", "fly_into_wall", "generic", "wither", "dragon_breath",
                "starve", "fall", "freeze", "stalagmite", "magic", "indirect_magic", "fell_out_of_world", "generic_kill",
                "sonic_boom", "outside_border");
        tag("bypasses_shield", "on_fire", "in_wall", "cramming", "drown", "fly_into_wall", "generic", "wither", "dragon_breath",
                "starve", "fall", "freeze", "stalagmite", "magic", "indirect_magic", "fell_out_of_world", "generic_kill",
                "sonic_boom", "outside_border", "falling_anvil", "falling_stalactite");
        tag("witch_resistant_to", "magic", "indirect_magic", "sonic_boom", "thorns");
        tag("avoids_guardian_thorns", "magic", "thorns", "explosion", "player_explosion", "bad_respawn_point");
        tag("always_hurts_ender_dragons", "fireworks", "explosion", "player_explosion", "bad_respawn_point");
        tag("is_explosion_damage", "fireworks", "explosion", "player_explosion", "bad_respawn_point");
        tag("no_knockback", "explosion", "player_explosion", "bad_respawn_point", "in_fire", "lightning_bolt", "on_fire", "lava",
                "hot_floor", "in_wall", "cramming", "drown", "starve", "cactus", "fall", "fly_into_wall", "fell_out_of_world",
                "generic", "magic", "wither", "dragon_breath", "sweet_berry_bush", "freeze", "stalagmite", "outside_border",
                "generic_kill", "campfire");
        tag("no_anger", "mob_attack_no_aggro");
        tag("no_impact", "drown");
        tag("ignites_armor_stands", "in_fire", "campfire");
        tag("burns_armor_stands", "on_fire");
        tag("damages_helmet", "falling_anvil", "falling_block", "falling_stalactite");
        tag("is_player_attack", "player_attack");
    }

    private static void tag(String tag, String... types) {
        Set<ResourceLocation> set = TAGS.computeIfAbsent(ResourceLocation.withDefaultNamespace(tag), k -> new HashSet<>());
        for (String t : types) set.add(ResourceLocation.withDefaultNamespace(t));
    }

    // Adds a damage type to a tag (what a datapack tag file does).
    public static void bindTag(TagKey<DamageType> tag, ResourceKey<DamageType> type) {
        TAGS.computeIfAbsent(tag.location(), k -> new HashSet<>()).add(type.location());
    }

    // The DamageType value for a key; unknown keys get a type whose msgId is the key path.
    public static synchronized DamageType typeFor(ResourceKey<DamageType> key) {
        DamageType type = TYPES.get(key.location());
        // The game's DamageSources looks keys up with getHolderOrThrow, so an unregistered key
        // throws there instead of getting a made-up type.
        if (type == null) {
            String path = key.location().getPath();
            String msgId = "minecraft".equals(key.location().getNamespace()) ? MSG_IDS.getOrDefault(path, path) : path;
            // The game's own type table gives 0.0 to more types, such as on_fire, drown and fall;
            // this stub gives those 0.1.
            float exhaustion = path.equals("starve") || path.startsWith("fell") || path.equals("generic_kill") ? 0.0F : 0.1F;
            type = new DamageType(msgId, exhaustion);
            TYPES.put(key.location(), type);
            KEYS.put(type, key);
        }
        return type;
    }

    public static synchronized Holder<DamageType> holderFor(ResourceKey<DamageType> key) {
        // Direct holders here, not the Holder.Reference the game's registry hands out, so
        // DamageSource finds the key through keyOf and tags through this table.
        return HOLDERS.computeIfAbsent(key.location(), k -> Holder.direct(typeFor(key)));
    }

    public static synchronized ResourceKey<DamageType> keyOf(DamageType type) {
        ResourceKey<DamageType> key = KEYS.get(type);
        if (key != null) return key;
        for (Map.Entry<DamageType, ResourceKey<DamageType>> e : KEYS.entrySet())
            if (e.getKey().equals(type)) return e.getValue();
        return null;
    }

    public static boolean isInTag(ResourceKey<DamageType> key, TagKey<DamageType> tag) {
        if (key == null) return false;
        Set<ResourceLocation> members = TAGS.get(tag.location());
        return members != null && members.contains(key.location());
    }

    static {
        // make every vanilla key known up front so keyOf works for any vanilla DamageType value
        for (String path : MSG_IDS.keySet())
            typeFor(ResourceKey.create(net.minecraft.core.registries.Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(path)));
    }

    // --- factory methods (Level.damageSources() / Entity.damageSources()) ---
    public DamageSources() {}

    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(holderFor(key)); }
    public DamageSource source(ResourceKey<DamageType> key, Entity entity) { return new DamageSource(holderFor(key), entity); }
    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) { return new DamageSource(holderFor(key), direct, causing); }

    public DamageSource inFire() { return source(DamageTypes.IN_FIRE); }
    public DamageSource campfire() { return source(DamageTypes.CAMPFIRE); }
    public DamageSource lightningBolt() { return source(DamageTypes.LIGHTNING_BOLT); }
    public DamageSource onFire() { return source(DamageTypes.ON_FIRE); }
    public DamageSource lava() { return source(DamageTypes.LAVA); }
    public DamageSource hotFloor() { return source(DamageTypes.HOT_FLOOR); }
    public DamageSource inWall() { return source(DamageTypes.IN_WALL); }
    public DamageSource cramming() { return source(DamageTypes.CRAMMING); }
    public DamageSource drown() { return source(DamageTypes.DROWN); }
    public DamageSource sweetBerryBush() { return source(DamageTypes.SWEET_BERRY_BUSH); }
    public DamageSource starve() { return source(DamageTypes.STARVE); }
    public DamageSource cactus() { return source(DamageTypes.CACTUS); }
    public DamageSource fall() { return source(DamageTypes.FALL); }
    public DamageSource flyIntoWall() { return source(DamageTypes.FLY_INTO_WALL); }
    public DamageSource fellOutOfWorld() { return source(DamageTypes.FELL_OUT_OF_WORLD); }
    public DamageSource generic() { return source(DamageTypes.GENERIC); }
    public DamageSource magic() { return source(DamageTypes.MAGIC); }
    public DamageSource wither() { return source(DamageTypes.WITHER); }
    public DamageSource dragonBreath() { return source(DamageTypes.DRAGON_BREATH); }
    public DamageSource dryOut() { return source(DamageTypes.DRY_OUT); }
    public DamageSource freeze() { return source(DamageTypes.FREEZE); }
    public DamageSource stalagmite() { return source(DamageTypes.STALAGMITE); }
    public DamageSource outOfBorder() { return source(DamageTypes.OUTSIDE_BORDER); }
    public DamageSource genericKill() { return source(DamageTypes.GENERIC_KILL); }
    public DamageSource fallingBlock(Entity entity) { return source(DamageTypes.FALLING_BLOCK, entity); }
    public DamageSource anvil(Entity entity) { return source(DamageTypes.FALLING_ANVIL, entity); }
    public DamageSource fallingStalactite(Entity entity) { return source(DamageTypes.FALLING_STALACTITE, entity); }
    public DamageSource sting(LivingEntity entity) { return source(DamageTypes.STING, entity); }
    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }
    public DamageSource noAggroMobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK_NO_AGGRO, mob); }
    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }
    public DamageSource arrow(AbstractArrow arrow, Entity shooter) { return source(DamageTypes.ARROW, arrow, shooter); }
    public DamageSource trident(Entity trident, Entity thrower) { return source(DamageTypes.TRIDENT, trident, thrower); }
    public DamageSource mobProjectile(Entity projectile, LivingEntity thrower) { return source(DamageTypes.MOB_PROJECTILE, projectile, thrower); }
    public DamageSource spit(Entity spit, LivingEntity owner) { return source(DamageTypes.SPIT, spit, owner); }
    public DamageSource windCharge(Entity charge, LivingEntity owner) { return source(DamageTypes.WIND_CHARGE, charge, owner); }
    public DamageSource fireworks(Entity firework, Entity owner) { return source(DamageTypes.FIREWORKS, firework, owner); }

    public DamageSource fireball(Fireball fireball, Entity thrower) {
        return thrower == null ? source(DamageTypes.UNATTRIBUTED_FIREBALL, fireball) : source(DamageTypes.FIREBALL, fireball, thrower);
    }

    public DamageSource witherSkull(WitherSkull skull, Entity owner) { return source(DamageTypes.WITHER_SKULL, skull, owner); }
    public DamageSource thrown(Entity projectile, Entity thrower) { return source(DamageTypes.THROWN, projectile, thrower); }
    public DamageSource indirectMagic(Entity direct, Entity causing) { return source(DamageTypes.INDIRECT_MAGIC, direct, causing); }
    public DamageSource thorns(Entity entity) { return source(DamageTypes.THORNS, entity); }

    public DamageSource explosion(Entity direct, Entity causing) {
        return source(causing != null && direct != null ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
    }

    public DamageSource sonicBoom(Entity entity) { return source(DamageTypes.SONIC_BOOM, entity); }

    public DamageSource badRespawnPointExplosion(Vec3 position) {
        return new DamageSource(holderFor(DamageTypes.BAD_RESPAWN_POINT), position);
    }
}
