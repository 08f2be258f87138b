// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

// A shape as a list of boxes in block-local coordinates (0..1).
public class VoxelShape {
    private final java.util.List<AABB> boxes;

    public VoxelShape(java.util.List<AABB> boxes) { this.boxes = java.util.List.copyOf(boxes); }

    public boolean isEmpty() { return boxes.isEmpty(); }

    public java.util.List<AABB> toAabbs() { return boxes; }

    public double max(Direction.Axis axis) {
        double m = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) m = Math.max(m, switch (axis.name()) { case "X" -> b.maxX; case "Y" -> b.maxY; default -> b.maxZ; });
        return m;
    }
}
