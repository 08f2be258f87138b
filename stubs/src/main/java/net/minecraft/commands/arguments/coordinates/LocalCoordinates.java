// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/** "^left ^up ^forwards", measured from the source's position along its facing. */
public class LocalCoordinates implements Coordinates {
    private final double left;
    private final double up;
    private final double forwards;

    public LocalCoordinates(double left, double up, double forwards) {
        this.left = left;
        this.up = up;
        this.forwards = forwards;
    }

    @Override
    public Vec3 getPosition(CommandSourceStack source) {
        // Offsets start from the source's position here, unlike Minecraft, which starts from the
        // source's anchor (feet or eyes); a missing rotation or position counts as zero in this
        // stub.
        Vec2 rotation = source.getRotation() == null ? new Vec2(0, 0) : source.getRotation();
        Vec3 base = source.getPosition() == null ? Vec3.ZERO : source.getPosition();
        double rad = Math.PI / 180.0;
        double f = Math.cos((rotation.y + 90.0F) * rad);
        double f1 = Math.sin((rotation.y + 90.0F) * rad);
        double f2 = Math.cos(-rotation.x * rad);
        double f3 = Math.sin(-rotation.x * rad);
        double f4 = Math.cos((-rotation.x + 90.0F) * rad);
        double f5 = Math.sin((-rotation.x + 90.0F) * rad);
        double ax = f * f2, ay = f3, az = f1 * f2;
        double bx = f * f4, by = f5, bz = f1 * f4;
        double cx = -(ay * bz - az * by);
        double cy = -(az * bx - ax * bz);
        double cz = -(ax * by - ay * bx);
        double dx = ax * forwards + bx * up + cx * left;
        double dy = ay * forwards + by * up + cy * left;
        double dz = az * forwards + bz * up + cz * left;
        return new Vec3(base.x + dx, base.y + dy, base.z + dz);
    }

    @Override public boolean isXRelative() { return true; }
    @Override public boolean isYRelative() { return true; }
    @Override public boolean isZRelative() { return true; }

    public static LocalCoordinates parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        double l = readLocal(reader, start);
        if (!reader.canRead() || reader.peek() != ' ') {
            reader.setCursor(start);
            throw Vec3Argument.ERROR_NOT_COMPLETE.createWithContext(reader);
        }
        reader.skip();
        double u = readLocal(reader, start);
        if (!reader.canRead() || reader.peek() != ' ') {
            reader.setCursor(start);
            throw Vec3Argument.ERROR_NOT_COMPLETE.createWithContext(reader);
        }
        reader.skip();
        double f = readLocal(reader, start);
        return new LocalCoordinates(l, u, f);
    }

    private static double readLocal(StringReader reader, int start) throws CommandSyntaxException {
        if (!reader.canRead()) throw WorldCoordinate.ERROR_EXPECTED_DOUBLE.createWithContext(reader);
        if (reader.peek() != '^') {
            reader.setCursor(start);
            throw Vec3Argument.ERROR_MIXED_TYPE.createWithContext(reader);
        }
        reader.skip();
        return reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0.0;
    }
}
