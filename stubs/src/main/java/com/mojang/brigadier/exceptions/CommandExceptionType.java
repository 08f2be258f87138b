// Stand-in for Brigadier (the host, not served here): only what the mod calls, plainly.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
