// Stand-in for Minecraft (the host, not served here): only what the mod calls, plainly.
package net.minecraft.core.component;

// A typed key into an ItemStack's component map; identity equality, named for toString/save.
public interface DataComponentType<T> {
    String name();

    static <T> Builder<T> builder() { return new Builder<>(); }

    final class Builder<T> {
        public DataComponentType<T> build() { return new Simple<>("custom"); }
    }

    final class Simple<T> implements DataComponentType<T> {
        private final String name;
        public Simple(String name) { this.name = name; }
        @Override public String name() { return name; }
        @Override public String toString() { return "minecraft:" + name; }
    }
}
