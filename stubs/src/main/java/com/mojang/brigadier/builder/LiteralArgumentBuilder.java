// Stand-in for Brigadier (the host, not served here): only what the mod calls, plainly.
package com.mojang.brigadier.builder;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
}
