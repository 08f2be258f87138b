// Stand-in for DataFixerUpper codecs (the host, not served here): only what the mod calls, plainly.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

// A codec for the fields of one JSON-like object (Map<String,Object>).
public abstract class MapCodec<A> {
    public abstract A decode(Map<String, Object> input);

    public abstract void encode(A value, Map<String, Object> output);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    @SuppressWarnings("unchecked")
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return Codec.of(o -> self.decode((Map<String, Object>) o), a -> {
            Map<String, Object> out = new LinkedHashMap<>();
            self.encode(a, out);
            return out;
        });
    }
}
