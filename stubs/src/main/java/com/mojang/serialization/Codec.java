// Stand-in for DataFixerUpper codecs (the host, not served here): only what the mod calls, plainly.
package com.mojang.serialization;

import java.util.Map;
import java.util.function.Function;

// Tiny codec model over plain JSON-like values (Map<String,Object>, List<Object>, String, Number, Boolean).
public interface Codec<A> {
    A decode(Object input);

    Object encode(A value);

    static <A> Codec<A> of(Function<Object, A> decoder, Function<A, Object> encoder) {
        return new Codec<>() {
            @Override public A decode(Object input) { return decoder.apply(input); }
            @Override public Object encode(A value) { return encoder.apply(value); }
        };
    }

    Codec<String> STRING = of(o -> {
        // Bad input throws IllegalArgumentException in this stub, here and in fieldOf, while
        // DataFixerUpper codecs report it as an error DataResult.
        if (!(o instanceof String s)) throw new IllegalArgumentException("Not a string: " + o);
        return s;
    }, s -> s);

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override public A decode(Map<String, Object> input) {
                if (!input.containsKey(name)) throw new IllegalArgumentException("No key " + name + " in " + input);
                return self.decode(input.get(name));
            }
            @Override public void encode(A value, Map<String, Object> output) { output.put(name, self.encode(value)); }
        };
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        Codec<A> self = this;
        return of(o -> to.apply(self.decode(o)), b -> self.encode(from.apply(b)));
    }
}
