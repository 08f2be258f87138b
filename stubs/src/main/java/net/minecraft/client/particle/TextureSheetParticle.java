// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    protected TextureAtlasSprite sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) { super(level, x, y, z); }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    protected void setSprite(TextureAtlasSprite sprite) { this.sprite = sprite; }
    public TextureAtlasSprite getSprite() { return sprite; }
    public void pickSprite(SpriteSet sprites) { setSprite(sprites.get(random)); }
    public void setSpriteFromAge(SpriteSet sprites) { if (!removed) setSprite(sprites.get(age, lifetime)); }

    /**
     * A null sprite gives 0..1 texture coordinates here, while Minecraft dereferences it and
     * throws NullPointerException.
     */
    @Override protected float getU0() { return sprite == null ? 0 : sprite.getU0(); }
    @Override protected float getU1() { return sprite == null ? 1 : sprite.getU1(); }
    @Override protected float getV0() { return sprite == null ? 0 : sprite.getV0(); }
    @Override protected float getV1() { return sprite == null ? 1 : sprite.getV1(); }
}
