// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.nbt;

// Base of the byte/short/int/long/float/double tags: the type id says which.
public class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    protected NumericTag(byte id, Number value) { this.id = id; this.value = value; }

    @Override public byte getId() { return id; }
    @Override public Tag copy() { return this; }
    public Number getAsNumber() { return value; }
    public byte getAsByte() { return value.byteValue(); }
    public short getAsShort() { return value.shortValue(); }
    public int getAsInt() { return value.intValue(); }
    public long getAsLong() { return value.longValue(); }
    public float getAsFloat() { return value.floatValue(); }
    public double getAsDouble() { return value.doubleValue(); }
    @Override public String getAsString() { return String.valueOf(value); }
    @Override public String toString() { return String.valueOf(value); }
    @Override public boolean equals(Object o) { return o instanceof NumericTag t && t.id == id && t.value.equals(value); }
    @Override public int hashCode() { return value.hashCode() * 31 + id; }
}
