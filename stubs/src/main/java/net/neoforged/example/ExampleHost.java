// Example host (stand-in for the NeoForge loader and a single-player game): does the host's part and no more.
// It finds the mod by META-INF/neoforge.mods.toml, constructs its @Mod classes with the real event bus, posts the
// mod-bus events, starts a server with an overworld and one operator player "Dev" (and the one client), then reads
// verbs from standard input; each verb makes the stand-in game do what the game would, and the mod answers through
// the bus. Verbs: /<command>, spawn, list, tick, hit, hurt, kill, give, tooltip, anvil, enchant, smith, client, gametest.
package net.neoforged.example;

import com.mojang.authlib.GameProfile;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.gametest.framework.GameTestHelper;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.enchanting.EnchantmentLevelSetEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.JadeHost;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

public final class ExampleHost {
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public final JadeHost jade = new JadeHost();
    private final List<Class<?>> gameTests = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        ExampleHost host = start(Paths.get(args.length > 0 ? args[0] : "run"));
        System.out.println("eim example: server started, player Dev at " + host.player.blockPosition().toShortString() + "; type verbs (end of input stops)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            try {
                host.run(line.trim()).forEach(System.out::println);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        host.stop();
        System.out.println("server stopped");
    }

    private ExampleHost(Path gameDir, String modId, List<Class<?>> modClasses) throws Exception {
        System.setProperty("eim.gameDir", gameDir.toAbsolutePath().toString());
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modId, modBus);
        // The one client, with its level, set up before the client entry point runs.
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setLevel(new ClientLevel(net.minecraft.world.level.Level.OVERWORLD));
        for (Class<?> type : modClasses) {
            var ctor = type.getConstructors()[0];
            Object[] params = new Object[ctor.getParameterCount()];
            for (int i = 0; i < params.length; i++) {
                Class<?> p = ctor.getParameterTypes()[i];
                // Every parameter that is not the bus or the container gets Dist.CLIENT, and only
                // the first public constructor is used; the loader passes the dist it actually
                // runs on.
                params[i] = p == IEventBus.class ? modBus : p == ModContainer.class ? container : Dist.CLIENT;
            }
            ctor.newInstance(params);
        }
        EntityAttributeCreationEvent attributes = new EntityAttributeCreationEvent();
        modBus.post(attributes);
        attributes.getAttributes().forEach(net.minecraft.world.entity.ai.attributes.DefaultAttributes::put);
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers(minecraft.getEntityRenderDispatcher()));
        modBus.post(new RegisterParticleProvidersEvent(minecraft.particleEngine));

        server = new MinecraftServer(gameDir.resolve("world"));
        level = server.overworld();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher(), Commands.CommandSelection.INTEGRATED, new net.minecraft.commands.CommandBuildContext() {}));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        // The UUID is hashed from the bare name, while offline Minecraft hashes "OfflinePlayer:"
        // plus the name, so this id differs from the game's.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes(StandardCharsets.UTF_8)), "Dev");
        minecraft.player = new LocalPlayer(minecraft.level, profile);
        minecraft.player.setId(-1);
        player = new ServerPlayer(server, level, profile, ClientInformation.createDefault());
        player.setPermissionLevel(4);
        server.getPlayerList().placeNewPlayer(player);
    }

    // The loader's part: the mod id from the mods file, then every class beside it with @Mod (of that id),
    // @WailaPlugin or @GameTestHolder.
    public static ExampleHost start(Path gameDir) throws Exception {
        URI toml = ExampleHost.class.getClassLoader().getResource("META-INF/neoforge.mods.toml").toURI();
        // Only the first modId in the file is taken, found by a pattern rather than a TOML parser,
        // so a second mod declared in the same file is never loaded.
        Matcher id = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(Paths.get(toml)));
        if (!id.find()) throw new IllegalStateException("no modId in " + toml);
        List<Class<?>> mods = new ArrayList<>(), plugins = new ArrayList<>(), tests = new ArrayList<>();
        Path root = Paths.get(toml).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(FileSystems.getDefault().getSeparator(), ".").replaceAll("\\.class$", "");
                Class<?> type = Class.forName(name, false, ExampleHost.class.getClassLoader());
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(id.group(1))) mods.add(type);
                if (type.isAnnotationPresent(WailaPlugin.class)) plugins.add(type);
                if (type.isAnnotationPresent(GameTestHolder.class)) tests.add(type);
            }
        }
        // Common entry points are built before client ones, as the loader does.
        mods.sort((a, b) -> Integer.compare(a.getAnnotation(Mod.class).dist().length == 1 ? 1 : 0, b.getAnnotation(Mod.class).dist().length == 1 ? 1 : 0));
        ExampleHost host = new ExampleHost(gameDir, id.group(1), mods);
        for (Class<?> plugin : plugins) host.jade.load((IWailaPlugin) plugin.getConstructor().newInstance());
        host.gameTests.addAll(tests);
        return host;
    }

    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.saveAllChunks();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }

    public List<String> run(String line) throws Exception {
        List<String> out = new ArrayList<>();
        String[] a = line.split("\\s+");
        int shown = player.getReceivedMessages().size();
        int sent = PacketDistributor.sent().size();
        Set<Entity> before = new HashSet<>();
        level.getAllEntities().forEach(before::add);
        switch (a[0]) {
            case "list" -> { for (Entity e : level.getAllEntities()) if (e instanceof LivingEntity && e != player) out.add(describe(e)); }
            case "spawn" -> {
                Mob mob = (Mob) EntityType.byString(a[1].contains(":") ? a[1] : "minecraft:" + a[1]).orElseThrow().create(level);
                BlockPos ground = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, player.blockPosition().offset(6, 0, 0));
                if (a.length >= 5) mob.moveTo(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
                else mob.moveTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5, level.random.nextFloat() * 360.0F, 0.0F);
                // The difficulty is built from the game time alone, with no inhabited time and no
                // moon brightness, and no spawn data is passed; the game uses the local difficulty
                // at the spawn position.
                EventHooks.finalizeMobSpawn(mob, level, new DifficultyInstance(level.getDifficulty(), level.getGameTime(), 0L, 0.0F), MobSpawnType.NATURAL, null);
                if (!level.addFreshEntity(mob)) out.add("spawn of " + a[1] + " was cancelled");
            }
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) {
                    // Each tick wraps one server tick in the client's Pre and Post events on the
                    // same thread, while in the game the client and the integrated server tick on
                    // separate threads.
                    NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
                    server.tickServer(() -> true);
                    NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
                }
                out.add("game time " + level.getGameTime() + "; Dev: " + describe(player));
            }
            case "hit" -> {
                Entity target = entity(a[1]);
                if (a.length > 2) target.hurt(player.damageSources().playerAttack(player), Float.parseFloat(a[2]));
                else player.attack(target);
                out.add(describe(target));
            }
            case "hurt" -> {
                Entity target = entity(a[1]);
                Entity by = a.length > 4 ? entity(a[4]) : null;
                target.hurt(by instanceof LivingEntity l ? level.damageSources().mobAttack(l) : level.damageSources().generic(), Float.parseFloat(a[2]));
                out.add(describe(target));
            }
            case "kill" -> {
                LivingEntity target = (LivingEntity) entity(a[1]);
                for (int i = 0; i < 100 && target.isAlive(); i++) {
                    // Clearing the hurt cooldown before each hit lets up to 100 hits land back to
                    // back, which the game's invulnerability time would otherwise block.
                    target.invulnerableTime = 0;
                    target.hurt(player.damageSources().playerAttack(player), Math.max(20.0F, target.getMaxHealth()));
                }
                out.add(target.isAlive() ? "#" + target.getId() + " is still alive" : "#" + target.getId() + " died");
            }
            case "give" -> {
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(a[1]));
                player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, a.length > 2 ? Integer.parseInt(a[2]) : 1));
                out.add("main hand: " + player.getMainHandItem());
            }
            case "tooltip" -> player.getMainHandItem().getTooltipLines(Item.TooltipContext.of(level.registryAccess()), Minecraft.getInstance().player, TooltipFlag.Default.NORMAL)
                    .forEach(c -> out.add("  " + c.getString()));
            case "anvil" -> {
                // The event gets an empty name and a cost of 0, not the typed name and the cost
                // the anvil works out in the game.
                AnvilUpdateEvent event = new AnvilUpdateEvent(stack(a[1]), stack(a[2]), "", 0L, player);
                boolean cancelled = NeoForge.EVENT_BUS.post(event).isCanceled();
                out.add(cancelled ? "anvil: refused" : event.getOutput().isEmpty() ? "anvil: no mod result (vanilla rules)" : "anvil: " + event.getOutput() + " " + event.getOutput().getEnchantments() + " cost " + event.getCost());
            }
            case "enchant" -> {
                ItemStack stack = stack(a[1]);
                for (int row = 0; row < 3; row++) {
                    // The three rows get fixed levels 5, 17 and 30 and a power of 15, while the
                    // game draws them at random from the bookshelves around the table.
                    int vanilla = new int[] {5, 17, 30}[row];
                    EnchantmentLevelSetEvent event = NeoForge.EVENT_BUS.post(new EnchantmentLevelSetEvent(level, player.blockPosition(), row, 15, stack, vanilla));
                    out.add("enchanting row " + row + ": level " + event.getEnchantLevel() + " (table offered " + vanilla + ")");
                }
            }
            case "smith" -> {
                ItemStack template = stack(a[1]), base = stack(a[2]), addition = stack(a[3]);
                var recipe = net.minecraft.world.item.crafting.SmithingTransformRecipe.ALL.values().stream().filter(r -> r.matches(template, base, addition)).findFirst();
                out.add(recipe.map(r -> "smith: " + r.result()).orElse("smith: no recipe matches"));
            }
            case "client" -> {
                Entity copy = Minecraft.getInstance().level.getEntity(Integer.parseInt(a[1]));
                if (copy == null) { out.add("the client has no entity " + a[1]); break; }
                out.add("client data: " + attachments(copy));
                var font = Minecraft.getInstance().font;
                int drawn = font.drawnText().size();
                Minecraft.getInstance().getEntityRenderDispatcher().render(copy, 0, 0, 0, 0.0F, 1.0F, new com.mojang.blaze3d.vertex.PoseStack(), null, 0xF000F0);
                out.add("name tag: " + font.drawnText().subList(drawn, font.drawnText().size()));
                EntityAccessor accessor = EntityAccessor.of(copy, Minecraft.getInstance().player, jade.collectServerData(entity(a[1]), player), false);
                out.add("jade: " + jade.tooltip(accessor, IPluginConfig.allEnabled()).lineTexts());
            }
            case "gametest" -> { for (Class<?> tests : gameTests) GameTestHelper.run(tests, level).forEach((k, v) -> out.add("gametest " + k + ": " + v)); }
            default -> {
                if (!line.startsWith("/")) { out.add("unknown verb: " + a[0]); break; }
                server.getCommands().performPrefixedCommand(CommandSourceStack.forEntity(player, player.getPermissionLevel()), line);
            }
        }
        // What changed: entities added and removed, the payloads and chat lines the player got.
        for (Entity e : level.getAllEntities()) if (!before.contains(e)) out.add("+ " + describe(e));
        for (Entity e : before) if (e.isRemoved()) out.add("- #" + e.getId() + " " + EntityType.getKey(e.getType()) + " " + e.getRemovalReason());
        Map<String, Integer> payloads = new java.util.TreeMap<>();
        for (PacketDistributor.Sent p : PacketDistributor.sent().subList(sent, PacketDistributor.sent().size()))
            if (p.recipients().contains(player)) payloads.merge(p.payload().type().id().toString(), 1, Integer::sum);
        if (!payloads.isEmpty()) out.add("[payloads to Dev] " + payloads);
        List<Component> messages = player.getReceivedMessages();
        for (Component message : messages.subList(shown, messages.size())) out.add("[chat] " + message.getString());
        return out;
    }

    private Entity entity(String id) {
        Entity e = level.getEntity(Integer.parseInt(id.replace("#", "")));
        if (e == null) throw new IllegalArgumentException("no entity #" + id);
        return e;
    }

    private ItemStack stack(String id) {
        return id.equals("hand") ? player.getMainHandItem() : new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)));
    }

    private static String attachments(Entity e) {
        return e.saveWithoutId(new CompoundTag()).getCompound("neoforge:attachments").toString();
    }

    // One line per entity: id, type, health, the mod's data (its attachments), effects and name.
    public static String describe(Entity e) {
        StringBuilder s = new StringBuilder("#" + e.getId() + " " + EntityType.getKey(e.getType()) + " at " + e.blockPosition().toShortString());
        if (e instanceof ItemEntity item) return s.append(" item ").append(item.getItem()).toString();
        if (e instanceof ExperienceOrb orb) return s.append(" xp ").append(orb.getValue()).toString();
        if (e instanceof LivingEntity l) {
            s.append(String.format(" health %.1f/%.1f", l.getHealth(), l.getMaxHealth()));
            String data = attachments(e);
            if (!data.equals("{}")) s.append(" data ").append(data);
            List<String> effects = new ArrayList<>();
            for (MobEffectInstance i : l.getActiveEffects()) effects.add(i.getEffect().getRegisteredName() + " " + (i.getAmplifier() + 1) + " " + i.getDuration() + "t");
            if (!effects.isEmpty()) s.append(" effects ").append(effects);
        }
        if (e.hasCustomName()) s.append(" name \"").append(e.getCustomName().getString()).append('"');
        return s.toString();
    }
}
