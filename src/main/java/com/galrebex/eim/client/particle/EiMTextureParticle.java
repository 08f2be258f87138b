/*
 * Client-side particle that keeps its spawn velocity, is damped by friction, collides with blocks
 * and drifts slowly upward, drawn translucent from a sprite set. The nested provider builds one
 * per spawn request and sets its frame from its age.
 */
package com.galrebex.eim.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class EiMTextureParticle extends TextureSheetParticle {
    protected EiMTextureParticle(ClientLevel level, double x, double y, double z, double vx, double vy, double vz, SpriteSet spriteSet) {
        super(level, x, y, z, vx, vy, vz);
        // Each tick the velocity is multiplied by this, so motion loses 4 percent.
        this.friction = 0.96F;
        this.xd = vx;
        this.yd = vy;
        this.zd = vz;
        this.quadSize *= 0.75F;
        // Divides 20 by a random factor in [0.2, 1.0), giving just over 20 up to 100 ticks; a
        // factor of 0.5 gives 40.
        this.lifetime = (int)(20.0 / (Math.random() * 0.8 + 0.2));
        this.hasPhysics = true;
        this.pickSprite(spriteSet);

    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    public void tick() {
        super.tick();
        // Applied after the base update, so the next tick's motion gets a small upward push.
        this.yd += 0.004;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprite;
        public Provider(SpriteSet sprite) { this.sprite = sprite; }

        @Override
        public Particle createParticle(SimpleParticleType typeIn, ClientLevel worldIn, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            EiMTextureParticle particle = new EiMTextureParticle(worldIn, x, y, z, xSpeed, ySpeed, zSpeed, sprite);
            // At age zero this picks the first frame, replacing the random sprite chosen in the
            // constructor.
            particle.setSpriteFromAge(this.sprite);
            return particle;
        }
    }
}
