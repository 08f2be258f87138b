// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

// A sound to play once at a position (kept by the SoundManager, not heard).
public class SimpleSoundInstance {
    private final SoundEvent sound;
    private final SoundSource source;
    private final float volume, pitch;
    private final RandomSource random;
    private final double x, y, z;
    private final boolean relative;

    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, RandomSource random, BlockPos pos) {
        this(sound, source, volume, pitch, random, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
    }

    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, RandomSource random, double x, double y, double z) {
        this(sound, source, volume, pitch, random, x, y, z, false);
    }

    /**
     * No attenuation, looping or delay is kept; in Minecraft a UI sound has no attenuation and a
     * positioned one fades linearly with distance.
     */
    private SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, RandomSource random,
                                double x, double y, double z, boolean relative) {
        this.sound = sound;
        this.source = source;
        this.volume = volume;
        this.pitch = pitch;
        this.random = random;
        this.x = x;
        this.y = y;
        this.z = z;
        this.relative = relative;
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) { return forUI(sound, pitch, 0.25F); }
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound, SoundSource.MASTER, volume, pitch, RandomSource.create(), 0, 0, 0, true);
    }

    public SoundEvent getSound() { return sound; }
    public SoundSource getSource() { return source; }
    public float getVolume() { return volume; }
    public float getPitch() { return pitch; }
    public RandomSource getRandom() { return random; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public boolean isRelative() { return relative; }
    @Override public String toString() { return "sound " + sound + " (" + source + ") vol " + volume + " pitch " + pitch + " at " + x + "," + y + "," + z; }
}
