// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    public static final Vec3i ZERO = new Vec3i(0, 0, 0);
    private int x, y, z;

    public Vec3i(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    protected Vec3i setX(int x) { this.x = x; return this; }
    protected Vec3i setY(int y) { this.y = y; return this; }
    protected Vec3i setZ(int z) { this.z = z; return this; }

    /**
     * This always builds a new object. The game returns the same object when all three offsets are
     * zero.
     */
    public Vec3i offset(int dx, int dy, int dz) { return new Vec3i(x + dx, y + dy, z + dz); }
    public double distSqr(Vec3i o) { double a = x - o.x, b = y - o.y, c = z - o.z; return a * a + b * b + c * c; }
    public double distToCenterSqr(double px, double py, double pz) {
        double a = x + 0.5 - px, b = y + 0.5 - py, c = z + 0.5 - pz; return a * a + b * b + c * c;
    }
    public double distToCenterSqr(Position p) { return distToCenterSqr(p.x(), p.y(), p.z()); }
    public boolean closerThan(Vec3i o, double d) { return distSqr(o) < d * d; }
    public int distManhattan(Vec3i o) { return Math.abs(x - o.x) + Math.abs(y - o.y) + Math.abs(z - o.z); }
    public String toShortString() { return x + ", " + y + ", " + z; }

    @Override public int compareTo(Vec3i o) { return y != o.y ? Integer.compare(y, o.y) : z != o.z ? Integer.compare(z, o.z) : Integer.compare(x, o.x); }
    @Override public boolean equals(Object o) { return o instanceof Vec3i v && v.x == x && v.y == y && v.z == z; }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    @Override public String toString() { return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
