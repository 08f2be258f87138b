// Stand-in for DataFixerUpper codecs (the host, not served here): only what the mod calls, plainly.
package com.mojang.serialization;

public abstract class MapCodec<A> {
}
