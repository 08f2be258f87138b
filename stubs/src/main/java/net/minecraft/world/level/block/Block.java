// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

// A block kind: its name, blast resistance, whether it is a full solid cube, whether things collide with it, and the
// fluid it holds. Each block has one state (no properties in the stand-in).
public class Block {
    private final String name;
    private final float explosionResistance;
    private final boolean solid;
    private final boolean collision;
    private final Fluid fluid;
    private final BlockState defaultState;

    public Block(String name, float explosionResistance, boolean solid, boolean collision, Fluid fluid) {
        this.name = name;
        this.explosionResistance = explosionResistance;
        this.solid = solid;
        this.collision = collision;
        this.fluid = fluid;
        this.defaultState = new BlockState(this);
    }

    public Block(String name, float explosionResistance, boolean solid) { this(name, explosionResistance, solid, solid, Fluids.EMPTY); }

    public BlockState defaultBlockState() { return defaultState; }
    public float getExplosionResistance() { return explosionResistance; }
    public boolean isSolid() { return solid; }
    public boolean hasCollision() { return collision; }
    public Fluid getFluid() { return fluid; }
    @Override public String toString() { return "Block{minecraft:" + name + "}"; }
}
