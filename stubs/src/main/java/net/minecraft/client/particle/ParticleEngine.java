// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

// Makes particles through the registered providers and ticks the live ones.
public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private ClientLevel level;
    private int unhandled;

    public void setLevel(ClientLevel level) { this.level = level; particles.clear(); }

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) { providers.put(type, provider); }

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider.Sprite<T> sprite) {
        SpriteSet set = spriteSetFor(type);
        providers.put(type, (ParticleProvider<T>) (o, lvl, x, y, z, xd, yd, zd) -> {
            TextureSheetParticle p = sprite.createParticle(o, lvl, x, y, z, xd, yd, zd);
            if (p != null) p.pickSprite(set);
            return p;
        });
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        providers.put(type, registration.create(spriteSetFor(type)));
    }

    // The sprites that assets/<ns>/particles/<path>.json names, each a texture at assets/<ns>/textures/particle/<path>.png
    // on the classpath; a missing description or texture throws here, when the provider is built.
    private static SpriteSet spriteSetFor(ParticleType<?> type) {
        // Sprites are read at registration here, while Minecraft fills its sprite sets during
        // resource reload, after providers are registered.
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        String path = "assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
        java.io.InputStream in = ParticleEngine.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new IllegalStateException("Missing particle description " + path + " for " + id);
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        try (java.io.Reader reader = new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8)) {
            for (com.google.gson.JsonElement texture : com.google.gson.JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("textures")) {
                ResourceLocation name = ResourceLocation.parse(texture.getAsString());
                String png = "assets/" + name.getNamespace() + "/textures/particle/" + name.getPath() + ".png";
                if (ParticleEngine.class.getClassLoader().getResource(png) == null) throw new IllegalStateException("Missing texture " + png + " named by " + path);
                sprites.add(new TextureAtlasSprite(name));
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(path, e);
        }
        return SpriteSet.of(sprites);
    }

    public Map<ParticleType<?>, ParticleProvider<?>> getProviders() { return providers; }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        if (provider == null) { unhandled++; return null; }
        Particle p = provider.createParticle(options, level, x, y, z, xd, yd, zd);
        if (p != null) add(p);
        return p;
    }

    /**
     * Added at once here, while Minecraft queues new particles and moves them in after that tick's
     * updates, capping each render type at 16384.
     */
    public void add(Particle particle) { particles.add(particle); }

    public void tick() {
        for (Particle p : new ArrayList<>(particles)) p.tick();
        particles.removeIf(p -> !p.isAlive());
    }

    public List<Particle> particles() { return particles; }
    public int countParticles() { return particles.size(); }
    // Particles asked for whose type has no provider (vanilla types are not modelled here).
    public int unhandledCount() { return unhandled; }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
