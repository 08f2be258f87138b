// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag extends java.util.AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override public Tag get(int index) { return list.get(index); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int index, Tag tag) { return list.set(index, tag); }
    /**
     * No element type is enforced here, so tags of mixed types can be added or set, unlike the
     * game's list, which rejects a tag whose type differs from its elements'.
     */
    @Override public void add(int index, Tag tag) { list.add(index, tag); }
    @Override public Tag remove(int index) { return list.remove(index); }
    @Override public byte getId() { return TAG_LIST; }
    public int getElementType() { return list.isEmpty() ? TAG_END : list.get(0).getId(); }

    @Override public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : list) copy.add(tag.copy());
        return copy;
    }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < size() && list.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public String getString(int index) {
        return index >= 0 && index < size() && list.get(index) instanceof StringTag tag ? tag.getAsString() : "";
    }

    /**
     * Any numeric element is converted here, while the game's getters give 0 unless the element
     * has the exact type asked for.
     */
    private Number number(int index) { return index >= 0 && index < size() && list.get(index) instanceof NumericTag t ? t.getAsNumber() : (Number) 0; }
    public int getInt(int index) { return number(index).intValue(); }
    public float getFloat(int index) { return number(index).floatValue(); }
    public double getDouble(int index) { return number(index).doubleValue(); }

    public ListTag getList(int index) {
        return index >= 0 && index < size() && list.get(index) instanceof ListTag tag ? tag : new ListTag();
    }

    @Override public String toString() { return list.toString(); }
}
