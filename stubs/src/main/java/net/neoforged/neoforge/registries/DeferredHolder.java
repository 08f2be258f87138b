// Stand-in for NeoForge (the host, not served here): only what the mod calls, plainly.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

public class DeferredHolder<R, T extends R> implements net.minecraft.core.Holder<R>, Supplier<T> {
    protected T value;

    @Override public T get() { return value; }
}
