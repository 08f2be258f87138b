// Stand-in for DataFixerUpper codecs (the host, not served here): only what the mod calls, plainly.
package com.mojang.serialization.codecs;

import com.mojang.serialization.MapCodec;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

// One field of a record codec (its MapCodec plus getter), or, once applied, the whole record's codec.
public class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return builder.apply(new Instance<>()).field;
    }

    public static final class Instance<O> {
        public <T1> P1<O, T1> group(RecordCodecBuilder<O, T1> t1) { return new P1<>(t1); }

        public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) { return new P2<>(t1, t2); }
    }

    public record P1<O, T1>(RecordCodecBuilder<O, T1> t1) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<T1, O> function) {
            return new RecordCodecBuilder<>(new MapCodec<O>() {
                @Override public O decode(Map<String, Object> input) { return function.apply(t1.field.decode(input)); }
                @Override public void encode(O value, Map<String, Object> output) { t1.field.encode(t1.getter.apply(value), output); }
            }, Function.identity());
        }
    }

    public record P2<O, T1, T2>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<T1, T2, O> function) {
            return new RecordCodecBuilder<>(new MapCodec<O>() {
                // Decoding stops at the first field that throws, whereas DataFixerUpper's record
                // codecs collect each field's error into one DataResult.
                @Override public O decode(Map<String, Object> input) {
                    return function.apply(t1.field.decode(input), t2.field.decode(input));
                }
                @Override public void encode(O value, Map<String, Object> output) {
                    t1.field.encode(t1.getter.apply(value), output);
                    t2.field.encode(t2.getter.apply(value), output);
                }
            }, Function.identity());
        }
    }
}
